/*
 * Freezes any turret that CubeLockdown reports as disabled by hooking its tick, animation,
 * targeting, firing and state methods at their heads. Void hooks wipe the target and aim fields
 * through glacier$clearCombatState and then cancel the original call, while boolean queries are
 * forced to return false. The setState guard lets only SHOOTING through, which is the state the
 * tick hook pins a disabled turret to, so the turret sits in that state with no target and no
 * permission to fire. Every hook uses require = 0, so a method name that is missing on the turret
 * class is skipped instead of failing the load.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.turret.GlacierTurretInteractions;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretDisabledBehaviorMixin {

    /**
     * Runs before every tick of a disabled turret: it drops targets, forces SHOOTING and zeroes
     * the animation counter, so whatever the previous tick left behind is undone before the
     * original tick logic sees it.
     */
    @Inject(method = "tick()V", at = @At("HEAD"), require = 0)
    private void glacier$resetDisabledTurretBeforeTick(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;

        glacier$clearCombatState(turret);
        if (turret.getState() != TurretState.SHOOTING) {
            // This call gets past the setState guard below because that guard returns early for
            // SHOOTING.
            turret.setState(TurretState.SHOOTING);
        }
        turret.setAnimationTicks(0);
    }

    /**
     * Laser contact decays or a pending pop finishes once per turret tick; a disabled turret
     * drops its contact progress there.
     */
    @Inject(method = {"tick()V", "func_70071_h_()V"}, at = @At("HEAD"), require = 0)
    private void glacier$tickLaserContact(CallbackInfo ci) {
        // Runs for enabled and disabled turrets alike; listing two method names lets the same hook
        // match whichever name the tick method carries, since remap is off.
        GlacierTurretInteractions.tick((TurretEntity)(Object)this);
    }

    @Inject(method = "animate()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$stopDisabledTurretAnimation(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;

        // A disabled turret skips its animation entirely, keeping the animation ticks at zero.
        turret.setAnimationTicks(0);
        ci.cancel();
    }

    @Inject(method = "updateTargetEntity()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$stopDisabledTurretTargetScan(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;

        // Disabled turrets do not search for targets.
        glacier$clearCombatState(turret);
        ci.cancel();
    }

    @Inject(method = "targetAcquired(Lnet/minecraft/entity/LivingEntity;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$rejectDisabledTurretTarget(LivingEntity entity, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;

        // Prevent any scan/reacquire path from waking up a disabled turret.
        glacier$clearCombatState(turret);
        // Cancelling at HEAD means the original body never stores the new target, and TAIL hooks
        // on targetAcquired, such as the fast-reacquire and voice hooks, are not reached for a
        // disabled turret.
        ci.cancel();
    }

    @Inject(method = "shoot()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$stopDisabledTurretFire(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;

        // Extra guard in case shoot() is reached without shouldShoot/canShoot.
        glacier$clearCombatState(turret);
        ci.cancel();
    }

    @Inject(method = "shouldShoot()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$disabledTurretShouldNotShoot(CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue both cancels the original method and supplies false, so callers see a
        // disabled turret as unable to shoot; enabled turrets fall through to the normal result.
        if (CubeLockdown.isDisabledElement((TurretEntity)(Object)this)) cir.setReturnValue(false);
    }

    @Inject(method = "canShoot()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$disabledTurretCannotShoot(CallbackInfoReturnable<Boolean> cir) {
        if (CubeLockdown.isDisabledElement((TurretEntity)(Object)this)) cir.setReturnValue(false);
    }

    @Inject(method = "hasTarget()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$disabledTurretHasNoTarget(CallbackInfoReturnable<Boolean> cir) {
        if (CubeLockdown.isDisabledElement((TurretEntity)(Object)this)) cir.setReturnValue(false);
    }

    @Inject(method = "shouldLaserMove()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$disabledTurretLaserDoesNotMove(CallbackInfoReturnable<Boolean> cir) {
        if (CubeLockdown.isDisabledElement((TurretEntity)(Object)this)) cir.setReturnValue(false);
    }

    @Inject(method = "shouldLaserEase()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$disabledTurretLaserDoesNotEase(CallbackInfoReturnable<Boolean> cir) {
        if (CubeLockdown.isDisabledElement((TurretEntity)(Object)this)) cir.setReturnValue(false);
    }

    @Inject(method = "setState(Lnet/bridazo/common/sorted/turret/TurretState;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$keepDisabledTurretPoweredOff(TurretState newState, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity)(Object)this;
        if (!CubeLockdown.isDisabledElement(turret)) return;
        // For a disabled turret only SHOOTING is accepted; any other request, for example
        // LOST_TARGET after a lost target, is cancelled and the current state stays.
        if (newState == TurretState.SHOOTING) return;
        glacier$clearCombatState(turret);
        ci.cancel();
    }

    @Unique
    private static void glacier$clearCombatState(TurretEntity turret) {
        // Nulls both target references and resets the two aim vectors to the same shared Vector3d
        // constant, so no earlier target or laser position carries into the next tick.
        turret.targetEntity = null;
        turret.previousTargetEntity = null;
        turret.lastLaserPos = Vector3d.field_186680_a;
        turret.turretToTarget = Vector3d.field_186680_a;
    }
}
