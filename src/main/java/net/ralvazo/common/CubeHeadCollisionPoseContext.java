/*
 * Keeps a per-thread stack of player-and-pose scopes so code inside an enter/exit pair can ask
 * whether a given player is being evaluated in the standing pose. Each enter must be paired with
 * an exit that uses the same player and pose, because exit pops only when the top record matches
 * and removes the thread-local once the stack empties. Records identify a player by world identity
 * and UUID, not by the entity object.
 */
package net.ralvazo.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;

public final class CubeHeadCollisionPoseContext {

    /**
     * Each thread has its own stack, so scopes opened on one thread are invisible to another.
     */
    private static final ThreadLocal<Deque<Record>> ACTIVE = new ThreadLocal<>();

    private CubeHeadCollisionPoseContext() {
    }

    public static void enter(PlayerEntity player, Pose pose) {
        // A player with no world is never pushed, so its isActive also stays false.
        if (player == null || player.field_70170_p == null || pose == null) return;
        Deque<Record> records = ACTIVE.get();
        if (records == null) {
            records = new ArrayDeque<>();
            ACTIVE.set(records);
        }
        records.push(new Record(player, pose));
    }

    public static void exit(PlayerEntity player, Pose pose) {
        if (player == null || pose == null) return;
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) return;
        Record top = records.peek();
        // A mismatched exit leaves the stack as it is, so an exit out of order cannot remove
        // another scope's record.
        if (top != null && top.matches(player, pose)) {
            records.pop();
        }
        if (records.isEmpty()) {
            ACTIVE.remove();
        }
    }

    public static boolean isActive(PlayerEntity player) {
        if (player == null || player.field_70170_p == null) return false;
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) return false;
        // Walks every nested scope, not just the innermost, so any enclosing standing-pose scope
        // for this player makes the result true.
        for (Record record : records) {
            if (record.matches(player) && record.pose == Pose.STANDING) {
                return true;
            }
        }
        return false;
    }

    private static final class Record {
        private final Object world;
        private final UUID playerUuid;
        private final Pose pose;

        private Record(PlayerEntity player, Pose pose) {
            // Stores the world and UUID rather than the player, so a different entity object for
            // the same player in the same world still matches.
            this.world = player.field_70170_p;
            this.playerUuid = player.func_110124_au();
            this.pose = pose;
        }

        private boolean matches(PlayerEntity player) {
            return player != null
                    && this.world == player.field_70170_p
                    && this.playerUuid.equals(player.func_110124_au());
        }

        private boolean matches(PlayerEntity player, Pose pose) {
            return this.pose == pose && matches(player);
        }
    }
}
