/*
 * Changes how TurretRenderer draws a turret that CubeLockdown reports disabled. getTextureLocation
 * returns the turret_off texture, and render is cancelled where it calls hasTarget(), skipping the
 * rest of that method. Enabled turrets render unchanged. The laser hook uses require = 1, so
 * loading fails without its call site; the texture hook is optional.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TurretRenderer.class, remap = false)
public abstract class TurretDisabledRendererMixin {
	/**
	 * Texture path under the bridazo namespace; the file must exist or the turret renders as
	 * missing.
	 */
	@Unique private static final ResourceLocation GLACIER$TURRET_OFF = new ResourceLocation("bridazo", "textures/entity/turret/turret_off.png");

	/**
	 * With require = 0, a missing signature silently skips this swap and the normal texture is
	 * used.
	 */
	@Inject(method = "getTextureLocation(Lnet/bridazo/common/sorted/turret/TurretEntity;)Lnet/minecraft/util/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 0)
	private void glacier$usePoweredOffTexture(TurretEntity turret, CallbackInfoReturnable<ResourceLocation> cir) {
		if(CubeLockdown.isDisabledElement(turret)) {
			cir.setReturnValue(GLACIER$TURRET_OFF);
		}
	}

	/**
	 * Because the injection point is the hasTarget() call, everything render does before it still
	 * runs; only the remainder is skipped.
	 */
	@Inject(
			method = "render(Lnet/bridazo/common/sorted/turret/TurretEntity;FFLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;I)V",
			at = @At(value = "INVOKE", target = "Lnet/bridazo/common/sorted/turret/TurretEntity;hasTarget()Z"),
			cancellable = true,
			require = 1)
	private void glacier$skipDisabledTurretLaser(TurretEntity turret, float yaw, float partialTicks, MatrixStack matrixStack,
			IRenderTypeBuffer buffer, int light, CallbackInfo ci) {
		if(CubeLockdown.isDisabledElement(turret)) {
			// Both laser vectors are zeroed on every disabled frame, so the turret keeps no
			// endpoints from earlier frames while it is disabled.
			turret.lastLaserPos = Vector3d.field_186680_a;
			turret.turretToTarget = Vector3d.field_186680_a;
			ci.cancel();
		}
	}
}
