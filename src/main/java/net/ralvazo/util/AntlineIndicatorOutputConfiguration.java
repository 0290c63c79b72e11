/*
 * Stores three bit masks for each indicator block position in each world: which output categories
 * the indicator may drive, which clipbrush effects are switched on, and which finer sub-options
 * inside those effects apply. On the server the masks live in a per-world saved-data object keyed
 * by the position packed into a long. On the client they live in weakly keyed per-world caches,
 * which only applyClientSync fills, using the NBT built by fullSync or singleSync. Every map is
 * sparse: a position is absent when its mask equals the default (every category allowed, no
 * toggle, no sub-toggle), so the getters fall back to those defaults. Setters sanitize and store
 * the mask, then notify the neighbours of the indicator, and the filtering and activation checks
 * read the category mask through allows.
 */
package net.ralvazo.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.WorldSavedData;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.antline.indicator.TestElementActivator;
import net.minecraftforge.common.util.Constants;

public final class AntlineIndicatorOutputConfiguration {
    /**
     * Keys written by snapshot; the target flag is set to true and the position is stored packed
     * into a long.
     */
    public static final String TARGET_INDICATOR_NBT = "TargetAntlineIndicator";
    public static final String TARGET_POS_NBT = "TargetPos";
    public static final String OUTPUT_MASK_NBT = "IndicatorOutputMask";
    public static final String CLIPBRUSH_TOGGLE_MASK_NBT = "ClipbrushToggleMask";
    public static final String CLIPBRUSH_SUB_TOGGLE_MASK_NBT = "ClipbrushSubToggleMask";

    private static final String DATA_NAME = "glacier_indicator_output_filters";
    /**
     * Caches held on the client side, keyed weakly by world so that a world's entries can be
     * dropped once the world itself is no longer referenced; each inner map holds only positions
     * whose mask differs from that mask's default.
     */
    private static final Map<World, Map<Long, Integer>> CLIENT_MASKS = new WeakHashMap<>();
    private static final Map<World, Map<Long, Integer>> CLIENT_CLIPBRUSH_TOGGLES = new WeakHashMap<>();
    private static final Map<World, Map<Long, Long>> CLIENT_CLIPBRUSH_SUB_TOGGLES = new WeakHashMap<>();

    /** Sub-toggle bits grouped under the Collision parent toggle. */
    public static final long COLLISION_PLAYERS = 1L << 0;
    public static final long COLLISION_MOBS = 1L << 1;
    public static final long COLLISION_ITEMS = 1L << 2;
    public static final long COLLISION_LASERS = 1L << 3;
    public static final long COLLISION_CUBES = 1L << 4;
    public static final long COLLISION_TURRETS = 1L << 5;
    public static final long COLLISION_BULLETS = 1L << 6;
    public static final long COLLISION_PROJECTILES = 1L << 7;
    public static final long COLLISION_BOATS = 1L << 8;
    public static final long COLLISION_MINECARTS = 1L << 9;
    public static final long COLLISION_ARMOR_STANDS = 1L << 10;
    public static final long COLLISION_TNT = 1L << 11;
    public static final long COLLISION_XP = 1L << 12;
    public static final long COLLISION_ITEM_FRAMES = 1L << 13;
    public static final long COLLISION_FALLING_BLOCKS = 1L << 14;
    public static final long COLLISION_OTHER = 1L << 15;
    /**
     * Covers bits 0 to 15, exactly the sixteen collision bits above.
     */
    public static final long COLLISION_ALL = 0xFFFFL;

    /**
     * Force options take bits 16 to 23, so FORCE_ALL, 0xFF0000, covers exactly these eight.
     */
    public static final long FORCE_PLAYERS = 1L << 16;
    public static final long FORCE_CUBES = 1L << 17;
    public static final long FORCE_MOBS = 1L << 18;
    public static final long FORCE_TEST_ELEMENTS = 1L << 19;
    public static final long FORCE_ITEMS = 1L << 20;
    public static final long FORCE_PROJECTILES = 1L << 21;
    public static final long FORCE_VEHICLES = 1L << 22;
    public static final long FORCE_OTHER = 1L << 23;
    public static final long FORCE_ALL = 0xFF0000L;

    /**
     * Kill options take bits 24 to 31; KILL_ALL is written as a long literal, so it stays positive
     * and does not spread into the upper 32 bits.
     */
    public static final long KILL_PLAYERS = 1L << 24;
    public static final long KILL_CUBES = 1L << 25;
    public static final long KILL_MOBS = 1L << 26;
    public static final long KILL_TEST_ELEMENTS = 1L << 27;
    public static final long KILL_ITEMS = 1L << 28;
    public static final long KILL_PROJECTILES = 1L << 29;
    public static final long KILL_VEHICLES = 1L << 30;
    public static final long KILL_OTHER = 1L << 31;
    public static final long KILL_ALL = 0xFF000000L;

    /**
     * From bit 32 up, fizzle uses 32, the resets use 33, 34 and 39, and portal blocking uses 35 to
     * 38 plus 40 and 41, so the tertiary bits sit above the secondary ones rather than next to
     * their group.
     */
    public static final long FIZZLE_CUBES = 1L << 32;
    public static final long FIZZLE_ALL = FIZZLE_CUBES;
    public static final long RESET_PRIMARY = 1L << 33;
    public static final long RESET_SECONDARY = 1L << 34;
    public static final long RESET_TERTIARY = 1L << 39;
    public static final long RESET_ALL = RESET_PRIMARY | RESET_SECONDARY | RESET_TERTIARY;
    public static final long PORTAL_SHOT_PRIMARY = 1L << 35;
    public static final long PORTAL_SHOT_SECONDARY = 1L << 36;
    public static final long PORTAL_PLACE_PRIMARY = 1L << 37;
    public static final long PORTAL_PLACE_SECONDARY = 1L << 38;
    public static final long PORTAL_SHOT_TERTIARY = 1L << 40;
    public static final long PORTAL_PLACE_TERTIARY = 1L << 41;
    public static final long PORTAL_BLOCKING_ALL = PORTAL_SHOT_PRIMARY | PORTAL_SHOT_SECONDARY
        | PORTAL_PLACE_PRIMARY | PORTAL_PLACE_SECONDARY
        | PORTAL_SHOT_TERTIARY | PORTAL_PLACE_TERTIARY;

    /**
     * The union of every group covers bits 0 to 41 with none left over, so
     * sanitizeClipbrushSubToggleMask strips anything from bit 42 up.
     */
    public static final long ALL_CLIPBRUSH_SUB_TOGGLES = COLLISION_ALL | FORCE_ALL | KILL_ALL | FIZZLE_ALL
        | RESET_ALL | PORTAL_BLOCKING_ALL;

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private AntlineIndicatorOutputConfiguration() {}

    /**
     * Output categories an indicator may drive; each bit is distinct, so the ten together form
     * allMask, 0x3FF (1023), which is the value a position with no stored mask gets.
     */
    public enum Category {
        FIZZLERS_FIELDS(1 << 0, "Fizzlers / Fields"),
        DOORS(1 << 1, "Doors"),
        LASERS(1 << 2, "Lasers"),
        FAITH_PLATES(1 << 3, "Faith Plates"),
        CUBE_DROPPERS(1 << 4, "Cube Droppers"),
        AUTO_PORTALS(1 << 5, "Auto Portals"),
        CLIPBRUSH_ZONES(1 << 6, "Clipbrush Zones"),
        BATTERY_CHARGERS(1 << 7, "Battery Chargers"),
        ANTLINE_LOGIC(1 << 8, "Antline Logic"),
        OTHER(1 << 9, "Other Elements");

        public final int bit;
        public final String label;

        Category(int bit, String label) {
            this.bit = bit;
            this.label = label;
        }
    }

    /**
     * Parent clipbrush effects, sharing one int mask per position; their finer options live in the
     * separate long sub-toggle mask, grouped by groupMask.
     */
    public enum ClipbrushToggle {
        COLLISION(1 << 0, "Collision"),
        FOG(1 << 1, "Fog"),
        AIR_DRAIN(1 << 2, "Air Drain"),
        FORCE(1 << 3, "Force"),
        DARKNESS(1 << 4, "Darkness"),
        LIGHTING(1 << 5, "Lighting"),
        FIZZLE(1 << 6, "Fizzle"),
        RESET_PORTALS(1 << 7, "Reset Portals"),
        KILL(1 << 8, "Kill"),
        PORTAL_BLOCKING(1 << 9, "Portal Blocking");

        public final int bit;
        public final String label;

        ClipbrushToggle(int bit, String label) {
            this.bit = bit;
            this.label = label;
        }
    }

    /**
     * Drops any bit outside the defined sub-toggle groups; for example 1L << 45 becomes 0.
     */
    public static long sanitizeClipbrushSubToggleMask(long mask) {
        return mask & ALL_CLIPBRUSH_SUB_TOGGLES;
    }

    /**
     * Returns every clipbrush sub-toggle controlled by the supplied parent effect,
     * or 0 for parents without sub-toggles.
     */
    public static long groupMask(ClipbrushToggle parent) {
        if (parent == null) return 0L;
        switch (parent) {
            case COLLISION: return COLLISION_ALL;
            case FORCE: return FORCE_ALL;
            case KILL: return KILL_ALL;
            case FIZZLE: return FIZZLE_ALL;
            case RESET_PORTALS: return RESET_ALL;
            case PORTAL_BLOCKING: return PORTAL_BLOCKING_ALL;
            // FOG, AIR_DRAIN, DARKNESS and LIGHTING have no sub-toggles and end up here.
            default: return 0L;
        }
    }

    /**
     * Rebuilt from the enum on every call; with the ten toggles it yields 0x3FF.
     */
    public static int allClipbrushToggleMask() {
        int mask = 0;
        for (ClipbrushToggle toggle : ClipbrushToggle.values()) mask |= toggle.bit;
        return mask;
    }

    /**
     * Keeps only the bits of defined toggles, so a mask of 0x7FF becomes 0x3FF.
     */
    public static int sanitizeClipbrushToggleMask(int mask) {
        return mask & allClipbrushToggleMask();
    }

    /**
     * The OR of every category bit, 0x3FF for the ten categories; it serves both as the default
     * mask and as the value meaning nothing is stored.
     */
    public static int allMask() {
        int mask = 0;
        for (Category category : Category.values()) {
            mask |= category.bit;
        }
        return mask;
    }

    /**
     * Returns false for a null state, so callers can pass the result of a block lookup directly.
     */
    public static boolean isIndicator(BlockState state) {
        return state != null && state.func_177230_c() instanceof AntlineIndicatorBlock;
    }

    /**
     * Returns null unless the world and position are given and the block there is an indicator.
     * The sub-toggle mask it writes is the effective one, so an enabled parent whose group is
     * empty is saved with its whole group set.
     */
    @Nullable
    public static CompoundNBT snapshot(World world, BlockPos pos) {
        if (world == null || pos == null || !isIndicator(world.func_180495_p(pos))) return null;
        CompoundNBT data = new CompoundNBT();
        data.func_74757_a(TARGET_INDICATOR_NBT, true);
        data.func_74772_a(TARGET_POS_NBT, pos.func_218275_a());
        data.func_74768_a(OUTPUT_MASK_NBT, getMask(world, pos));
        data.func_74768_a(CLIPBRUSH_TOGGLE_MASK_NBT, getClipbrushToggleMask(world, pos));
        data.func_74772_a(CLIPBRUSH_SUB_TOGGLE_MASK_NBT, getEffectiveClipbrushSubToggleMask(world, pos));
        return data;
    }

    public static int sanitizeMask(int mask) {
        return mask & allMask();
    }

    /**
     * Lookup order: missing arguments give the default; a client-side world reads its cache and
     * falls back to the default when there is no cache or entry; any other world that is not a
     * ServerWorld also gets the default; otherwise the saved data answers.
     */
    public static int getMask(World world, BlockPos pos) {
        if (world == null || pos == null) return allMask();
        if (world.field_72995_K) {
            Map<Long, Integer> masks = CLIENT_MASKS.get(world);
            return masks == null ? allMask() : masks.getOrDefault(pos.func_218275_a(), allMask());
        }
        if (!(world instanceof ServerWorld)) return allMask();
        return data((ServerWorld)world).getMask(pos);
    }

    /**
     * Follows the same lookup path as getMask, but the default is 0, meaning no clipbrush effect
     * is on.
     */
    public static int getClipbrushToggleMask(World world, BlockPos pos) {
        if (world == null || pos == null) return 0;
        if (world.field_72995_K) {
            Map<Long, Integer> masks = CLIENT_CLIPBRUSH_TOGGLES.get(world);
            return masks == null ? 0 : masks.getOrDefault(pos.func_218275_a(), 0);
        }
        if (!(world instanceof ServerWorld)) return 0;
        return data((ServerWorld)world).getClipbrushToggleMask(pos);
    }

    /**
     * Returns the stored mask only, without filling groups for enabled parents;
     * controlsClipbrushSubToggle and snapshot use the effective mask instead.
     */
    public static long getClipbrushSubToggleMask(World world, BlockPos pos) {
        if (world == null || pos == null) return 0L;
        if (world.field_72995_K) {
            Map<Long, Long> masks = CLIENT_CLIPBRUSH_SUB_TOGGLES.get(world);
            return masks == null ? 0L : masks.getOrDefault(pos.func_218275_a(), 0L);
        }
        if (!(world instanceof ServerWorld)) return 0L;
        return data((ServerWorld)world).getClipbrushSubToggleMask(pos);
    }

    /**
     * Stored sub-toggle mask where every enabled parent whose group has no bit set
     * is treated as having its whole group enabled.
     */
    public static long getEffectiveClipbrushSubToggleMask(World world, BlockPos pos) {
        // The raw mask is sanitized first, so stray high bits cannot make a group look partly set.
        long raw = sanitizeClipbrushSubToggleMask(getClipbrushSubToggleMask(world, pos));
        int parents = getClipbrushToggleMask(world, pos);
        for (ClipbrushToggle parent : ClipbrushToggle.values()) {
            long group = groupMask(parent);
            // Example: parents has COLLISION set and raw holds only FORCE_PLAYERS (0x10000). The
            // collision group is enabled with no bit set, so 0xFFFF is ORed in; FORCE is not
            // enabled, so nothing else changes and the result is 0x1FFFF.
            if (group != 0L && (parents & parent.bit) != 0 && (raw & group) == 0L) raw |= group;
        }
        return raw;
    }

    /**
     * True when the option bit is set in the effective sub-toggle mask, or when no
     * option bit is given. The parent argument is not used by the check.
     */
    public static boolean controlsClipbrushSubToggle(World world, BlockPos pos,
            ClipbrushToggle parent, long optionBit) {
        // An option bit of 0 counts as always controlled.
        if (optionBit == 0L) return true;
        return (getEffectiveClipbrushSubToggleMask(world, pos) & optionBit) != 0L;
    }

    /**
     * Writes go only to the server's saved data; on a client world or with a null position nothing
     * happens, and the client cache is filled only through applyClientSync.
     */
    public static void setClipbrushToggleMask(World world, BlockPos pos, int mask) {
        if (!(world instanceof ServerWorld) || pos == null) return;
        data((ServerWorld)world).setClipbrushToggleMask(pos, sanitizeClipbrushToggleMask(mask));
        BlockState state = world.func_180495_p(pos);
        // Neighbours are notified only if the block there is still an indicator, because the
        // stored mask changes no block state of its own.
        if (isIndicator(state)) world.func_195593_d(pos, state.func_177230_c());
    }

    public static void setClipbrushSubToggleMask(World world, BlockPos pos, long mask) {
        if (!(world instanceof ServerWorld) || pos == null) return;
        // The mask is sanitized here and again inside Data, so bits outside the defined groups
        // never reach storage.
        data((ServerWorld)world).setClipbrushSubToggleMask(pos, sanitizeClipbrushSubToggleMask(mask));
        BlockState state = world.func_180495_p(pos);
        if (isIndicator(state)) world.func_195593_d(pos, state.func_177230_c());
    }

    public static void setMask(World world, BlockPos pos, int mask) {
        if (!(world instanceof ServerWorld) || pos == null) return;
        data((ServerWorld)world).setMask(pos, sanitizeMask(mask));
        // Notify neighbours so they recompute even though the block state is unchanged.
        BlockState state = world.func_180495_p(pos);
        if (isIndicator(state)) world.func_195593_d(pos, state.func_177230_c());
    }

    public static void reset(World world, BlockPos pos) {
        if (!(world instanceof ServerWorld) || pos == null) return;
        // Removes all three masks for the position, returning it to the defaults.
        data((ServerWorld)world).reset(pos);
    }

    /** Allows a broad category, using OTHER when no category is given. */
    public static boolean allows(World world, BlockPos indicatorPos, Category category) {
        // A missing world or position means nothing is allowed, unlike getMask, which then allows
        // everything.
        if (world == null || indicatorPos == null) return false;
        if (category == null) category = Category.OTHER;
        // A disabled test element never passes, whatever its mask says.
        BlockState indicatorState = world.func_180495_p(indicatorPos);
        // The disabled check applies only when the block at the indicator position is a
        // TestElementActivator; any other block goes straight to the mask test.
        if (indicatorState.func_177230_c() instanceof TestElementActivator
            && TestElementDisableConfiguration.isDisabled(indicatorState))
            return false;
        // Example: a mask of 0x3FE lacks bit 0, so FIZZLERS_FIELDS is refused while DOORS, bit 1,
        // passes.
        return (getMask(world, indicatorPos) & category.bit) != 0;
    }

    /** Allows output to a target, inferring its category from its class name. */
    public static boolean allows(World world, BlockPos indicatorPos, @Nullable Object target) {
        return allows(world, indicatorPos, categoryForTarget(target));
    }

    /** Filters positions for a target, inferring its category from its class name. */
    public static List<BlockPos> filterPositions(World world, List<BlockPos> positions,
            @Nullable Object target) {
        return filterPositions(world, positions, categoryForTarget(target));
    }

    /** Drops null positions and test elements that are disabled or filter out the category. */
    public static List<BlockPos> filterPositions(World world, List<BlockPos> positions,
            Category category) {
        // A new list is returned and the input is left untouched; it is empty for a null world or
        // list. Positions whose block is not a TestElementActivator are kept without any mask
        // check, so only test elements are filtered.
        List<BlockPos> result = new ArrayList<>();
        if (world == null || positions == null) return result;
        if (category == null) category = Category.OTHER;
        for (BlockPos pos : positions) {
            if (pos == null) continue;
            BlockState indicatorState = world.func_180495_p(pos);
            // allows repeats the disabled check, so for an enabled element the second test adds
            // only the mask check.
            if (indicatorState.func_177230_c() instanceof TestElementActivator
                && (TestElementDisableConfiguration.isDisabled(indicatorState)
                    || !allows(world, pos, category))) {
                continue;
            }
            result.add(pos);
        }
        return result;
    }

    /** Activation of the positions left after filtering for the category. */
    public static IndicatorInfo checkPositions(World world, List<BlockPos> positions, Category category) {
        // IndicatorActivated receives the filtered list, so indicators refused for this category
        // are not passed to it at all.
        return IndicatorActivated.checkPositions(world, filterPositions(world, positions, category));
    }

    /** Activation of the positions left after filtering for the target. */
    public static IndicatorInfo checkPositions(World world, List<BlockPos> positions,
            @Nullable Object target) {
        return IndicatorActivated.checkPositions(world, filterPositions(world, positions, target));
    }

    /**
     * Builds a full replacement payload: Replace is true so the client clears its caches before
     * applying, and each stored position appears once with all three masks.
     */
    public static CompoundNBT fullSync(ServerWorld world) {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74757_a("Replace", true);
        nbt.func_218657_a("Entries", writeEntries(data(world).copyMasks(),
            data(world).copyClipbrushToggleMasks(), data(world).copyClipbrushSubToggleMasks()));
        return nbt;
    }

    /**
     * The shorter overloads send 0 for the clipbrush masks, which the client treats as removing
     * any clipbrush entry for that position.
     */
    public static CompoundNBT singleSync(BlockPos pos, int mask) {
        return singleSync(pos, mask, 0, 0L);
    }

    public static CompoundNBT singleSync(BlockPos pos, int mask, int clipbrushToggleMask) {
        return singleSync(pos, mask, clipbrushToggleMask, 0L);
    }

    /**
     * Partial update: Replace is false, so the client changes only this one position; all three
     * masks are sanitized before sending.
     */
    public static CompoundNBT singleSync(BlockPos pos, int mask, int clipbrushToggleMask, long clipbrushSubToggleMask) {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74757_a("Replace", false);
        Map<Long, Integer> one = new LinkedHashMap<>();
        one.put(pos.func_218275_a(), sanitizeMask(mask));
        Map<Long, Integer> clipbrushOne = new LinkedHashMap<>();
        clipbrushOne.put(pos.func_218275_a(), sanitizeClipbrushToggleMask(clipbrushToggleMask));
        Map<Long, Long> clipbrushSubOne = new LinkedHashMap<>();
        clipbrushSubOne.put(pos.func_218275_a(), sanitizeClipbrushSubToggleMask(clipbrushSubToggleMask));
        nbt.func_218657_a("Entries", writeEntries(one, clipbrushOne, clipbrushSubOne));
        return nbt;
    }

    /**
     * Merges the key sets in insertion order, so a position found in any map is written once; a
     * mask missing from its map is filled with that map's default, and the client drops such
     * defaults again.
     */
    private static ListNBT writeEntries(Map<Long, Integer> masks,
            Map<Long, Integer> clipbrushMasks, Map<Long, Long> clipbrushSubMasks) {
        ListNBT list = new ListNBT();
        LinkedHashSet<Long> keys = new LinkedHashSet<>();
        keys.addAll(masks.keySet());
        keys.addAll(clipbrushMasks.keySet());
        keys.addAll(clipbrushSubMasks.keySet());
        for (Long key : keys) {
            CompoundNBT item = new CompoundNBT();
            item.func_74772_a("Pos", key);
            item.func_74768_a("Mask", sanitizeMask(masks.getOrDefault(key, allMask())));
            item.func_74768_a("ClipbrushToggleMask", sanitizeClipbrushToggleMask(clipbrushMasks.getOrDefault(key, 0)));
            item.func_74772_a("ClipbrushSubToggleMask", sanitizeClipbrushSubToggleMask(clipbrushSubMasks.getOrDefault(key, 0L)));
            list.add(item);
        }
        return list;
    }

    public static void applyClientSync(World world, CompoundNBT nbt) {
        // Does nothing on a world that is not client-side or when there is no payload.
        if (world == null || !world.field_72995_K || nbt == null) return;
        // Caches are created before reading so the loop can write into them, and are removed again
        // at the end if they are left empty.
        Map<Long, Integer> masks = CLIENT_MASKS.computeIfAbsent(world, __ -> new LinkedHashMap<>());
        Map<Long, Integer> clipbrushToggles = CLIENT_CLIPBRUSH_TOGGLES.computeIfAbsent(world, __ -> new LinkedHashMap<>());
        Map<Long, Long> clipbrushSubToggles = CLIENT_CLIPBRUSH_SUB_TOGGLES.computeIfAbsent(world, __ -> new LinkedHashMap<>());
        if (nbt.func_74767_n("Replace")) {
            masks.clear();
            clipbrushToggles.clear();
            clipbrushSubToggles.clear();
        }
        // A missing Entries list reads as empty, so a Replace payload with no entries simply
        // clears the caches.
        ListNBT list = nbt.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT item = list.func_150305_b(i);
            long pos = item.func_74763_f("Pos");
            int mask = sanitizeMask(item.func_74762_e("Mask"));
            int clipbrushToggle = sanitizeClipbrushToggleMask(item.func_74762_e("ClipbrushToggleMask"));
            long clipbrushSubToggle = sanitizeClipbrushSubToggleMask(item.func_74763_f("ClipbrushSubToggleMask"));
            // Values equal to the default are removed rather than stored, which keeps the client
            // maps as sparse as the server data.
            if (mask == allMask()) masks.remove(pos);
            else masks.put(pos, mask);
            if (clipbrushToggle == 0) clipbrushToggles.remove(pos);
            else clipbrushToggles.put(pos, clipbrushToggle);
            if (clipbrushSubToggle == 0L) clipbrushSubToggles.remove(pos);
            else clipbrushSubToggles.put(pos, clipbrushSubToggle);
        }
        if (masks.isEmpty()) CLIENT_MASKS.remove(world);
        if (clipbrushToggles.isEmpty()) CLIENT_CLIPBRUSH_TOGGLES.remove(world);
        if (clipbrushSubToggles.isEmpty()) CLIENT_CLIPBRUSH_SUB_TOGGLES.remove(world);
    }

    /**
     * A Category passed in is returned as it is. Otherwise the first match wins, so the order of
     * tests matters: a class name containing both fizzler and clipbrush maps to FIZZLERS_FIELDS.
     */
    public static Category categoryForTarget(@Nullable Object target) {
        if (target == null) return Category.OTHER;
        if (target instanceof Category) return (Category)target;
        // The full name including its package is lowercased with the root locale, so package
        // segments can match as well, and neither case nor the default locale changes the result.
        String name = target.getClass().getName().toLowerCase(Locale.ROOT);
        // Categories are matched on substrings of the target's class name.
        if (name.contains("fizzler") || name.contains("fieldemitter") || name.contains("moralitysensor")
            || name.contains("mss.") || name.contains("copycubereset"))
            return Category.FIZZLERS_FIELDS;
        if (name.contains("chamberdoor")) return Category.DOORS;
        if (name.contains("laseremitter")) return Category.LASERS;
        if (name.contains("faithplate")) return Category.FAITH_PLATES;
        if (name.contains("cubedropper")) return Category.CUBE_DROPPERS;
        if (name.contains("autoportal")) return Category.AUTO_PORTALS;
        if (name.contains("clipbrush")) return Category.CLIPBRUSH_ZONES;
        if (name.contains("batterycharger")) return Category.BATTERY_CHARGERS;
        if (name.contains("antlinedecoder") || name.contains("antlineencoder"))
            return Category.ANTLINE_LOGIC;
        return Category.OTHER;
    }

    /**
     * Fetches the world's saved data under DATA_NAME and creates an empty Data the first time;
     * every server-side accessor goes through here, so calls on the same ServerWorld work on one
     * shared store.
     */
    private static Data data(ServerWorld world) {
        return world.func_217481_x().func_215752_a(Data::new, DATA_NAME);
    }

    /**
     * Persistent server-side store of the three sparse maps, keyed by packed position. Setters
     * mark the data as changed only when the stored value really differs, so writes that change
     * nothing do not cause a save.
     */
    private static final class Data extends WorldSavedData {
        private static final String ENTRIES_NBT = "Entries";
        private static final String POS_NBT = "Pos";
        private static final String MASK_NBT = "Mask";
        private static final String CLIPBRUSH_TOGGLE_NBT = "ClipbrushToggleMask";
        private static final String CLIPBRUSH_SUB_TOGGLE_NBT = "ClipbrushSubToggleMask";
        private final Map<Long, Integer> masks = new LinkedHashMap<>();
        private final Map<Long, Integer> clipbrushToggleMasks = new LinkedHashMap<>();
        private final Map<Long, Long> clipbrushSubToggleMasks = new LinkedHashMap<>();

        private Data() {
            super(DATA_NAME);
        }

        private int getMask(BlockPos pos) {
            return masks.getOrDefault(pos.func_218275_a(), allMask());
        }

        /**
         * Storing the default removes the entry instead. Example: setting 0x3FF where 0x3FE is
         * held removes the entry and marks a change, while setting 0x3FF on an absent position
         * changes nothing.
         */
        private void setMask(BlockPos pos, int mask) {
            int clean = sanitizeMask(mask);
            long key = pos.func_218275_a();
            if (clean == allMask()) {
                if (masks.remove(key) != null) func_76185_a();
                return;
            }
            Integer previous = masks.put(key, clean);
            // previous is unboxed for the comparison, so an equal value held in a different
            // Integer object still counts as unchanged.
            if (previous == null || previous != clean) func_76185_a();
        }

        private int getClipbrushToggleMask(BlockPos pos) {
            return clipbrushToggleMasks.getOrDefault(pos.func_218275_a(), 0);
        }

        private void setClipbrushToggleMask(BlockPos pos, int mask) {
            int clean = sanitizeClipbrushToggleMask(mask);
            long key = pos.func_218275_a();
            if (clean == 0) {
                if (clipbrushToggleMasks.remove(key) != null) func_76185_a();
                return;
            }
            Integer previous = clipbrushToggleMasks.put(key, clean);
            if (previous == null || previous != clean) func_76185_a();
        }

        private long getClipbrushSubToggleMask(BlockPos pos) {
            return clipbrushSubToggleMasks.getOrDefault(pos.func_218275_a(), 0L);
        }

        /**
         * Same pattern as setMask, with 0 as the default; the Long comparison likewise unboxes.
         */
        private void setClipbrushSubToggleMask(BlockPos pos, long mask) {
            long clean = sanitizeClipbrushSubToggleMask(mask);
            long key = pos.func_218275_a();
            if (clean == 0L) {
                if (clipbrushSubToggleMasks.remove(key) != null) func_76185_a();
                return;
            }
            Long previous = clipbrushSubToggleMasks.put(key, clean);
            if (previous == null || previous != clean) func_76185_a();
        }

        private void reset(BlockPos pos) {
            // Each map drops the position, and the data is marked as changed once if any of them
            // held an entry.
            boolean changed = masks.remove(pos.func_218275_a()) != null;
            changed |= clipbrushToggleMasks.remove(pos.func_218275_a()) != null;
            changed |= clipbrushSubToggleMasks.remove(pos.func_218275_a()) != null;
            if (changed) func_76185_a();
        }

        /**
         * These copies let the sync code build its payload without holding references into the
         * live maps.
         */
        private Map<Long, Integer> copyMasks() { return new LinkedHashMap<>(masks); }
        private Map<Long, Integer> copyClipbrushToggleMasks() { return new LinkedHashMap<>(clipbrushToggleMasks); }
        private Map<Long, Long> copyClipbrushSubToggleMasks() { return new LinkedHashMap<>(clipbrushSubToggleMasks); }

        @Override
        public void func_76184_a(CompoundNBT nbt) {
            masks.clear();
            clipbrushToggleMasks.clear();
            clipbrushSubToggleMasks.clear();
            ListNBT list = nbt.func_150295_c(ENTRIES_NBT, Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundNBT item = list.func_150305_b(i);
                long pos = item.func_74763_f(POS_NBT);
                int mask = sanitizeMask(item.func_74762_e(MASK_NBT));
                if (mask != allMask()) masks.put(pos, mask);
                int clipbrushToggle = sanitizeClipbrushToggleMask(item.func_74762_e(CLIPBRUSH_TOGGLE_NBT));
                if (clipbrushToggle != 0) clipbrushToggleMasks.put(pos, clipbrushToggle);
                long clipbrushSubToggle = sanitizeClipbrushSubToggleMask(item.func_74763_f(CLIPBRUSH_SUB_TOGGLE_NBT));
                if (clipbrushSubToggle != 0L) clipbrushSubToggleMasks.put(pos, clipbrushSubToggle);
            }
        }

        @Override
        public CompoundNBT func_189551_b(CompoundNBT nbt) {
            ListNBT list = new ListNBT();
            LinkedHashSet<Long> keys = new LinkedHashSet<>();
            keys.addAll(masks.keySet()); keys.addAll(clipbrushToggleMasks.keySet()); keys.addAll(clipbrushSubToggleMasks.keySet());
            for (Long key : keys) {
                CompoundNBT item = new CompoundNBT();
                item.func_74772_a(POS_NBT, key);
                item.func_74768_a(MASK_NBT, masks.getOrDefault(key, allMask()));
                item.func_74768_a(CLIPBRUSH_TOGGLE_NBT, clipbrushToggleMasks.getOrDefault(key, 0));
                item.func_74772_a(CLIPBRUSH_SUB_TOGGLE_NBT, clipbrushSubToggleMasks.getOrDefault(key, 0L));
                list.add(item);
            }
            nbt.func_218657_a(ENTRIES_NBT, list);
            return nbt;
        }
    }
}
