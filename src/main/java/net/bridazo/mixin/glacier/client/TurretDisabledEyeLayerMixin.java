/*
 * Cancels TurretEyeLayer.render at its head whenever CubeLockdown.isDisabledElement reports the
 * turret. With require = 0, a mismatched method signature leaves the eye always drawn instead of
 * failing to load.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretEyeLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the turret eye layer while the turret is disabled.
 */
@Mixin(value = TurretEyeLayer.class, remap = false)
public abstract class TurretDisabledEyeLayerMixin {
	@Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
	private void glacier$hideDisabledTurretEye(MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight,
			TurretEntity turret, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
			float netHeadYaw, float headPitch, CallbackInfo ci) {
		if (CubeLockdown.isDisabledElement(turret)) {
			// The check runs on each render call, so the eye reappears as soon as the turret is no
			// longer reported disabled.
			ci.cancel();
		}
	}
}
