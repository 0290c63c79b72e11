/*
 * Runs a voice-line scheduler for one turret, keeping all of its state as keys in the turret's
 * persistent NBT data. That state covers the current line name, a busy-until game time, a
 * pipe-separated queue, one delayed interrupt, held-chatter timers, fizzle flags and a fallen
 * lock. play queues a line while the slot is busy, and interrupt replaces the current line. tick,
 * called every tick, plays the next queued line once the busy time has passed. playNow is the only
 * place a line starts, and it checks the world's field_72995_K flag, CubeLockdown, the config
 * switch and func_70089_S again. While the turret is falling, dead or fall-locked, only DISABLED
 * may start.
 */
package net.ralvazo.common.sorted.turret;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.GlacierConfig;
import net.ralvazo.client.sound.TurretVoiceSoundClient;
import net.ralvazo.init.SoundInit;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

public final class GlacierTurretVoice {
    /**
     * Key names for all the stored voice state. The LEGACY_ keys are only read or deleted by
     * cleanupLegacyKeys, which carries an old single queued line over into QUEUED_LINES.
     */
    private static final String LEGACY_VOICE_COOLDOWN_TICKS = "GlacierTurretVoiceCooldownTicks";
    private static final String VOICE_BUSY_UNTIL_GAME_TIME = "GlacierTurretVoiceBusyUntilGameTime";
    private static final String CURRENT_LINE = "GlacierTurretVoiceCurrentLine";
    private static final String QUEUED_LINES = "GlacierTurretVoiceQueuedLines";
    private static final String LEGACY_QUEUED_LINE = "GlacierTurretVoiceQueuedLine";
    private static final String LEGACY_PICKUP_VOICE_HANDLED_THIS_RIDE = "GlacierTurretPickupVoiceHandledThisRide";
    private static final String HELD_CHATTER_ACTIVE = "GlacierTurretHeldChatterActive";
    private static final String HELD_CHATTER_NEXT_GAME_TIME = "GlacierTurretHeldChatterNextGameTime";
    private static final String HELD_CHATTER_WAS_HELD = "GlacierTurretHeldChatterWasHeld";
    private static final String HELD_CHATTER_LAST_SEEN_HELD_GAME_TIME = "GlacierTurretHeldChatterLastSeenHeldGameTime";
    private static final String FIZZLE_VOICE_REQUESTED = "GlacierTurretFizzleVoiceRequested";
    private static final String FIZZLE_VOICE_STARTED = "GlacierTurretFizzleVoiceStarted";
    private static final String FIZZLE_VOICE_FINISHED = "GlacierTurretFizzleVoiceFinished";

    private static final String DELAYED_INTERRUPT_LINE = "GlacierTurretDelayedInterruptLine";
    private static final String DELAYED_INTERRUPT_GAME_TIME = "GlacierTurretDelayedInterruptGameTime";
    private static final String FALLEN_VOICE_LOCK = "GlacierTurretFallenVoiceLock";
    private static final String FALLEN_VOICE_RECOVERY_GAME_TIME = "GlacierTurretFallenVoiceRecoveryGameTime";

    /**
     * Cap on queue length: enqueue drops the oldest entries beyond five, so A|B|C|D|E plus F
     * becomes B|C|D|E|F.
     */
    private static final int MAX_QUEUE_SIZE = 5;
    /**
     * Gap added after a PICKUP line's busy end before held chatter may speak again: a PICKUP
     * started at time 200 is busy until 247, so the next attempt is due at 287.
     */
    private static final long HELD_CHATTER_GAP_TICKS = 40L;

    private GlacierTurretVoice() {
    }

    /**
     * Per-tick driver, whose order matters. Legacy keys are migrated and a recovered turret is
     * unlocked before the lock check, so a turret that has stood up speaks again on the same tick.
     * Pending delayed interrupts fire before the busy check, because interrupt does not wait for
     * the slot.
     */
    public static void tick(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        // A CubeLockdown-disabled turret is silenced on every tick, which stops its sound and
        // wipes all of its voice state.
        if (CubeLockdown.isDisabledElement(turret)) {
            silence(turret);
            return;
        }

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);
        unlockFallenVoiceIfRecovered(turret);

        // While locked, the queue, chatter and delayed interrupt are discarded. A DISABLED line
        // that is still busy is left to finish, but any other current line has its record cleared.
        if (isFallenVoiceLocked(turret)) {
            stopHeldChatter(turret);
            clearDelayedInterrupt(data);
            clearQueue(turret);
            if (!isCurrentLine(turret, Line.DISABLED) || !isBusy(turret)) {
                data.func_82580_o(CURRENT_LINE);
                data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
            }
            return;
        }

        tickDelayedInterruptLine(turret, data);

        // With voice lines switched off or func_70089_S false, everything is dropped and the
        // playing sound is stopped.
        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S()) {
            clearQueue(turret);
            stopHeldChatter(turret);
            stopTurretVoiceLine(turret);
            return;
        }

        // Queued lines wait until the busy time has passed. isBusy compares strictly, so a line
        // busy until 1065 lets the queue advance at time 1065.
        if (isBusy(turret))
            return;

        // With an empty queue the current-line record is removed, so isCurrentLine reports false
        // once a line has run out its busy time.
        Line queued = pollQueuedLine(data);
        if (queued != null) {
            playNow(turret, queued);
        } else {
            data.func_82580_o(CURRENT_LINE);
        }
    }

    /**
     * Returns true only if the line starts now. When the slot is busy the line goes through
     * enqueue and false is returned, even though the line will play later.
     */
    public static boolean play(TurretEntity turret, Line line) {
        if (turret == null || line == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return false;

        if (CubeLockdown.isDisabledElement(turret))
            return false;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return false;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret))
            return false;

        // ACTIVE supersedes lost-target chatter: queued SEARCH, AUTOSEARCH and RETIRE entries are
        // removed before ACTIVE is queued or played.
        if (line == Line.ACTIVE) {
            removeQueuedLostTargetLines(data);
        }

        if (isBusy(turret)) {
            enqueue(data, line);
            return false;
        }

        return playNow(turret, line);
    }

    /**
     * Starts a line at once, discarding the queue and any pending delayed interrupt. DISABLED is
     * the only line let through the fallen lock, and lockFallenVoice relies on that.
     */
    public static boolean interrupt(TurretEntity turret, Line line) {
        if (turret == null || line == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return false;

        if (CubeLockdown.isDisabledElement(turret))
            return false;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return false;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret) && line != Line.DISABLED)
            return false;

        clearDelayedInterrupt(data);

        // Interrupting with the line that is already playing does not restart it; only the queue
        // is emptied.
        if (line.name().equals(data.func_74779_i(CURRENT_LINE)) && isBusy(turret)) {
            clearQueue(turret);
            return false;
        }

        clearQueue(turret);
        data.func_82580_o(CURRENT_LINE);
        // Zeroing the busy time frees the slot for playNow. If playNow then fails, the turret is
        // left with no current line.
        data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
        return playNow(turret, line);
    }

    /**
     * Like play, but it never queues: a busy slot simply returns false. tickHeldChatter uses it so
     * that chatter never piles up in the queue.
     */
    public static boolean playIfReady(TurretEntity turret, Line line) {
        if (turret == null || line == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return false;

        if (CubeLockdown.isDisabledElement(turret))
            return false;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return false;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret))
            return false;

        if (isBusy(turret))
            return false;

        return playNow(turret, line);
    }

    /**
     * True while the line is playing within its busy time, or while it appears anywhere in the
     * queue.
     */
    public static boolean hasCurrentOrQueued(TurretEntity turret, Line line) {
        if (turret == null || line == null)
            return false;
        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);
        if (line.name().equals(data.func_74779_i(CURRENT_LINE)) && isBusy(turret))
            return true;
        return readQueue(data).contains(line);
    }

    /**
     * Compares only the stored name and ignores the busy time. The record outlives the busy end
     * until tick clears it or another line replaces it.
     */
    public static boolean isCurrentLine(TurretEntity turret, Line line) {
        if (turret == null || line == null)
            return false;
        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);
        return line.name().equals(data.func_74779_i(CURRENT_LINE));
    }

    /**
     * A missing busy key reads as 0, so a turret that has never spoken is not busy.
     */
    public static boolean isBusy(TurretEntity turret) {
        return turret != null && turret.field_70170_p != null
                && turret.getPersistentData().func_74763_f(VOICE_BUSY_UNTIL_GAME_TIME) > turret.field_70170_p.func_82737_E();
    }

    public static long getBusyUntilGameTime(TurretEntity turret) {
        return turret == null ? 0L : turret.getPersistentData().func_74763_f(VOICE_BUSY_UNTIL_GAME_TIME);
    }

    /**
     * Enters the fallen lock, records the game time, then forces DISABLED through interrupt. If
     * the turret is already locked, it only discards the queue, chatter and delayed interrupt, so
     * repeated calls do not replay DISABLED.
     */
    public static void lockFallenVoice(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (data.func_74767_n(FALLEN_VOICE_LOCK)) {
            clearQueue(turret);
            stopHeldChatter(turret);
            clearDelayedInterrupt(data);
            return;
        }

        clearQueue(turret);
        stopHeldChatter(turret);
        clearDelayedInterrupt(data);

        data.func_74757_a(FALLEN_VOICE_LOCK, true);
        data.func_74772_a(FALLEN_VOICE_RECOVERY_GAME_TIME, turret.field_70170_p.func_82737_E());

        // Drop the current line and force DISABLED.
        data.func_82580_o(CURRENT_LINE);
        data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
        interrupt(turret, Line.DISABLED);

        data.func_74757_a(FALLEN_VOICE_LOCK, true);
    }

    /**
     * A FALLING or DEAD state counts as locked whatever the stored flag says. If getState throws,
     * only the stored flag decides.
     */
    public static boolean isFallenVoiceLocked(TurretEntity turret) {
        if (turret == null)
            return false;
        CompoundNBT data = turret.getPersistentData();
        try {
            TurretState state = turret.getState();
            if (state == TurretState.FALLING || state == TurretState.DEAD)
                return true;
            return data.func_74767_n(FALLEN_VOICE_LOCK);
        } catch (Throwable ignored) {
            return data.func_74767_n(FALLEN_VOICE_LOCK);
        }
    }

    /**
     * Clears the lock only when the flag is set and getState succeeds with a state other than
     * FALLING or DEAD; a throwing getState keeps the lock. Unlocking also removes the fizzle
     * flags, which happens nowhere else, so tickFizzleVoice can run again after recovery.
     */
    public static void unlockFallenVoiceIfRecovered(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        CompoundNBT data = turret.getPersistentData();
        if (!data.func_74767_n(FALLEN_VOICE_LOCK))
            return;

        TurretState state;
        try {
            state = turret.getState();
        } catch (Throwable ignored) {
            return;
        }

        if (state == TurretState.FALLING || state == TurretState.DEAD)
            return;

        clearQueue(turret);
        stopHeldChatter(turret);
        clearDelayedInterrupt(data);
        data.func_82580_o(FALLEN_VOICE_LOCK);
        data.func_82580_o(FALLEN_VOICE_RECOVERY_GAME_TIME);
        data.func_82580_o(FIZZLE_VOICE_REQUESTED);
        data.func_82580_o(FIZZLE_VOICE_STARTED);
        data.func_82580_o(FIZZLE_VOICE_FINISHED);
        data.func_82580_o(CURRENT_LINE);
        data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
    }

    /**
     * True when func_184187_bx returns a PlayerEntity.
     */
    public static boolean isHeldByPlayer(TurretEntity turret) {
        return turret != null && turret.func_184187_bx() instanceof PlayerEntity;
    }

    /**
     * Drops queued lost-target lines. If the current line is one of them, it also clears the slot
     * and stops the sound; any other current line is untouched. This method has no world-side
     * check of its own, but stopTurretVoiceLine applies one.
     */
    public static void clearLostTargetVoices(TurretEntity turret) {
        if (turret == null)
            return;

        CompoundNBT data = turret.getPersistentData();
        removeQueuedLostTargetLines(data);

        String current = data.func_74779_i(CURRENT_LINE);
        if (Line.SEARCH.name().equals(current) || Line.AUTOSEARCH.name().equals(current) || Line.RETIRE.name().equals(current)) {
            data.func_82580_o(CURRENT_LINE);
            data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
            stopTurretVoiceLine(turret);
        }
    }

    /**
     * Keeps only one delayed interrupt: a later call replaces the pending line and time, and any
     * interrupt call cancels it. Negative delays are clamped to 0. At game time 500 with delay 20,
     * the line fires on the first tick or held-chatter tick at time 520 or later.
     */
    public static void scheduleInterrupt(TurretEntity turret, Line line, long delayTicks) {
        if (turret == null || line == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        if (CubeLockdown.isDisabledElement(turret))
            return;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret))
            return;

        data.func_74778_a(DELAYED_INTERRUPT_LINE, line.name());
        data.func_74772_a(DELAYED_INTERRUPT_GAME_TIME, turret.field_70170_p.func_82737_E() + Math.max(0L, delayTicks));
    }

    /**
     * Fires the scheduled interrupt when it is due. The keys are cleared before interrupt runs, so
     * a name that no longer parses as a Line is discarded rather than retried.
     */
    private static void tickDelayedInterruptLine(TurretEntity turret, CompoundNBT data) {
        if (!data.func_74764_b(DELAYED_INTERRUPT_LINE))
            return;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S()) {
            clearDelayedInterrupt(data);
            return;
        }

        long now = turret.field_70170_p.func_82737_E();
        if (now < data.func_74763_f(DELAYED_INTERRUPT_GAME_TIME))
            return;

        Line line = parseLine(data.func_74779_i(DELAYED_INTERRUPT_LINE));
        clearDelayedInterrupt(data);

        if (line != null)
            interrupt(turret, line);
    }

    private static void clearDelayedInterrupt(CompoundNBT data) {
        data.func_82580_o(DELAYED_INTERRUPT_LINE);
        data.func_82580_o(DELAYED_INTERRUPT_GAME_TIME);
    }

    public static void clearQueue(TurretEntity turret) {
        if (turret == null)
            return;
        CompoundNBT data = turret.getPersistentData();
        data.func_82580_o(QUEUED_LINES);
        data.func_82580_o(LEGACY_QUEUED_LINE);
    }

    /**
     * Begins held chatter with an immediate PICKUP. The flags and last-seen time are refreshed on
     * every call, but only the first call of a hold plays. If the interrupt fails, the next time
     * is set to now and tickHeldChatter tries at once through playIfReady.
     */
    public static void startHeldChatter(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        if (CubeLockdown.isDisabledElement(turret))
            return;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret))
            return;

        // Lost-target lines are dropped so that they do not follow the pickup line.
        clearLostTargetVoices(turret);

        boolean alreadyActive = data.func_74767_n(HELD_CHATTER_ACTIVE);
        data.func_74757_a(HELD_CHATTER_ACTIVE, true);
        data.func_74757_a(HELD_CHATTER_WAS_HELD, true);
        data.func_74772_a(HELD_CHATTER_LAST_SEEN_HELD_GAME_TIME, turret.field_70170_p.func_82737_E());

        if (alreadyActive)
            return;

        if (interrupt(turret, Line.PICKUP)) {
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, getBusyUntilGameTime(turret) + HELD_CHATTER_GAP_TICKS);
        } else {
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, turret.field_70170_p.func_82737_E());
            tickHeldChatter(turret, true);
        }
    }

    public static void stopHeldChatter(TurretEntity turret) {
        if (turret == null)
            return;
        CompoundNBT data = turret.getPersistentData();
        data.func_82580_o(HELD_CHATTER_ACTIVE);
        data.func_82580_o(HELD_CHATTER_NEXT_GAME_TIME);
        data.func_82580_o(HELD_CHATTER_WAS_HELD);
        data.func_82580_o(HELD_CHATTER_LAST_SEEN_HELD_GAME_TIME);
    }

    /**
     * Called while the turret may be held, with heldByPlayer refreshing the last-seen time. When
     * the turret is not held, chatter keeps going for a grace window of 8 ticks after the last
     * held tick: last seen at 100, time 108 still runs and time 109 stops it.
     */
    public static void tickHeldChatter(TurretEntity turret, boolean heldByPlayer) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;

        if (CubeLockdown.isDisabledElement(turret)) {
            silence(turret);
            return;
        }

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret)) {
            stopHeldChatter(turret);
            clearDelayedInterrupt(data);
            return;
        }

        tickDelayedInterruptLine(turret, data);

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S()) {
            stopHeldChatter(turret);
            return;
        }

        long now = turret.field_70170_p.func_82737_E();
        if (heldByPlayer) {
            data.func_74772_a(HELD_CHATTER_LAST_SEEN_HELD_GAME_TIME, now);
        } else {
            long lastSeenHeld = data.func_74763_f(HELD_CHATTER_LAST_SEEN_HELD_GAME_TIME);
            // Also stops when chatter is not active or no hold was ever seen; stopHeldChatter runs
            // only if a chatter flag is still set.
            if (!data.func_74767_n(HELD_CHATTER_ACTIVE) || lastSeenHeld <= 0L || now - lastSeenHeld > 8L) {
                if (data.func_74767_n(HELD_CHATTER_WAS_HELD) || data.func_74767_n(HELD_CHATTER_ACTIVE))
                    stopHeldChatter(turret);
                return;
            }
        }

        // Chatter that was stopped restarts at once when a held tick arrives.
        if (!data.func_74767_n(HELD_CHATTER_ACTIVE)) {
            data.func_74757_a(HELD_CHATTER_ACTIVE, true);
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, now);
        }

        data.func_74757_a(HELD_CHATTER_WAS_HELD, true);
        long next = data.func_74763_f(HELD_CHATTER_NEXT_GAME_TIME);
        // A missing next time reads as 0 and is replaced by now, so chatter speaks at once.
        if (next <= 0L) {
            next = now;
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, next);
        }

        if (now < next)
            return;

        // On failure, the retry waits for the current busy end plus the gap, but at least one
        // tick. Busy until 230 at time 200 gives 270, while a past busy end such as 150 gives
        // max(201, 190) = 201.
        if (playIfReady(turret, Line.PICKUP))
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, getBusyUntilGameTime(turret) + HELD_CHATTER_GAP_TICKS);
        else
            data.func_74772_a(HELD_CHATTER_NEXT_GAME_TIME, Math.max(now + 1L, getBusyUntilGameTime(turret) + HELD_CHATTER_GAP_TICKS));
    }

    /**
     * Plays FIZZLER once per lock cycle and returns true while it plays. The first call marks the
     * request, interrupts with FIZZLER and marks it started even if the interrupt failed. Later
     * calls return true while FIZZLER is current and busy. When FIZZLER ends, or another line has
     * replaced it, FINISHED is set and the queue cleared. From then on it returns false until
     * unlockFallenVoiceIfRecovered resets the flags.
     */
    public static boolean tickFizzleVoice(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return false;

        if (CubeLockdown.isDisabledElement(turret))
            return false;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return false;

        CompoundNBT data = turret.getPersistentData();
        cleanupLegacyKeys(data);

        if (isFallenVoiceLocked(turret))
            return false;

        if (data.func_74767_n(FIZZLE_VOICE_FINISHED))
            return false;

        boolean alreadyRequested = data.func_74767_n(FIZZLE_VOICE_REQUESTED);
        if (isCurrentLine(turret, Line.FIZZLER)) {
            data.func_74757_a(FIZZLE_VOICE_STARTED, true);
            if (!isBusy(turret)) {
                data.func_74757_a(FIZZLE_VOICE_FINISHED, true);
                clearQueue(turret);
                return false;
            }
            return true;
        }

        if (data.func_74767_n(FIZZLE_VOICE_STARTED)) {
            // The line already had its turn and no longer owns the current voice slot.
            // Mark the request finished and drop anything queued.
            data.func_74757_a(FIZZLE_VOICE_FINISHED, true);
            clearQueue(turret);
            return false;
        }

        if (!alreadyRequested) {
            data.func_74757_a(FIZZLE_VOICE_REQUESTED, true);
            interrupt(turret, Line.FIZZLER);
            data.func_74757_a(FIZZLE_VOICE_STARTED, true);
        }

        return isCurrentLine(turret, Line.FIZZLER) || isBusy(turret);
    }

    /**
     * Full stop: clears the queue, chatter, delayed interrupt and current line, then stops the
     * sound.
     */
    public static void silence(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;
        CompoundNBT data = turret.getPersistentData();
        clearQueue(turret);
        stopHeldChatter(turret);
        clearDelayedInterrupt(data);
        data.func_82580_o(CURRENT_LINE);
        data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, 0L);
        stopTurretVoiceLine(turret);
    }

    /**
     * Sends the entity id with no sound and true as the last flag, whereas playNow passes the
     * sound and false.
     */
    private static void stopTurretVoiceLine(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return;
        TurretVoiceSoundClient.handle(turret.func_145782_y(), null, 1, true);
    }

    /**
     * Delegates to startHeldChatter.
     */
    public static void markPickupVoiceHandledThisRide(TurretEntity turret) {
        startHeldChatter(turret);
    }

    /**
     * Always returns false; the per-ride key it refers to is deleted by cleanupLegacyKeys.
     */
    public static boolean consumePickupVoiceHandledThisRide(TurretEntity turret) {
        return false;
    }

    /**
     * Returns false without touching any state when the sound or its registry name is missing.
     * Otherwise it records the line and a busy window of busyTicks from now: ACTIVE at game time
     * 1000 is busy until 1065.
     */
    private static boolean playNow(TurretEntity turret, Line line) {
        if (turret == null || line == null || turret.field_70170_p == null || !turret.field_70170_p.field_72995_K)
            return false;

        if (CubeLockdown.isDisabledElement(turret))
            return false;

        if (!GlacierConfig.turretVoicelinesEnabled() || !turret.func_70089_S())
            return false;

        CompoundNBT data = turret.getPersistentData();
        SoundEvent sound = line.sound.get();
        if (sound == null || sound.getRegistryName() == null)
            return false;

        TurretVoiceSoundClient.handle(turret.func_145782_y(), sound.getRegistryName(), line.busyTicks, false);
        data.func_74778_a(CURRENT_LINE, line.name());
        data.func_74772_a(VOICE_BUSY_UNTIL_GAME_TIME, turret.field_70170_p.func_82737_E() + line.busyTicks);
        return true;
    }

    /**
     * Priority 90 or more (SHOT_BY_LASER, TIPPED, DISABLED, FIZZLER) empties the queue first, so
     * that line comes next. A line equal to the last queued entry is not added twice, but earlier
     * duplicates remain possible, as in A|B|A.
     */
    private static void enqueue(CompoundNBT data, Line line) {
        if (line == null)
            return;

        List<Line> queue = readQueue(data);

        if (line.priority >= 90)
            queue.clear();

        if (!queue.isEmpty()) {
            Line last = queue.get(queue.size() - 1);
            if (last == line) {
                writeQueue(data, queue);
                return;
            }
        }

        queue.add(line);
        while (queue.size() > MAX_QUEUE_SIZE)
            queue.remove(0);

        writeQueue(data, queue);
    }

    private static boolean isLostTargetLine(Line line) {
        return line == Line.SEARCH || line == Line.AUTOSEARCH || line == Line.RETIRE;
    }

    private static void removeQueuedLostTargetLines(CompoundNBT data) {
        List<Line> queue = readQueue(data);
        if (queue.isEmpty())
            return;
        queue.removeIf(GlacierTurretVoice::isLostTargetLine);
        writeQueue(data, queue);
    }

    /**
     * Removes and returns the oldest entry, or null on an empty queue.
     */
    private static Line pollQueuedLine(CompoundNBT data) {
        List<Line> queue = readQueue(data);
        if (queue.isEmpty())
            return null;
        Line line = queue.remove(0);
        writeQueue(data, queue);
        return line;
    }

    /**
     * Yields null, not an exception, for empty or unknown names.
     */
    private static Line parseLine(String name) {
        if (name == null || name.isEmpty())
            return null;
        try {
            return Line.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Decodes the pipe-separated name list. Empty parts and names that are not Line constants are
     * skipped, so a corrupt entry disappears the next time the queue is written.
     */
    private static List<Line> readQueue(CompoundNBT data) {
        List<Line> lines = new ArrayList<>();
        String encoded = data.func_74779_i(QUEUED_LINES);
        if (encoded == null || encoded.isEmpty())
            return lines;
        String[] parts = encoded.split("\\|");
        for (String part : parts) {
            if (part == null || part.isEmpty())
                continue;
            try {
                lines.add(Line.valueOf(part));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return lines;
    }

    /**
     * Inverse of readQueue. An empty or all-null list removes the key, so a missing key always
     * means an empty queue.
     */
    private static void writeQueue(CompoundNBT data, List<Line> lines) {
        if (lines == null || lines.isEmpty()) {
            data.func_82580_o(QUEUED_LINES);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Line line : lines) {
            if (line == null)
                continue;
            if (builder.length() > 0)
                builder.append('|');
            builder.append(line.name());
        }
        if (builder.length() == 0)
            data.func_82580_o(QUEUED_LINES);
        else
            data.func_74778_a(QUEUED_LINES, builder.toString());
    }

    /**
     * Runs at the start of most entry points. A legacy single queued line is carried over only
     * when QUEUED_LINES is absent, which works because one name is already a valid one-entry
     * queue.
     */
    private static void cleanupLegacyKeys(CompoundNBT data) {
        data.func_82580_o(LEGACY_VOICE_COOLDOWN_TICKS);
        data.func_82580_o(LEGACY_PICKUP_VOICE_HANDLED_THIS_RIDE);
        if (data.func_74764_b(LEGACY_QUEUED_LINE) && !data.func_74764_b(QUEUED_LINES)) {
            String legacy = data.func_74779_i(LEGACY_QUEUED_LINE);
            if (legacy != null && !legacy.isEmpty())
                data.func_74778_a(QUEUED_LINES, legacy);
        }
        data.func_82580_o(LEGACY_QUEUED_LINE);
    }

    /**
     * Each line holds its sound, the ticks the voice slot stays busy after it starts, and a
     * priority that only enqueue reads in this file.
     */
    public enum Line {
        ACTIVE(SoundInit.TURRET_VOICE_ACTIVE, 65, 60),
        AUTOSEARCH(SoundInit.TURRET_VOICE_AUTOSEARCH, 56, 35),
        DEPLOY(SoundInit.TURRET_VOICE_DEPLOY, 42, 40),
        DISABLED(SoundInit.TURRET_VOICE_DISABLED, 58, 100),
        FIZZLER(SoundInit.TURRET_VOICE_FIZZLER, 44, 110),
        PICKUP(SoundInit.TURRET_VOICE_PICKUP, 47, 80),
        RETIRE(SoundInit.TURRET_VOICE_RETIRE, 55, 45),
        SEARCH(SoundInit.TURRET_VOICE_SEARCH, 35, 50),
        TIPPED(SoundInit.TURRET_VOICE_TIPPED, 50, 100),
        LAUNCHED(SoundInit.TURRET_VOICE_LAUNCHED, 33, 80),
        SHOT_BY_LASER(SoundInit.TURRET_VOICE_SHOT_BY_LASER, 25, 90);

        private final RegistryObject<SoundEvent> sound;
        private final int busyTicks;
        private final int priority;

        Line(RegistryObject<SoundEvent> sound, int busyTicks, int priority) {
            this.sound = sound;
            this.busyTicks = busyTicks;
            this.priority = priority;
        }

        /**
         * Gives other classes the busy length that playNow adds to the game time.
         */
        public int getBusyTicks() {
            return busyTicks;
        }
    }
}
