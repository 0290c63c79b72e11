/*
 * Replaces the turret's LOST_TARGET animation with a fixed 60-tick search window: while in that
 * state, each animate call adds one to the animation ticks, and on reaching 60 it calls
 * animationFinished and resets the counter to zero. Other states fall through to the original
 * animate.
 */
package net.bridazo.mixin.glacier;

import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretSearchWindowMixin {
    /** Duration, in ticks, of the LOST_TARGET search state. */
    @Unique
    private static final int GLACIER_SEARCH_TICKS = 60;

    @Inject(method = "animate", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$extendLostTargetSearchWindow(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.getState() != TurretState.LOST_TARGET) return;

        turret.setAnimationTicks(turret.getAnimationTicks() + 1);
        // For example, a counter at 59 becomes 60, so the search ends on this call.
        if (turret.getAnimationTicks() >= GLACIER_SEARCH_TICKS) {
            turret.animationFinished();
            turret.setAnimationTicks(0);
        }
        ci.cancel();
    }
}
