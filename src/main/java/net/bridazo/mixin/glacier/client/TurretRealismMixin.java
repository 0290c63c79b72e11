/*
 * Attaches client-side voice lines to turret events: state changes, a target gained or lost,
 * deployment by a player and portal teleports each trigger a GlacierTurretVoice line or a
 * TurretVoiceEventHandler transition. Every hook first returns unless turret.field_70170_p is
 * non-null with its field_72995_K flag set, so the voice logic runs only under that flag. Because
 * the mixin implements PortalHandler, TurretEntity gains the onTeleport and onTeleportPacket
 * methods below.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.turret.GlacierTurretVoice;
import net.ralvazo.common.sorted.turret.TurretVoiceEventHandler;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalHandler;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Portal turret state changes to Glacier's realism voice-line system.
 */
@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretRealismMixin implements PortalHandler {

    /**
     * With require = 0 the injection is optional, so the game still loads if setState is not
     * found. Injecting at HEAD means getState below still returns the state from before the
     * change.
     */
    @Inject(method = "setState", at = @At("HEAD"), require = 0)
    private void glacier$voiceStateTransition(TurretState newState, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;
        TurretState oldState = turret.getState();
        TurretVoiceEventHandler.handleStateTransition(turret, oldState, newState);
    }

    /**
     * A held turret only starts held chatter. Otherwise ACTIVE interrupts unless the fallen-voice
     * lock is set or the turret is SHOOTING, FALLING or DEAD. Here the held check runs before the
     * lock check.
     */
    @Inject(method = "targetAcquired", at = @At("TAIL"), require = 0)
    private void glacier$voiceTargetAcquired(LivingEntity entity, CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;

        if (GlacierTurretVoice.isHeldByPlayer(turret)) {
            GlacierTurretVoice.startHeldChatter(turret);
            return;
        }

        // Don't interrupt a fallen-voice lock
        TurretState s = turret.getState();
        if (GlacierTurretVoice.isFallenVoiceLocked(turret)) return;
        if (s == TurretState.SHOOTING || s == TurretState.FALLING || s == TurretState.DEAD) return;

        GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.ACTIVE);
    }

    @Inject(method = "targetLost", at = @At("TAIL"), require = 0)
    private void glacier$voiceTargetLost(CallbackInfo ci) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;
        // Unlike targetAcquired, the fallen-voice lock is checked before the held case, so a
        // locked turret neither clears its lost-target voices nor restarts chatter.
        if (GlacierTurretVoice.isFallenVoiceLocked(turret)) return;

        if (GlacierTurretVoice.isHeldByPlayer(turret)) {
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
        // DEPLOY is queued with a delay argument of 3 instead of interrupting at once.
        GlacierTurretVoice.scheduleInterrupt(turret, GlacierTurretVoice.Line.DEPLOY, 3L);
    }

    @Override
    public void onTeleport(PortalEntity from, PortalEntity to) {
        TurretEntity turret = (TurretEntity) (Object) this;
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) return;
        GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.LAUNCHED);
    }

    /**
     * Required by PortalHandler; teleports arriving this way trigger no voice line.
     */
    @Override
    public void onTeleportPacket() {
        // no-op
    }
}
