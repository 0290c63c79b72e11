/*
 * Suppresses the storage cube's glow layer by cancelling its render call at the head when the cube
 * uses its disabled texture or is fading. It matches the texture swap on the cube renderer, which
 * checks the disabled texture, and the render type override, which checks fading.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.SendificatorFadeClient;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.storage.StorageCubeGlowLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StorageCubeGlowLayer.class, remap = false)
public abstract class StorageCubeDisabledGlowMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void glacier$skipGlow(MatrixStack matrixStack,
                                  IRenderTypeBuffer buffer,
                                  int packedLight,
                                  Cube cube,
                                  float limbSwing,
                                  float limbSwingAmount,
                                  float partialTicks,
                                  float age,
                                  float netHeadYaw,
                                  float headPitch,
                                  CallbackInfo ci) {
        // Either condition alone is enough; on a cancel the glow layer draws nothing for this
        // call.
        if (IcePickConfig.usesDisabledTexture(cube) || SendificatorFadeClient.isFading(cube)) {
            ci.cancel();
        }
    }
}
