package net.bridazo.common.sorted.cube.fizzleproof;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

/**
 * Glow overlay shared by the clean and dirty fizzle-proof cubes: one texture while inactive and
 * another while active, whichever body texture the renderer uses.
 */
public class FizzleProofCubeGlowLayer<T extends Cube> extends LayerRenderer<T, CubeModel<T>> {
	/**
	 * Shown while the cube is inactive. ACTIVE_GLOW replaces it when active; the two are never
	 * drawn together.
	 */
	private static final ResourceLocation GLOW =
			new ResourceLocation("glacier", "textures/entity/cube/fizzle_proof_cube_glow.png");
	private static final ResourceLocation ACTIVE_GLOW =
			new ResourceLocation("glacier", "textures/entity/cube/fizzle_proof_cube_active_glow.png");

	public FizzleProofCubeGlowLayer(IEntityRenderer<T, CubeModel<T>> renderer) {
		super(renderer);
	}

	/**
	 * Redraws the parent renderer's model with the glow texture. For example, block light 3 and
	 * sky light 12 become 9 and 12. Values above 9 are kept as they are.
	 */
	@Override
	public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight, T cube,
			float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
			float headPitch) {
		boolean active = cube.isActive();
		ResourceLocation texture = active ? ACTIVE_GLOW : GLOW;
		// As for the other glacier cube glows: translucent while active, cutout otherwise.
		IVertexBuilder builder = renderTypeBuffer.getBuffer(
				active ? RenderType.func_228644_e_(texture) : RenderType.func_228638_b_(texture));
		// Block and sky light are each raised to at least 9, so the glow still shows in the dark.
		int light = LightTexture.func_228451_a_(Math.max(LightTexture.func_228450_a_(packedLight), 9),
				Math.max(LightTexture.func_228454_b_(packedLight), 9));
		// No overlay and a white, fully opaque tint, so the glow texture shows with its own
		// colours.
		this.func_215332_c().func_225598_a_(matrixStack, builder, light, OverlayTexture.field_229196_a_,
				1.0F, 1.0F, 1.0F, 1.0F);
	}
}
