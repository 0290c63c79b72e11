/*
 * Draws a glow pass over copy cubes at a raised minimum brightness, using either a static glow
 * texture or one chosen by dye colour. Outside a transition, the copied state glows at full alpha.
 * During a transition, the earlier (base) state and the copied state are drawn as two passes whose
 * alphas add up to one, which gives a crossfade. renderGlowState holds the texture choice and skip
 * rules shared by every pass.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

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

public class CopyCubeGlowLayer extends LayerRenderer<Cube, CubeModel<Cube>> {

    public CopyCubeGlowLayer(IEntityRenderer<Cube, CubeModel<Cube>> renderer) {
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

        // Raise block and sky light to at least 9 so the glow stays visible in the dark
        int glowLight = LightTexture.func_228451_a_(
                Math.max(LightTexture.func_228450_a_(packedLight), 9),
                Math.max(LightTexture.func_228454_b_(packedLight), 9)
        );

        // Example: at blend 0.25 the base state draws at alpha 0.75 and the copied state at 0.25;
        // at blend 1.0 the base pass gets alpha 0 and renderGlowState skips it.
        if (copyCube.isCopyTextureTransitioning()) {
            float alpha = copyCube.getCopyTextureBlend(partialTicks);
            // This base pass uses the glow texture and dye from before the copy, so the old look
            // fades out as the new one fades in; it is submitted first.
            this.renderGlowState(
                    matrixStack,
                    renderTypeBuffer,
                    glowLight,
                    copyCube.getTransitionBaseGlowTexture(copyCube.isActive()),
                    copyCube.getTransitionBaseDyedCubeColor(),
                    copyCube.isActive(),
                    1.0F - alpha
            );
            this.renderGlowState(
                    matrixStack,
                    renderTypeBuffer,
                    glowLight,
                    copyCube.getRenderGlowTexture(copyCube.isActive()),
                    copyCube.getCopiedDyedCubeColor(),
                    copyCube.isActive(),
                    alpha
            );
            return;
        }

        // Steady state: only the copied look is drawn, at full opacity.
        this.renderGlowState(
                matrixStack,
                renderTypeBuffer,
                glowLight,
                copyCube.getRenderGlowTexture(copyCube.isActive()),
                copyCube.getCopiedDyedCubeColor(),
                copyCube.isActive(),
                1.0F
        );
    }

    /**
     * Shared by both transition passes and the steady pass; the packedLight received here is the
     * light already raised in the caller.
     */
    private void renderGlowState(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight,
                                 ResourceLocation staticGlowTexture, DyeColor dyedGlowColor, boolean active,
                                 float alpha) {
        if (alpha <= 0.0F) {
            return;
        }

        // A non-null dye colour replaces the static texture with one looked up by colour and
        // active flag; with no dye, the static texture is used.
        ResourceLocation texture = staticGlowTexture;
        if (dyedGlowColor != null) {
            texture = DyeableCubeDynamicGlowTextures.getGlow(dyedGlowColor, active);
        }

        // Either source can give null, and in that case this pass draws nothing.
        if (texture == null) {
            return;
        }

        IVertexBuilder builder = renderTypeBuffer.getBuffer(RenderType.func_228644_e_(texture));
        // This redraws the model with a white tint, as the fade layer does, so alpha alone sets
        // how strong this glow pass is.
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
