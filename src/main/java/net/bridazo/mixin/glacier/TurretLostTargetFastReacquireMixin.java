package net.bridazo.mixin.glacier;

import net.minecraft.entity.LivingEntity;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a turret is already in its LOST_TARGET state and acquires a target again,
 * it immediately returns to SHOOTING on the server instead of waiting for the
 * lost-target animation ticks.
 */
@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretLostTargetFastReacquireMixin {

    /**
     * Runs after the original targetAcquired, so targetEntity already reflects the new
     * acquisition.
     */
    @Inject(method = "targetAcquired(Lnet/minecraft/entity/LivingEntity;)V", at = @At("TAIL"), require = 0)
    private void glacier$shootImmediatelyWhenLostTargetIsReacquired(LivingEntity entity, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        // Only the server switches state here; the client sees the result through whatever sync
        // the turret already uses.
        if (turret.field_70170_p.field_72995_K) return;
        if (turret.getState() == TurretState.LOST_TARGET && turret.targetEntity != null) {
            turret.setState(TurretState.SHOOTING);
        }
    }
}
