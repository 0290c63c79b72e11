/*
 * Keeps a short-lived record, per world and keyed by player UUID, of which platform entity each
 * player is standing on. Other code can then ask whether a player is supported, by which platform,
 * and whether a crouch should hold them at its edge. Callers must keep calling markSupported every
 * tick, because findActiveRecord, behind most queries, drops a record once its stamp is more than
 * SUPPORT_GRACE_TICKS old or lies in the future. markCrouchIntent adds crouch state to a live
 * record, and clear, clearSupportedBy and clearWorld remove records early. Every public method
 * synchronizes on the class, so the shared map is only touched under that lock.
 */
package net.ralvazo.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public final class OrbitRiderSupportTracker {
    /**
     * A record stays active while its age (now minus gameTime) is 0 to 3. A record stamped at tick
     * 100 answers at ticks 100 through 103 and is removed on the first lookup at tick 104.
     */
    private static final long SUPPORT_GRACE_TICKS = 3L;
    /**
     * Remembered crouch intent counts for ages 0 to 5 after crouchGameTime. This covers ticks in
     * which markCrouchIntent is not called again.
     */
    private static final long CROUCH_INTENT_GRACE_TICKS = 5L;
    /**
     * After a crouch ends, shouldProtectEdgeBy keeps returning true for this many more ticks. A
     * release at tick 200 gives protection through tick 204.
     */
    private static final long STAND_EDGE_RELEASE_GRACE_TICKS = 4L;
    /**
     * Weak world keys let an unloaded world's map be reclaimed. Inner maps are keyed by player
     * UUID, and every remover deletes an inner map once it is empty.
     */
    private static final Map<World, Map<UUID, SupportRecord>> SUPPORT_BY_WORLD = new WeakHashMap<World, Map<UUID, SupportRecord>>();

    private OrbitRiderSupportTracker() {
    }

    /**
     * An existing record for the same platform UUID only gets its stamp refreshed, so its crouch
     * and edge state carry over. With no record, or a different platform, the player gets a fresh
     * record and that state is reset. Nothing is recorded if either entity is null, they are in
     * different worlds, or either fails func_70089_S.
     */
    public static synchronized void markSupported(PlayerEntity player, Entity platform) {
        if (player == null || platform == null || player.field_70170_p == null) {
            return;
        }

        if (platform.field_70170_p != player.field_70170_p || !player.func_70089_S() || !platform.func_70089_S()) {
            return;
        }

        Map<UUID, SupportRecord> records = SUPPORT_BY_WORLD.computeIfAbsent(player.field_70170_p, ignored -> new HashMap<UUID, SupportRecord>());
        SupportRecord record = records.get(player.func_110124_au());
        long gameTime = player.field_70170_p.func_82737_E();

        if (record == null || !record.platformUuid.equals(platform.func_110124_au())) {
            records.put(player.func_110124_au(), new SupportRecord(platform, gameTime));
            return;
        }

        // The entity reference is replaced as well, because getSupportedPlatform returns this
        // object after checking it against platformUuid.
        record.platform = platform;
        record.gameTime = gameTime;
    }

    /**
     * Drops the unloading world's records at once instead of waiting for the weak key to go.
     */
    public static synchronized void clearWorld(World world) {
        if (world != null) {
            SUPPORT_BY_WORLD.remove(world);
        }
    }

    /**
     * Returns true only while the record is within SUPPORT_GRACE_TICKS. Asking also removes an
     * expired record.
     */
    public static synchronized boolean isSupported(PlayerEntity player) {
        return findActiveRecord(player) != null;
    }

    public static synchronized boolean isSupportedBy(PlayerEntity player, Entity platform) {
        if (platform == null) {
            return false;
        }

        SupportRecord record = findActiveRecord(player);
        return record != null && record.platformUuid.equals(platform.func_110124_au());
    }

    /**
     * Only updates a live record for this exact platform and never creates one, so markSupported
     * must run first for crouch intent to be kept.
     */
    public static synchronized void markCrouchIntent(PlayerEntity player, Entity platform, boolean crouching) {
        if (player == null || platform == null || player.field_70170_p == null || platform.field_70170_p != player.field_70170_p) {
            return;
        }

        SupportRecord record = findActiveRecord(player);
        if (record == null || !record.platformUuid.equals(platform.func_110124_au())) {
            return;
        }

        long gameTime = player.field_70170_p.func_82737_E();
        // Going from crouching to not crouching opens the edge release window. A repeated false
        // leaves an open window alone, and crouching closes it by resetting to the Long.MIN_VALUE
        // sentinel.
        if (record.crouchRequested && !crouching) {
            record.edgeReleaseUntilGameTime = gameTime + STAND_EDGE_RELEASE_GRACE_TICKS;
        } else if (crouching) {
            record.edgeReleaseUntilGameTime = Long.MIN_VALUE;
        }

        record.crouchRequested = crouching;
        record.crouchGameTime = gameTime;
    }

    /**
     * Returns true at once when func_225608_bj_ is true, even with no record. Otherwise it falls
     * back to the remembered intent: intent marked at tick 50 counts through tick 55.
     */
    public static synchronized boolean isCrouchRequested(PlayerEntity player) {
        if (player == null) {
            return false;
        }

        if (player.func_225608_bj_()) {
            return true;
        }

        SupportRecord record = findActiveRecord(player);
        if (record == null || !record.crouchRequested) {
            return false;
        }

        // A negative age (a stamp later than now) is rejected instead of being treated as fresh.
        // The same holds for the identical check in isCrouchRequestedBy.
        long age = player.field_70170_p.func_82737_E() - record.crouchGameTime;
        return age >= 0L && age <= CROUCH_INTENT_GRACE_TICKS;
    }

    /**
     * Unlike isCrouchRequested, this requires an active record for this platform before the
     * func_225608_bj_ check, so a player without a matching record gets false even while that
     * check is true.
     */
    public static synchronized boolean isCrouchRequestedBy(PlayerEntity player, Entity platform) {
        if (platform == null) {
            return false;
        }

        SupportRecord record = findActiveRecord(player);
        if (record == null || !record.platformUuid.equals(platform.func_110124_au())) {
            return false;
        }

        if (player.func_225608_bj_()) {
            return true;
        }

        if (!record.crouchRequested) {
            return false;
        }

        long age = player.field_70170_p.func_82737_E() - record.crouchGameTime;
        return age >= 0L && age <= CROUCH_INTENT_GRACE_TICKS;
    }

    /**
     * Returns true while crouch is requested on this platform, or during the release window that
     * opens after the crouch ends.
     */
    public static synchronized boolean shouldProtectEdgeBy(PlayerEntity player, Entity platform) {
        if (platform == null) {
            return false;
        }

        if (isCrouchRequestedBy(player, platform)) {
            return true;
        }

        SupportRecord record = findActiveRecord(player);
        if (record == null || !record.platformUuid.equals(platform.func_110124_au())) {
            return false;
        }

        long gameTime = player.field_70170_p.func_82737_E();
        // Long.MIN_VALUE marks "no window" and is tested first. Without that test a cleared window
        // would have to rely on the comparison alone.
        return record.edgeReleaseUntilGameTime != Long.MIN_VALUE
                && gameTime >= 0L
                && gameTime <= record.edgeReleaseUntilGameTime;
    }

    /**
     * Checks the stored entity on top of the record's age. If it is null, fails func_70089_S, is
     * in another world, has a different UUID, or CubeLockdown.hasNoEntityCollision returns true,
     * the player's record is cleared and null is returned.
     */
    public static synchronized Entity getSupportedPlatform(PlayerEntity player) {
        SupportRecord record = findActiveRecord(player);
        if (record == null) {
            return null;
        }

        Entity platform = record.platform;
        if (platform == null
                || !platform.func_70089_S()
                || platform.field_70170_p != player.field_70170_p
                || !record.platformUuid.equals(platform.func_110124_au())
                || CubeLockdown.hasNoEntityCollision(platform)) {
            clear(player);
            return null;
        }

        return platform;
    }

    /**
     * Removes only this player's record in the player's current world. The world's inner map is
     * dropped once it is empty.
     */
    public static synchronized void clear(PlayerEntity player) {
        if (player == null || player.field_70170_p == null) {
            return;
        }

        Map<UUID, SupportRecord> records = SUPPORT_BY_WORLD.get(player.field_70170_p);
        if (records == null) {
            return;
        }

        records.remove(player.func_110124_au());
        if (records.isEmpty()) {
            SUPPORT_BY_WORLD.remove(player.field_70170_p);
        }
    }

    /**
     * Removes every record in the platform's world that points at its UUID and returns the riders
     * it could find as players. Riders are looked up by UUID only when the world is a ServerWorld.
     * On any other world the records are still removed, but the list comes back empty.
     */
    public static synchronized List<PlayerEntity> clearSupportedBy(Entity platform) {
        List<PlayerEntity> riders = new ArrayList<PlayerEntity>();
        if (platform == null || platform.field_70170_p == null) {
            return riders;
        }

        Map<UUID, SupportRecord> records = SUPPORT_BY_WORLD.get(platform.field_70170_p);
        if (records == null || records.isEmpty()) {
            return riders;
        }

        UUID platformUuid = platform.func_110124_au();
        Iterator<Map.Entry<UUID, SupportRecord>> iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SupportRecord> entry = iterator.next();
            SupportRecord record = entry.getValue();
            if (record != null && platformUuid.equals(record.platformUuid)) {
                Entity riderEntity = platform.field_70170_p instanceof ServerWorld
                        ? ((ServerWorld) platform.field_70170_p).func_217461_a(entry.getKey())
                        : null;
                if (riderEntity instanceof PlayerEntity) {
                    riders.add((PlayerEntity) riderEntity);
                }
                // Removing through the iterator lets the map change while it is being walked. It
                // runs whether or not the rider was found.
                iterator.remove();
            }
        }

        if (records.isEmpty()) {
            SUPPORT_BY_WORLD.remove(platform.field_70170_p);
        }

        return riders;
    }

    /**
     * This is not synchronized itself; it relies on its callers holding the class lock. Because
     * expired records are removed here, queries prune the map as they read it.
     */
    private static SupportRecord findActiveRecord(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || !player.func_70089_S()) {
            return null;
        }

        Map<UUID, SupportRecord> records = SUPPORT_BY_WORLD.get(player.field_70170_p);
        if (records == null) {
            return null;
        }

        SupportRecord record = records.get(player.func_110124_au());
        if (record == null) {
            return null;
        }

        long age = player.field_70170_p.func_82737_E() - record.gameTime;
        if (age < 0L || age > SUPPORT_GRACE_TICKS) {
            records.remove(player.func_110124_au());
            if (records.isEmpty()) {
                SUPPORT_BY_WORLD.remove(player.field_70170_p);
            }
            return null;
        }

        return record;
    }

    /**
     * Mutable state for one player. platformUuid is fixed when the record is built, so a change of
     * platform replaces the whole record.
     */
    private static final class SupportRecord {
        private Entity platform;
        private final UUID platformUuid;
        private long gameTime;
        private boolean crouchRequested;
        /**
         * crouchGameTime is only read when crouchRequested is true, and markCrouchIntent sets both
         * together, so the Long.MIN_VALUE start is never used in an age subtraction.
         */
        private long crouchGameTime = Long.MIN_VALUE;
        private long edgeReleaseUntilGameTime = Long.MIN_VALUE;

        private SupportRecord(Entity platform, long gameTime) {
            this.platform = platform;
            this.platformUuid = platform.func_110124_au();
            this.gameTime = gameTime;
        }
    }
}
