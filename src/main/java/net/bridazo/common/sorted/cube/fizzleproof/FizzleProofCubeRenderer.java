/*
 * Client renderer for the plain fizzle-proof cube: it draws through CubeRenderer with its own
 * texture and adds a FizzleProofCubeGlowLayer on top of the base model.
 */
package net.bridazo.common.sorted.cube.fizzleproof;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeRenderer;

public class FizzleProofCubeRenderer extends CubeRenderer {
	/**
	 * Texture under the glacier namespace; getTextureLocation returns it for every cube, whatever
	 * that cube's state.
	 */
	private static final ResourceLocation TEXTURE = 
			new ResourceLocation("glacier", "textures/entity/cube/fizzle_proof_cube.png");
	
	public FizzleProofCubeRenderer(EntityRendererManager erm) {
		super(erm);
		
		// Adds the glow layer to this renderer's layer list, so it is drawn each frame after the
		// base model.
		func_177094_a(new FizzleProofCubeGlowLayer<>(this));
	}
	
	@Override
	public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack,
			IRenderTypeBuffer buffer, int packedLight) {
		super.render(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
	}

	public ResourceLocation getTextureLocation(Cube cube) {
		return TEXTURE;
	}
}
