/*
 * Gives the turret a 60-tick LOST_TARGET search window and plays voice lines on the client when
 * its state, target or deployment changes, or when it passes through a portal. Each voice hook
 * returns early unless the turret's world exists and is the client side, then hands off to
 * GlacierTurretVoice or TurretVoiceEventHandler, which choose and schedule the lines. Being held
 * by a player, or voice-locked after a fall, overrides the usual line when the target changes.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.turret.GlacierTurretVoice;
import net.ralvazo.common.sorted.turret.TurretVoiceEventHandler;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalHandler;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretRealismMixin implements PortalHandler {
    @Unique
    private static final int GLACIER_SEARCH_TICKS = 60;

    // Makes the lost-target search window last 60 ticks (3 s).
    @Inject(method = "animate", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$extendLostTargetSearchWindow(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;

        if (turret.getState() != TurretState.LOST_TARGET) {
            return;
        }

        // Counts one tick per animate call while searching: entering LOST_TARGET at 0, the 60th
        // call reaches 60, ends the animation through animationFinished and resets the counter.
        turret.setAnimationTicks(turret.getAnimationTicks() + 1);
        if (turret.getAnimationTicks() >= GLACIER_SEARCH_TICKS) {
            turret.animationFinished();
            turret.setAnimationTicks(0);
        }

        // Cancelling only in LOST_TARGET replaces the original animation for that state; every
        // other state runs the unmodified animate.
        ci.cancel();
    }

    @Inject(method = "setState", at = @At("HEAD"), require = 0)
    private void glacier$voiceStateTransition(TurretState newState, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        // Voice transitions run only on the client; the null check guards the world before its
        // flag is read.
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        // Because this hook is injected at HEAD, getState still returns the state being left, so
        // the handler receives both ends of the transition.
        TurretState oldState = turret.getState();
        TurretVoiceEventHandler.handleStateTransition(turret, oldState, newState);
    }

    @Inject(method = "targetAcquired", at = @At("TAIL"), require = 0)
    private void glacier$voiceTargetAcquired(LivingEntity entity, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        if (GlacierTurretVoice.isHeldByPlayer(turret)) {
            // While held by a player, play the held chatter instead of the ACTIVE line.
            GlacierTurretVoice.startHeldChatter(turret);
            return;
        }

        // Fallen-locked turrets and turrets that are shooting, falling or dead stay silent.
        TurretState current = turret.getState();
        if (GlacierTurretVoice.isFallenVoiceLocked(turret)
                || current == TurretState.SHOOTING
                || current == TurretState.FALLING
                || current == TurretState.DEAD) {
            return;
        }

        GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.ACTIVE);
    }

    @Inject(method = "targetLost", at = @At("TAIL"), require = 0)
    private void glacier$voiceTargetLost(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        // A fall lock silences even the held chatter here, unlike targetAcquired, which checks
        // holding before the fall lock.
        if (GlacierTurretVoice.isFallenVoiceLocked(turret)) return;

        if (GlacierTurretVoice.isHeldByPlayer(turret)) {
            // Held turrets drop their lost-target lines and go back to held chatter instead of
            // getting the SEARCH line.
            GlacierTurretVoice.clearLostTargetVoices(turret);
            GlacierTurretVoice.startHeldChatter(turret);
            return;
        }

        GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.SEARCH);
    }

    @Inject(method = "onSpawnedByPlayer", at = @At("TAIL"), require = 0)
    private void glacier$voiceDeploy(PlayerEntity player, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        // The deploy line is scheduled with a delay argument of 3 rather than played at once.
        GlacierTurretVoice.scheduleInterrupt(turret, GlacierTurretVoice.Line.DEPLOY, 3L);
    }

    @Override
    public void onTeleport(PortalEntity from, PortalEntity to) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        // Each portal teleport requests the LAUNCHED line through interrupt, on the client only.
        GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.LAUNCHED);
    }

    @Override
    public void onTeleportPacket() {
    }
}
