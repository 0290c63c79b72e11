/*
 * Cancels the companion cube glow layer at its head whenever IcePickConfig gives the cube its
 * disabled texture or the cube is fading in a sendificator. This keeps the glow off disabled or
 * fading cubes.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.SendificatorFadeClient;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.companion.CompanionCubeGlowLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CompanionCubeGlowLayer.class, remap = false)
public abstract class CompanionCubeDisabledGlowMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void glacier$skipGlow(MatrixStack matrices, IRenderTypeBuffer buffers, int light,
            Cube cube, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Either condition alone is enough to cancel the glow layer; when neither holds, the layer
        // renders as usual.
        if (IcePickConfig.usesDisabledTexture(cube) || SendificatorFadeClient.isFading(cube)) {
            ci.cancel();
        }
    }
}
