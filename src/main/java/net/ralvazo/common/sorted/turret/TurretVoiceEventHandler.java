/*
 * Drives turret voice lines on the client from each living update. Carried turrets advance a
 * wrapping animation counter and chatter, and fizzling turrets may have their fizzle time
 * stretched. tickStateVoices then compares the state with the one saved under LAST_STATE and hands
 * any change to handleStateTransition. Turrets under CubeLockdown are silenced and skip the rest.
 */
package net.ralvazo.common.sorted.turret;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

public final class TurretVoiceEventHandler {
    /**
     * Hold the enum name of the last state seen, and whether AUTOSEARCH has played during the
     * current LOST_TARGET stretch.
     */
    private static final String LAST_STATE = "GlacierTurretVoiceLastObservedState";
    private static final String AUTOSEARCH_PLAYED = "GlacierTurretVoiceAutoSearchPlayedThisCycle";

    private TurretVoiceEventHandler() {
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.getEntityLiving() instanceof TurretEntity)) {
            return;
        }

        TurretEntity turret = (TurretEntity) event.getEntityLiving();
        // Returns unless the world is client side, so voice handling never runs on the server.
        if (turret.field_70170_p == null || !turret.field_70170_p.field_72995_K) {
            return;
        }

        if (CubeLockdown.isDisabledElement(turret)) {
            GlacierTurretVoice.silence(turret);
            return;
        }

        GlacierTurretVoice.unlockFallenVoiceIfRecovered(turret);
        GlacierTurretVoice.tick(turret);

        Entity carrier = turret.func_184187_bx();
        boolean heldByPlayer = carrier instanceof PlayerEntity;
        if (heldByPlayer) {
            // Loops the counter through 0 to 239 while carried.
            turret.setAnimationTicks((turret.getAnimationTicks() + 1) % 240);
            GlacierTurretVoice.clearLostTargetVoices(turret);
            GlacierTurretVoice.startHeldChatter(turret);
        }

        GlacierTurretVoice.tickHeldChatter(turret, heldByPlayer);

        if (turret.isFizzling() && GlacierTurretVoice.tickFizzleVoice(turret)) {
            // Keeps the fizzle at least ten ticks past its current point; 30 ticks in with a
            // maximum of 35 raises the maximum to 40.
            turret.maxFizzleTime = Math.max(turret.maxFizzleTime, turret.getFizzleTicks() + 10);
        }

        tickStateVoices(turret, heldByPlayer);
    }

    private static void tickStateVoices(TurretEntity turret, boolean heldByPlayer) {
        CompoundNBT persistent = turret.getPersistentData();
        TurretState state = turret.getState();

        // Falling or dead turrets lock their voice and record the state without calling
        // handleStateTransition.
        if (state == TurretState.FALLING || state == TurretState.DEAD) {
            GlacierTurretVoice.lockFallenVoice(turret);
            persistent.func_74778_a(LAST_STATE, String.valueOf(state));
            return;
        }

        String encodedState = String.valueOf(state);
        // While carried, the state is recorded with no transition lines, and the flag resets so
        // AUTOSEARCH can play again after release.
        if (heldByPlayer) {
            persistent.func_74757_a(AUTOSEARCH_PLAYED, false);
            GlacierTurretVoice.clearLostTargetVoices(turret);
            persistent.func_74778_a(LAST_STATE, encodedState);
            return;
        }

        String oldEncoded = persistent.func_74779_i(LAST_STATE);
        TurretState oldState = parseState(oldEncoded);

        if (state == TurretState.LOST_TARGET && !heldByPlayer) {
            // AUTOSEARCH plays once per LOST_TARGET stretch, and only after the animation counter
            // reaches 20; any other state clears the flag.
            if (!persistent.func_74767_n(AUTOSEARCH_PLAYED) && turret.getAnimationTicks() >= 20) {
                persistent.func_74757_a(AUTOSEARCH_PLAYED, true);
                GlacierTurretVoice.play(turret, GlacierTurretVoice.Line.AUTOSEARCH);
            }
        } else {
            persistent.func_74757_a(AUTOSEARCH_PLAYED, false);
        }

        // With no saved state or an unknown name, the first observation only records the state.
        if (oldState != null && state != oldState) {
            handleStateTransition(turret, oldState, state);
        }

        persistent.func_74778_a(LAST_STATE, encodedState);
    }

    /**
     * Guarded on its own, so it ignores server-side calls and unchanged states; a carried turret
     * gets chatter instead of any state line.
     */
    public static void handleStateTransition(TurretEntity turret, TurretState from, TurretState to) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K || from == to) {
            return;
        }

        if (to != TurretState.FALLING && to != TurretState.DEAD) {
            GlacierTurretVoice.unlockFallenVoiceIfRecovered(turret);
        }

        boolean heldByPlayer = GlacierTurretVoice.isHeldByPlayer(turret);
        if (heldByPlayer) {
            GlacierTurretVoice.clearLostTargetVoices(turret);
            GlacierTurretVoice.startHeldChatter(turret);
            return;
        }

        // Lines are chosen from the from and to pair: ACTIVE needs a target, and RETIRE needs a
        // move from LOST_TARGET to CLOSING or RESTING with no target.
        if (to == TurretState.OPENING && turret.targetEntity != null) {
            GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.ACTIVE);
        }

        if (to == TurretState.LOST_TARGET) {
            GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.SEARCH);
        }

        if (from == TurretState.LOST_TARGET && (to == TurretState.CLOSING || to == TurretState.RESTING)
                && turret.targetEntity == null) {
            GlacierTurretVoice.interrupt(turret, GlacierTurretVoice.Line.RETIRE);
        }

        if (to == TurretState.FALLING) {
            GlacierTurretVoice.lockFallenVoice(turret);
        }

        if (from == TurretState.FALLING && to == TurretState.DEAD) {
        }
    }

    /**
     * Returns null for null, empty or unknown names instead of throwing.
     */
    private static TurretState parseState(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return TurretState.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
