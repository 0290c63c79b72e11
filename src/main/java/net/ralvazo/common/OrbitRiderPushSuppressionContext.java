/*
 * Keeps a per-thread stack of rider/platform pairs for which shouldSuppress reports true in either
 * direction. This lets collision code keep the two from pushing each other while the boxes stay
 * visible. enter pushes a pair only when both entities are alive and share the rider's world. exit
 * is keyed on the platform and removes its records whatever rider they name, and the thread-local
 * is dropped once the stack empties.
 */
package net.ralvazo.common;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

/**
 * Thread-local marker for the narrow window where a rider and its platform
 * may see each other's collision box but must not resolve a physical push
 * response against each other.
 */
public final class OrbitRiderPushSuppressionContext {
    private static final ThreadLocal<Deque<Record>> ACTIVE = new ThreadLocal<Deque<Record>>();

    private OrbitRiderPushSuppressionContext() {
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

    public static void exit(Entity platform) {
        if (platform == null) {
            return;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return;
        }
        Record top = records.peek();
        if (top != null && top.matchesPlatform(platform)) {
            records.pop();
        } else {
            // An out-of-order exit removes every record that names this platform, so records for
            // several riders on one platform end together.
            records.removeIf(record -> record.matchesPlatform(platform));
        }
        if (records.isEmpty()) {
            ACTIVE.remove();
        }
    }

    public static boolean shouldSuppress(Entity mover, Entity candidate) {
        // Entities in different worlds, or a mover with no world, are rejected before the stack is
        // read and are never suppressed.
        if (mover == null || candidate == null || mover.field_70170_p == null
                || mover.field_70170_p != candidate.field_70170_p) {
            return false;
        }
        Deque<Record> records = ACTIVE.get();
        if (records == null || records.isEmpty()) {
            return false;
        }
        for (Record record : records) {
            if (record.matchesPair(mover, candidate)) {
                return true;
            }
        }
        return false;
    }

    private static final class Record {
        private final Object world;
        private final UUID riderUuid;
        private final UUID platformUuid;
        /**
         * Unlike the other contexts, this one also keeps the rider object, so matchesPair can
         * check that both entities are still alive.
         */
        private final PlayerEntity rider;
        private final Entity platform;

        private Record(PlayerEntity rider, Entity platform) {
            this.world = rider.field_70170_p;
            this.riderUuid = rider.func_110124_au();
            this.platformUuid = platform.func_110124_au();
            this.rider = rider;
            this.platform = platform;
        }

        private boolean matchesPlatform(Entity candidate) {
            return candidate != null && this.world == candidate.field_70170_p
                    && this.platformUuid.equals(candidate.func_110124_au());
        }

        /**
         * The check works in either order. With rider R and platform P recorded, both (R, P) and
         * (P, R) match, while (R, R) does not, nor does any pair where either entity is dead or in
         * another world.
         */
        private boolean matchesPair(Entity mover, Entity candidate) {
            if (this.world != mover.field_70170_p || this.world != candidate.field_70170_p
                    || this.rider == null || this.platform == null
                    || !this.rider.func_70089_S() || !this.platform.func_70089_S()) {
                return false;
            }
            return (this.riderUuid.equals(mover.func_110124_au()) && this.platformUuid.equals(candidate.func_110124_au()))
                    || (this.riderUuid.equals(candidate.func_110124_au()) && this.platformUuid.equals(mover.func_110124_au()));
        }
    }
}
