/*
 * Groups connected fizzler emitters and keeps one shared mask for the group in the tile data of
 * its emitters. A write walks breadth-first from the addressed fizzler through face-adjacent
 * fizzlers of the same Java package and through facing emitter pairs, and stores the sanitized
 * mask on every fizzler tile it reaches. A read goes through findController, which tries a
 * per-world cache from packed position to controller position, then the block's own tile, then a
 * breadth-first search to the first fizzler tile. Each write recaches all walked positions to its
 * first emitter, so later reads from any member reach the same tile. snapshot packs the target
 * position and current mask into NBT, and apply(World, CompoundNBT) checks that target again
 * before writing.
 */
package net.ralvazo.util;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.minecraftforge.common.util.Constants;

/**
 * Captures and applies one mask to all connected fizzler emitters. Reading any connected emitter returns
 * the mask stored on their controller.
 */
public final class FizzlerPortalResetConfiguration {
    /**
     * Snapshot keys shared with callers; apply(World, CompoundNBT) ignores any compound whose
     * TARGET_FIZZLER_NBT flag is unset.
     */
    public static final String TARGET_FIZZLER_NBT = "TargetFizzlerPortalReset";
    public static final String TARGET_POS_NBT = "FizzlerPortalResetPos";
    public static final String RESET_MASK_NBT = "FizzlerPortalResetMask";

    /**
     * Key inside each emitter tile's extra data; readMask only ever reads it from the controller
     * tile.
     */
    private static final String TILE_MASK_NBT = "GlacierFizzlerPortalResetMask";
    /**
     * Both walks stop once visited holds more than 192 positions, and visited also counts rejected
     * neighbours, so a lone fizzler already uses up to seven entries and fewer than 192 fizzlers
     * may be reached.
     */
    private static final int MAX_COMPONENT_BLOCKS = 192;

    /**
     * Controller positions keyed by packed block position, one map per world. Weak keys let an
     * unloaded world and its map be collected; entries are dropped only by removeCachedController
     * or when a mask write recaches a group.
     */
    private static final Map<World, Map<Long, Long>> CONTROLLER_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private FizzlerPortalResetConfiguration() {
    }

    public static boolean isFizzler(World world, BlockPos pos) {
        // A null world or position yields false instead of an exception, so the callers can pass
        // unchecked input here.
        return world != null && pos != null && world.func_180495_p(pos).func_177230_c() instanceof Fizzler;
    }

    /** Snapshot of the addressed fizzler's position and its current mask. */
    public static CompoundNBT snapshot(World world, BlockPos pos) {
        // Callers get null, not an empty compound, when the position holds no fizzler.
        if (!isFizzler(world, pos)) return null;
        CompoundNBT data = new CompoundNBT();
        // Written as -1, the same value HeldCubeItemConfiguration puts on its snapshots.
        data.func_74768_a("EntityId", -1);
        data.func_74757_a(TARGET_FIZZLER_NBT, true);
        // The position is stored packed into one long and decoded with BlockPos.func_218283_e in
        // apply.
        data.func_74772_a(TARGET_POS_NBT, pos.func_218275_a());
        // The mask comes through the controller, so a snapshot of any member of a group shows the
        // same value.
        data.func_74768_a(RESET_MASK_NBT, readMask(world, pos));
        return data;
    }

    /** Returns the mask persisted on the connected emitters' controller, or 7 when none is stored. */
    public static int readMask(World world, BlockPos pos) {
        TileEntity controller = findController(world, pos);
        // The default of 7 is returned both when no controller is found and when the tag is
        // absent.
        if (controller == null) return 7;
        CompoundNBT forgeData = controller.getTileData();
        // The type check means a value stored under this key with a non-int type counts as absent.
        if (!forgeData.func_150297_b(TILE_MASK_NBT, Constants.NBT.TAG_INT)) return 7;
        // The value is sanitized on read as well, so tile data edited by other means still passes
        // through sanitizeMask.
        return ClipbrushZoneConfiguration.sanitizeMask(forgeData.func_74762_e(TILE_MASK_NBT));
    }

    /** Applies the loaded mask to every emitter connected to the addressed fizzler. */
    public static void apply(World world, BlockPos pos, int requestedMask) {
        if (world == null || pos == null || world.field_72995_K || !isFizzler(world, pos)) return;
        // This overload sanitizes by itself, so callers may pass any int.
        int mask = ClipbrushZoneConfiguration.sanitizeMask(requestedMask);
        writeMaskToConnectedEmitters(world, pos, mask);
    }

    /** Validates target coordinates before using the saved mask. */
    public static void apply(World world, CompoundNBT data) {
        if (world == null || data == null || !data.func_74767_n(TARGET_FIZZLER_NBT)) return;
        // The stored position may point at a block that changed since the snapshot; the fizzler
        // check below drops such data silently.
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f(TARGET_POS_NBT));
        if (!isFizzler(world, pos)) return;
        // A missing or non-int mask falls back to 7, matching readMask.
        int mask = data.func_150297_b(RESET_MASK_NBT, Constants.NBT.TAG_INT)
            ? ClipbrushZoneConfiguration.sanitizeMask(data.func_74762_e(RESET_MASK_NBT))
            : 7;
        apply(world, pos, mask);
    }

    /**
     * Writes the mask onto every emitter tile connected to {@code start}, including facing emitter pairs,
     * and caches the first emitter found as the controller for all walked positions.
     */
    private static void writeMaskToConnectedEmitters(World world, BlockPos start, int mask) {
        Block startBlock = world.func_180495_p(start).func_177230_c();
        Package blockPackage = startBlock.getClass().getPackage();
        // Only fizzlers whose class sits in the same package as the start block join the walk; a
        // class without a package compares as the empty string.
        String family = blockPackage == null ? "" : blockPackage.getName();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        queue.add(start);
        visited.add(start.func_218275_a());
        // Long.MIN_VALUE marks that no controller has been found yet; the first fizzler tile in
        // breadth-first order wins, which is the start itself when it has a tile.
        long firstController = Long.MIN_VALUE;
        // Every dequeued position is recorded, including fizzler blocks without a tile, so all of
        // them get a cache entry.
        Set<Long> members = new HashSet<>();

        while (!queue.isEmpty() && visited.size() <= MAX_COMPONENT_BLOCKS) {
            BlockPos pos = queue.removeFirst();
            members.add(pos.func_218275_a());
            TileEntity tile = world.func_175625_s(pos);
            BlockState state = world.func_180495_p(pos);
            // Fizzler blocks without a tile entity get no mask but still connect the walk through
            // their neighbours.
            if (tile != null && state.func_177230_c() instanceof Fizzler) {
                tile.getTileData().func_74768_a(TILE_MASK_NBT, mask);
                tile.func_70296_d();

                // Notify clients of the change.
                world.func_184138_a(pos, state, state, 3);
                if (firstController == Long.MIN_VALUE) firstController = pos.func_218275_a();

                // A paired emitter can sit across a gap that face-adjacency never crosses;
                // visited.add keeps it from being queued twice.
                BlockPos pairedEmitter = findOppositeEmitter(world, pos, state, family);
                if (pairedEmitter != null && visited.add(pairedEmitter.func_218275_a())) {
                    queue.addLast(pairedEmitter);
                }
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.func_177972_a(direction);
                long key = next.func_218275_a();
                if (visited.add(key)) {
                    Block block = world.func_180495_p(next).func_177230_c();
                    if (block instanceof Fizzler &&
                            family.equals(block.getClass().getPackage() == null
                                ? ""
                                : block.getClass().getPackage().getName())) queue.addLast(next);
                }
            }
        }

        if (firstController != Long.MIN_VALUE) {
            Map<Long, Long> cache = cacheFor(world);
            // Entries that named an emitter of this group are dropped, then every walked fizzler is
            // cached. The next readMask from any of them goes straight to this controller.
            cache.values().removeIf(members::contains);
            // Example: if some position X outside this walk was cached to member A, X's entry is
            // dropped, and X's next read searches again.
            for (Long position : members) cache.put(position, firstController);
        }
    }

    /**
     * Finds the nearest emitter of the same family, within 16 blocks along {@code origin}'s facing, that faces
     * back towards it and has a tile entity.
     */
    private static BlockPos findOppositeEmitter(World world, BlockPos origin, BlockState originState, String family) {
        // Only states with the facing property can have a pair.
        if (originState == null || !originState.func_235901_b_(BlockStateProperties.field_208155_H)) return null;
        Direction facing = originState.func_177229_b(BlockStateProperties.field_208155_H);
        // Blocks in between never stop the scan: an emitter facing east finds a west-facing
        // emitter with a tile five blocks away even if other blocks fill the four between.
        for (int distance = 1; distance <= 16; distance++) {
            BlockPos candidatePos = origin.func_177967_a(facing, distance);
            BlockState candidateState = world.func_180495_p(candidatePos);
            Block candidateBlock = candidateState.func_177230_c();
            if (!(candidateBlock instanceof Fizzler) || !candidateState.func_235901_b_(BlockStateProperties.field_208155_H)) continue;
            String candidateFamily = candidateBlock.getClass().getPackage() == null
                ? ""
                : candidateBlock.getClass().getPackage().getName();
            // Fizzlers of another package, or that face the wrong way, are passed over and the
            // scan continues beyond them.
            if (!family.equals(candidateFamily)) continue;
            if (candidateState.func_177229_b(BlockStateProperties.field_208155_H) == facing.func_176734_d()
                    && world.func_175625_s(candidatePos) != null) {
                return candidatePos;
            }
        }
        return null;
    }

    /**
     * Lookup order is cache, then the start's own tile, then a breadth-first search; the first hit
     * is returned.
     */
    private static TileEntity findController(World world, BlockPos start) {
        if (!isFizzler(world, start)) return null;
        Long cachedPos = cachedController(world, start.func_218275_a());
        if (cachedPos != null) {
            BlockPos controllerPos = BlockPos.func_218283_e(cachedPos);
            TileEntity cached = world.func_175625_s(controllerPos);
            if (cached != null && world.func_180495_p(controllerPos).func_177230_c() instanceof Fizzler) return cached;
            // A cached controller that has lost its tile or is no longer a fizzler is dropped, and
            // the lookup continues below.
            removeCachedController(world, start.func_218275_a());
        }
        TileEntity direct = world.func_175625_s(start);
        if (direct != null) {
            // A tile-bearing fizzler without a cache entry becomes its own controller.
            cacheController(world, start.func_218275_a(), start.func_218275_a());
            return direct;
        }

        Block startBlock = world.func_180495_p(start).func_177230_c();
        String family = startBlock.getClass().getPackage() == null
                ? ""
                : startBlock.getClass().getPackage().getName();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        queue.add(start);
        visited.add(start.func_218275_a());
        TileEntity found = null;
        Set<Long> members = new HashSet<>();

        // This search follows face-adjacent fizzlers only, not facing pairs, and stops at the
        // first fizzler tile dequeued.
        while (!queue.isEmpty() && visited.size() <= MAX_COMPONENT_BLOCKS) {
            BlockPos pos = queue.removeFirst();
            members.add(pos.func_218275_a());
            TileEntity tile = world.func_175625_s(pos);
            if (tile != null && world.func_180495_p(pos).func_177230_c() instanceof Fizzler) {
                found = tile;
                break;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.func_177972_a(direction);
                long key = next.func_218275_a();
                if (visited.add(key)) {
                    Block block = world.func_180495_p(next).func_177230_c();
                    if (block instanceof Fizzler &&
                            family.equals(block.getClass().getPackage() == null
                                ? ""
                                : block.getClass().getPackage().getName())) queue.addLast(next);
                }
            }
        }
        if (found != null) {
            long controller = found.func_174877_v().func_218275_a();
            Map<Long, Long> cache = cacheFor(world);
            // Only dequeued positions are cached; neighbours still waiting in the queue at the
            // break get no entry.
            for (Long position : members) cache.put(position, controller);
        }
        return found;
    }

    private static Map<Long, Long> cacheFor(World world) {
        synchronized (CONTROLLER_CACHE) {
            // The world's map is created on first use.
            return CONTROLLER_CACHE.computeIfAbsent(world, ignored -> new HashMap<>());
        }
    }

    private static Long cachedController(World world, long pos) {
        synchronized (CONTROLLER_CACHE) {
            Map<Long, Long> cache = CONTROLLER_CACHE.get(world);
            // Null when the world has no map yet or the position has no entry.
            return cache == null ? null : cache.get(pos);
        }
    }

    private static void cacheController(World world, long pos, long controller) {
        cacheFor(world).put(pos, controller);
    }

    private static void removeCachedController(World world, long pos) {
        synchronized (CONTROLLER_CACHE) {
            Map<Long, Long> cache = CONTROLLER_CACHE.get(world);
            if (cache != null) cache.remove(pos);
        }
    }
}
