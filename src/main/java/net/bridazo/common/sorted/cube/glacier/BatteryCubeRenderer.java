/*
 * Renders a battery cube with its fixed texture through the shared cube renderer, then adds the
 * charge billboard.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeRenderer;

public class BatteryCubeRenderer extends CubeRenderer {

	protected static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/battery_cube.png");

	public BatteryCubeRenderer(EntityRendererManager renderManager) {
		super(renderManager);
	}

	@Override
	public ResourceLocation getTextureLocation(Cube cube) {
		return TEXTURE;
	}

	@Override
	public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
		IRenderTypeBuffer cubeBuffer = buffer;
		super.render(cube, entityYaw, partialTicks, matrixStack, cubeBuffer, packedLight);

		// Non-battery cubes and fizzling cubes get no indicator. The billboard is drawn on the
		// same matrix stack after the cube, so it follows the entity.
		if (cube instanceof BatteryCubeBase && !cube.isFizzling())
			BatteryCubeIndicatorLayer.renderBillboard((BatteryCubeBase)cube, partialTicks, matrixStack, buffer, this.field_76990_c);
	}
}
