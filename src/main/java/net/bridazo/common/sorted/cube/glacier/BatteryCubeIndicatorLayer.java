/*
 * Draws a textured quad above a cube as a charge indicator, choosing one of four textures by
 * charge stage. The battery overload reads the stage from BatteryCubeBase and hands it to the
 * general overload, which takes any Cube with an explicit stage. The quad bobs over time, is
 * rotated by the render dispatcher's orientation, and is drawn at full light with both windings.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3f;
import net.bridazo.common.sorted.cube.Cube;

public final class BatteryCubeIndicatorLayer {

	/**
	 * The array index is the charge stage, 0 to 3, with the lowest stage first.
	 */
	private static final ResourceLocation[] CHARGE_BILLBOARD_TEXTURES = new ResourceLocation[] {
			new ResourceLocation("glacier", "textures/entity/cube/battery_icon.png"),
			new ResourceLocation("glacier", "textures/entity/cube/battery_icon_1.png"),
			new ResourceLocation("glacier", "textures/entity/cube/battery_icon_2.png"),
			new ResourceLocation("glacier", "textures/entity/cube/battery_icon_3.png")
	};

	private BatteryCubeIndicatorLayer() {
	}

	public static void renderBillboard(BatteryCubeBase cube, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer,
			EntityRendererManager entityRenderDispatcher) {
		renderBillboard(cube, cube.getBillboardChargeStage(), partialTicks, matrixStack, buffer, entityRenderDispatcher);
	}

	public static void renderBillboard(Cube cube, int chargeStage, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer,
			EntityRendererManager entityRenderDispatcher) {
		// Out-of-range stages are clamped: -1 shows index 0 and 7 shows index 3.
		int stage = Math.max(0, Math.min(CHARGE_BILLBOARD_TEXTURES.length - 1, chargeStage));
		ResourceLocation texture = CHARGE_BILLBOARD_TEXTURES[stage];

		// This push and the pop at the end keep the billboard transforms out of later rendering.
		matrixStack.func_227860_a_();
		// Uses age plus partial ticks so the motion is smooth between updates. The 0.04 amplitude
		// keeps the quad between 1.11 and 1.19 above the entity origin.
		float bob = (float)Math.sin((cube.field_70173_aa + partialTicks) * 0.12F) * 0.04F;
		matrixStack.func_227861_a_(0.0D, 1.15D + bob, 0.0D);
		matrixStack.func_227863_a_(entityRenderDispatcher.func_229098_b_());
		matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
		// The unit quad becomes 0.65 blocks on a side.
		matrixStack.func_227862_a_(0.65F, 0.65F, 0.65F);

		MatrixStack.Entry entry = matrixStack.func_227866_c_();
		Matrix4f pose = entry.func_227870_a_();
		Matrix3f normal = entry.func_227872_b_();
		IVertexBuilder builder = buffer.getBuffer(RenderType.func_228640_c_(texture));
		// Packs block and sky light at their maximum of 15, so the indicator looks the same in
		// darkness.
		int indicatorLight = LightTexture.func_228451_a_(15, 15);
		// The first four vertices form the front face, with texture v running from 1 at the bottom
		// to 0 at the top.
		vertex(builder, pose, normal, -0.5F, -0.5F, 0.0F, 0.0F, 1.0F, indicatorLight);
		vertex(builder, pose, normal, 0.5F, -0.5F, 0.0F, 1.0F, 1.0F, indicatorLight);
		vertex(builder, pose, normal, 0.5F, 0.5F, 0.0F, 1.0F, 0.0F, indicatorLight);
		vertex(builder, pose, normal, -0.5F, 0.5F, 0.0F, 0.0F, 0.0F, indicatorLight);
		// The same corners in reverse order form a back face, so the quad is not culled when seen
		// from behind.
		vertex(builder, pose, normal, -0.5F, 0.5F, 0.0F, 0.0F, 0.0F, indicatorLight);
		vertex(builder, pose, normal, 0.5F, 0.5F, 0.0F, 1.0F, 0.0F, indicatorLight);
		vertex(builder, pose, normal, 0.5F, -0.5F, 0.0F, 1.0F, 1.0F, indicatorLight);
		vertex(builder, pose, normal, -0.5F, -0.5F, 0.0F, 0.0F, 1.0F, indicatorLight);
		matrixStack.func_227865_b_();
	}

	/**
	 * Writes one vertex: position, opaque white colour, UV, no overlay, the given light and a +Z
	 * normal, then ends the vertex.
	 */
	private static void vertex(IVertexBuilder builder, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int light) {
		builder.func_227888_a_(pose, x, y, z)
				.func_227885_a_(1.0F, 1.0F, 1.0F, 1.0F)
				.func_225583_a_(u, v)
				.func_227891_b_(OverlayTexture.field_229196_a_)
				.func_227886_a_(light)
				.func_227887_a_(normal, 0.0F, 0.0F, 1.0F)
				.func_181675_d();
	}
}
