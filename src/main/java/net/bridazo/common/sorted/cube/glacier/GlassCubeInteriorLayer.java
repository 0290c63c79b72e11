/*
 * A layer that redraws the cube model with the glass texture at 0.28 alpha. It uses
 * itemEntityTranslucentNoCullNoDepth and the incoming packed light.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

public class GlassCubeInteriorLayer<T extends Cube> extends LayerRenderer<T, CubeModel<T>> {
    private final ResourceLocation texture;

    public GlassCubeInteriorLayer(IEntityRenderer<T, CubeModel<T>> renderer, ResourceLocation texture) {
        super(renderer);
        this.texture = texture;
    }

    @Override
    public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight, T cube,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
            float headPitch) {
        ResourceLocation resolvedTexture = this.texture;
        // This differs from GlassCubeGlassLayer only in the render type factory and the alpha.
        RenderType renderType = GlacierCubeRenderTypes.itemEntityTranslucentNoCullNoDepth(resolvedTexture);
        IVertexBuilder builder = renderTypeBuffer.getBuffer(renderType);
        // An alpha of 0.28 scales the texture's own alpha, giving a faint second pass.
        this.func_215332_c().func_225598_a_(matrixStack, builder, packedLight, OverlayTexture.field_229196_a_,
                1.0F, 1.0F, 1.0F, 0.28F);
    }
}
