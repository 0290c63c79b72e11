/*
 * Keeps per-cube cohesion stick timing, a min and max in seconds plus a permanent flag, either as
 * an explicit override in the cube's persistent data or as defaults derived from its weight. The
 * getters read the override when its configured flag is set and otherwise compute from
 * CubePhysicalProperties. Snapshots carry the effective values to another cube or into raw entity
 * NBT, while save and load mirror the override into the entity's own tag under the same keys. Each
 * path that stores bounds clamps them to 0..999 and swaps them so min is not above max.
 */
package net.ralvazo.util;

import net.ralvazo.common.CubePhysicalProperties;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraftforge.common.util.Constants;

public final class CohesionGelConfig {
    public static final int MIN_SECONDS = 0;
    public static final int MAX_SECONDS = 999;
    /**
     * Snapshot keys differ from the persistent keys below, so the two sets of values never share a
     * key.
     */
    public static final String SNAPSHOT_MIN_NBT = "CohesionStickMinSeconds";
    public static final String SNAPSHOT_MAX_NBT = "CohesionStickMaxSeconds";
    public static final String SNAPSHOT_PERMANENT_NBT = "CohesionStickPermanent";
    public static final String SNAPSHOT_OVERRIDDEN_NBT = "CohesionStickOverridden";
    private static final String CONFIGURED_NBT = "GlacierCohesionStickConfigured";
    private static final String MIN_NBT = "GlacierCohesionStickMinSeconds";
    private static final String MAX_NBT = "GlacierCohesionStickMaxSeconds";
    private static final String PERMANENT_NBT = "GlacierCohesionStickPermanent";

    private CohesionGelConfig() {}

    public static int clampSeconds(int seconds) {
        return Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, seconds));
    }

    public static boolean hasOverride(Cube cube) {
        // Override state hinges only on this flag; stored min, max and permanent values are
        // ignored while it is false.
        return cube != null && cube.getPersistentData().func_74767_n(CONFIGURED_NBT);
    }

    public static boolean isPermanent(Cube cube) {
        return hasOverride(cube) && cube.getPersistentData().func_74767_n(PERMANENT_NBT);
    }

    public static int getMinSeconds(Cube cube) {
        if (hasOverride(cube))
            return clampSeconds(cube.getPersistentData().func_74762_e(MIN_NBT));
        return defaultMinSeconds(CubePhysicalProperties.getWeight(cube));
    }

    public static int getMaxSeconds(Cube cube) {
        if (hasOverride(cube))
            return clampSeconds(cube.getPersistentData().func_74762_e(MAX_NBT));
        return defaultMaxSeconds(CubePhysicalProperties.getWeight(cube));
    }

    /**
     * Weight 0.25 or below gives 10 and weight 10 or above gives 5; weight 1 has t near 0.376, so
     * 10 - 1.88 = 8.12 rounds to 8.
     */
    public static int defaultMinSeconds(double weight) {
        double t = normalizedWeight(weight);
        return clampSeconds((int) Math.round(10.0 - 5.0 * t));
    }

    public static int defaultMaxSeconds(double weight) {
        double t = normalizedWeight(weight);
        int min = defaultMinSeconds(weight);
        // Max falls from 15 to 5 and never drops below the default min; weight 1 gives 15 - 3.76 =
        // 11.24, rounding to 11, and weight 10 gives 5 for both bounds.
        return Math.max(min, clampSeconds((int) Math.round(15.0 - 10.0 * t)));
    }

    // Maps weight onto [0, 1] on a logarithmic scale between 0.25 and 10
    private static double normalizedWeight(double weight) {
        double clamped = Math.max(0.25, Math.min(10.0, weight));
        double min = 0.25;
        double max = 10.0;
        double denominator = Math.log(max / min);
        if (!Double.isFinite(denominator) || denominator <= 0.0)
            return 0.0;
        // t = ln(w / 0.25) / ln 40; weight 2.5 gives ln 10 / ln 40, about 0.62.
        double value = Math.log(clamped / min) / denominator;
        return Math.max(0.0, Math.min(1.0, value));
    }

    public static void configure(Cube cube, int minSeconds, int maxSeconds, boolean permanent) {
        if (cube == null)
            return;
        int min = clampSeconds(minSeconds);
        int max = clampSeconds(maxSeconds);
        // Inverted bounds are swapped rather than rejected: minSeconds 20 and maxSeconds -3 store
        // min 0 and max 20.
        if (min > max) {
            int swap = min;
            min = max;
            max = swap;
        }
        CompoundNBT persistent = cube.getPersistentData();
        persistent.func_74757_a(CONFIGURED_NBT, true);
        persistent.func_74768_a(MIN_NBT, min);
        persistent.func_74768_a(MAX_NBT, max);
        persistent.func_74757_a(PERMANENT_NBT, permanent);
    }

    public static void clearOverride(Cube cube) {
        if (cube == null)
            return;
        CompoundNBT persistent = cube.getPersistentData();
        persistent.func_82580_o(CONFIGURED_NBT);
        persistent.func_82580_o(MIN_NBT);
        persistent.func_82580_o(MAX_NBT);
        persistent.func_82580_o(PERMANENT_NBT);
    }

    public static void addSnapshot(Cube cube, CompoundNBT snapshot) {
        if (cube == null || snapshot == null)
            return;
        // Writes effective values, so a cube without an override still exports its weight-based
        // defaults, and the overridden flag tells the reader which case it was.
        snapshot.func_74768_a(SNAPSHOT_MIN_NBT, getMinSeconds(cube));
        snapshot.func_74768_a(SNAPSHOT_MAX_NBT, getMaxSeconds(cube));
        snapshot.func_74757_a(SNAPSHOT_PERMANENT_NBT, isPermanent(cube));
        snapshot.func_74757_a(SNAPSHOT_OVERRIDDEN_NBT, hasOverride(cube));
    }

    public static void applySnapshot(Cube cube, CompoundNBT snapshot) {
        if (cube == null || snapshot == null)
            return;
        // A tag holding none of the four keys leaves the cube untouched.
        if (!snapshot.func_150297_b(SNAPSHOT_MIN_NBT, Constants.NBT.TAG_ANY_NUMERIC) && !snapshot.func_150297_b(SNAPSHOT_MAX_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                && !snapshot.func_74764_b(SNAPSHOT_PERMANENT_NBT) && !snapshot.func_74764_b(SNAPSHOT_OVERRIDDEN_NBT))
            return;
        // An explicit false clears the override, so the target falls back to its own weight-based
        // defaults.
        if (snapshot.func_74764_b(SNAPSHOT_OVERRIDDEN_NBT) && !snapshot.func_74767_n(SNAPSHOT_OVERRIDDEN_NBT)) {
            clearOverride(cube);
            return;
        }
        // A missing bound keeps the cube's current effective value, so a snapshot with only a max
        // keeps the min. Reaching configure turns those values into a stored override, and a
        // missing permanent key means false.
        int min = snapshot.func_150297_b(SNAPSHOT_MIN_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? snapshot.func_74762_e(SNAPSHOT_MIN_NBT) : getMinSeconds(cube);
        int max = snapshot.func_150297_b(SNAPSHOT_MAX_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? snapshot.func_74762_e(SNAPSHOT_MAX_NBT) : getMaxSeconds(cube);
        configure(cube, min, max, snapshot.func_74767_n(SNAPSHOT_PERMANENT_NBT));
    }

    public static void writeSnapshotToEntityNbt(CompoundNBT entityNbt, CompoundNBT snapshot) {
        if (entityNbt == null || snapshot == null)
            return;
        if (!snapshot.func_150297_b(SNAPSHOT_MIN_NBT, Constants.NBT.TAG_ANY_NUMERIC) && !snapshot.func_150297_b(SNAPSHOT_MAX_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                && !snapshot.func_74764_b(SNAPSHOT_PERMANENT_NBT) && !snapshot.func_74764_b(SNAPSHOT_OVERRIDDEN_NBT))
            return;
        if (snapshot.func_74764_b(SNAPSHOT_OVERRIDDEN_NBT) && !snapshot.func_74767_n(SNAPSHOT_OVERRIDDEN_NBT)) {
            entityNbt.func_82580_o(CONFIGURED_NBT);
            entityNbt.func_82580_o(MIN_NBT);
            entityNbt.func_82580_o(MAX_NBT);
            entityNbt.func_82580_o(PERMANENT_NBT);
            return;
        }
        // Unlike applySnapshot, a missing bound reads as 0 here: a snapshot with only max 30
        // writes min 0 and max 30.
        int min = clampSeconds(snapshot.func_74762_e(SNAPSHOT_MIN_NBT));
        int max = clampSeconds(snapshot.func_74762_e(SNAPSHOT_MAX_NBT));
        if (min > max) {
            int swap = min;
            min = max;
            max = swap;
        }
        entityNbt.func_74757_a(CONFIGURED_NBT, true);
        entityNbt.func_74768_a(MIN_NBT, min);
        entityNbt.func_74768_a(MAX_NBT, max);
        entityNbt.func_74757_a(PERMANENT_NBT, snapshot.func_74767_n(SNAPSHOT_PERMANENT_NBT));
    }

    public static void save(Cube cube, CompoundNBT entityNbt) {
        if (cube == null || entityNbt == null)
            return;
        // Stale keys are removed so that load, finding no flag, leaves the cube without an
        // override.
        if (!hasOverride(cube)) {
            entityNbt.func_82580_o(CONFIGURED_NBT);
            entityNbt.func_82580_o(MIN_NBT);
            entityNbt.func_82580_o(MAX_NBT);
            entityNbt.func_82580_o(PERMANENT_NBT);
            return;
        }
        entityNbt.func_74757_a(CONFIGURED_NBT, true);
        entityNbt.func_74768_a(MIN_NBT, getMinSeconds(cube));
        entityNbt.func_74768_a(MAX_NBT, getMaxSeconds(cube));
        entityNbt.func_74757_a(PERMANENT_NBT, isPermanent(cube));
    }

    public static void load(Cube cube, CompoundNBT entityNbt) {
        if (cube == null || entityNbt == null)
            return;
        // A missing flag clears any runtime override, keeping the cube in step with its saved
        // data.
        if (!entityNbt.func_74767_n(CONFIGURED_NBT)) {
            clearOverride(cube);
            return;
        }
        // Goes through configure, so stored values are clamped and ordered again on load.
        configure(cube, entityNbt.func_74762_e(MIN_NBT), entityNbt.func_74762_e(MAX_NBT),
                entityNbt.func_74767_n(PERMANENT_NBT));
    }
}
