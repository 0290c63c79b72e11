/*
 * Fades cubes being sent through a sendificator by drawing the cube model part with scaled alpha.
 * The setupAnim head saves the entity and a partial-tick value on the model instance. The
 * renderToBuffer head then reads them, so setupAnim must run for the same cube before each render.
 * When the cube is fading, only the shadowed cube part is drawn, with alpha multiplied by the fade
 * alpha, and the normal render is cancelled.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.ralvazo.client.SendificatorFadeClient;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CubeModel.class, remap = false)
public abstract class CubeModelSendificatorFadeMixin {
    /**
     * The model's cube part, drawn directly in place of the full model while fading.
     */
    @Shadow @Final private ModelRenderer cube;
    @Unique private Cube glacier$sendificatorCube;
    @Unique private float glacier$sendificatorPartialTicks;

    @Inject(method = {
            "setupAnim(Lnet/bridazo/common/sorted/cube/Cube;FFFFF)V",
            "func_225597_a_(Lnet/bridazo/common/sorted/cube/Cube;FFFFF)V"
    }, at = @At("HEAD"), require = 0, remap = false)
    private void glacier$captureCube(Cube entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        glacier$sendificatorCube = entity;
        // The partial tick is derived as ageInTicks minus the entity's tick count, clamped to [0,
        // 1]. For example, 120.4 − 120 gives 0.4, and 121.3 − 120 is clamped to 1.
        glacier$sendificatorPartialTicks = entity == null ?
                0.0f : Math.max(0.0f, Math.min(1.0f, ageInTicks - entity.field_70173_aa));
    }

    @Inject(method = {
            "renderToBuffer(Lcom/mojang/blaze3d/matrix/MatrixStack;Lcom/mojang/blaze3d/vertex/IVertexBuilder;IIFFFF)V",
            "func_225598_a_(Lcom/mojang/blaze3d/matrix/MatrixStack;Lcom/mojang/blaze3d/vertex/IVertexBuilder;IIFFFF)V"
    }, at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void glacier$renderFade(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha, CallbackInfo ci) {
        Cube entity = glacier$sendificatorCube;
        // With no captured cube, or a cube that is not fading, the model renders normally.
        if (entity == null || !SendificatorFadeClient.isFading(entity)) {
            return;
        }

        float fadeAlpha = SendificatorFadeClient.getAlpha(entity, glacier$sendificatorPartialTicks);
        // Colour is passed through, and only alpha is scaled; a fade alpha of 0.5 with an incoming
        // alpha of 1 draws at 0.5.
        cube.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay,
                red, green, blue, alpha * fadeAlpha);
        ci.cancel();
    }
}
