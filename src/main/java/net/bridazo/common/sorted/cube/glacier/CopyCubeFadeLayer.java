/*
 * Draws a copy cube's model a second time with its current render texture, faded in by the copy
 * transition's blend value. Cubes that are not CopyCubeBase, and copy cubes not in a transition,
 * get no extra pass. This makes the pass a temporary overlay that exists only while the cube
 * changes its look.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

public class CopyCubeFadeLayer extends LayerRenderer<Cube, CubeModel<Cube>> {

    public CopyCubeFadeLayer(IEntityRenderer<Cube, CubeModel<Cube>> renderer) {
        super(renderer);
    }

    @Override
    public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight,
                               Cube cube, float limbSwing, float limbSwingAmount, float partialTicks,
                               float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(cube instanceof CopyCubeBase)) {
            return;
        }

        CopyCubeBase copyCube = (CopyCubeBase) cube;
        if (!copyCube.isCopyTextureTransitioning()) {
            return;
        }

        // The blend takes partialTicks, so the fade moves smoothly between ticks; at 0 or below
        // there is nothing visible to draw, so the pass is skipped.
        float alpha = copyCube.getCopyTextureBlend(partialTicks);
        if (alpha <= 0.0F) {
            return;
        }

        IVertexBuilder builder = renderTypeBuffer.getBuffer(RenderType.func_228644_e_(copyCube.getRenderTexture()));
        // A white tint (1, 1, 1) leaves the texture colours unchanged, so alpha is the only thing
        // this pass varies.
        this.func_215332_c().func_225598_a_(
                matrixStack,
                builder,
                packedLight,
                OverlayTexture.field_229196_a_,
                1.0F,
                1.0F,
                1.0F,
                alpha
        );
    }
}
