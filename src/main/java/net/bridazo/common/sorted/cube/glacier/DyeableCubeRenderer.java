/*
 * Renders dyeable cubes with one base texture shared by every color, and registers
 * DyeableCubeGlowLayer so the per-color difference is drawn by that layer.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeRenderer;

public class DyeableCubeRenderer extends CubeRenderer {
	/**
	 * A single texture for all sixteen colors; the per-color look comes from the glow layer.
	 */
	private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/storage_cube.png");
	
	public DyeableCubeRenderer(EntityRendererManager erm) {
		super(erm);
		// The layer is added once, in the constructor, so it is drawn on every later render of any
		// cube this renderer handles.
		this.func_177094_a(new DyeableCubeGlowLayer<>(this));
	}
	
	@Override
	public void render(Cube cubeIn, float entityYaw, float partialTicks, MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLightIn) {
		super.render(cubeIn, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLightIn);
	}
	
	@Override
	public ResourceLocation getTextureLocation(Cube entity) {
		return TEXTURE;
	}
	
}
