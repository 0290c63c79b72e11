/*
 * Keeps a per-thread stack of rider/platform pairs, so collision code running inside a carry step
 * can ask which platform to ignore for a given player. enter pushes a record only when both
 * entities are alive and in the same world. exit pops or removes the matching pair, and
 * getSuppressedPlatform scans from the newest record. Records stay on the stack until a matching
 * exit on the same thread removes them.
 */
package net.ralvazo.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

/**
 * Thread-local marker used while a carry path resolves a rider on its
 * platform. While a record is active, the platform is reported as suppressed
 * for that rider's collision.
 */
public final class OrbitRiderCarryCollisionContext {
    /**
     * The ThreadLocal keeps each thread's records apart, and the deque lets nested enters for
     * other pairs stack.
     */
    private static final ThreadLocal<Deque<Record>> ACTIVE = new ThreadLocal<Deque<Record>>();

    private OrbitRiderCarryCollisionContext() {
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

    public static void exit(PlayerEntity rider, Entity platform) {
        if (rider == null || platform == null) {
            return;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return;
        }
        Record top = records.peek();
        if (top != null && top.matches(rider, platform)) {
            records.pop();
        } else {
            // When the exit comes out of order, every record for this pair anywhere in the stack
            // is removed, not just one. For example, two nested enters of the same pair under
            // another pair's record are both removed by one exit.
            records.removeIf(record -> record.matches(rider, platform));
        }
        if (records.isEmpty()) {
            // Dropping the empty deque clears the thread's slot, and the next enter creates a
            // fresh one.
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
        // ArrayDeque push adds at the head and iteration starts there, so the newest matching
        // record wins.
        for (Record record : records) {
            // The platform must still be alive, be in the candidate's world and carry the UUID
            // recorded at enter. Otherwise the record is skipped and the scan goes on to older
            // ones.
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
         * Held as an Object and compared with ==, so a match needs the very same world instance as
         * at enter.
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

        private boolean matches(PlayerEntity rider, Entity platform) {
            return this.matches(rider)
                    && platform != null
                    && this.platformUuid.equals(platform.func_110124_au());
        }
    }
}
