package net.ralvazo.common.sorted.clipbrush;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.GlacierDamageSources;
import net.ralvazo.util.PortalResetUtil;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.item.ArmorStandEntity;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.item.FallingBlockEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.item.ItemFrameEntity;
import net.minecraft.entity.item.TNTEntity;
import net.minecraft.entity.item.minecart.AbstractMinecartEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.turret.TurretEntity;

public final class ClipbrushZoneManager {
    /**
     * Thickness of one shell wall slab, one sixteenth of a block (0.0625). Each wall is centred on
     * a field face, half this thickness on either side, and the same value pads swept boxes,
     * broadphase boxes and the tolerances of the face-sweep tests.
     */
    private static final double WALL_THICKNESS = 1.0D / 16.0D;
    /**
     * Zero threshold for coordinates and movement. Squared lengths are compared against EPSILON *
     * EPSILON, so any movement of length 1.0E-7 or less is treated as no movement at all.
     */
    private static final double EPSILON = 1.0E-7D;
    /**
     * Slack used in two ways: a passage being straddled stays open until the movement reverses its
     * direction by more than this, and it widens the point-in-field tests for fog and for the
     * player's eye position.
     */
    private static final double PASSAGE_DIRECTION_TOLERANCE = 1.0E-5D;
    /**
     * World to zones by controller position. Weak keys let an unloaded world drop out. Compound
     * updates lock this outer map explicitly; each inner map is a ConcurrentHashMap, so its values
     * view can be iterated after the lock is released.
     */
    private static final Map<World, Map<BlockPos, ClipbrushZoneTileEntity>> ZONES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Cached wall geometry per zone, one slot per boundary index. Entries are dropped on register,
     * unregister, invalidateGeometry and clearWorld and are rebuilt lazily by geometry() on the
     * next collision query.
     */
    private static final Map<ClipbrushZoneTileEntity, BoundaryGeometry[]> BOUNDARY_GEOMETRY =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Client-side spatial index. For each world, a packed chunk-column key maps to the boundaries
     * whose field reaches that column and that are dark or lit, so visualLightOverride scans only
     * the list for the point's chunk.
     */
    private static final Map<World, Map<Long, List<LightingRef>>> LIGHTING_INDEX =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Reverse index of the chunk keys each zone was filed under. It lets removeLightingIndex and
     * queueLightingDirtyFor reach a zone's entries without scanning every chunk of the world.
     */
    private static final Map<ClipbrushZoneTileEntity, Set<Long>> LIGHTING_KEYS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Returned when no boundary changes the light. It sits below DARK_VISUAL_LIGHT, so the
     * Math.max in visualLightOverride replaces it with any light level greater than -2 that a
     * containing lit boundary reports.
     */
    public static final int NO_VISUAL_LIGHT_OVERRIDE = -2;
    /**
     * Returned as soon as a containing darkness boundary is found, so darkness wins over every lit
     * boundary at the same point.
     */
    public static final int DARK_VISUAL_LIGHT = -1;

    /**
     * Bit flags OR-ed together by atmosphereFlags. With both set the value is 3, which also ends
     * that scan early.
     */
    public static final int ATMOSPHERE_AIR_DRAIN = 1;
    public static final int ATMOSPHERE_SMOKE = 1 << 1;

    /**
     * Key in the player's persistent data for the flag that turns off boundary collision for that
     * player.
     */
    private static final String HAMMER_COLLISION_BYPASS_NBT = "GlacierClipbrushHammerCollisionBypass";

    /**
     * Lock-free queue of world boxes whose visual light must be recomputed. The index refresh
     * paths add to it and drainLightingDirty empties it; each entry carries its world, and only
     * client worlds ever add entries.
     */
    private static final java.util.concurrent.ConcurrentLinkedQueue<LightingDirtyRange> LIGHTING_DIRTY =
            new java.util.concurrent.ConcurrentLinkedQueue<>();

    /**
     * Portal mask of the shot in progress on this thread. It is set by beginPortalShot or
     * beginTertiaryPortalShot and cleared by endPortalShot, and applyPortalBlocking reads it when
     * it is reached through the stock ray-trace path, which carries no portal end of its own.
     */
    private static final ThreadLocal<Integer> ACTIVE_PORTAL_MASK = new ThreadLocal<>();

    /**
     * Exit passage each entity is currently crossing. beginPassageMovement sets it and
     * collisionWalls reads it, so the claimed hole stays cut for the whole crossing even when the
     * direction of movement wobbles; weak keys drop the claims of entities no longer referenced.
     */
    private static final Map<Entity, PassageMovementClaim> PASSAGE_MOVEMENT_CLAIMS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Arrows stopped by a projectile-blocking boundary, together with the point each one is pinned
     * to. A stop is dropped when its boundary no longer applies, when the arrow changes world, or
     * when the world is cleared.
     */
    private static final Map<AbstractArrowEntity, VirtualArrowStop> VIRTUAL_ARROW_STOPS =
        Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Reusable wall list per thread for clipMovementInternal and clipPortalTraversal. Both clear
     * it before filling it and again in a finally block, so walls from one call never reach the
     * next.
     */
    private static final ThreadLocal<ArrayList<AxisAlignedBB>> WALL_SCRATCH =
            ThreadLocal.withInitial(() -> new ArrayList<>(24));

    private ClipbrushZoneManager() {
    }

    /** Sets the portal end used by compatibility paths that call the stock collision API. */
    public static void beginPortalShot(PortalEnd end) {
        // The bit stays set for this thread until endPortalShot. A null end gives bit 0, which
        // activePortalMaskOr treats the same as no shot.
        ACTIVE_PORTAL_MASK.set(portalBit(end));
    }

    public static void beginTertiaryPortalShot() {
        // Bit 4 is a value portalBit never returns, so it cannot collide with the PRIMARY or
        // SECONDARY bit.
        ACTIVE_PORTAL_MASK.set(4);
    }

    public static void endPortalShot() {
        // Has to follow each begin call on the same thread; remove() also frees the thread-local
        // slot instead of leaving a stale value behind.
        ACTIVE_PORTAL_MASK.remove();
    }

    /**
     * Resolves the portal mask of the active portal shot or, if none is set, the given fallback mask.
     */
    public static int activePortalMaskOr(int fallbackMask) {
        // Null and zero both mean no shot is active, so the fallback is used. For example, with no
        // shot and fallback 2 the result is sanitizeMask(2); during a PRIMARY shot it is
        // sanitizeMask(1) whatever the fallback.
        Integer active = ACTIVE_PORTAL_MASK.get();
        return active == null || active == 0
                ? ClipbrushZoneConfiguration.sanitizeMask(fallbackMask)
                : ClipbrushZoneConfiguration.sanitizeMask(active);
    }

    /**
     * PRIMARY maps to bit 1 and SECONDARY to bit 2; any other end, including null, maps to 0.
     */
    private static int portalBit(PortalEnd end) {
        if (end == PortalEnd.PRIMARY) {
            return 1;
        }
        if (end == PortalEnd.SECONDARY) {
            return 2;
        }
        return 0;
    }

    /**
     * Adds the zone at its position in its world's map, replacing any occupant. Cached geometry is
     * dropped first, a different zone found at the same position has its lit ranges queued and its
     * index entries removed, and only then is the lighting index rebuilt for the new zone.
     */
    public static void register(ClipbrushZoneTileEntity zone) {
        // A zone without a world has no map to go into, so it is ignored.
        if (zone == null || zone.func_145831_w() == null) {
            return;
        }

        BOUNDARY_GEOMETRY.remove(zone);
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> zones =
                    ZONES.computeIfAbsent(zone.func_145831_w(), ignored -> new ConcurrentHashMap<>());
            // put returns the previous occupant; registering the same instance again is just a
            // refresh and needs no cleanup.
            ClipbrushZoneTileEntity stale = zones.put(zone.func_174877_v(), zone);
            if (stale != null && stale != zone) {
                BOUNDARY_GEOMETRY.remove(stale);
                queueLightingDirtyFor(stale);
                removeLightingIndex(stale);
            }
        }

        // false: the index is rebuilt but the new zone's ranges are not queued as dirty here,
        // unlike the path through invalidateGeometry.
        refreshIndexes(zone, false);
    }

    /**
     * Removes the zone from its world's map and drops its caches. Cached geometry and its
     * LIGHTING_KEYS entry are cleared before the world check, so they are released even when the
     * zone has no world.
     */
    public static void unregister(ClipbrushZoneTileEntity zone) {
        if (zone == null) {
            return;
        }

        BOUNDARY_GEOMETRY.remove(zone);
        // Dirty ranges are read from the index entries, so they have to be queued before those
        // entries are removed on the next line.
        queueLightingDirtyFor(zone);
        removeLightingIndex(zone);
        if (zone.func_145831_w() == null) {
            return;
        }

        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> zones = ZONES.get(zone.func_145831_w());
            if (zones == null) {
                return;
            }
            // Only this exact instance is evicted; a newer zone registered at the same position
            // stays in place.
            if (zones.get(zone.func_174877_v()) == zone) {
                zones.remove(zone.func_174877_v());
            }
            // An empty world map is dropped, so later lookups for that world return early on null.
            if (zones.isEmpty()) {
                ZONES.remove(zone.func_145831_w());
            }
        }
    }

    /**
     * Called when a zone's boundary data changes. It drops the cached walls and rebuilds the
     * lighting index, queuing both the old and the new lit ranges as dirty.
     */
    static void invalidateGeometry(ClipbrushZoneTileEntity zone) {
        if (zone != null) {
            BOUNDARY_GEOMETRY.remove(zone);
            refreshIndexes(zone);
        }
    }

    /**
     * Rebuild that also queues the zone's old and new lit ranges as dirty for rendering.
     */
    static void refreshIndexes(ClipbrushZoneTileEntity zone) {
        refreshIndexes(zone, true);
    }

    /**
     * Client-only rebuild of this zone's entries in the chunk lighting index. When
     * dirtyRenderedRange is set, the old ranges are queued while LIGHTING_KEYS still points at
     * them; then the old entries are removed, every boundary with a field that is dark or lit is
     * filed under each chunk column its field covers, and finally the new ranges are queued as
     * well.
     */
    private static void refreshIndexes(ClipbrushZoneTileEntity zone, boolean dirtyRenderedRange) {
        if (zone == null || zone.func_145831_w() == null) {
            return;
        }
        World world = zone.func_145831_w();
        // The lighting index only serves rendering, so server worlds never build one.
        if (!world.field_72995_K) {
            return;
        }

        if (dirtyRenderedRange) {
            queueLightingDirtyFor(zone);
        }
        removeLightingIndex(zone);

        Map<Long, List<LightingRef>> byChunk;
        // computeIfAbsent runs under the outer lock, so two threads cannot each create a separate
        // map for the same world.
        synchronized (LIGHTING_INDEX) {
            byChunk = LIGHTING_INDEX.computeIfAbsent(world, ignored -> new ConcurrentHashMap<>());
        }
        Set<Long> keys = new LinkedHashSet<>();
        for (int i = 0; i < zone.getBoundaryCount(); i++) {
            // Only boundaries that change visual light, through darkness or a light level, are
            // indexed.
            if (!zone.hasField(i) || !(zone.isDarkness(i) || zone.isLightingEnabled(i))) {
                continue;
            }
            AxisAlignedBB field = zone.getWorldField(i);
            if (field == null) {
                continue;
            }
            // Chunk columns are 16 blocks wide, so flooring a coordinate and shifting right by 4
            // gives its chunk index; the arithmetic shift handles negatives, e.g. -0.5 floors to
            // -1 and lands in chunk -1. The max edges are nudged in by EPSILON, so a field ending
            // exactly at x 32.0 stops at chunk 1 rather than reaching chunk 2.
            int minCX = (int) Math.floor(field.field_72340_a) >> 4;
            int maxCX = (int) Math.floor(field.field_72336_d - EPSILON) >> 4;
            int minCZ = (int) Math.floor(field.field_72339_c) >> 4;
            int maxCZ = (int) Math.floor(field.field_72334_f - EPSILON) >> 4;
            // One shared ref per boundary is added to every chunk list it covers; removal later
            // matches refs by zone.
            LightingRef ref = new LightingRef(zone, i, field);
            for (int cx = minCX; cx <= maxCX; cx++) {
                for (int cz = minCZ; cz <= maxCZ; cz++) {
                    long key = chunkKey(cx, cz);
                    // Synchronized lists, because readers iterate them while holding the list's
                    // own lock.
                    byChunk.computeIfAbsent(key, ignored -> Collections.synchronizedList(new ArrayList<>())).add(ref);
                    keys.add(key);
                }
            }
        }
        // A zone with nothing indexed gets no LIGHTING_KEYS entry, so its later removal returns
        // early.
        if (!keys.isEmpty()) {
            LIGHTING_KEYS.put(zone, keys);
        }
        // The new lit or dark ranges are queued so the renderer recomputes them.
        if (dirtyRenderedRange) {
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.hasField(i) || !(zone.isDarkness(i) || zone.isLightingEnabled(i))) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field != null) {
                    queueLightingDirty(world, field);
                }
            }
        }
    }

    /**
     * Removes the zone's refs from every chunk list it was filed under, then prunes emptied lists
     * and an emptied world map. The keys are taken out of LIGHTING_KEYS first, so a second call
     * finds nothing and returns at once.
     */
    private static void removeLightingIndex(ClipbrushZoneTileEntity zone) {
        if (zone == null) {
            return;
        }
        Set<Long> keys = LIGHTING_KEYS.remove(zone);
        World world = zone.func_145831_w();
        if (keys == null || world == null) {
            return;
        }
        Map<Long, List<LightingRef>> byChunk = LIGHTING_INDEX.get(world);
        if (byChunk == null) {
            return;
        }
        for (Long key : keys) {
            List<LightingRef> refs = byChunk.get(key);
            if (refs == null) {
                continue;
            }
            // Null refs are swept out along with this zone's refs; removeIf on a synchronized list
            // runs under that list's lock.
            refs.removeIf(ref -> ref == null || ref.zone == zone);
            if (refs.isEmpty()) {
                byChunk.remove(key);
            }
        }
        if (byChunk.isEmpty()) {
            LIGHTING_INDEX.remove(world);
        }
    }

    /**
     * Packs chunk x into the high 32 bits and z into the low 32. Masking with 0xFFFFFFFF keeps a
     * negative z from sign-extending over x, e.g. (1, -1) packs to 0x00000001FFFFFFFF.
     */
    private static long chunkKey(int x, int z) {
        return ((long) x & 0xFFFFFFFFL) << 32 | ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Samples the centre of the block, e.g. pos (3, 64, -2) becomes the point (3.5, 64.5, -1.5).
     */
    public static int visualLightOverride(World world, BlockPos pos) {
        if (world == null || pos == null) {
            return NO_VISUAL_LIGHT_OVERRIDE;
        }
        return visualLightOverride(world, new Vector3d(
                pos.func_177958_n() + 0.5D,
                pos.func_177956_o() + 0.5D,
                pos.func_177952_p() + 0.5D));
    }

    /**
     * Scans only the list for the point's chunk. A containing darkness boundary returns
     * DARK_VISUAL_LIGHT at once; otherwise the highest light level among containing lit boundaries
     * wins, and NO_VISUAL_LIGHT_OVERRIDE means nothing applies. The field is fetched again from
     * the zone instead of using the ref's stored bounds, so the current field is what gets tested.
     */
    public static int visualLightOverride(World world, Vector3d point) {
        if (world == null || point == null) {
            return NO_VISUAL_LIGHT_OVERRIDE;
        }
        Map<Long, List<LightingRef>> byChunk = LIGHTING_INDEX.get(world);
        if (byChunk == null) {
            return NO_VISUAL_LIGHT_OVERRIDE;
        }
        int cx = (int) Math.floor(point.field_72450_a) >> 4;
        int cz = (int) Math.floor(point.field_72449_c) >> 4;
        List<LightingRef> refs = byChunk.get(chunkKey(cx, cz));
        if (refs == null || refs.isEmpty()) {
            return NO_VISUAL_LIGHT_OVERRIDE;
        }
        int best = NO_VISUAL_LIGHT_OVERRIDE;
        // Iterating the synchronized list requires holding its lock.
        synchronized (refs) {
            for (LightingRef ref : refs) {
                // A ref can remain after its zone is disabled or loses a field, until the next
                // refresh, so every ref is checked again here.
                if (ref == null || ref.zone == null || ref.zone.func_145837_r() || !ref.zone.isZoneEnabled()
                        || !ref.zone.hasField(ref.boundary)) {
                    continue;
                }
                AxisAlignedBB field = ref.zone.getWorldField(ref.boundary);
                // A small tolerance counts points lying exactly on a field face as inside.
                if (field == null || !containsWithTolerance(field, point, 0.0001D)) {
                    continue;
                }
                if (ref.zone.isDarkness(ref.boundary)) {
                    return DARK_VISUAL_LIGHT;
                }
                if (ref.zone.isLightingEnabled(ref.boundary)) {
                    best = Math.max(best, ref.zone.getLightLevel(ref.boundary));
                }
            }
        }
        return best;
    }

    /** Drains block-space boxes whose visual light may have changed on the client. */
    public static List<AxisAlignedBB> drainLightingDirty(World world) {
        // Only client worlds have dirty entries. Polling empties the whole queue, so boxes queued
        // for any other world are taken out here and not returned.
        if (world == null || !world.field_72995_K) {
            return Collections.emptyList();
        }
        ArrayList<AxisAlignedBB> out = new ArrayList<>();
        LightingDirtyRange dirty;
        while ((dirty = LIGHTING_DIRTY.poll()) != null) {
            if (dirty.world == world && dirty.bounds != null) {
                out.add(dirty.bounds);
            }
        }
        return out;
    }

    /**
     * Queues the bounds stored in this zone's index refs, which are the ranges as they stood at
     * the last indexing, so they can be redrawn before being replaced. A ref is filed under every
     * chunk it spans, so the seen set queues each ref once; a field covering four chunks would
     * otherwise be queued four times.
     */
    private static void queueLightingDirtyFor(ClipbrushZoneTileEntity zone) {
        if (zone == null || zone.func_145831_w() == null || !zone.func_145831_w().field_72995_K) {
            return;
        }
        Set<Long> keys = LIGHTING_KEYS.get(zone);
        Map<Long, List<LightingRef>> byChunk = LIGHTING_INDEX.get(zone.func_145831_w());
        if (keys == null || byChunk == null) {
            return;
        }
        HashSet<LightingRef> seen = new HashSet<>();
        for (Long key : keys) {
            List<LightingRef> refs = byChunk.get(key);
            if (refs == null) {
                continue;
            }
            synchronized (refs) {
                for (LightingRef ref : refs) {
                    // LightingRef does not override equals, so the seen set compares refs by
                    // identity.
                    if (ref != null && ref.zone == zone && seen.add(ref) && ref.bounds != null) {
                        queueLightingDirty(zone.func_145831_w(), ref.bounds);
                    }
                }
            }
        }
    }

    private static void queueLightingDirty(World world, AxisAlignedBB bounds) {
        // Only client worlds get dirty entries, matching the check in drainLightingDirty.
        if (world != null && world.field_72995_K && bounds != null) {
            LIGHTING_DIRTY.add(new LightingDirtyRange(world, bounds));
        }
    }

    /**
     * Drops every structure kept for the world: its zone map with their cached geometry, its
     * lighting index and keys, its queued dirty ranges and its arrow stops.
     */
    static void clearWorld(World world) {
        if (world == null) {
            return;
        }
        Map<BlockPos, ClipbrushZoneTileEntity> removed;
        synchronized (ZONES) {
            removed = ZONES.remove(world);
        }
        if (removed != null && !removed.isEmpty()) {
            for (ClipbrushZoneTileEntity zone : removed.values()) {
                if (zone != null) {
                    BOUNDARY_GEOMETRY.remove(zone);
                }
            }
            // Clearing the detached map also drops its references to the zones.
            removed.clear();
        }
        LIGHTING_INDEX.remove(world);
        synchronized (LIGHTING_KEYS) {
            // LIGHTING_KEYS has no per-world level, so its entries are matched through each zone's
            // own world.
            LIGHTING_KEYS.entrySet().removeIf(e -> e.getKey() == null || e.getKey().func_145831_w() == world);
        }
        if (world.field_72995_K) {
            LIGHTING_DIRTY.removeIf(dirty -> dirty == null || dirty.world == world);
        }
        synchronized (VIRTUAL_ARROW_STOPS) {
            VIRTUAL_ARROW_STOPS.entrySet().removeIf(entry ->
                    entry.getKey() == null || entry.getKey().field_70170_p == world);
        }
    }

    /**
     * Public entry for movement clipping, with contact actions enabled, so on a server world this
     * call can also kill the entity, fizzle it, or reset portals in its inventory.
     */
    public static Vector3d clipMovement(Entity entity, Vector3d requested) {
        return clipMovementInternal(entity, requested, true);
    }

    public static boolean removesAirResistance(Entity entity) {
        // Only living entities are considered; entities for which func_175149_v() is true are
        // skipped.
        if (!(entity instanceof LivingEntity) || entity.field_70170_p == null || entity.func_175149_v()) {
            return false;
        }

        Collection<ClipbrushZoneTileEntity> zones = zonesFor(entity.field_70170_p);
        if (zones == null || zones.isEmpty()) {
            return false;
        }

        AxisAlignedBB box = entity.func_174813_aQ();
        // Iterates a copy of the live values view, so zones registering or leaving during the scan
        // do not change what is scanned.
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.hasField(i) || !zone.removesAirResistance(i)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field != null && field.func_72326_a(box)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Result of portalGunZoneState: a mask of portal ends locked while the player is inside, plus
     * persistent rules sorted by id.
     */
    public static final class PortalGunZoneState {
        /** Portal bits locked by zones the player is currently inside. */
        public int insideLockMask;
        /**
         * Sorted by id before return, so the order does not depend on the iteration order of the
         * zone map.
         */
        public final List<PortalGunPersistentRule> persistentRules = new ArrayList<>();
    }

    /**
     * Lock and unlock masks of one boundary in persistent mode; id stays the same for that
     * boundary across calls.
     */
    public static final class PortalGunPersistentRule {
        public final long id;
        public final int lockMask;
        public final int unlockMask;

        PortalGunPersistentRule(long id, int lockMask, int unlockMask) {
            this.id = id;
            this.lockMask = ClipbrushZoneConfiguration.sanitizeMask(lockMask);
            // A bit present in both masks stays a lock, e.g. lock 1 with unlock 3 stores unlock 2.
            this.unlockMask = ClipbrushZoneConfiguration.sanitizeMask(unlockMask) & ~this.lockMask;
        }
    }

    /** Collects inside lock masks and persistent lock/unlock rules from the zones the player overlaps. */
    public static PortalGunZoneState portalGunZoneState(PlayerEntity player) {
        PortalGunZoneState result = new PortalGunZoneState();
        if (player == null || player.field_70170_p == null || player.func_175149_v()) {
            return result;
        }
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(player.field_70170_p);
        if (zones == null || zones.isEmpty()) {
            return result;
        }
        AxisAlignedBB box = player.func_174813_aQ();
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            // Unlike most queries here, this scan does not require isZoneEnabled.
            if (zone == null || zone.func_145837_r() || !zone.hasField()) continue;
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                if (!zone.hasField(boundary)) continue;
                // Mode 0 is off, 1 adds a persistent rule and 2 locks while inside; any other
                // value adds nothing.
                int mode = zone.getPortalGunLockMode(boundary);
                if (mode == 0) continue;
                AxisAlignedBB field = zone.getWorldField(boundary);
                if (field == null || !field.func_72326_a(box)) continue;
                int lockMask = ClipbrushZoneConfiguration.sanitizeMask(
                        zone.getPortalGunLockMask(boundary));
                // Lock bits are removed from the unlock mask, so a bit in both masks stays locked.
                int unlockMask = ClipbrushZoneConfiguration.sanitizeMask(
                        zone.getPortalGunUnlockMask(boundary)) & ~lockMask;
                // In inside mode the masks of all overlapped boundaries combine with OR.
                if (mode == 2) {
                    result.insideLockMask |= lockMask;
                } else if (mode == 1
                        && (lockMask != 0 || unlockMask != 0)) {
                    // Stable id for the boundary: the packed controller position XORed with the
                    // boundary number plus one times a fixed constant, so boundaries of the same
                    // zone get different ids.
                    long id = zone.func_174877_v().func_218275_a() ^ (0x9E3779B97F4A7C15L * (boundary + 1L));
                    result.persistentRules.add(new PortalGunPersistentRule(id, lockMask,
                            unlockMask));
                }
            }
        }
        // Sanitized again after OR-ing masks from several boundaries.
        result.insideLockMask = ClipbrushZoneConfiguration.sanitizeMask(result.insideLockMask);
        result.persistentRules.sort((left, right) -> Long.compare(left.id, right.id));
        return result;
    }

    /**
     * The defaults mean no override: both enable flags are false, with downward direction and
     * strength 1.0 as the fallback values.
     */
    public static final class GravityZoneSettings {
        public boolean directionEnabled;
        public Direction direction = Direction.DOWN;
        public boolean strengthEnabled;
        public double strength = 1.0D;
    }

    /**
     * Picks direction and strength separately, each from the overlapping boundary whose field
     * centre is nearest the centre of the player's box. Exact ties go to the lower id, so the
     * result does not depend on the order in which zones are iterated.
     */
    public static GravityZoneSettings gravityZoneSettings(PlayerEntity player) {
        GravityZoneSettings result = new GravityZoneSettings();
        if (player == null || player.field_70170_p == null || player.func_175149_v()) {
            return result;
        }

        Collection<ClipbrushZoneTileEntity> zones = zonesFor(player.field_70170_p);
        if (zones == null || zones.isEmpty()) {
            return result;
        }

        AxisAlignedBB box = player.func_174813_aQ();
        Vector3d center = box.func_189972_c();
        double bestDirectionDistance = Double.POSITIVE_INFINITY;
        double bestStrengthDistance = Double.POSITIVE_INFINITY;
        long bestDirectionId = Long.MAX_VALUE;
        long bestStrengthId = Long.MAX_VALUE;

        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.hasField(i)) {
                    continue;
                }

                boolean directionEnabled = zone.changesGravityDirection(i);
                boolean strengthEnabled = zone.changesGravityStrength(i);
                if (!directionEnabled && !strengthEnabled) {
                    continue;
                }

                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null || !field.func_72326_a(box)) {
                    continue;
                }

                Vector3d fieldCenter = field.func_189972_c();
                double dx = center.field_72450_a - fieldCenter.field_72450_a;
                double dy = center.field_72448_b - fieldCenter.field_72448_b;
                double dz = center.field_72449_c - fieldCenter.field_72449_c;
                // Squared distance is enough for comparing, e.g. offsets (1, 2, 2) give 9.
                double distance = dx * dx + dy * dy + dz * dz;
                // id only breaks exact distance ties; it is built like the portal rule id but with
                // a different constant.
                long id = zone.func_174877_v().func_218275_a() ^ (-4417276706812531889L * (i + 1L));

                // On equal distances the lower id wins.
                if (directionEnabled && (distance < bestDirectionDistance
                        || Double.compare(distance, bestDirectionDistance) == 0 && id < bestDirectionId)) {
                    bestDirectionDistance = distance;
                    bestDirectionId = id;
                    result.directionEnabled = true;
                    result.direction = zone.getGravityDirection(i);
                }
                if (strengthEnabled && (distance < bestStrengthDistance
                        || Double.compare(distance, bestStrengthDistance) == 0 && id < bestStrengthId)) {
                    bestStrengthDistance = distance;
                    bestStrengthId = id;
                    result.strengthEnabled = true;
                    result.strength = zone.getGravityStrength(i);
                }
            }
        }

        return result;
    }

    /** Combines the air-drain and smoke flags of all enabled boundaries the player overlaps. */
    public static int atmosphereFlags(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || player.func_175149_v()) {
            return 0;
        }
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(player.field_70170_p);
        if (zones == null || zones.isEmpty()) {
            return 0;
        }
        int flags = 0;
        AxisAlignedBB playerBox = player.func_174813_aQ();
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            // Zones not enabled or without any field contribute no flags.
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField())
                continue;
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                if (!zone.hasField(boundary))
                    continue;
                boolean air = zone.isAirDrainEnabled(boundary);
                boolean smoke = zone.isSmokeEnabled(boundary);
                if (!air && !smoke)
                    continue;
                AxisAlignedBB field = zone.getWorldField(boundary);
                if (field == null || !field.func_72326_a(playerBox))
                    continue;
                if (air)
                    flags |= ATMOSPHERE_AIR_DRAIN;
                if (smoke)
                    flags |= ATMOSPHERE_SMOKE;
                // Both flags are found, and no later boundary can add more, so the scan stops.
                if (flags == (ATMOSPHERE_AIR_DRAIN | ATMOSPHERE_SMOKE))
                    return flags;
            }
        }
        return flags;
    }

    /**
     * Immutable fog description returned by fogAt. key is derived from the controller position and
     * boundary index, so it differs between boundaries and stays the same for one boundary across
     * calls.
     */
    public static final class FogSettings {
        public final long key;
        public final int color;
        public final double distance;
        public final double strength;
        public final boolean fade;
        public final double fadeMin;
        public final double fadeMax;
        public final double speedMin;
        public final double speedMax;
        public final boolean transition;
        public final double fadeInTime;
        public final double fadeOutTime;

        FogSettings(long key, int color, double distance, double strength,
                boolean fade, double fadeMin, double fadeMax, double speedMin, double speedMax,
                boolean transition, double fadeInTime, double fadeOutTime) {
            this.key = key;
            this.color = color;
            this.distance = distance;
            this.strength = strength;
            this.fade = fade;
            this.fadeMin = fadeMin;
            this.fadeMax = fadeMax;
            this.speedMin = speedMin;
            this.speedMax = speedMax;
            this.transition = transition;
            this.fadeInTime = fadeInTime;
            this.fadeOutTime = fadeOutTime;
        }
    }

    /** Returns the fog of the densest enabled smoke boundary containing the point, or null. */
    public static FogSettings fogAt(World world, Vector3d point) {
        if (world == null || point == null) {
            return null;
        }
        // Uses the live values view directly; smoke boundaries in zones that are not enabled or
        // have no field are skipped.
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(world);
        if (zones == null || zones.isEmpty()) {
            return null;
        }

        FogSettings best = null;
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.isSmokeEnabled(i)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                // The point test uses PASSAGE_DIRECTION_TOLERANCE as its slack.
                if (field == null || !containsWithTolerance(field, point, PASSAGE_DIRECTION_TOLERANCE)) {
                    continue;
                }

                // The smoke density is stored in the distance field. The largest density wins; on
                // equal density the first boundary found is kept, because the comparison is
                // strict.
                double distance = zone.getSmokeDensity(i);
                if (best == null || distance > best.distance) {
                    long key = zone.func_174877_v().func_218275_a() ^ (-7046029254386353131L * (i + 1L));
                    // Strength is 100 minus visibility, e.g. visibility 30 gives strength 70.
                    double strength = 100.0D - zone.getSmokeVisibility(i);
                    best = new FogSettings(
                            key,
                            zone.getSmokeColor(i),
                            distance,
                            strength,
                            zone.isSmokeFadeEnabled(i),
                            zone.getSmokeFadeMin(i),
                            zone.getSmokeFadeMax(i),
                            zone.getSmokeFadeSpeedMin(i),
                            zone.getSmokeFadeSpeedMax(i),
                            zone.isSmokeTransitionEnabled(i),
                            zone.getSmokeFadeInTime(i),
                            zone.getSmokeFadeOutTime(i));
                }
            }
        }
        return best;
    }

    public static boolean smokeAt(World world, Vector3d point) {
        // Any containing smoke boundary counts, so this costs as much as a full fogAt scan.
        return fogAt(world, point) != null;
    }

    /** Checks whether the player's eye position lies inside an enabled boundary field. */
    public static boolean isInsideActiveBoundary(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || player.func_175149_v()) {
            return false;
        }
        // Only the eye point is tested, not the whole box, so a body half inside a field counts
        // only when the head is in it.
        Vector3d eye = player.func_174824_e(1.0F);
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(player.field_70170_p);
        if (zones == null || zones.isEmpty()) {
            return false;
        }
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                // isBoundaryEnabled here replaces the per-boundary hasField test used in other
                // queries.
                if (!zone.isBoundaryEnabled(boundary)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(boundary);
                if (field != null && containsWithTolerance(field, eye, PASSAGE_DIRECTION_TOLERANCE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A player in water inside an active boundary can breathe unless an overlapping boundary drains air. */
    public static boolean isBreathableUnderwater(PlayerEntity player) {
        // The cheap water check runs first, so the zone scans run only for a player already in
        // water.
        return player != null && player.func_204231_K() && isInsideActiveBoundary(player)
                && (atmosphereFlags(player) & ATMOSPHERE_AIR_DRAIN) == 0;
    }

    public static boolean isHammerCollisionBypassed(PlayerEntity player) {
        // A missing key reads as false, so players who never set the flag collide normally.
        return player != null && player.getPersistentData().func_74767_n(HAMMER_COLLISION_BYPASS_NBT);
    }

    public static void setHammerCollisionBypass(PlayerEntity player, boolean bypassed) {
        if (player == null) {
            return;
        }
        // Clearing removes the key instead of writing false, so the persistent data stays empty
        // for players who never used the flag.
        if (bypassed) {
            player.getPersistentData().func_74757_a(HAMMER_COLLISION_BYPASS_NBT, true);
        } else {
            player.getPersistentData().func_82580_o(HAMMER_COLLISION_BYPASS_NBT);
        }
        // A passage claim made under the previous collision mode must not carry over.
        PASSAGE_MOVEMENT_CLAIMS.remove(player);
    }

    /** Returns the nearest enabled boundary hit along the ray, with its face. */
    public static BoundarySelectionHit editableBoundaryHit(World world, Vector3d from, Vector3d to) {
        if (world == null || from == null || to == null) {
            return null;
        }
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(world);
        if (zones == null || zones.isEmpty()) {
            return null;
        }

        // Reuses the passage-aware ray test, so a ray passing through an open passage selects the
        // far side or nothing.
        PortalBoundaryHit best = null;
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                if (!zone.isBoundaryEnabled(boundary)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(boundary);
                if (field == null) {
                    continue;
                }
                PortalBoundaryHit hit = rayBoundaryHit(zone, boundary, from, to, field);
                // The smallest ray parameter t wins across all zones and boundaries.
                if (hit != null && (best == null || hit.t < best.t)) {
                    best = hit;
                }
            }
        }
        // Only the location and the face leave this class.
        return best == null ? null : new BoundarySelectionHit(best.location, best.face);
    }

    /**
     * Public view of a ray hit on a boundary face; the ray parameter stays internal.
     */
    public static final class BoundarySelectionHit {
        public final Vector3d location;
        public final Direction face;

        private BoundarySelectionHit(Vector3d location, Direction face) {
            this.location = location;
            this.face = face;
        }
    }

    /**
     * Server-side pass for one zone. For each force boundary it gathers entities within the field
     * box that are not dead and pass the boundary's category filter, and pushes each one. It
     * requires isZoneEnabled; applyForceFromBoundary itself checks the force flag, overlap and
     * filter again.
     */
    static void applyServerForces(ClipbrushZoneTileEntity zone) {
        if (zone == null || zone.func_145831_w() == null || zone.func_145831_w().field_72995_K || !zone.isZoneEnabled()) {
            return;
        }
        World world = zone.func_145831_w();
        for (int i = 0; i < zone.getBoundaryCount(); i++) {
            if (!zone.isForceEnabled(i)) {
                continue;
            }
            AxisAlignedBB field = zone.getWorldField(i);
            if (field == null) {
                continue;
            }
            // Effectively final copy of i for the lambda.
            final int boundaryIndex = i;
            List<Entity> entities = world.func_175674_a((Entity) null, field, e ->
                    e != null && !e.field_70128_L && forceAffects(zone, boundaryIndex, e));
            for (Entity entity : entities) {
                applyForceFromBoundary(zone, i, entity);
            }
        }
    }

    /**
     * Client-side counterpart that pushes only the given player, from each force boundary that
     * affects players in an enabled zone; overlap with the field is checked inside
     * applyForceFromBoundary.
     */
    public static void applyClientForces(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || !player.field_70170_p.field_72995_K || player.func_175149_v()) {
            return;
        }
        Collection<ClipbrushZoneTileEntity> zones = zonesFor(player.field_70170_p);
        // Only a null collection returns early; an empty one just loops zero times.
        if (zones == null) {
            return;
        }
        for (ClipbrushZoneTileEntity zone : new ArrayList<>(zones)) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (zone.isForceEnabled(i) && zone.forceAffectsPlayers(i)) {
                    applyForceFromBoundary(zone, i, player);
                }
            }
        }
    }

    /**
     * Adds strength times a unit axis direction to the entity's velocity while its box overlaps
     * the field and the category filter accepts it. A fixed-direction boundary pushes along its
     * configured direction; an all-directions boundary repels, choosing the direction from how the
     * entity entered or how it is moving, and leaves an entity at rest alone.
     */
    private static void applyForceFromBoundary(ClipbrushZoneTileEntity zone, int boundary, Entity entity) {
        if (zone == null || entity == null || zone.func_145837_r() || !zone.isForceEnabled(boundary) || entity.field_70128_L) {
            return;
        }
        if (entity instanceof PlayerEntity && ((PlayerEntity) entity).func_175149_v()) {
            return;
        }
        AxisAlignedBB field = zone.getWorldField(boundary);
        if (field == null || !field.func_72326_a(entity.func_174813_aQ()) || !forceAffects(zone, boundary, entity)) {
            return;
        }

        double strength = zone.getForceStrength(boundary);
        // Zero or negative strength disables the push.
        if (strength <= 0.0D) {
            return;
        }
        Vector3d velocity = entity.func_213322_ci();
        Vector3d push;
        if (zone.isForceAllDirections(boundary)) {
            Direction d = allDirectionRepulsionDirection(field, entity.func_174813_aQ(), velocity);
            if (d == null) {
                return;
            }
            // e.g. strength 0.2 with direction UP gives a push of (0, 0.2, 0).
            push = new Vector3d(d.func_82601_c() * strength, d.func_96559_d() * strength, d.func_82599_e() * strength);
        } else {
            Direction d = zone.getForceDirection(boundary);
            push = new Vector3d(d.func_82601_c() * strength, d.func_96559_d() * strength, d.func_82599_e() * strength);
        }

        // The push is added to the current velocity on every call, so each tick spent inside the
        // field adds another push.
        entity.func_213317_d(velocity.func_178787_e(push));
        entity.field_70160_al = true;
        entity.field_70133_I = true;
    }

    /**
     * Puts the entity into one force category by the first matching type: players, cubes, mobs,
     * test elements, items, projectiles, boats and minecarts together, then everything else. If a
     * class matched two checks, the earlier check would decide.
     */
    private static boolean forceAffects(ClipbrushZoneTileEntity zone, int boundary, Entity entity) {
        if (entity instanceof PlayerEntity) {
            return zone.forceAffectsPlayers(boundary);
        }
        if (entity instanceof Cube) {
            return zone.forceAffectsCubes(boundary);
        }
        if (entity instanceof MobEntity) {
            return zone.forceAffectsMobs(boundary);
        }
        if (entity instanceof TestElementEntity) {
            return zone.forceAffectsTestElements(boundary);
        }
        if (entity instanceof ItemEntity) {
            return zone.forceAffectsItems(boundary);
        }
        if (entity instanceof ProjectileEntity) {
            return zone.forceAffectsProjectiles(boundary);
        }
        if (entity instanceof BoatEntity || entity instanceof AbstractMinecartEntity) {
            return zone.forceAffectsVehicles(boundary);
        }
        return zone.forceAffectsMiscEntities(boundary);
    }

    /**
     * Estimates where the box was one tick earlier by stepping it back by its velocity. If that
     * box was not fully inside the field, the face it entered through is returned so the push
     * points back out; otherwise the dominant velocity axis is reversed, e.g. velocity (0.3, -0.1,
     * 0.0) gives WEST. A velocity with squared length at or below 1.0E-10 yields null.
     */
    private static Direction allDirectionRepulsionDirection(AxisAlignedBB field, AxisAlignedBB current, Vector3d velocity) {
        if (field == null || current == null || velocity == null || velocity.func_189985_c() <= 1.0E-10D) {
            return null;
        }
        AxisAlignedBB previous = current.func_72317_d(
                -velocity.field_72450_a, -velocity.field_72448_b, -velocity.field_72449_c);
        if (!fullyInside(field, previous)) {
            Direction entered = forceEntryFace(previous, velocity, field);
            if (entered != null) {
                return entered;
            }
        }

        // Already-inside bodies prefer reversal of the dominant current travel component.
        double ax = Math.abs(velocity.field_72450_a);
        double ay = Math.abs(velocity.field_72448_b);
        double az = Math.abs(velocity.field_72449_c);
        // Ties between axes go to x, then y; the 1.0E-5 floor ignores axes carrying only jitter.
        if (ax >= ay && ax >= az && ax > 1.0E-5D) {
            return velocity.field_72450_a > 0.0D ? Direction.WEST : Direction.EAST;
        }
        if (ay >= ax && ay >= az && ay > 1.0E-5D) {
            return velocity.field_72448_b > 0.0D ? Direction.DOWN : Direction.UP;
        }
        if (az > 1.0E-5D) {
            return velocity.field_72449_c > 0.0D ? Direction.NORTH : Direction.SOUTH;
        }
        return null;
    }

    /** Returns the field face the swept box enters through, preferring the earliest, then the fastest. */
    private static Direction forceEntryFace(AxisAlignedBB start, Vector3d move, AxisAlignedBB field) {
        // At most one face per axis can qualify: the one on the side the box is moving toward.
        Direction best = null;
        double bestT = Double.POSITIVE_INFINITY;
        double bestSpeed = -1.0D;
        // Lets a face count when the swept box only grazes it by up to one wall thickness.
        double tolerance = WALL_THICKNESS + PASSAGE_DIRECTION_TOLERANCE;

        if (move.field_72450_a > EPSILON) {
            // Time for the box's leading max-x edge to reach the field's min-x plane, as a
            // fraction of the move; e.g. edge at 9.5, plane at 10.0 and move 1.0 give 0.5.
            double raw = (field.field_72340_a - start.field_72336_d) / move.field_72450_a;
            if (validSweepFace(start, move, field, raw, Direction.WEST, tolerance)) {
                // A box already past the plane gets time 0.
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72450_a);
                // Earlier times win; within EPSILON of each other the faster axis wins, as that
                // axis dominates the approach.
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.WEST;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        } else if (move.field_72450_a < -EPSILON) {
            double raw = (field.field_72336_d - start.field_72340_a) / move.field_72450_a;
            if (validSweepFace(start, move, field, raw, Direction.EAST, tolerance)) {
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72450_a);
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.EAST;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        }

        if (move.field_72448_b > EPSILON) {
            double raw = (field.field_72338_b - start.field_72337_e) / move.field_72448_b;
            if (validSweepFace(start, move, field, raw, Direction.DOWN, tolerance)) {
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72448_b);
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.DOWN;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        } else if (move.field_72448_b < -EPSILON) {
            double raw = (field.field_72337_e - start.field_72338_b) / move.field_72448_b;
            if (validSweepFace(start, move, field, raw, Direction.UP, tolerance)) {
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72448_b);
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.UP;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        }

        if (move.field_72449_c > EPSILON) {
            double raw = (field.field_72339_c - start.field_72334_f) / move.field_72449_c;
            if (validSweepFace(start, move, field, raw, Direction.NORTH, tolerance)) {
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72449_c);
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.NORTH;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        } else if (move.field_72449_c < -EPSILON) {
            double raw = (field.field_72334_f - start.field_72339_c) / move.field_72449_c;
            if (validSweepFace(start, move, field, raw, Direction.SOUTH, tolerance)) {
                double t = Math.max(0.0D, raw);
                double speed = Math.abs(move.field_72449_c);
                if (t < bestT - EPSILON || Math.abs(t - bestT) <= EPSILON && speed > bestSpeed) {
                    best = Direction.SOUTH;
                    bestT = t;
                    bestSpeed = speed;
                }
            }
        }
        return best;
    }

    /** Records the inside-to-outside exit passage the entity's requested movement crosses. */
    public static void beginPassageMovement(Entity entity, Vector3d requested) {
        if (entity == null) {
            return;
        }

        // Players with the collision bypass never collide, so they need no claim.
        if (entity instanceof PlayerEntity && isHammerCollisionBypassed((PlayerEntity) entity)) {
            PASSAGE_MOVEMENT_CLAIMS.remove(entity);
            return;
        }

        PassageMovementClaim existing = PASSAGE_MOVEMENT_CLAIMS.get(entity);
        // Keep an existing claim while it still owns the active crossing.
        if (existing != null && passageClaimStillOwnsCrossing(entity, requested, existing)) {
            return;
        }

        // Otherwise start over; the old claim is dropped even when no new one is found.
        PASSAGE_MOVEMENT_CLAIMS.remove(entity);
        // A negligible move cannot cross a passage.
        if (requested == null || requested.func_189985_c() <= EPSILON * EPSILON) {
            return;
        }

        Collection<ClipbrushZoneTileEntity> loaded;
        if (entity.field_70170_p == null || entity.func_175149_v()) {
            return;
        }
        // The zone list is copied under the lock and the scan works on the copy.
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(entity.field_70170_p);
            if (current == null || current.isEmpty()) {
                return;
            }
            loaded = new ArrayList<>(current.values());
        }

        AxisAlignedBB start = entity.func_174813_aQ();
        PassageMovementClaim best = null;
        double bestT = Double.POSITIVE_INFINITY;
        // Lets a passage plane count while the box is within one wall thickness of it.
        double tolerance = WALL_THICKNESS + PASSAGE_DIRECTION_TOLERANCE;

        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!affects(zone, i, entity)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                List<ClipbrushPassage> passages = zone.getPassages(i);
                if (passages == null || passages.isEmpty()) {
                    continue;
                }

                // A claim can come from two sources: a sweep from a box whose centre lies inside
                // the field to the exit on the face it reaches first, or an exit hole the box
                // already straddles while moving outward.
                Vector3d center = start.func_189972_c();
                // The EPSILON slack counts a centre lying exactly on a face as inside.
                boolean centerInside = center.field_72450_a > field.field_72340_a - EPSILON
                        && center.field_72450_a < field.field_72336_d + EPSILON
                        && center.field_72448_b > field.field_72338_b - EPSILON
                        && center.field_72448_b < field.field_72337_e + EPSILON
                        && center.field_72449_c > field.field_72339_c - EPSILON
                        && center.field_72449_c < field.field_72334_f + EPSILON;
                if (centerInside) {
                    // From inside, the face is the first one the swept box reaches in the
                    // direction of the move.
                    Direction face = sweptBoundaryFace(start, requested, field, true);
                    if (face != null) {
                        // Time for the box's matching face to reach the field face, e.g. box max-x
                        // 9.0, field max-x 10.0 and move x 2.0 give 0.5.
                        double t = boundarySweepTime(start, requested, field, face);
                        ClipbrushPassage exit = exitAtSweep(passages, zone, i, start, requested, face, t);
                        // The earliest exit over all zones and boundaries wins.
                        if (exit != null && t < bestT) {
                            bestT = t;
                            best = new PassageMovementClaim(zone, i, exit);
                        }
                    }
                }

                for (ClipbrushPassage passage : passages) {
                    if (passage == null || passage.getType() != ClipbrushPassage.Type.EXIT) {
                        continue;
                    }
                    Direction face = passage.getFace();
                    // Dot product of the move with the face normal; a positive value means moving
                    // out through this face.
                    double outward =
                            requested.field_72450_a * face.func_82601_c()
                                    + requested.field_72448_b * face.func_96559_d()
                                    + requested.field_72449_c * face.func_82599_e();
                    if (outward <= EPSILON) {
                        continue;
                    }

                    AxisAlignedBB hole = passage.getWorldPatch(zone, i);
                    // The box has to reach the hole's plane within a wall thickness and overlap
                    // the hole on the two in-plane axes.
                    if (hole == null || !boxStraddlesPassagePlane(start, hole, face, tolerance)
                            || !boxOverlapsPassageTangents(start, hole, face, 1.0E-4D)) {
                        continue;
                    }

                    // Straddling counts as time 0, so it beats any sweep that reaches a face later
                    // in the move.
                    double t = 0.0D;
                    if (t < bestT) {
                        bestT = t;
                        best = new PassageMovementClaim(zone, i, passage);
                    }
                }
            }
        }

        // Only a found claim is stored; otherwise the entity has none after this call.
        if (best != null) {
            PASSAGE_MOVEMENT_CLAIMS.put(entity, best);
        }
    }

    /** Drops the entity's passage claim once it no longer straddles the claimed exit. */
    public static void endPassageMovement(Entity entity) {
        if (entity == null) {
            return;
        }

        PassageMovementClaim claim = PASSAGE_MOVEMENT_CLAIMS.get(entity);
        // Called after the move: a claim survives only while the box still sits in the hole.
        if (claim == null || !passageClaimStillStraddles(entity, claim)) {
            PASSAGE_MOVEMENT_CLAIMS.remove(entity);
        }
    }

    /**
     * Keeps an existing claim while its zone is not flagged by func_145837_r() and shares the
     * entity's world, the passage is still an exit, the new move does not turn inward by more than
     * PASSAGE_DIRECTION_TOLERANCE, and the box still straddles the hole. Sideways movement, with
     * an outward component of 0, keeps the claim.
     */
    private static boolean passageClaimStillOwnsCrossing(Entity entity, Vector3d requested, PassageMovementClaim claim) {
        if (entity == null || claim == null || requested == null || entity.field_70170_p == null
                || entity.func_175149_v() || claim.zone == null || claim.zone.func_145837_r()
                || claim.zone.func_145831_w() != entity.field_70170_p
                || claim.passage == null || claim.passage.getType() != ClipbrushPassage.Type.EXIT) {
            return false;
        }

        Direction face = claim.face;
        double outward =
                requested.field_72450_a * face.func_82601_c()
                        + requested.field_72448_b * face.func_96559_d()
                        + requested.field_72449_c * face.func_82599_e();
        if (outward < -PASSAGE_DIRECTION_TOLERANCE) {
            return false;
        }

        return passageClaimStillStraddles(entity, claim);
    }

    /**
     * Geometric half of the ownership test. It also rejects a boundary index that no longer exists
     * because the zone now has fewer boundaries.
     */
    private static boolean passageClaimStillStraddles(Entity entity, PassageMovementClaim claim) {
        if (entity == null || claim == null || claim.zone == null || claim.passage == null
                || entity.field_70170_p == null || claim.zone.func_145837_r() || claim.zone.func_145831_w() != entity.field_70170_p
                || claim.boundary < 0 || claim.boundary >= claim.zone.getBoundaryCount()) {
            return false;
        }

        AxisAlignedBB hole = claim.passage.getWorldPatch(claim.zone, claim.boundary);
        if (hole == null) {
            return false;
        }

        AxisAlignedBB box = entity.func_174813_aQ();
        // 0.0626 is one wall thickness (0.0625) plus a little, so a box still touching the wall
        // slab keeps its claim.
        double planeTolerance = 0.0626D;
        return boxStraddlesPassagePlane(box, hole, claim.face, planeTolerance)
                && boxOverlapsPassageTangents(box, hole, claim.face, 1.0E-4D);
    }

    /**
     * Finds the exit passage on the given face that the box overlaps in-plane at the moment it
     * reaches that face. Inward or sideways moves, and times beyond 1 + WALL_THICKNESS where the
     * face is not reached during this move, return null.
     */
    private static ClipbrushPassage exitAtSweep(
            List<ClipbrushPassage> passages,
            ClipbrushZoneTileEntity zone,
            int boundary,
            AxisAlignedBB start,
            Vector3d movement,
            Direction face,
            double rawT) {
        if (passages == null || zone == null || start == null || movement == null || face == null) {
            return null;
        }

        double outward =
                movement.field_72450_a * face.func_82601_c()
                        + movement.field_72448_b * face.func_96559_d()
                        + movement.field_72449_c * face.func_82599_e();
        if (outward <= EPSILON || Double.isInfinite(rawT) || Double.isNaN(rawT)
                || rawT > 1.0D + WALL_THICKNESS) {
            return null;
        }

        // The time is clamped to [0, 1] so the box is placed within the move, e.g. rawT 1.03 is
        // accepted and places the box at the end of the move.
        double t = Math.max(0.0D, Math.min(1.0D, rawT));
        AxisAlignedBB at = start.func_72317_d(
                movement.field_72450_a * t, movement.field_72448_b * t, movement.field_72449_c * t);
        for (ClipbrushPassage passage : passages) {
            if (passage == null || passage.getType() != ClipbrushPassage.Type.EXIT
                    || passage.getFace() != face) {
                continue;
            }
            AxisAlignedBB hole = passage.getWorldPatch(zone, boundary);
            if (hole != null && boxOverlapsPassageTangents(at, hole, face, 1.0E-4D)) {
                return passage;
            }
        }
        return null;
    }

    /**
     * From-inside timing: the gap between the matching box face and field face divided by the move
     * component, clamped at 0. The face always comes from sweptBoundaryFace, whose component
     * toward that face is larger than EPSILON, so the division stays finite.
     */
    private static double boundarySweepTime(AxisAlignedBB start, Vector3d move, AxisAlignedBB field, Direction face) {
        if (start == null || move == null || field == null || face == null) {
            return Double.POSITIVE_INFINITY;
        }
        switch (face) {
            case EAST:
                return Math.max(0.0D, sweepT(field.field_72336_d - start.field_72336_d, move.field_72450_a));
            case WEST:
                return Math.max(0.0D, sweepT(field.field_72340_a - start.field_72340_a, move.field_72450_a));
            case UP:
                return Math.max(0.0D, sweepT(field.field_72337_e - start.field_72337_e, move.field_72448_b));
            case DOWN:
                return Math.max(0.0D, sweepT(field.field_72338_b - start.field_72338_b, move.field_72448_b));
            case SOUTH:
                return Math.max(0.0D, sweepT(field.field_72334_f - start.field_72334_f, move.field_72449_c));
            case NORTH:
                return Math.max(0.0D, sweepT(field.field_72339_c - start.field_72339_c, move.field_72449_c));
            default:
                return Double.POSITIVE_INFINITY;
        }
    }

    /**
     * Returns the entity's claim only when it belongs to this zone and boundary, so every other
     * boundary ignores it.
     */
    private static PassageMovementClaim passageMovementClaim(Entity entity, ClipbrushZoneTileEntity zone, int boundary) {
        if (entity == null || zone == null) {
            return null;
        }
        PassageMovementClaim claim = PASSAGE_MOVEMENT_CLAIMS.get(entity);
        return claim != null && claim.zone == zone && claim.boundary == boundary ? claim : null;
    }

    /**
     * Collects, as VoxelShapes, the boundary walls relevant to the entity's requested move, for
     * callers that run their own collision. The walls are chosen the same passage-aware way as in
     * clipMovement, but no actions run and no depenetration is applied.
     */
    public static Stream<VoxelShape> gravityCollisionShapes(Entity entity, Vector3d requested) {
        if (entity == null || requested == null || entity.field_70170_p == null || entity.func_175149_v()) {
            return Stream.empty();
        }

        Collection<ClipbrushZoneTileEntity> loaded;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(entity.field_70170_p);
            if (current == null || current.isEmpty()) {
                return Stream.empty();
            }
            loaded = new ArrayList<>(current.values());
        }

        AxisAlignedBB start = entity.func_174813_aQ();
        // The swept box covers the whole move plus a wall thickness, so walls just past the end of
        // the move still count.
        AxisAlignedBB swept = start.func_72321_a(requested.field_72450_a, requested.field_72448_b, requested.field_72449_c)
                .func_186662_g(WALL_THICKNESS);
        ArrayList<VoxelShape> shapes = new ArrayList<>();

        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!affects(zone, i, entity)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                BoundaryGeometry geometry = geometry(zone, i, field);
                // Cheap reject before any passage cutting is done.
                if (!geometry.broadphase.func_72326_a(swept)) {
                    continue;
                }
                List<AxisAlignedBB> collision = collisionWalls(entity, zone, i, geometry, start, requested);
                for (AxisAlignedBB box : collision) {
                    shapes.add(VoxelShapes.func_197881_a(box));
                }
            }
        }
        return shapes.stream();
    }

    /** Resolves boundary overlap after a gravity change while preserving the side the player came from. */
    public static void resolveGravityChangeCollision(Entity entity, AxisAlignedBB oldBox) {
        if (!(entity instanceof PlayerEntity) || entity.field_70170_p == null || oldBox == null
                || entity.func_175149_v() || isHammerCollisionBypassed((PlayerEntity) entity)) {
            return;
        }

        Collection<ClipbrushZoneTileEntity> loaded;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(entity.field_70170_p);
            if (current == null || current.isEmpty()) {
                return;
            }
            loaded = new ArrayList<>(current.values());
        }

        // Up to 8 rounds: each round finds the overlapped wall with the shortest push-out, applies
        // it and checks again, so pushing out of one wall into another is handled in a later
        // round.
        AxisAlignedBB currentBox = entity.func_174813_aQ();
        Vector3d totalCorrection = Vector3d.field_186680_a;
        double pad = 1.0E-5D;
        for (int iteration = 0; iteration < 8; iteration++) {
            Vector3d best = null;
            double bestLength = Double.POSITIVE_INFINITY;
            for (ClipbrushZoneTileEntity zone : loaded) {
                if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                    continue;
                }
                for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                    if (!zone.blocksPlayers(boundary)) {
                        continue;
                    }
                    AxisAlignedBB field = zone.getWorldField(boundary);
                    if (field == null) {
                        continue;
                    }
                    BoundaryGeometry geometry = geometry(zone, boundary, field);
                    boolean solid = zone.isSolidVolume(boundary);
                    // Walls are chosen from the old box with no movement, so the passage cuts
                    // match the side the player was on before the change.
                    List<AxisAlignedBB> collision = collisionWalls(
                            entity, zone, boundary, geometry, oldBox, Vector3d.field_186680_a);
                    for (AxisAlignedBB wall : collision) {
                        if (!currentBox.func_72326_a(wall)) {
                            continue;
                        }
                        Vector3d correction = separationPreservingOldSide(oldBox, currentBox, wall, solid, pad);
                        if (correction == null || correction.func_189985_c() <= EPSILON * EPSILON) {
                            continue;
                        }
                        double length = correction.func_189985_c();
                        // The shortest correction goes first, keeping the player as near as
                        // possible to where the gravity change left it.
                        if (length < bestLength) {
                            best = correction;
                            bestLength = length;
                        }
                    }
                }
            }
            if (best == null) {
                break;
            }
            totalCorrection = totalCorrection.func_178787_e(best);
            currentBox = currentBox.func_191194_a(best);
        }
        if (totalCorrection.func_189985_c() <= EPSILON * EPSILON) {
            return;
        }

        // The summed correction is applied to the entity's position, which moves its box by the
        // same amount.
        Vector3d target = entity.func_213303_ch().func_178787_e(totalCorrection);
        entity.func_70107_b(target.field_72450_a, target.field_72448_b, target.field_72449_c);
        entity.field_70160_al = true;
    }

    /**
     * Push-out that returns the box to the side of the obstacle the old box was on. For a solid
     * volume, the first face the old box lay outside of (within a wall thickness) decides, in the
     * order min-x, max-x, min-y, max-y, min-z, max-z, with minimalSolidSeparation as the fallback
     * when the old box was inside. For a shell wall, its thinnest axis is taken as the normal and
     * the old centre's side of the wall centre picks the direction.
     */
    private static Vector3d separationPreservingOldSide(AxisAlignedBB oldBox, AxisAlignedBB currentBox,
            AxisAlignedBB obstacle, boolean solidVolume, double pad) {
        if (!currentBox.func_72326_a(obstacle)) {
            return Vector3d.field_186680_a;
        }
        if (solidVolume) {
            // e.g. old max-x 4.9 against an obstacle starting at x 5.0: the current box is moved
            // so that its max-x ends pad short of 5.0.
            if (oldBox.field_72336_d <= obstacle.field_72340_a + WALL_THICKNESS) return new Vector3d(obstacle.field_72340_a - currentBox.field_72336_d - pad, 0.0D, 0.0D);
            if (oldBox.field_72340_a >= obstacle.field_72336_d - WALL_THICKNESS) return new Vector3d(obstacle.field_72336_d - currentBox.field_72340_a + pad, 0.0D, 0.0D);
            if (oldBox.field_72337_e <= obstacle.field_72338_b + WALL_THICKNESS) return new Vector3d(0.0D, obstacle.field_72338_b - currentBox.field_72337_e - pad, 0.0D);
            if (oldBox.field_72338_b >= obstacle.field_72337_e - WALL_THICKNESS) return new Vector3d(0.0D, obstacle.field_72337_e - currentBox.field_72338_b + pad, 0.0D);
            if (oldBox.field_72334_f <= obstacle.field_72339_c + WALL_THICKNESS) return new Vector3d(0.0D, 0.0D, obstacle.field_72339_c - currentBox.field_72334_f - pad);
            if (oldBox.field_72339_c >= obstacle.field_72334_f - WALL_THICKNESS) return new Vector3d(0.0D, 0.0D, obstacle.field_72334_f - currentBox.field_72339_c + pad);
            return minimalSolidSeparation(currentBox, obstacle);
        }

        // Shell walls are one wall thickness thick along their normal and field-sized plus a wall
        // thickness along the other axes, so the smallest extent is normally the normal axis.
        double sx = obstacle.func_216364_b();
        double sy = obstacle.func_216360_c();
        double sz = obstacle.func_216362_d();
        Vector3d oldCenter = oldBox.func_189972_c();
        Vector3d wallCenter = obstacle.func_189972_c();
        if (sx <= sy && sx <= sz) {
            return oldCenter.field_72450_a <= wallCenter.field_72450_a
                    ? new Vector3d(obstacle.field_72340_a - currentBox.field_72336_d - pad, 0.0D, 0.0D)
                    : new Vector3d(obstacle.field_72336_d - currentBox.field_72340_a + pad, 0.0D, 0.0D);
        }
        if (sy <= sx && sy <= sz) {
            return oldCenter.field_72448_b <= wallCenter.field_72448_b
                    ? new Vector3d(0.0D, obstacle.field_72338_b - currentBox.field_72337_e - pad, 0.0D)
                    : new Vector3d(0.0D, obstacle.field_72337_e - currentBox.field_72338_b + pad, 0.0D);
        }
        return oldCenter.field_72449_c <= wallCenter.field_72449_c
                ? new Vector3d(0.0D, 0.0D, obstacle.field_72339_c - currentBox.field_72334_f - pad)
                : new Vector3d(0.0D, 0.0D, obstacle.field_72334_f - currentBox.field_72339_c + pad);
    }

    /**
     * Clips a player's portal traversal against player-blocking boundary walls, without
     * depenetration or contact actions.
     */
    public static Vector3d clipPortalTraversal(Entity entity, Vector3d requested) {
        if (!(entity instanceof PlayerEntity) || requested == null || entity.field_70170_p == null
                || entity.func_175149_v() || isHammerCollisionBypassed((PlayerEntity) entity)
                || requested.func_189985_c() <= EPSILON * EPSILON) {
            return requested;
        }

        Collection<ClipbrushZoneTileEntity> loaded;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(entity.field_70170_p);
            if (current == null || current.isEmpty()) {
                return requested;
            }
            // Bypassed players and spectators returned earlier, so the blocksPlayers test below
            // matches what affects() checks for players.
            loaded = current.values();
        }
        AxisAlignedBB start = entity.func_174813_aQ();
        AxisAlignedBB swept = start.func_72321_a(requested.field_72450_a, requested.field_72448_b, requested.field_72449_c)
                .func_186662_g(WALL_THICKNESS);
        // Shared per-thread list; the finally block empties it however the method ends.
        ArrayList<AxisAlignedBB> walls = WALL_SCRATCH.get();
        walls.clear();
        try {
            for (ClipbrushZoneTileEntity zone : loaded) {
                if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled()
                        || !zone.hasField()) {
                    continue;
                }
                for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                    if (!zone.blocksPlayers(boundary)) {
                        continue;
                    }
                    AxisAlignedBB field = zone.getWorldField(boundary);
                    if (field == null) {
                        continue;
                    }
                    BoundaryGeometry geometry = geometry(zone, boundary, field);
                    if (!geometry.broadphase.func_72326_a(swept)) {
                        continue;
                    }
                    walls.addAll(collisionWalls(entity, zone, boundary, geometry, start, requested));
                }
            }
            if (walls.isEmpty()) {
                return requested;
            }

            // Clips Y first, then X from the box moved in Y, then Z from the box moved in Y and X;
            // each axis only considers walls overlapping the box on the other two.
            double dy = clipAxis(start, walls, requested.field_72448_b, Direction.Axis.Y);
            AxisAlignedBB afterY = start.func_72317_d(0.0D, dy, 0.0D);
            double dx = clipAxis(afterY, walls, requested.field_72450_a, Direction.Axis.X);
            AxisAlignedBB afterYX = afterY.func_72317_d(dx, 0.0D, 0.0D);
            double dz = clipAxis(afterYX, walls, requested.field_72449_c, Direction.Axis.Z);
            return new Vector3d(dx, dy, dz);
        } finally {
            walls.clear();
        }
    }

    /**
     * Core clipping in three passes over the zones. First the start box is pushed out of every
     * solid volume it overlaps, adding up the depenetration. Then, for each boundary near the
     * swept box, the passage-aware walls are built, server-side contact actions (kill, portal
     * reset, cube fizzle) run at most once per zone, and walls of colliding boundaries are
     * gathered. Finally the request is clipped against the gathered walls, with step-up for
     * players, and the depenetration is added to the result.
     */
    private static Vector3d clipMovementInternal(
            Entity entity,
            Vector3d requested,
            boolean processActions) {
        if (entity == null || requested == null || entity.field_70170_p == null || entity.func_175149_v()) {
            return requested;
        }

        Collection<ClipbrushZoneTileEntity> loaded;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(entity.field_70170_p);
            if (current == null || current.isEmpty()) {
                return requested;
            }
            loaded = current.values();
        }

        AxisAlignedBB originalStart = entity.func_174813_aQ();
        AxisAlignedBB start = originalStart;
        Vector3d depenetration = Vector3d.field_186680_a;

        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }

            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                // Only solid volumes depenetrate; shells are handled by clipping alone.
                if (!affects(zone, i, entity) || !zone.isSolidVolume(i)) {
                    continue;
                }

                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null || !field.func_72326_a(start)) {
                    continue;
                }

                // Shortest single-axis push, applied to the moving box so later volumes see the
                // corrected position.
                Vector3d correction = minimalSolidSeparation(start, field);
                if (correction.func_189985_c() <= EPSILON * EPSILON) {
                    continue;
                }
                depenetration = depenetration.func_178787_e(correction);
                start = start.func_191194_a(correction);
            }
        }

        // Server-side action passes run even without movement; otherwise there is nothing to clip.
        if ((!processActions || entity.field_70170_p.field_72995_K)
                && requested.func_189985_c() <= EPSILON * EPSILON
                && depenetration.func_189985_c() <= EPSILON * EPSILON) {
            return requested;
        }

        // Swept from the depenetrated box, since that is where the move starts.
        AxisAlignedBB swept = start.func_72321_a(requested.field_72450_a, requested.field_72448_b, requested.field_72449_c)
                .func_186662_g(WALL_THICKNESS);
        ArrayList<AxisAlignedBB> walls = WALL_SCRATCH.get();
        walls.clear();
        try {
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }

            // A zone can have several boundaries touching the entity in one move; these flags make
            // each action fire once per zone and each portal bit reset once.
            int resetMaskApplied = 0;
            boolean killDone = false;
            boolean fizzleDone = false;
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                boolean collisionAffected = affects(zone, i, entity);
                int boundaryResetMask = zone.getResetPortalMask(i);
                // Actions run only on server worlds and only when processActions is set.
                boolean resetPlayer = processActions && !entity.field_70170_p.field_72995_K && entity instanceof PlayerEntity
                        && boundaryResetMask != 0;
                boolean fizzleCube = processActions && !entity.field_70170_p.field_72995_K && entity instanceof Cube
                        && zone.fizzlesBlockedCubes(i);
                boolean killContact = processActions && !entity.field_70170_p.field_72995_K && kills(zone, i, entity);
                // A boundary with neither collision nor any action for this entity is skipped.
                if (!collisionAffected && !resetPlayer && !fizzleCube && !killContact) {
                    continue;
                }

                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                BoundaryGeometry geometry = geometry(zone, i, field);
                if (!geometry.broadphase.func_72326_a(swept)) {
                    continue;
                }

                // Walls are built even for non-colliding boundaries, since the contact tests for
                // actions use them.
                List<AxisAlignedBB> zoneWalls = collisionWalls(
                        entity, zone, i, geometry, start, requested);
                // Overlapping the field at the start or end of the move, or being clipped by these
                // walls, counts as volume contact.
                boolean volumeContact = (fizzleCube || killContact)
                        && entityTouchesOrEnters(start, requested, field, zoneWalls);
                // Portal resets fire on contact with the boundary walls; kills and fizzles fire when
                // the body touches or enters the volume.
                boolean boundaryContact = resetPlayer
                        && touchesConfiguredBoundary(originalStart, requested, zoneWalls);
                // The kill runs first; the reset still runs afterwards, but the fizzle is skipped
                // once field_70128_L is set on the entity.
                if (killContact && volumeContact && !killDone) {
                    killOnContact(entity);
                    killDone = true;
                }
                if (resetPlayer && boundaryContact) {
                    // Only bits not yet reset in this zone during this move, e.g. masks 3 then 1
                    // reset 3 once and nothing the second time.
                    int newMask = boundaryResetMask & ~resetMaskApplied;
                    if (newMask != 0) {
                        PortalResetUtil.fizzleGunsInInventory((PlayerEntity) entity, newMask);
                        resetMaskApplied |= newMask;
                    }
                }
                if (fizzleCube && volumeContact && !fizzleDone && !entity.field_70128_L) {
                    Cube cube = (Cube) entity;
                    // A cube already fizzling is not restarted.
                    if (!cube.isFizzling()) {
                        cube.startFizzling();
                    }
                    fizzleDone = true;
                }
                // Walls of boundaries that only trigger actions do not collide with this entity.
                if (collisionAffected) {
                    walls.addAll(zoneWalls);
                }
            }
        }

        // Nothing to collide with, so the depenetration plus the full request is returned.
        if (walls.isEmpty()) {
            return depenetration.func_178787_e(requested);
        }

        // Players get step-up handling; other entities clip Y, then X, then Z.
        Vector3d allowed;
        if (entity instanceof PlayerEntity) {
            allowed = clipPlayerMovementWithStep((PlayerEntity) entity, start, requested, walls);
        } else {
            double dy = clipAxis(start, walls, requested.field_72448_b, Direction.Axis.Y);
            AxisAlignedBB afterY = start.func_72317_d(0.0D, dy, 0.0D);
            double dx = clipAxis(afterY, walls, requested.field_72450_a, Direction.Axis.X);
            AxisAlignedBB afterYX = afterY.func_72317_d(dx, 0.0D, 0.0D);
            double dz = clipAxis(afterYX, walls, requested.field_72449_c, Direction.Axis.Z);
            allowed = new Vector3d(dx, dy, dz);
        }
        // Depenetration is added after clipping, because the clip already started from the
        // corrected box.
        return depenetration.func_178787_e(allowed);
        } finally {
            walls.clear();
        }
    }

    /**
     * Clips player movement in the player's gravity frame. When the horizontal part is blocked and
     * the player is supported (or was stopped while falling), the move is retried lifted by at most
     * the step height and then settled back down; the stepped result is used only if it covers more
     * horizontal distance than the plain clip.
     */
    private static Vector3d clipPlayerMovementWithStep(
            PlayerEntity player,
            AxisAlignedBB start,
            Vector3d requested,
            List<AxisAlignedBB> walls) {
        // The plain clip in the gravity frame is the fallback for every early return below.
        Vector3d base = clipRelativeMovement(player, start, requested, walls);
        if (player == null || player.field_70138_W <= 0.0F || requested == null) {
            return base;
        }

        Vector3d localRequested = GravityModCompat.worldToLocal(player, requested);
        Vector3d localBase = GravityModCompat.worldToLocal(player, base);
        // Horizontal means local x and z, so step-up follows the player's gravity direction rather
        // than world Y.
        boolean horizontalClipped =
                Math.abs(localRequested.field_72450_a - localBase.field_72450_a) > EPSILON
                        || Math.abs(localRequested.field_72449_c - localBase.field_72449_c) > EPSILON;
        if (!horizontalClipped) {
            return base;
        }
        boolean verticalClipped = Math.abs(localRequested.field_72448_b - localBase.field_72448_b) > EPSILON;
        // A fall cut short by a wall also counts as support, covering the tick in which the player
        // lands.
        boolean clippedWhileFalling = localRequested.field_72448_b < -EPSILON && verticalClipped;
        // Step only when grounded, landing, or resting on a boundary, tested with the walls
        // already built or with the uncut walls.
        if (!player.func_233570_aj_() && !clippedWhileFalling
            && !hasRelativeClipbrushSupport(player, start, walls)
            && !hasUncutRelativeClipbrushSupport(player, start)) {
            return base;
        }

        double stepHeight = Math.max(0.0D, player.field_70138_W);
        Vector3d liftRequest = GravityModCompat.localToWorld(player,
                new Vector3d(0.0D, stepHeight, 0.0D));
        // The lift can be shortened by a ceiling; with no lift at all there is no step.
        Vector3d acceptedLift = clipRelativeMovement(player, start, liftRequest, walls);
        double acceptedLocalLift = GravityModCompat.worldToLocal(player, acceptedLift).field_72448_b;
        if (acceptedLocalLift <= EPSILON) {
            return base;
        }

        // Clip the horizontal part of the request from the lifted position.
        Vector3d tangentRequest = GravityModCompat.localToWorld(player,
                new Vector3d(localRequested.field_72450_a, 0.0D, localRequested.field_72449_c));
        // The sideways move is clipped from the lifted box, so a wall lower than the lift no
        // longer blocks it.
        AxisAlignedBB liftedBox = start.func_191194_a(acceptedLift);
        Vector3d acceptedTangent = clipRelativeMovement(player, liftedBox, tangentRequest, walls);
        Vector3d stepped = acceptedLift.func_178787_e(acceptedTangent);

        // The settle move takes the box back down by the lift plus any requested vertical move;
        // e.g. lift 0.6 and requested local y -0.08 settle by -0.68.
        double steppedLocalY = GravityModCompat.worldToLocal(player, stepped).field_72448_b;
        double settleLocalY = localRequested.field_72448_b - steppedLocalY;
        Vector3d settleRequest = GravityModCompat.localToWorld(player,
            new Vector3d(0.0D, settleLocalY, 0.0D));
        Vector3d acceptedSettle = settleRequest.func_189985_c() <= EPSILON * EPSILON
            ? Vector3d.field_186680_a
            : clipRelativeMovement(player, start.func_191194_a(stepped), settleRequest, walls);
        Vector3d candidate = stepped.func_178787_e(acceptedSettle);

        Vector3d localCandidate = GravityModCompat.worldToLocal(player, candidate);
        double baseHorizontal = localBase.field_72450_a * localBase.field_72450_a + localBase.field_72449_c * localBase.field_72449_c;
        double candidateHorizontal =
            localCandidate.field_72450_a * localCandidate.field_72450_a + localCandidate.field_72449_c * localCandidate.field_72449_c;
        // The step is kept only if it covers more horizontal distance; equal progress keeps the
        // plain clip.
        if (candidateHorizontal <= baseHorizontal + EPSILON) {
            return base;
        }

        // Reject candidates that end more than one step above the requested height.
        if (localCandidate.field_72448_b - localRequested.field_72448_b > stepHeight + 1.0E-4D) {
            return base;
        }
        return candidate;
    }

    /** Checks whether the given walls stop a short downward probe in the player's gravity frame. */
    private static boolean hasRelativeClipbrushSupport(
            PlayerEntity player, AxisAlignedBB box, List<AxisAlignedBB> walls) {
        Vector3d probe = GravityModCompat.localToWorld(player, new Vector3d(0.0D, -0.08D, 0.0D));
        Vector3d accepted = clipRelativeMovement(player, box, probe, walls);
        // A full 0.08 drop means nothing is below; a drop shortened by more than 0.0001 counts as
        // support.
        return GravityModCompat.worldToLocal(player, accepted).field_72448_b > -0.0799D;
    }

    /** Checks for boundary support below the box using the full, uncut shell or solid walls. */
    private static boolean hasUncutRelativeClipbrushSupport(
        PlayerEntity player, AxisAlignedBB box) {
        if (player == null || box == null || player.field_70170_p == null) {
            return false;
        }
        Collection<ClipbrushZoneTileEntity> loaded;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(player.field_70170_p);
            if (current == null || current.isEmpty()) {
                return false;
            }
            loaded = new ArrayList<>(current.values());
        }
        Vector3d probe = GravityModCompat.localToWorld(player, new Vector3d(0.0D, -0.08D, 0.0D));
        // The probe's swept box is grown by half a wall thickness for the broadphase test.
        AxisAlignedBB swept = box.func_72321_a(probe.field_72450_a, probe.field_72448_b, probe.field_72449_c).func_186662_g(WALL_THICKNESS * 0.5D);
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                if (!affects(zone, boundary, player)) { continue; }
                AxisAlignedBB field = zone.getWorldField(boundary);
                // An inverted boundary counts only for a box fully inside it or with its centre
                // inside.
                if (field == null || (zone.isInverted(boundary)
                        && !fullyInside(field, box)
                        && !startsInside(field, box, Vector3d.field_186680_a))) { continue; }
                BoundaryGeometry geometry = geometry(zone, boundary, field);
                if (!geometry.broadphase.func_72326_a(swept)) { continue; }
                // No passage cuts are made here, so a player standing over an opening still finds
                // support.
                List<AxisAlignedBB> supportWalls = zone.isSolidVolume(boundary)
                    ? geometry.solid : geometry.shell;
                Vector3d accepted = clipRelativeMovement(player, box, probe, supportWalls);
                if (GravityModCompat.worldToLocal(player, accepted).field_72448_b > -0.0799D) { return true; }
            }
        }
        return false;
    }

    /**
     * Splits the request into the entity's local vertical, x and z parts, converts each back to
     * world space and clips them in that order, each from the box moved by the earlier parts.
     * Under normal gravity this is plain Y, X, Z clipping; a different gravity direction changes
     * which world axis goes first.
     */
    private static Vector3d clipRelativeMovement(Entity entity, AxisAlignedBB start, Vector3d requested,
            List<AxisAlignedBB> walls) {
        if (requested == null || requested.func_189985_c() <= EPSILON * EPSILON) {
            // A zero request returns unchanged, and null becomes the zero vector.
            return requested == null ? Vector3d.field_186680_a : requested;
        }
        Vector3d local = GravityModCompat.worldToLocal(entity, requested);
        Vector3d verticalRequest = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, local.field_72448_b, 0.0D));
        Vector3d vertical = clipCardinalComponent(start, walls, verticalRequest);
        AxisAlignedBB afterVertical = start.func_191194_a(vertical);

        Vector3d xRequest = GravityModCompat.localToWorld(entity, new Vector3d(local.field_72450_a, 0.0D, 0.0D));
        Vector3d xMove = clipCardinalComponent(afterVertical, walls, xRequest);
        AxisAlignedBB afterX = afterVertical.func_191194_a(xMove);

        Vector3d zRequest = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, 0.0D, local.field_72449_c));
        Vector3d zMove = clipCardinalComponent(afterX, walls, zRequest);
        return vertical.func_178787_e(xMove).func_178787_e(zMove);
    }

    /**
     * The largest coordinate picks the world axis to clip on and the other two coordinates are
     * dropped; for a local axis mapped onto a world axis those two are zero, e.g. (0, 0, -0.3)
     * clips on Z.
     */
    private static Vector3d clipCardinalComponent(AxisAlignedBB moving, List<AxisAlignedBB> walls, Vector3d component) {
        if (component == null || component.func_189985_c() <= EPSILON * EPSILON) {
            return Vector3d.field_186680_a;
        }
        double ax = Math.abs(component.field_72450_a);
        double ay = Math.abs(component.field_72448_b);
        double az = Math.abs(component.field_72449_c);
        if (ax >= ay && ax >= az) {
            return new Vector3d(clipAxis(moving, walls, component.field_72450_a, Direction.Axis.X), 0.0D, 0.0D);
        }
        if (ay >= ax && ay >= az) {
            return new Vector3d(0.0D, clipAxis(moving, walls, component.field_72448_b, Direction.Axis.Y), 0.0D);
        }
        return new Vector3d(0.0D, 0.0D, clipAxis(moving, walls, component.field_72449_c, Direction.Axis.Z));
    }

    /**
     * Of the six pushes that move the box just past one face of the solid, each padded by 1.0E-5,
     * returns the one with the smallest magnitude. e.g. a box spanning x 4.8 to 5.3 against a
     * solid starting at x 5.0 needs about -0.30001 to leave through min-x, which wins if every
     * other face is farther.
     */
    private static Vector3d minimalSolidSeparation(AxisAlignedBB box, AxisAlignedBB solid) {
        if (box == null || solid == null || !box.func_72326_a(solid)) {
            return Vector3d.field_186680_a;
        }
        double pad = 1.0E-5D;
        double[] values = new double[] {
                solid.field_72340_a - box.field_72336_d - pad,
                solid.field_72336_d - box.field_72340_a + pad,
                solid.field_72338_b - box.field_72337_e - pad,
                solid.field_72337_e - box.field_72338_b + pad,
                solid.field_72339_c - box.field_72334_f - pad,
                solid.field_72334_f - box.field_72339_c + pad
        };
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            // The strict comparison keeps the earlier face on ties, in the order -x, +x, -y, +y,
            // -z, +z.
            if (Math.abs(values[i]) < Math.abs(values[best])) {
                best = i;
            }
        }
        switch (best) {
            case 0:
            case 1:
                return new Vector3d(values[best], 0.0D, 0.0D);
            case 2:
            case 3:
                return new Vector3d(0.0D, values[best], 0.0D);
            case 4:
            case 5:
                return new Vector3d(0.0D, 0.0D, values[best]);
            default:
                return Vector3d.field_186680_a;
        }
    }

    /**
     * Sneak edge clamp: while the player sneaks on top of a player-blocking boundary, the moved box
     * is kept overlapping that support by at least 0.05 along both horizontal axes of the gravity
     * frame. Returns the adjusted movement, or null when no boundary supports the player.
     */
    public static Vector3d clampSneakMovementOnBoundary(PlayerEntity player, Vector3d requested) {
        if (player == null || requested == null || player.field_70170_p == null || !player.func_225608_bj_()
                || isHammerCollisionBypassed(player)) { return null; }
        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(player.field_70170_p);
        if (loaded == null || loaded.isEmpty()) { return null; }
        // Unit axes of the gravity frame in world space; a degenerate conversion falls back to the
        // world axis.
        Vector3d up = normalizedAxis(GravityModCompat.localToWorld(player,
            new Vector3d(0.0D, 1.0D, 0.0D)), new Vector3d(0.0D, 1.0D, 0.0D));
        Vector3d right = normalizedAxis(GravityModCompat.localToWorld(player,
            new Vector3d(1.0D, 0.0D, 0.0D)), new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forward = normalizedAxis(GravityModCompat.localToWorld(player,
            new Vector3d(0.0D, 0.0D, 1.0D)), new Vector3d(0.0D, 0.0D, 1.0D));
        AxisAlignedBB playerBox = player.func_174813_aQ();
        // The first supporting boundary found decides; no other boundary is consulted after it.
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int boundary = 0; boundary < zone.getBoundaryCount(); boundary++) {
                if (!zone.blocksPlayers(boundary)) { continue; }
                AxisAlignedBB field = zone.getWorldField(boundary);
                if (field == null) { continue; }
                // Accept only a top support close to the player's feet. This avoids correcting
                // unrelated wall-only or overhead boundaries.
                double supportGap = minimumProjection(playerBox, up) - maximumProjection(field, up);
                // Gap is the feet minus the support top along up. -0.09 allows slight sinking and
                // 0.16 allows hovering just above, e.g. feet at 65.1 over a top at 65.0 give 0.1
                // and pass.
                if (supportGap < -0.09D || supportGap > 0.16D) { continue; }
                // The support has to lie under the player on both horizontal axes, not merely
                // touch along an edge.
                if (projectionOverlap(field, playerBox, right) <= 0.001D
                    || projectionOverlap(field, playerBox, forward) <= 0.001D) { continue; }

                // Moving up away from the support is not clamped.
                Vector3d localMovement = GravityModCompat.worldToLocal(player, requested);
                if (localMovement.field_72448_b > 0.16D) { return null; }
                AxisAlignedBB target = playerBox.func_191194_a(requested);
                // Pull the moved box back so it keeps 0.05 of overlap with the support on each axis.
                Vector3d correction = edgeCorrection(field, target, right, 0.05D);
                // The forward correction is computed from the box after the right correction has
                // been applied.
                target = target.func_191194_a(correction);
                correction = correction.func_178787_e(edgeCorrection(field, target, forward, 0.05D));
                return requested.func_178787_e(correction);
            }
        }
        return null;
    }

    private static Vector3d normalizedAxis(Vector3d axis, Vector3d fallback) {
        // An axis with squared length below 1.0E-8 is treated as degenerate.
        return axis == null || axis.func_189985_c() < 1.0E-8D ? fallback : axis.func_72432_b();
    }

    /**
     * Along the axis, the box centre may sit at most both half extents minus the required overlap
     * away from the support centre; the offset is clamped to that range and the difference
     * returned as a move along the axis. e.g. half extents 1.0 and 0.3 with overlap 0.05 allow
     * 1.25, so an offset of 1.4 gives a correction of -0.15.
     */
    private static Vector3d edgeCorrection(AxisAlignedBB support, AxisAlignedBB box, Vector3d axis,
            double requiredOverlap) {
        double maximumCenterOffset = Math.max(0.0D,
            projectionRadius(support, axis) + projectionRadius(box, axis) - requiredOverlap);
        double centerOffset = box.func_189972_c().func_178788_d(support.func_189972_c()).func_72430_b(axis);
        double clampedOffset = Math.max(-maximumCenterOffset,
            Math.min(maximumCenterOffset, centerOffset));
        return axis.func_186678_a(clampedOffset - centerOffset);
    }

    /**
     * Length of overlap of the two boxes' projections on the axis: both half extents minus the
     * centre distance; a negative value is a gap.
     */
    private static double projectionOverlap(AxisAlignedBB first, AxisAlignedBB second, Vector3d axis) {
        double centerDistance = Math.abs(first.func_189972_c().func_178788_d(second.func_189972_c()).func_72430_b(axis));
        return projectionRadius(first, axis) + projectionRadius(second, axis) - centerDistance;
    }

    /**
     * Lowest point of the box's projection on the axis.
     */
    private static double minimumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) - projectionRadius(box, axis);
    }

    /**
     * Highest point of the box's projection on the axis.
     */
    private static double maximumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) + projectionRadius(box, axis);
    }

    /**
     * Half extent of the box projected on the axis; for the unit up axis this is half the box
     * height.
     */
    private static double projectionRadius(AxisAlignedBB box, Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
            + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
            + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }

    /**
     * Returns the nearest bullet-blocking boundary hit along the segment, or null. Passages are
     * honoured through rayBoundaryHit, so a bullet can pass through an open entrance or exit.
     */
    public static Vector3d firstBulletBoundaryHit(World world, Vector3d from, Vector3d to) {
        if (world == null || from == null || to == null) {
            return null;
        }

        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(world);
        if (loaded == null || loaded.isEmpty()) {
            return null;
        }

        PortalBoundaryHit nearest = null;
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }

            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksBullets(i)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                PortalBoundaryHit hit = rayBoundaryHit(zone, i, from, to, field);
                if (hit != null && (nearest == null || hit.t < nearest.t)) {
                    nearest = hit;
                }
            }
        }
        return nearest == null ? null : nearest.location;
    }

    /**
     * Same scan as firstBulletBoundaryHit, filtered by blocksLasers instead.
     */
    public static Vector3d firstLaserBoundaryHit(World world, Vector3d from, Vector3d to) {
        if (world == null || from == null || to == null) {
            return null;
        }

        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(world);
        if (loaded == null || loaded.isEmpty()) {
            return null;
        }

        PortalBoundaryHit nearest = null;
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }

            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksLasers(i)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                PortalBoundaryHit hit = rayBoundaryHit(zone, i, from, to, field);
                if (hit != null && (nearest == null || hit.t < nearest.t)) {
                    nearest = hit;
                }
            }
        }
        return nearest == null ? null : nearest.location;
    }

    /** Arrow form of {@link #applyProjectileBlocking}, falling back to the vanilla hit for non-block results. */
    public static BlockRayTraceResult applyArrowProjectileBlocking(AbstractArrowEntity arrow, BlockRayTraceResult vanillaHit) {
        RayTraceResult adjusted = applyProjectileBlocking(arrow, vanillaHit);
        // applyProjectileBlocking hands back vanillaHit unchanged when nothing blocks, so only a
        // result that is not a block hit falls back here.
        return adjusted instanceof BlockRayTraceResult ? (BlockRayTraceResult) adjusted : vanillaHit;
    }

    /**
     * Finds the nearest projectile-blocking boundary on the projectile's current motion segment and,
     * unless vanilla's hit is nearer, replaces the hit with a virtual block hit on that boundary.
     * Arrows stopped this way are registered to be held in front of the impact point.
     */
    public static RayTraceResult applyProjectileBlocking(Entity projectile, RayTraceResult vanillaHit) {
        if (!(projectile instanceof ProjectileEntity) || projectile.field_70170_p == null || projectile.field_70128_L) {
            return vanillaHit;
        }
        // The segment covers one tick of travel, from the current position to position plus
        // motion.
        Vector3d from = projectile.func_213303_ch();
        Vector3d motion = projectile.func_213322_ci();
        if (motion == null || motion.func_189985_c() <= EPSILON * EPSILON) {
            return vanillaHit;
        }
        Vector3d to = from.func_178787_e(motion);

        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(projectile.field_70170_p);
        if (loaded == null || loaded.isEmpty()) {
            return vanillaHit;
        }
        PortalBoundaryHit nearest = null;
        ClipbrushZoneTileEntity nearestZone = null;
        int nearestBoundary = -1;
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksProjectiles(i)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                PortalBoundaryHit hit = rayBoundaryHit(zone, i, from, to, field);
            // Nearest by ray parameter; its zone and boundary are remembered for the arrow stop.
            if (hit != null && (nearest == null || hit.t < nearest.t)) {
                nearest = hit;
                nearestZone = zone;
                nearestBoundary = i;
            }
            }
        }
        if (nearest == null) {
            return vanillaHit;
        }

        // A real hit closer than the boundary by more than 1.0E-8 wins; on ties or when the
        // boundary is closer, the boundary hit replaces it.
        if (vanillaHit != null && vanillaHit.func_216346_c() != RayTraceResult.Type.MISS) {
            double vanillaDistance = from.func_72436_e(vanillaHit.func_216347_e());
            double brushDistance = from.func_72436_e(nearest.location);
            if (vanillaDistance + 1.0E-8D < brushDistance) {
                return vanillaHit;
            }
        }

        // Virtual hit on the boundary face; its BlockPos comes from the hit point, not from a real
        // block there.
        BlockRayTraceResult virtualHit = new BlockRayTraceResult(
                nearest.location, nearest.face, new BlockPos(nearest.location), false);
        if (projectile instanceof AbstractArrowEntity && nearestZone != null) {
            // Hold the arrow 0.05 back along its travel from the impact point.
            Vector3d travel = to.func_178788_d(from);
            // e.g. travel (2, 0, 0) with impact at x 10.0 gives a hold position at x 9.95.
            Vector3d hold = travel.func_189985_c() <= EPSILON * EPSILON
                    ? nearest.location
                    : nearest.location.func_178788_d(travel.func_72432_b().func_186678_a(0.05D));
            // Keyed weakly by arrow and kept until the boundary no longer applies.
            VIRTUAL_ARROW_STOPS.put((AbstractArrowEntity) projectile,
                    new VirtualArrowStop(projectile.field_70170_p, nearestZone.func_174877_v(),
                            nearestBoundary, nearest.location, hold));
        }
        return virtualHit;
    }

    /** Pins a stopped arrow at its hold position while its boundary stays active. */
    public static boolean holdArrowAtProjectileBoundary(AbstractArrowEntity arrow) {
        if (arrow == null || arrow.field_70128_L || arrow.field_70170_p == null) {
            return false;
        }
        VirtualArrowStop stop = VIRTUAL_ARROW_STOPS.get(arrow);
        if (stop == null) {
            return false;
        }
        // A world change or a boundary that no longer applies releases the arrow and forgets the
        // stop.
        if (stop.world != arrow.field_70170_p || !isVirtualArrowBoundaryStillActive(stop)) {
            VIRTUAL_ARROW_STOPS.remove(arrow);
            return false;
        }
        // Velocity is zeroed and the position reset on every call, so the arrow stays at its hold
        // point.
        arrow.func_213317_d(Vector3d.field_186680_a);
        arrow.func_70107_b(stop.holdPosition.field_72450_a, stop.holdPosition.field_72448_b, stop.holdPosition.field_72449_c);
        return true;
    }

    /** Whether the arrow is still stopped by the projectile boundary it hit. */
    public static boolean isArrowStoppedByProjectileBoundary(AbstractArrowEntity arrow) {
        if (arrow == null || arrow.field_70128_L || arrow.field_70170_p == null) {
            return false;
        }
        VirtualArrowStop stop = VIRTUAL_ARROW_STOPS.get(arrow);
        if (stop == null) {
            return false;
        }
        // Same validation as holdArrowAtProjectileBoundary, without moving the arrow.
        if (stop.world != arrow.field_70170_p || !isVirtualArrowBoundaryStillActive(stop)) {
            VIRTUAL_ARROW_STOPS.remove(arrow);
            return false;
        }
        return true;
    }

    /**
     * Looks the zone up again by its controller position, so a zone replaced or removed at that
     * position is seen as it is now. The stop stays active only while that boundary still blocks
     * projectiles and the impact point still lies on one of its face planes within 0.001; a field
     * resized away from the impact releases the arrow.
     */
    private static boolean isVirtualArrowBoundaryStillActive(VirtualArrowStop stop) {
        if (stop == null || stop.world == null || stop.controller == null) {
            return false;
        }
        ClipbrushZoneTileEntity zone;
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> current = ZONES.get(stop.world);
            if (current == null) {
                return false;
            }
            zone = current.get(stop.controller);
        }
        if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || stop.boundary < 0
                || stop.boundary >= zone.getBoundaryCount() || !zone.blocksProjectiles(stop.boundary)) {
            return false;
        }
        AxisAlignedBB field = zone.getWorldField(stop.boundary);
        if (field == null || !containsWithTolerance(field, stop.impact, 0.001D)) {
            return false;
        }
        // Inside the widened box and on at least one face plane means the point lies on the
        // field's surface.
        boolean onX = Math.abs(stop.impact.field_72450_a - field.field_72340_a) <= 0.001D
                || Math.abs(stop.impact.field_72450_a - field.field_72336_d) <= 0.001D;
        boolean onY = Math.abs(stop.impact.field_72448_b - field.field_72338_b) <= 0.001D
                || Math.abs(stop.impact.field_72448_b - field.field_72337_e) <= 0.001D;
        boolean onZ = Math.abs(stop.impact.field_72449_c - field.field_72339_c) <= 0.001D
                || Math.abs(stop.impact.field_72449_c - field.field_72334_f) <= 0.001D;
        return onX || onY || onZ;
    }

    /**
     * Ray-trace hook that cuts a world ray trace short at the first boundary blocking the active
     * portal shot. The tested segment ends at the world hit, or on a miss at the point the context
     * supplies, so only boundaries in front of the real hit can replace it.
     */
    public static BlockRayTraceResult applyPortalBlocking(
            World world,
            RayTraceContext context,
            BlockRayTraceResult worldResult) {
        if (world == null || context == null || worldResult == null) {
            return worldResult;
        }
        Vector3d from = context.func_222253_b();
        Vector3d worldEnd = worldResult.func_216346_c() == RayTraceResult.Type.MISS
                ? context.func_222250_a()
                : worldResult.func_216347_e();
        // With no shot active the mask is sanitizeMask(0).
        int portalMask = activePortalMaskOr(0);
        PortalBoundaryHit boundaryHit = firstPortalBoundaryHit(world, from, worldEnd, portalMask);
        if (boundaryHit != null) {
            return BlockRayTraceResult.func_216352_a(boundaryHit.location, boundaryHit.face,
                    new BlockPos(boundaryHit.location));
        }
        return worldResult;
    }

    /**
     * Nearest hit among boundaries that block portal shots for the given mask, with passages
     * honoured.
     */
    private static PortalBoundaryHit firstPortalBoundaryHit(World world, Vector3d from, Vector3d to, int portalMask) {
        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(world);
        if (loaded == null || loaded.isEmpty()) {
            return null;
        }
        PortalBoundaryHit nearest = null;
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksPortalShotsMask(i, portalMask)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null) {
                    continue;
                }
                PortalBoundaryHit hit = rayBoundaryHit(zone, i, from, to, field);
                if (hit != null && (nearest == null || hit.t < nearest.t)) {
                    nearest = hit;
                }
            }
        }
        return nearest;
    }

    public static boolean isPortalPlacementBlocked(World world, Vector3d location, PortalEnd portalEnd) {
        // Uses the active shot's mask when one is set, otherwise the bit of portalEnd.
        return isPortalPlacementBlockedMask(world, location, activePortalMaskOr(portalBit(portalEnd)));
    }

    /** Returns whether portal placement at the location is blocked for this set of portal ends. */
    public static boolean isPortalPlacementBlockedMask(World world, Vector3d location, int portalMask) {
        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(world);
        if (loaded == null || loaded.isEmpty()) {
            return false;
        }

        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksPortalPlacementMask(i, portalMask)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                // Placement is blocked anywhere inside the field or within 0.001 of it, not only
                // on its surface.
                if (field != null && containsWithTolerance(field, location, 0.001D)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns whether a portal shot hit lies on a face, edge, or corner of a shot-blocking boundary. */
    public static boolean isPortalShotBoundaryImpact(World world, Vector3d location, PortalEnd portalEnd) {
        return isPortalShotBoundaryImpactMask(world, location, activePortalMaskOr(portalBit(portalEnd)));
    }

    /** Returns whether a portal-gun hit is a rejected surface/corner boundary impact. */
    public static boolean isPortalShotBoundaryImpactMask(World world, Vector3d location, int portalMask) {
        if (world == null || location == null) {
            return false;
        }
        Collection<ClipbrushZoneTileEntity> loaded = zonesFor(world);
        if (loaded == null || loaded.isEmpty()) {
            return false;
        }

        // Tolerance for lying on a face plane.
        double tolerance = 0.001D;
        for (ClipbrushZoneTileEntity zone : loaded) {
            if (zone == null || zone.func_145837_r() || !zone.isZoneEnabled() || !zone.hasField()) {
                continue;
            }
            for (int i = 0; i < zone.getBoundaryCount(); i++) {
                if (!zone.blocksPortalShotsMask(i, portalMask)) {
                    continue;
                }
                AxisAlignedBB field = zone.getWorldField(i);
                if (field == null || !containsWithTolerance(field, location, 0.001D)) {
                    continue;
                }
                // A point on a face plane of any axis counts; edges and corners satisfy more than
                // one of these.
                boolean onX = Math.abs(location.field_72450_a - field.field_72340_a) <= tolerance
                        || Math.abs(location.field_72450_a - field.field_72336_d) <= tolerance;
                boolean onY = Math.abs(location.field_72448_b - field.field_72338_b) <= tolerance
                        || Math.abs(location.field_72448_b - field.field_72337_e) <= tolerance;
                boolean onZ = Math.abs(location.field_72449_c - field.field_72339_c) <= tolerance
                        || Math.abs(location.field_72449_c - field.field_72334_f) <= tolerance;
                if (onX || onY || onZ) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns the hit face and local 1/16-block grid coordinates of a ray hit on the boundary. */
    public static PassageSelectionHit passageSelectionHit(ClipbrushZoneTileEntity zone, int boundary, Vector3d from, Vector3d to) {
        if (zone == null || from == null || to == null || boundary < 0 || boundary >= zone.getBoundaryCount()) {
            return null;
        }
        AxisAlignedBB field = zone.getWorldField(boundary);
        if (field == null) {
            return null;
        }
        // Plain geometric hit that ignores passages, so faces with existing openings can be
        // selected too.
        PortalBoundaryHit hit = rayBoundaryHit(from, to, field);
        if (hit == null) {
            return null;
        }

        BlockPos base = zone.func_174877_v();
        // Grid of 16 cells per block, measured from the controller position.
        int grid = 16;
        double lx = hit.location.field_72450_a - base.func_177958_n();
        double ly = hit.location.field_72448_b - base.func_177956_o();
        double lz = hit.location.field_72449_c - base.func_177952_p();
        // Field edges in grid units, rounded, e.g. a field min-x of base + 0.5 gives 8.
        int minX = (int) Math.round((field.field_72340_a - base.func_177958_n()) * grid);
        int maxX = (int) Math.round((field.field_72336_d - base.func_177958_n()) * grid);
        int minY = (int) Math.round((field.field_72338_b - base.func_177956_o()) * grid);
        int maxY = (int) Math.round((field.field_72337_e - base.func_177956_o()) * grid);
        int minZ = (int) Math.round((field.field_72339_c - base.func_177952_p()) * grid);
        int maxZ = (int) Math.round((field.field_72334_f - base.func_177952_p()) * grid);
        // EPSILON before floor keeps a hit exactly on a cell line from dropping to the lower cell
        // through rounding.
        int px = (int) Math.floor(lx * grid + EPSILON);
        int py = (int) Math.floor(ly * grid + EPSILON);
        int pz = (int) Math.floor(lz * grid + EPSILON);

        // Clamp the in-plane coordinates into the face and snap the normal coordinate onto it.
        if (hit.face.func_176740_k() != Direction.Axis.X) px = Math.max(minX, Math.min(maxX - 1, px));
        if (hit.face.func_176740_k() != Direction.Axis.Y) py = Math.max(minY, Math.min(maxY - 1, py));
        if (hit.face.func_176740_k() != Direction.Axis.Z) pz = Math.max(minZ, Math.min(maxZ - 1, pz));
        // The normal coordinate is set to the face's edge value, e.g. a hit on EAST with the field
        // max-x 2.0 blocks from base gives px 32, which is maxX rather than a cell index inside
        // the field.
        switch (hit.face) {
            case EAST: px = maxX; break;
            case WEST: px = minX; break;
            case UP: py = maxY; break;
            case DOWN: py = minY; break;
            case SOUTH: pz = maxZ; break;
            case NORTH: pz = minZ; break;
            default: break;
        }
        return new PassageSelectionHit(hit.face, px, py, pz);
    }

    /**
     * Public result of passageSelectionHit: the hit face and its grid coordinates relative to the
     * controller.
     */
    public static final class PassageSelectionHit {
        public final Direction face;
        public final int qx;
        public final int qy;
        public final int qz;

        private PassageSelectionHit(Direction face, int qx, int qy, int qz) {
            this.face = face;
            this.qx = qx;
            this.qy = qy;
            this.qz = qz;
        }
    }

    /**
     * Returns the live values view of the world's map, or null. The view keeps reflecting later
     * changes after the lock is released, so several callers copy it into an ArrayList before
     * iterating.
     */
    private static Collection<ClipbrushZoneTileEntity> zonesFor(World world) {
        synchronized (ZONES) {
            Map<BlockPos, ClipbrushZoneTileEntity> zones = ZONES.get(world);
            return zones == null ? null : zones.values();
        }
    }

    private static boolean containsWithEpsilon(AxisAlignedBB box, Vector3d point) {
        return containsWithTolerance(box, point, EPSILON);
    }

    /**
     * Closed box test widened by the tolerance on every side, e.g. tolerance 0.001 accepts a point
     * at max-x + 0.0005.
     */
    private static boolean containsWithTolerance(AxisAlignedBB box, Vector3d point, double tolerance) {
        return point.field_72450_a >= box.field_72340_a - tolerance && point.field_72450_a <= box.field_72336_d + tolerance
                && point.field_72448_b >= box.field_72338_b - tolerance && point.field_72448_b <= box.field_72337_e + tolerance
                && point.field_72449_c >= box.field_72339_c - tolerance && point.field_72449_c <= box.field_72334_f + tolerance;
    }

    /**
     * Tests the segment against all six face planes and returns the earliest face hit with t from
     * 1.0E-6 to 1.0000001. A segment starting inside finds its exit face; one starting outside
     * finds its entry face; a segment that never reaches a face returns null.
     */
    private static PortalBoundaryHit rayBoundaryHit(Vector3d from, Vector3d to, AxisAlignedBB box) {
        double dx = to.field_72450_a - from.field_72450_a;
        double dy = to.field_72448_b - from.field_72448_b;
        double dz = to.field_72449_c - from.field_72449_c;
        PortalBoundaryHit best = null;

        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.X,
                box.field_72340_a, Direction.WEST, box));
        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.X,
                box.field_72336_d, Direction.EAST, box));
        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.Y,
                box.field_72338_b, Direction.DOWN, box));
        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.Y,
                box.field_72337_e, Direction.UP, box));
        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.Z,
                box.field_72339_c, Direction.NORTH, box));
        best = chooseEarlier(best, planeHit(from, dx, dy, dz, Direction.Axis.Z,
                box.field_72334_f, Direction.SOUTH, box));
        return best;
    }

    /**
     * The strict comparison keeps the earlier-tested face on equal t, so at an edge the order
     * WEST, EAST, DOWN, UP, NORTH, SOUTH decides.
     */
    private static PortalBoundaryHit chooseEarlier(PortalBoundaryHit current, PortalBoundaryHit candidate) {
        if (candidate == null) {
            return current;
        }
        return current == null || candidate.t < current.t ? candidate : current;
    }

    /**
     * Intersects the segment with one axis-aligned plane and keeps the point only if it lies
     * within the box on the other two axes, with EPSILON slack. A segment nearly parallel to the
     * plane never hits; e.g. from x 0 to x 4 against plane x 1 gives t 0.25.
     */
    private static PortalBoundaryHit planeHit(
            Vector3d from,
            double dx,
            double dy,
            double dz,
            Direction.Axis axis,
            double plane,
            Direction face,
            AxisAlignedBB box) {
        double delta = axis == Direction.Axis.X ? dx : axis == Direction.Axis.Y ? dy : dz;
        if (Math.abs(delta) < EPSILON) {
            return null;
        }
        double origin = axis == Direction.Axis.X ? from.field_72450_a : axis == Direction.Axis.Y ? from.field_72448_b : from.field_72449_c;
        double t = (plane - origin) / delta;
        // t below 1.0E-6 rejects a hit at the start point itself, so a ray starting on a face
        // finds the next face instead.
        if (t < 0.000001D || t > 1.0000001D) {
            return null;
        }
        Vector3d point = new Vector3d(from.field_72450_a + dx * t, from.field_72448_b + dy * t, from.field_72449_c + dz * t);
        if (axis != Direction.Axis.X && (point.field_72450_a < box.field_72340_a - EPSILON || point.field_72450_a > box.field_72336_d + EPSILON)) {
            return null;
        }
        if (axis != Direction.Axis.Y && (point.field_72448_b < box.field_72338_b - EPSILON || point.field_72448_b > box.field_72337_e + EPSILON)) {
            return null;
        }
        if (axis != Direction.Axis.Z && (point.field_72449_c < box.field_72339_c - EPSILON || point.field_72449_c > box.field_72334_f + EPSILON)) {
            return null;
        }
        return new PortalBoundaryHit(t, point, face);
    }

    /**
     * One boundary's entry in the chunk lighting index; bounds is the field as it was when
     * indexed, used to queue that old range as dirty. Equality is identity.
     */
    private static final class LightingRef {
        private final ClipbrushZoneTileEntity zone;
        private final int boundary;
        private final AxisAlignedBB bounds;

        private LightingRef(ClipbrushZoneTileEntity zone, int boundary, AxisAlignedBB bounds) {
            this.zone = zone;
            this.boundary = boundary;
            this.bounds = bounds;
        }
    }

    /**
     * Queued dirty box, paired with the world it belongs to.
     */
    private static final class LightingDirtyRange {
        private final World world;
        private final AxisAlignedBB bounds;

        private LightingDirtyRange(World world, AxisAlignedBB bounds) {
            this.world = world;
            this.bounds = bounds;
        }
    }

    /**
     * Where an arrow was stopped: the controller position and boundary identify the boundary to
     * recheck, impact is the point on its face, and holdPosition is where the arrow is pinned.
     */
    private static final class VirtualArrowStop {
        private final World world;
        private final BlockPos controller;
        private final int boundary;
        private final Vector3d impact;
        private final Vector3d holdPosition;

        private VirtualArrowStop(World world, BlockPos controller, int boundary, Vector3d impact,
                Vector3d holdPosition) {
            this.world = world;
            this.controller = controller == null ? null : controller.func_185334_h();
            this.boundary = boundary;
            this.impact = impact;
            this.holdPosition = holdPosition;
        }
    }

    /**
     * Internal ray hit; t is the fraction along the segment it was traced on and is compared to
     * pick the nearest hit.
     */
    private static final class PortalBoundaryHit {
        private final double t;
        private final Vector3d location;
        private final Direction face;

        private PortalBoundaryHit(double t, Vector3d location, Direction face) {
            this.t = t;
            this.location = location;
            this.face = face;
        }
    }

    /**
     * Same category order as forceAffects: the first matching type picks which kill flag applies.
     */
    private static boolean kills(ClipbrushZoneTileEntity zone, int boundary, Entity entity) {
        if (entity instanceof PlayerEntity) {
            return zone.killsPlayers(boundary);
        }
        if (entity instanceof Cube) {
            return zone.killsCubes(boundary);
        }
        if (entity instanceof MobEntity) {
            return zone.killsMobs(boundary);
        }
        if (entity instanceof TestElementEntity) {
            return zone.killsTestElements(boundary);
        }
        if (entity instanceof ItemEntity) {
            return zone.killsItems(boundary);
        }
        if (entity instanceof ProjectileEntity) {
            return zone.killsProjectiles(boundary);
        }
        if (entity instanceof BoatEntity || entity instanceof AbstractMinecartEntity) {
            return zone.killsVehicles(boundary);
        }
        return zone.killsMiscEntities(boundary);
    }

    /**
     * Players take Float.MAX_VALUE fizzled damage unless func_184812_l_() is true for them. Other
     * living entities take the same damage and are also removed if still alive afterwards, and
     * non-living entities are removed at once.
     */
    private static void killOnContact(Entity entity) {
        if (entity == null || entity.field_70128_L) {
            return;
        }
        if (entity instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) entity;
            if (!player.func_184812_l_()) {
                player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
            }
        } else if (entity instanceof LivingEntity) {
            ((LivingEntity) entity).func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
            // Remove the entity if the damage did not kill it.
            if (entity.func_70089_S() && !entity.field_70128_L) {
                entity.func_70106_y();
            }
        } else {
            entity.func_70106_y();
        }
    }

    /**
     * Collision filter per entity category, where the first match wins, and players with the
     * hammer bypass never collide. The checks differ from forceAffects and kills: turrets, armor
     * stands, TNT, experience orbs, item frames and falling blocks have their own flags, and boats
     * and minecarts are checked separately.
     */
    private static boolean affects(ClipbrushZoneTileEntity zone, int boundary, Entity entity) {
        if (entity instanceof PlayerEntity) {
            return !isHammerCollisionBypassed((PlayerEntity) entity) && zone.blocksPlayers(boundary);
        }
        if (entity instanceof Cube) {
            return zone.blocksCubes(boundary);
        }
        if (entity instanceof MobEntity) {
            return zone.blocksMobs(boundary);
        }
        if (entity instanceof ItemEntity) {
            return zone.blocksItems(boundary);
        }
        if (entity instanceof TurretEntity) {
            return zone.blocksTurrets(boundary);
        }
        if (entity instanceof ProjectileEntity) {
            return zone.blocksProjectiles(boundary);
        }
        if (entity instanceof BoatEntity) {
            return zone.blocksBoats(boundary);
        }
        if (entity instanceof AbstractMinecartEntity) {
            return zone.blocksMinecarts(boundary);
        }
        if (entity instanceof ArmorStandEntity) {
            return zone.blocksArmorStands(boundary);
        }
        if (entity instanceof TNTEntity) {
            return zone.blocksTnt(boundary);
        }
        if (entity instanceof ExperienceOrbEntity) {
            return zone.blocksXpOrbs(boundary);
        }
        if (entity instanceof ItemFrameEntity) {
            return zone.blocksItemFrames(boundary);
        }
        if (entity instanceof FallingBlockEntity) {
            return zone.blocksFallingBlocks(boundary);
        }
        return zone.blocksMiscEntities(boundary);
    }

    /**
     * Whether the box counts as starting inside the field. A moving box straddling a face is decided
     * by its motion across the straddled face with the fastest normal speed; otherwise the box
     * center decides.
     */
    private static boolean startsInside(AxisAlignedBB field, AxisAlignedBB start, Vector3d movement) {
        if (field == null || start == null) {
            return false;
        }
        Vector3d c = start.func_189972_c();
        // A tiny margin so a box merely flush with a field face does not count as straddling it.
        double e = 0.000001D;
        if (field.func_72326_a(start) && movement != null
                && movement.func_189985_c() > EPSILON * EPSILON) {
            Direction straddled = null;
            double bestNormalSpeed = EPSILON;
            double bestDepth = -1.0D;
            // The box spans the min-x plane; its speed on that face is the x speed, its depth how
            // far it reaches outside the field.
            if (start.field_72340_a < field.field_72340_a - e && start.field_72336_d > field.field_72340_a + e) {
                double s = Math.abs(movement.field_72450_a);
                double d = field.field_72340_a - start.field_72340_a;
                // The fastest normal speed wins; on speeds within EPSILON the deeper outside reach
                // wins.
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.WEST; }
            }
            if (start.field_72336_d > field.field_72336_d + e && start.field_72340_a < field.field_72336_d - e) {
                double s = Math.abs(movement.field_72450_a);
                double d = start.field_72336_d - field.field_72336_d;
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.EAST; }
            }
            if (start.field_72338_b < field.field_72338_b - e && start.field_72337_e > field.field_72338_b + e) {
                double s = Math.abs(movement.field_72448_b);
                double d = field.field_72338_b - start.field_72338_b;
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.DOWN; }
            }
            if (start.field_72337_e > field.field_72337_e + e && start.field_72338_b < field.field_72337_e - e) {
                double s = Math.abs(movement.field_72448_b);
                double d = start.field_72337_e - field.field_72337_e;
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.UP; }
            }
            if (start.field_72339_c < field.field_72339_c - e && start.field_72334_f > field.field_72339_c + e) {
                double s = Math.abs(movement.field_72449_c);
                double d = field.field_72339_c - start.field_72339_c;
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.NORTH; }
            }
            if (start.field_72334_f > field.field_72334_f + e && start.field_72339_c < field.field_72334_f - e) {
                double s = Math.abs(movement.field_72449_c);
                double d = start.field_72334_f - field.field_72334_f;
                if (s > bestNormalSpeed + EPSILON || Math.abs(s - bestNormalSpeed) <= EPSILON && d > bestDepth) { bestNormalSpeed = s; bestDepth = d; straddled = Direction.SOUTH; }
            }
            if (straddled != null) {
                double outward = movement.field_72450_a * straddled.func_82601_c()
                        + movement.field_72448_b * straddled.func_96559_d()
                        + movement.field_72449_c * straddled.func_82599_e();
                // Moving outward across the chosen face means the body is leaving, so it started
                // inside; inward means it is entering. e.g. straddling EAST while moving +x
                // returns true.
                if (outward > EPSILON) return true;
                if (outward < -EPSILON) return false;
            }
        }
        // With no deciding face, the box centre, strictly inside by 1.0E-6, decides.
        return c.field_72450_a > field.field_72340_a + e && c.field_72450_a < field.field_72336_d - e
                && c.field_72448_b > field.field_72338_b + e && c.field_72448_b < field.field_72337_e - e
                && c.field_72449_c > field.field_72339_c + e && c.field_72449_c < field.field_72334_f - e;
    }

    /** Whether the box lies within the field, allowing a small tolerance. */
    private static boolean fullyInside(AxisAlignedBB field, AxisAlignedBB box) {
        if (field == null || box == null) {
            return false;
        }
        // 1.0E-5 lets a box flush with a face still count as inside.
        double e = 0.00001D;
        return box.field_72340_a >= field.field_72340_a - e && box.field_72336_d <= field.field_72336_d + e
                && box.field_72338_b >= field.field_72338_b - e && box.field_72337_e <= field.field_72337_e + e
                && box.field_72339_c >= field.field_72339_c - e && box.field_72334_f <= field.field_72334_f + e;
    }

    private static boolean passageAllows(ClipbrushPassage passage, boolean startInside) {
        if (passage == null) {
            return false;
        }
        return startInside
                ? passage.getType() == ClipbrushPassage.Type.EXIT
                : passage.getType() == ClipbrushPassage.Type.ENTRANCE;
    }

    /** Exits open for outward movement, entrances for inward movement. */
    private static boolean passageAllowsMovement(ClipbrushPassage passage, Vector3d movement) {
        if (passage == null || movement == null) {
            return false;
        }
        Direction face = passage.getFace();
        double outward =
                movement.field_72450_a * face.func_82601_c()
                        + movement.field_72448_b * face.func_96559_d()
                        + movement.field_72449_c * face.func_82599_e();
        // Sideways movement, with a dot product within EPSILON of zero, opens neither kind of
        // passage.
        if (passage.getType() == ClipbrushPassage.Type.EXIT) {
            return outward > EPSILON;
        }
        return outward < -EPSILON;
    }

    /**
     * While a body straddles a passage, the passage stays open unless the movement clearly reverses
     * its direction; movement parallel to the face keeps it open.
     */
    private static boolean passageKeepsOpenWhileStraddling(ClipbrushPassage passage, Vector3d movement) {
        if (passage == null || movement == null) {
            return false;
        }
        Direction face = passage.getFace();
        double outward =
                movement.field_72450_a * face.func_82601_c()
                        + movement.field_72448_b * face.func_96559_d()
                        + movement.field_72449_c * face.func_82599_e();
        if (passage.getType() == ClipbrushPassage.Type.EXIT) {
            // e.g. an exit with an outward component of -0.000005 stays open, while -0.001 closes
            // it.
            return outward >= -PASSAGE_DIRECTION_TOLERANCE;
        }
        return outward <= PASSAGE_DIRECTION_TOLERANCE;
    }

    /**
     * Finds the face of a passage the box currently straddles and whose direction the move does
     * not reverse. With several, the one crossed fastest wins and ties keep the first found, which
     * keeps an opening cut while the body is partway through it.
     */
    private static Direction activeStraddledPassageFace(
            ClipbrushZoneTileEntity zone,
            int boundary,
            List<ClipbrushPassage> passages,
            AxisAlignedBB start,
            Vector3d movement) {
        if (zone == null || passages == null || passages.isEmpty() || start == null || movement == null) {
            return null;
        }
        Direction best = null;
        double bestNormalSpeed = -1.0D;
        // Lets the box be within one wall thickness of the passage plane.
        double planeEps = WALL_THICKNESS + PASSAGE_DIRECTION_TOLERANCE;
        for (ClipbrushPassage passage : passages) {
            if (passage == null || !passageKeepsOpenWhileStraddling(passage, movement)) {
                continue;
            }
            AxisAlignedBB hole = passage.getWorldPatch(zone, boundary);
            if (hole == null
                    || !boxStraddlesPassagePlane(start, hole, passage.getFace(), planeEps)
                    || !boxOverlapsPassageTangents(start, hole, passage.getFace(), 1.0E-4D)) {
                continue;
            }
            Direction face = passage.getFace();
            double normalSpeed = Math.abs(
                    movement.field_72450_a * face.func_82601_c()
                            + movement.field_72448_b * face.func_96559_d()
                            + movement.field_72449_c * face.func_82599_e());
            if (normalSpeed > bestNormalSpeed + EPSILON) {
                bestNormalSpeed = normalSpeed;
                best = face;
            }
        }
        return best;
    }

    /**
     * Whether the box spans, or comes within the tolerance of, the hole's plane on the face axis;
     * the hole's min coordinate on that axis is taken as the plane.
     */
    private static boolean boxStraddlesPassagePlane(AxisAlignedBB box, AxisAlignedBB hole, Direction face, double tolerance) {
        if (box == null || hole == null || face == null) {
            return false;
        }
        switch (face.func_176740_k()) {
            case X: {
                double p = hole.field_72340_a;
                return box.field_72340_a <= p + tolerance && box.field_72336_d >= p - tolerance;
            }
            case Y: {
                double p = hole.field_72338_b;
                return box.field_72338_b <= p + tolerance && box.field_72337_e >= p - tolerance;
            }
            default: {
                double p = hole.field_72339_c;
                return box.field_72339_c <= p + tolerance && box.field_72334_f >= p - tolerance;
            }
        }
    }

    /**
     * Strict overlap with the hole on the two in-plane axes, widened by the tolerance; for an X
     * face only Y and Z are compared.
     */
    private static boolean boxOverlapsPassageTangents(AxisAlignedBB box, AxisAlignedBB hole, Direction face, double tolerance) {
        switch (face.func_176740_k()) {
            case X:
                return box.field_72337_e > hole.field_72338_b - tolerance && box.field_72338_b < hole.field_72337_e + tolerance
                        && box.field_72334_f > hole.field_72339_c - tolerance && box.field_72339_c < hole.field_72334_f + tolerance;
            case Y:
                return box.field_72336_d > hole.field_72340_a - tolerance && box.field_72340_a < hole.field_72336_d + tolerance
                        && box.field_72334_f > hole.field_72339_c - tolerance && box.field_72339_c < hole.field_72334_f + tolerance;
            default:
                return box.field_72336_d > hole.field_72340_a - tolerance && box.field_72340_a < hole.field_72336_d + tolerance
                        && box.field_72337_e > hole.field_72338_b - tolerance && box.field_72338_b < hole.field_72337_e + tolerance;
        }
    }

    /**
     * Builds the walls one boundary presents to one moving box. A solid volume is its whole field.
     * A shell gets its six walls, and only the face being crossed has passage holes cut into it,
     * where the passage allows this crossing. The crossing face comes from the entity's claim,
     * then a passage the box straddles, then the first face the swept box reaches. An inverted
     * boundary has walls only for a box fully inside it.
     */
    private static List<AxisAlignedBB> collisionWalls(Entity entity, ClipbrushZoneTileEntity zone, int boundary,
            BoundaryGeometry geometry, AxisAlignedBB start, Vector3d requested) {
        if (zone == null || geometry == null) {
            return Collections.emptyList();
        }
        if (zone.isSolidVolume(boundary)) {
            return geometry.solid;
        }

        Vector3d move = requested == null ? Vector3d.field_186680_a : requested;
        boolean inverted = zone.isInverted(boundary);
        // Inverted boundaries use strict containment; normal ones use startsInside, which reads
        // the motion when the box straddles a face.
        boolean inside = inverted ? fullyInside(geometry.field, start)
                : startsInside(geometry.field, start, requested);
        if (inverted && !inside) {
            return Collections.emptyList();
        }

        List<ClipbrushPassage> passages = zone.getPassages(boundary);
        PassageMovementClaim movementClaim = passageMovementClaim(entity, zone, boundary);
        Direction claimedExitFace = movementClaim == null ? null : movementClaim.face;
        ClipbrushPassage claimedExitPassage = movementClaim == null ? null : movementClaim.passage;

        Direction passageCrossingFace = claimedExitFace != null
                ? claimedExitFace
                : activeStraddledPassageFace(zone, boundary, passages, start, move);
        Direction crossingFace = passageCrossingFace != null
                ? passageCrossingFace
                : sweptBoundaryFace(start, move, geometry.field, inside);

        // Start from the full shell; openings are cut only into the crossed face.
        ArrayList<AxisAlignedBB> out = new ArrayList<>(geometry.shell);
        // Without passages or a crossing face the full shell blocks.
        if (passages == null || passages.isEmpty() || crossingFace == null) {
            return out;
        }

        // Shell order is WEST, EAST, DOWN, UP, NORTH, SOUTH, as built by addBoundaryWalls.
        int index = wallIndex(crossingFace);
        if (index < 0 || index >= geometry.shell.size()) {
            return out;
        }

        AxisAlignedBB wall = geometry.shell.get(index);
        ArrayList<AxisAlignedBB> fragments = new ArrayList<>();
        fragments.add(wall);
        boolean cut = false;

        for (ClipbrushPassage passage : passages) {
            if (passage.getFace() != crossingFace) {
                continue;
            }

            // A claim opens only the claimed passage; a straddle keeps open any passage whose
            // direction is not reversed; otherwise the move has to head through the passage in its
            // own direction.
            boolean allowed = claimedExitFace != null
                    ? passage == claimedExitPassage
                    : passageCrossingFace != null
                            ? passageKeepsOpenWhileStraddling(passage, move)
                            : passageAllowsMovement(passage, move);
            if (!allowed) {
                continue;
            }

            AxisAlignedBB hole = passage.getWorldPatch(zone, boundary);
            if (hole == null) {
                continue;
            }

            // A hole reaching the field edge also removes the adjoining shell face.
            removePassageEdgeSeams(out, geometry, hole, crossingFace);
            ArrayList<AxisAlignedBB> next = new ArrayList<>();
            for (AxisAlignedBB fragment : fragments) {
                // Each opening is cut from every fragment left by the earlier openings.
                next.addAll(subtractOpening(fragment, hole, crossingFace, geometry.field));
            }
            fragments = next;
            cut = true;
            // Nothing of the wall is left to cut.
            if (fragments.isEmpty()) {
                break;
            }
        }

        if (cut) {
            // The whole crossed wall is swapped for its fragments.
            out.remove(wall);
            out.addAll(fragments);
        }
        return out;
    }

    /**
     * Resolves the first field face crossed by the swept box: from inside, the faces the box moves
     * toward; from outside, the faces whose plane the box center has not yet passed.
     */
    private static Direction sweptBoundaryFace(AxisAlignedBB start, Vector3d move, AxisAlignedBB field,
            boolean startInside) {
        if (start == null || move == null || field == null || move.func_189985_c() <= EPSILON * EPSILON) {
            return null;
        }
        Direction best = null;
        double bestT = Double.POSITIVE_INFINITY;
        double tolerance = WALL_THICKNESS + PASSAGE_DIRECTION_TOLERANCE;

        if (startInside) {
            if (move.field_72450_a > EPSILON) {
                // From inside, the box's matching face leads, e.g. box max-x 9 in a field with
                // max-x 10 moving +0.5 gives t 2.0, beyond 1 + tolerance, so no face is chosen.
                double t = sweepT(field.field_72336_d - start.field_72336_d, move.field_72450_a);
                // The comparison uses the raw t, then the clamped value is stored as bestT.
                if (validSweepFace(start, move, field, t, Direction.EAST, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.EAST; }
            }
            if (move.field_72450_a < -EPSILON) {
                double t = sweepT(field.field_72340_a - start.field_72340_a, move.field_72450_a);
                if (validSweepFace(start, move, field, t, Direction.WEST, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.WEST; }
            }
            if (move.field_72448_b > EPSILON) {
                double t = sweepT(field.field_72337_e - start.field_72337_e, move.field_72448_b);
                if (validSweepFace(start, move, field, t, Direction.UP, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.UP; }
            }
            if (move.field_72448_b < -EPSILON) {
                double t = sweepT(field.field_72338_b - start.field_72338_b, move.field_72448_b);
                if (validSweepFace(start, move, field, t, Direction.DOWN, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.DOWN; }
            }
            if (move.field_72449_c > EPSILON) {
                double t = sweepT(field.field_72334_f - start.field_72334_f, move.field_72449_c);
                if (validSweepFace(start, move, field, t, Direction.SOUTH, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.SOUTH; }
            }
            if (move.field_72449_c < -EPSILON) {
                double t = sweepT(field.field_72339_c - start.field_72339_c, move.field_72449_c);
                if (validSweepFace(start, move, field, t, Direction.NORTH, tolerance) && t < bestT) { bestT = Math.max(0.0D, t); best = Direction.NORTH; }
            }
            return best;
        }

        // From outside, a face counts only while the box centre has not passed its plane by more
        // than the tolerance, so a box halfway through a face is still treated as entering through
        // it.
        if (move.field_72450_a > EPSILON && start.func_189972_c().field_72450_a <= field.field_72340_a + tolerance) {
            // Leading-edge time: from box max-x to field min-x.
            double t = sweepT(field.field_72340_a - start.field_72336_d, move.field_72450_a);
            if (validSweepFace(start, move, field, t, Direction.WEST, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.WEST;
            }
        }
        if (move.field_72450_a < -EPSILON && start.func_189972_c().field_72450_a >= field.field_72336_d - tolerance) {
            double t = sweepT(field.field_72336_d - start.field_72340_a, move.field_72450_a);
            if (validSweepFace(start, move, field, t, Direction.EAST, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.EAST;
            }
        }
        if (move.field_72448_b > EPSILON && start.func_189972_c().field_72448_b <= field.field_72338_b + tolerance) {
            double t = sweepT(field.field_72338_b - start.field_72337_e, move.field_72448_b);
            if (validSweepFace(start, move, field, t, Direction.DOWN, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.DOWN;
            }
        }
        if (move.field_72448_b < -EPSILON && start.func_189972_c().field_72448_b >= field.field_72337_e - tolerance) {
            double t = sweepT(field.field_72337_e - start.field_72338_b, move.field_72448_b);
            if (validSweepFace(start, move, field, t, Direction.UP, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.UP;
            }
        }
        if (move.field_72449_c > EPSILON && start.func_189972_c().field_72449_c <= field.field_72339_c + tolerance) {
            double t = sweepT(field.field_72339_c - start.field_72334_f, move.field_72449_c);
            if (validSweepFace(start, move, field, t, Direction.NORTH, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.NORTH;
            }
        }
        if (move.field_72449_c < -EPSILON && start.func_189972_c().field_72449_c >= field.field_72334_f - tolerance) {
            double t = sweepT(field.field_72334_f - start.field_72339_c, move.field_72449_c);
            if (validSweepFace(start, move, field, t, Direction.SOUTH, tolerance) && t < bestT) {
                bestT = Math.max(0.0D, t);
                best = Direction.SOUTH;
            }
        }
        return best;
    }

    /**
     * Negative times, meaning the box is already past the target plane, become 0.
     */
    private static double sweepT(double distance, double velocity) {
        double raw = distance / velocity;
        return raw < 0.0D ? 0.0D : raw;
    }

    /**
     * Accepts a crossing time from -tolerance to 1 + tolerance and checks that the box, moved to
     * that time (clamped at 0), overlaps the field on the two in-plane axes within the tolerance;
     * e.g. a box sweeping +x entirely above the field's max-y plus tolerance is rejected.
     */
    private static boolean validSweepFace(AxisAlignedBB start, Vector3d move, AxisAlignedBB field,
            double rawT, Direction face, double tolerance) {
        if (Double.isNaN(rawT) || Double.isInfinite(rawT) || rawT > 1.0D + tolerance || rawT < -tolerance) {
            return false;
        }
        double t = Math.max(0.0D, rawT);
        AxisAlignedBB at = start.func_72317_d(
                move.field_72450_a * t, move.field_72448_b * t, move.field_72449_c * t);
        switch (face.func_176740_k()) {
            case X:
                return at.field_72337_e >= field.field_72338_b - tolerance && at.field_72338_b <= field.field_72337_e + tolerance
                        && at.field_72334_f >= field.field_72339_c - tolerance && at.field_72339_c <= field.field_72334_f + tolerance;
            case Y:
                return at.field_72336_d >= field.field_72340_a - tolerance && at.field_72340_a <= field.field_72336_d + tolerance
                        && at.field_72334_f >= field.field_72339_c - tolerance && at.field_72339_c <= field.field_72334_f + tolerance;
            default:
                return at.field_72336_d >= field.field_72340_a - tolerance && at.field_72340_a <= field.field_72336_d + tolerance
                        && at.field_72337_e >= field.field_72338_b - tolerance && at.field_72338_b <= field.field_72337_e + tolerance;
        }
    }

    /**
     * Index into BoundaryGeometry.shell, following the order addBoundaryWalls adds the walls; -1
     * for anything else.
     */
    private static int wallIndex(Direction face) {
        if (face == Direction.WEST) return 0;
        if (face == Direction.EAST) return 1;
        if (face == Direction.DOWN) return 2;
        if (face == Direction.UP) return 3;
        if (face == Direction.NORTH) return 4;
        if (face == Direction.SOUTH) return 5;
        return -1;
    }

    /**
     * Each shell wall reaches half a wall thickness past the field, so when a hole reaches a field
     * edge on an in-plane axis, the wall of that side still covers the opening's edge; that whole
     * side wall is removed from the output. e.g. an opening on WEST reaching the field's floor
     * removes the DOWN wall.
     */
    private static void removePassageEdgeSeams(List<AxisAlignedBB> out, BoundaryGeometry geometry, AxisAlignedBB hole, Direction face) {
        if (out == null || geometry == null || hole == null || face == null) {
            return;
        }
        AxisAlignedBB field = geometry.field;
        double e = 0.00001D;
        if (face.func_176740_k() != Direction.Axis.Y) {
            if (hole.field_72338_b <= field.field_72338_b + e) {
                removeShellFace(out, geometry, Direction.DOWN);
            }
            if (hole.field_72337_e >= field.field_72337_e - e) {
                removeShellFace(out, geometry, Direction.UP);
            }
        }
        if (face.func_176740_k() != Direction.Axis.X) {
            if (hole.field_72340_a <= field.field_72340_a + e) {
                removeShellFace(out, geometry, Direction.WEST);
            }
            if (hole.field_72336_d >= field.field_72336_d - e) {
                removeShellFace(out, geometry, Direction.EAST);
            }
        }
        if (face.func_176740_k() != Direction.Axis.Z) {
            if (hole.field_72339_c <= field.field_72339_c + e) {
                removeShellFace(out, geometry, Direction.NORTH);
            }
            if (hole.field_72334_f >= field.field_72334_f - e) {
                removeShellFace(out, geometry, Direction.SOUTH);
            }
        }
    }

    /**
     * Removes the uncut shell wall of that face from the output list, if it is still there.
     */
    private static void removeShellFace(List<AxisAlignedBB> out, BoundaryGeometry geometry, Direction face) {
        int index = wallIndex(face);
        if (index >= 0 && index < geometry.shell.size()) {
            out.remove(geometry.shell.get(index));
        }
    }

    /**
     * Cuts the hole out of one wall slab and returns up to four boxes around it: two full-width
     * strips on one in-plane axis, then two strips on the other axis limited to the hole's span.
     * e.g. on an X face with a hole at y 1..2, z 1..2 in a wall spanning y 0..3, z 0..3, the
     * result is y 0..1 and y 2..3 full width, then z 0..1 and z 2..3 between y 1 and 2 (ignoring
     * the 0.0001 pad).
     */
    private static List<AxisAlignedBB> subtractOpening(AxisAlignedBB wall, AxisAlignedBB rawHole,
            Direction face, AxisAlignedBB field) {
        if (wall == null || rawHole == null || face == null || field == null) {
            return Collections.singletonList(wall);
        }

        // The hole is padded slightly in-plane and clamped to the wall.
        double cutPad = 0.0001D;
        // Slack for deciding that a hole reaches a field edge.
        double edgeEps = 0.00001D;
        double hx0 = Math.max(wall.field_72340_a, rawHole.field_72340_a - cutPad);
        double hx1 = Math.min(wall.field_72336_d, rawHole.field_72336_d + cutPad);
        double hy0 = Math.max(wall.field_72338_b, rawHole.field_72338_b - cutPad);
        double hy1 = Math.min(wall.field_72337_e, rawHole.field_72337_e + cutPad);
        double hz0 = Math.max(wall.field_72339_c, rawHole.field_72339_c - cutPad);
        double hz1 = Math.min(wall.field_72334_f, rawHole.field_72334_f + cutPad);

        // A hole reaching the field edge opens the wall all the way to its end.
        if (face.func_176740_k() != Direction.Axis.X) {
            if (rawHole.field_72340_a <= field.field_72340_a + edgeEps) hx0 = wall.field_72340_a;
            if (rawHole.field_72336_d >= field.field_72336_d - edgeEps) hx1 = wall.field_72336_d;
        }
        if (face.func_176740_k() != Direction.Axis.Y) {
            if (rawHole.field_72338_b <= field.field_72338_b + edgeEps) hy0 = wall.field_72338_b;
            if (rawHole.field_72337_e >= field.field_72337_e - edgeEps) hy1 = wall.field_72337_e;
        }
        if (face.func_176740_k() != Direction.Axis.Z) {
            if (rawHole.field_72339_c <= field.field_72339_c + edgeEps) hz0 = wall.field_72339_c;
            if (rawHole.field_72334_f >= field.field_72334_f - edgeEps) hz1 = wall.field_72334_f;
        }

        // A hole thinner than EPSILON on an in-plane axis leaves the wall whole.
        if (face.func_176740_k() == Direction.Axis.X && (hy1 <= hy0 + EPSILON || hz1 <= hz0 + EPSILON)) {
            return Collections.singletonList(wall);
        }
        if (face.func_176740_k() == Direction.Axis.Y && (hx1 <= hx0 + EPSILON || hz1 <= hz0 + EPSILON)) {
            return Collections.singletonList(wall);
        }
        if (face.func_176740_k() == Direction.Axis.Z && (hx1 <= hx0 + EPSILON || hy1 <= hy0 + EPSILON)) {
            return Collections.singletonList(wall);
        }

        ArrayList<AxisAlignedBB> out = new ArrayList<>(4);
        if (face.func_176740_k() == Direction.Axis.X) {
            if (hy0 > wall.field_72338_b + EPSILON) {
                out.add(new AxisAlignedBB(wall.field_72340_a, wall.field_72338_b, wall.field_72339_c,
                        wall.field_72336_d, hy0, wall.field_72334_f));
            }
            if (hy1 < wall.field_72337_e - EPSILON) {
                out.add(new AxisAlignedBB(wall.field_72340_a, hy1, wall.field_72339_c,
                        wall.field_72336_d, wall.field_72337_e, wall.field_72334_f));
            }
            if (hz0 > wall.field_72339_c + EPSILON && hy1 > hy0) {
                out.add(new AxisAlignedBB(wall.field_72340_a, hy0, wall.field_72339_c,
                        wall.field_72336_d, hy1, hz0));
            }
            if (hz1 < wall.field_72334_f - EPSILON && hy1 > hy0) {
                out.add(new AxisAlignedBB(wall.field_72340_a, hy0, hz1,
                        wall.field_72336_d, hy1, wall.field_72334_f));
            }
        } else if (face.func_176740_k() == Direction.Axis.Y) {
            if (hx0 > wall.field_72340_a + EPSILON) {
                out.add(new AxisAlignedBB(wall.field_72340_a, wall.field_72338_b, wall.field_72339_c,
                        hx0, wall.field_72337_e, wall.field_72334_f));
            }
            if (hx1 < wall.field_72336_d - EPSILON) {
                out.add(new AxisAlignedBB(hx1, wall.field_72338_b, wall.field_72339_c,
                        wall.field_72336_d, wall.field_72337_e, wall.field_72334_f));
            }
            if (hz0 > wall.field_72339_c + EPSILON && hx1 > hx0) {
                out.add(new AxisAlignedBB(hx0, wall.field_72338_b, wall.field_72339_c,
                        hx1, wall.field_72337_e, hz0));
            }
            if (hz1 < wall.field_72334_f - EPSILON && hx1 > hx0) {
                out.add(new AxisAlignedBB(hx0, wall.field_72338_b, hz1,
                        hx1, wall.field_72337_e, wall.field_72334_f));
            }
        } else {
            if (hx0 > wall.field_72340_a + EPSILON) {
                out.add(new AxisAlignedBB(wall.field_72340_a, wall.field_72338_b, wall.field_72339_c,
                        hx0, wall.field_72337_e, wall.field_72334_f));
            }
            if (hx1 < wall.field_72336_d - EPSILON) {
                out.add(new AxisAlignedBB(hx1, wall.field_72338_b, wall.field_72339_c,
                        wall.field_72336_d, wall.field_72337_e, wall.field_72334_f));
            }
            if (hy0 > wall.field_72338_b + EPSILON && hx1 > hx0) {
                out.add(new AxisAlignedBB(hx0, wall.field_72338_b, wall.field_72339_c,
                        hx1, hy0, wall.field_72334_f));
            }
            if (hy1 < wall.field_72337_e - EPSILON && hx1 > hx0) {
                out.add(new AxisAlignedBB(hx0, hy1, wall.field_72339_c,
                        hx1, wall.field_72337_e, wall.field_72334_f));
            }
        }
        return out;
    }

    /**
     * An entity's claimed exit: zone, boundary index and passage, with the passage face read once
     * at creation.
     */
    private static final class PassageMovementClaim {
        private final ClipbrushZoneTileEntity zone;
        private final int boundary;
        private final ClipbrushPassage passage;
        private final Direction face;

        private PassageMovementClaim(ClipbrushZoneTileEntity zone, int boundary, ClipbrushPassage passage) {
            this.zone = zone;
            this.boundary = boundary;
            this.passage = passage;
            this.face = passage == null ? null : passage.getFace();
        }
    }

    /**
     * Passage-aware ray test. From inside the field, the ray is stopped at its exit face unless an
     * exit passage covers that point. From outside, it is stopped at the entry face unless the
     * boundary is inverted or an entrance passage covers it; after an allowed entry the ray is
     * traced again from just inside to the far face, where an exit passage has to let it out or
     * that face becomes the hit.
     */
    private static PortalBoundaryHit rayBoundaryHit(ClipbrushZoneTileEntity zone, int boundary, Vector3d from,
            Vector3d to, AxisAlignedBB field) {
        PortalBoundaryHit first = rayBoundaryHit(from, to, field);
        if (first == null) {
            return null;
        }

        // A tiny tolerance counts a start point on a face as inside.
        boolean inside = containsWithTolerance(field, from, 0.000001D);
        if (inside) {
            // From inside, an exit passage at the hit lets the ray through.
            return passageAllowsAt(zone, boundary, ClipbrushPassage.Type.EXIT, first) ? null : first;
        }

        boolean entryAllowed = zone.isInverted(boundary)
            || passageAllowsAt(zone, boundary, ClipbrushPassage.Type.ENTRANCE, first);
        if (!entryAllowed) {
            return first;
        }

        // Entry allowed: trace again from just inside the entry point to find the far face.
        Vector3d delta = to.func_178788_d(first.location);
        double length = delta.func_72433_c();
        if (length <= 0.000001D) {
            return null;
        }
        // Steps 1.0E-5 past the entry point, as a fraction of the remaining length capped at 0.25,
        // so the retrace starts inside and finds the far face; e.g. a remaining length of 2.0
        // gives a fraction of 5.0E-6.
        Vector3d justInside = first.location.func_178787_e(delta.func_186678_a(Math.min(0.00001D / length, 0.25D)));
        PortalBoundaryHit second = rayBoundaryHit(justInside, to, field);
        if (second == null) {
            return null;
        }
        return passageAllowsAt(zone, boundary, ClipbrushPassage.Type.EXIT, second) ? null : second;
    }

    /**
     * True when a passage of the given type on the hit face contains the hit point within 1.0E-4.
     */
    private static boolean passageAllowsAt(ClipbrushZoneTileEntity zone, int boundary,
            ClipbrushPassage.Type type, PortalBoundaryHit hit) {
        if (zone == null || type == null || hit == null) {
            return false;
        }
        for (ClipbrushPassage passage : zone.getPassages(boundary)) {
            if (passage != null && passage.getType() == type
                    && passage.getFace() == hit.face
                    && passage.containsWorldPoint(zone, boundary, hit.location, 1.0E-4D)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazy cache of six boundary slots per zone. A slot is rebuilt when the field box is a
     * different instance (a reference comparison, not by value), so a zone handing out a new box
     * object refreshes its walls.
     */
    private static BoundaryGeometry geometry(ClipbrushZoneTileEntity zone, int boundary, AxisAlignedBB field) {
        BoundaryGeometry[] cached = BOUNDARY_GEOMETRY.get(zone);
        if (cached == null) {
            cached = new BoundaryGeometry[6];
            BOUNDARY_GEOMETRY.put(zone, cached);
        }
        BoundaryGeometry geometry = cached[boundary];
        if (geometry == null || geometry.field != field) {
            geometry = new BoundaryGeometry(field);
            cached[boundary] = geometry;
        }
        return geometry;
    }

    /**
     * Runs the Y, X, Z clip and reports whether any axis came out differing from the request by
     * more than EPSILON.
     */
    private static boolean wouldClip(AxisAlignedBB start, Vector3d requested, List<AxisAlignedBB> shapes) {
        double dy = clipAxis(start, shapes, requested.field_72448_b, Direction.Axis.Y);
        AxisAlignedBB afterY = start.func_72317_d(0.0D, dy, 0.0D);
        double dx = clipAxis(afterY, shapes, requested.field_72450_a, Direction.Axis.X);
        AxisAlignedBB afterYX = afterY.func_72317_d(dx, 0.0D, 0.0D);
        double dz = clipAxis(afterYX, shapes, requested.field_72449_c, Direction.Axis.Z);
        return Math.abs(dx - requested.field_72450_a) > EPSILON
                || Math.abs(dy - requested.field_72448_b) > EPSILON
                || Math.abs(dz - requested.field_72449_c) > EPSILON;
    }

    /**
     * Whether the box overlaps the field at the start or end of the move, or the move is clipped by
     * the given walls.
     */
    private static boolean entityTouchesOrEnters(AxisAlignedBB start, Vector3d requested,
            AxisAlignedBB field, List<AxisAlignedBB> shapes) {
        if (start == null || field == null) {
            return false;
        }
        Vector3d movement = requested == null ? Vector3d.field_186680_a : requested;
        AxisAlignedBB end = start.func_191194_a(movement);
        // Overlapping the field at the start or end of the move is enough, even when no wall is in
        // the way.
        if (start.func_72326_a(field) || end.func_72326_a(field)) {
            return true;
        }
        return wouldClip(start, movement, shapes);
    }

    /** Whether the slightly grown swept box touches any of the boundary's collision walls. */
    private static boolean touchesConfiguredBoundary(
            AxisAlignedBB start, Vector3d requested, List<AxisAlignedBB> shapes) {
        if (start == null || requested == null || shapes == null || shapes.isEmpty()) {
            return false;
        }
        // Growing by half a wall thickness makes resting against a wall count as touching, e.g. a
        // box 0.02 from a wall still touches.
        AxisAlignedBB swept = start.func_72321_a(requested.field_72450_a, requested.field_72448_b, requested.field_72449_c)
                .func_186662_g(WALL_THICKNESS * 0.5D);
        for (AxisAlignedBB shape : shapes) {
            if (shape.func_72326_a(swept)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Six slabs centred on the field faces, each WALL_THICKNESS thick and reaching half a
     * thickness past the field on the other axes, so neighbouring walls overlap at edges and
     * corners. The order WEST, EAST, DOWN, UP, NORTH, SOUTH is what wallIndex relies on.
     */
    private static void addBoundaryWalls(List<AxisAlignedBB> out, AxisAlignedBB field) {
        double h = WALL_THICKNESS * 0.5D;
        out.add(new AxisAlignedBB(field.field_72340_a - h, field.field_72338_b - h, field.field_72339_c - h,
                field.field_72340_a + h, field.field_72337_e + h, field.field_72334_f + h));
        out.add(new AxisAlignedBB(field.field_72336_d - h, field.field_72338_b - h, field.field_72339_c - h,
                field.field_72336_d + h, field.field_72337_e + h, field.field_72334_f + h));
        out.add(new AxisAlignedBB(field.field_72340_a - h, field.field_72338_b - h, field.field_72339_c - h,
                field.field_72336_d + h, field.field_72338_b + h, field.field_72334_f + h));
        out.add(new AxisAlignedBB(field.field_72340_a - h, field.field_72337_e - h, field.field_72339_c - h,
                field.field_72336_d + h, field.field_72337_e + h, field.field_72334_f + h));
        out.add(new AxisAlignedBB(field.field_72340_a - h, field.field_72338_b - h, field.field_72339_c - h,
                field.field_72336_d + h, field.field_72337_e + h, field.field_72339_c + h));
        out.add(new AxisAlignedBB(field.field_72340_a - h, field.field_72338_b - h, field.field_72334_f - h,
                field.field_72336_d + h, field.field_72337_e + h, field.field_72334_f + h));
    }

    /**
     * Geometry derived from one field box: a broadphase box grown by a wall thickness, the solid
     * volume as a one-element list, and the six shell walls in wallIndex order. Both lists are
     * unmodifiable, so collisionWalls copies the shell before cutting.
     */
    private static final class BoundaryGeometry {
        private final AxisAlignedBB field;
        private final AxisAlignedBB broadphase;
        private final List<AxisAlignedBB> solid;
        private final List<AxisAlignedBB> shell;

        private BoundaryGeometry(AxisAlignedBB field) {
            this.field = field;
            this.broadphase = field.func_186662_g(WALL_THICKNESS);
            this.solid = Collections.singletonList(field);
            ArrayList<AxisAlignedBB> shellWalls = new ArrayList<>(6);
            addBoundaryWalls(shellWalls, field);
            this.shell = Collections.unmodifiableList(shellWalls);
        }
    }

    /**
     * Shortens delta so the moving box stops at the nearest wall ahead on the axis. Only walls
     * overlapping the box on the other two axes count, and only walls fully ahead of it within
     * EPSILON; a wall already overlapping on this axis is ignored, which lets a body inside a wall
     * move out. e.g. box max-x 4.0, wall min-x 4.5 and delta 1.0 give 0.5.
     */
    private static double clipAxis(AxisAlignedBB moving, List<AxisAlignedBB> walls, double delta,
            Direction.Axis axis) {
        if (Math.abs(delta) < EPSILON) {
            // Tiny deltas are returned unclipped.
            return delta;
        }
        for (AxisAlignedBB wall : walls) {
            if (!overlapsOtherAxes(moving, wall, axis)) {
                continue;
            }
            double movingMin = min(moving, axis);
            double movingMax = max(moving, axis);
            double wallMin = min(wall, axis);
            double wallMax = max(wall, axis);

            if (delta > 0.0D && movingMax <= wallMin + EPSILON) {
                double distance = wallMin - movingMax;
                if (distance < delta) {
                    // Clamped at 0, so a wall touched within EPSILON never pulls the box backward.
                    delta = Math.max(0.0D, distance);
                }
            } else if (delta < 0.0D && movingMin >= wallMax - EPSILON) {
                double distance = wallMax - movingMin;
                if (distance > delta) {
                    delta = Math.min(0.0D, distance);
                }
            }
        }
        return delta;
    }

    /**
     * Strict overlap on the two axes other than the excluded one, shrunk by EPSILON, so boxes that
     * merely touch at a face do not block each other sideways.
     */
    private static boolean overlapsOtherAxes(AxisAlignedBB a, AxisAlignedBB b, Direction.Axis excluded) {
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis == excluded) {
                continue;
            }
            if (max(a, axis) <= min(b, axis) + EPSILON || min(a, axis) >= max(b, axis) - EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lower bound of the box on the axis, used by clipAxis and overlapsOtherAxes.
     */
    private static double min(AxisAlignedBB box, Direction.Axis axis) {
        switch (axis) {
            case X:
                return box.field_72340_a;
            case Y:
                return box.field_72338_b;
            case Z:
                return box.field_72339_c;
            default:
                return 0.0D;
        }
    }

    /**
     * Upper bound of the box on the axis, the counterpart of min.
     */
    private static double max(AxisAlignedBB box, Direction.Axis axis) {
        switch (axis) {
            case X:
                return box.field_72336_d;
            case Y:
                return box.field_72337_e;
            case Z:
                return box.field_72334_f;
            default:
                return 0.0D;
        }
    }
}
