/*
 * Keeps a per-thread stack of rider/platform records. Collision code consults it through
 * getPlatform to learn which platform to leave out of a player's collision during a movement step.
 * enter records a pair only when both entities are alive and in the rider's world. exit is keyed
 * on the rider alone, and the thread-local is cleared once the stack empties.
 */
package net.ralvazo.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

/**
 * Thread-local marker for rider movement windows where the carrying
 * platform must be left out of the rider's collision checks.
 */
public final class OrbitRiderMovementCollisionContext {
    private static final ThreadLocal<Deque<Record>> ACTIVE = new ThreadLocal<Deque<Record>>();

    private OrbitRiderMovementCollisionContext() {
    }

    public static void enter(PlayerEntity rider, Entity platform) {
        if (rider == null || platform == null || rider.field_70170_p == null
                || rider.field_70170_p != platform.field_70170_p
                || !rider.func_70089_S() || !platform.func_70089_S()) {
            return;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null) {
            records = new ArrayDeque<Record>();
            ACTIVE.set(records);
        }
        records.push(new Record(rider, platform));
    }

    public static void exit(PlayerEntity rider) {
        if (rider == null) {
            return;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return;
        }
        Record top = records.peek();
        if (top != null && top.matches(rider)) {
            records.pop();
        } else {
            // An out-of-order exit removes every record for this rider, including records for
            // other platforms pushed by nested enters.
            records.removeIf(record -> record.matches(rider));
        }
        if (records.isEmpty()) {
            ACTIVE.remove();
        }
    }

    public static Entity getPlatform(Entity candidate) {
        if (!(candidate instanceof PlayerEntity) || candidate.field_70170_p == null) {
            return null;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return null;
        }
        // Iteration runs from the most recently pushed record, so when one rider has nested
        // entries the innermost platform is returned.
        for (Record record : records) {
            // The stored UUID check skips the record if the platform object no longer carries the
            // id it had at enter.
            if (record.matches((PlayerEntity) candidate)
                    && record.platform != null
                    && record.platform.func_70089_S()
                    && record.platform.field_70170_p == candidate.field_70170_p
                    && record.platformUuid.equals(record.platform.func_110124_au())) {
                return record.platform;
            }
        }
        return null;
    }

    private static final class Record {
        /**
         * Compared by identity in matches, so the rider must be in the same world object as at
         * enter.
         */
        private final Object world;
        private final UUID riderUuid;
        private final UUID platformUuid;
        private final Entity platform;

        private Record(PlayerEntity rider, Entity platform) {
            this.world = rider.field_70170_p;
            this.riderUuid = rider.func_110124_au();
            this.platformUuid = platform.func_110124_au();
            this.platform = platform;
        }

        private boolean matches(PlayerEntity rider) {
            return rider != null && this.world == rider.field_70170_p
                    && this.riderUuid.equals(rider.func_110124_au());
        }
    }
}
