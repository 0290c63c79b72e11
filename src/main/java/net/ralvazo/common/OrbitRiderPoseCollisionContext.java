/*
 * Keeps a per-thread stack of pose-change records. enter pushes a record for any rider that has a
 * world and a pose; the platform is set to null when it is absent, dead or in another world. exit
 * pops only when the top record matches the same rider and pose. getSuppressedPlatform walks the
 * stack from newest to oldest and returns the first live platform recorded for that player. A
 * record with no platform on top therefore does not hide an older platform record beneath it.
 */
package net.ralvazo.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;

/**
 * Thread-local marker for rider pose changes, recording the platform whose
 * collision is suppressed while the pose is being applied.
 */
public final class OrbitRiderPoseCollisionContext {
    private static final ThreadLocal<Deque<Record>> ACTIVE = new ThreadLocal<Deque<Record>>();

    private OrbitRiderPoseCollisionContext() {
    }

    public static void enter(PlayerEntity rider, Entity platform, Pose pose) {
        if (rider == null || pose == null || rider.field_70170_p == null) {
            return;
        }
        // A platform from another world or no longer alive is not recorded.
        if (platform != null && (platform.field_70170_p != rider.field_70170_p || !platform.func_70089_S())) {
            // A record is still pushed even without a platform, so the matching exit keeps the
            // stack balanced.
            platform = null;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null) {
            records = new ArrayDeque<Record>();
            ACTIVE.set(records);
        }
        records.push(new Record(rider, platform, pose));
    }

    public static void exit(PlayerEntity rider, Pose pose) {
        if (rider == null || pose == null) {
            return;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return;
        }
        Record top = records.peek();
        if (top != null && top.matches(rider, pose)) {
            // There is no removeIf fallback, so a mismatched exit leaves the stack unchanged. For
            // example, after enter(A, STANDING), enter(B, CROUCHING) and then exit(A, STANDING),
            // nothing is removed. A's record stays until a later matching exit finds it on top.
            records.pop();
        }
        if (records.isEmpty()) {
            ACTIVE.remove();
        }
    }

    public static Entity getSuppressedPlatform(Entity candidate) {
        if (!(candidate instanceof PlayerEntity) || candidate.field_70170_p == null) {
            return null;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return null;
        }
        for (Record record : records) {
            if (record.matches((PlayerEntity) candidate)
                    && record.platform != null
                    && record.platform.func_70089_S()
                    && record.platform.field_70170_p == candidate.field_70170_p
                    && record.platformUuid != null
                    && record.platformUuid.equals(record.platform.func_110124_au())) {
                return record.platform;
            }
        }
        return null;
    }

    private static final class Record {
        private final Object world;
        private final UUID riderUuid;
        private final UUID platformUuid;
        /**
         * Pose is used only to pair an exit with its enter; lookups ignore it.
         */
        private final Pose pose;
        private final Entity platform;

        private Record(PlayerEntity rider, Entity platform, Pose pose) {
            this.world = rider.field_70170_p;
            this.riderUuid = rider.func_110124_au();
            this.platformUuid = platform == null ? null : platform.func_110124_au();
            this.pose = pose;
            this.platform = platform;
        }

        private boolean matches(PlayerEntity rider) {
            return rider != null && this.world == rider.field_70170_p
                    && this.riderUuid.equals(rider.func_110124_au());
        }

        private boolean matches(PlayerEntity rider, Pose pose) {
            return this.pose == pose && this.matches(rider);
        }
    }
}
