/*
 * Draws a glow pass over the cube model after the base render. The color comes from the cube's
 * entity type through DyedFizzlerUtil. The texture comes from DyeableCubeDynamicGlowTextures,
 * chosen by that color and by whether the cube is active.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.item.DyeColor;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

public class DyeableCubeGlowLayer<T extends Cube> extends LayerRenderer<T, CubeModel<T>> {
	
	public DyeableCubeGlowLayer(IEntityRenderer<T, CubeModel<T>> erm) {
		super(erm);
	}
	
	@Override
	public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight, T cube, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		DyeColor color = DyedFizzlerUtil.getColorForCubeEntityType(cube.func_200600_R());
		ResourceLocation texture = DyeableCubeDynamicGlowTextures.getGlow(color, cube.isActive());
		IVertexBuilder builder = renderTypeBuffer.getBuffer(RenderType.func_228638_b_(texture));
		// Block and sky light are each raised to at least 9 before repacking, so the glow stays
		// visible in darkness; for packed block 3 and sky 12 it draws at block 9, sky 12. The
		// 1,1,1,1 color arguments leave the texture untinted at full alpha.
		this.<CubeModel<T>>func_215332_c().func_225598_a_(matrixStack, builder,
			LightTexture.func_228451_a_(Math.max(LightTexture.func_228450_a_(packedLight), 9),
			Math.max(LightTexture.func_228454_b_(packedLight), 9)),
			OverlayTexture.field_229196_a_, 1, 1, 1, 1);
	}
	
}
