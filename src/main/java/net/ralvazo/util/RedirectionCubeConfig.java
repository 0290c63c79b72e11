/*
 * Reads, copies and restores two settings of redirection cubes: a laser range for ordinary cubes
 * and a bend distance for the hyperfluid kind. A snapshot compound carries a capable flag and a
 * value for each setting. addSnapshot fills a snapshot from a live entity and applySnapshot writes
 * one back. writeSnapshotToEntityNbt places a snapshot's values in a spawn compound's ForgeData,
 * and loadFromEntityNbt rebuilds a snapshot from ForgeData and applies it. Incoming values pass
 * through the sanitize helpers, which only enforce lower bounds, while the clamp helpers also cap
 * them.
 */
package net.ralvazo.util;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.bridazo.common.sorted.cube.glacier.ThermalHyperfluidRedirectionCube;
import net.minecraftforge.common.util.Constants;

public final class RedirectionCubeConfig
{
    /**
     * These two keys are used in an entity's persistent data and in ForgeData; the capable and
     * value keys below appear only inside snapshot compounds.
     */
    public static final String LASER_RANGE_NBT = "GlacierRedirectionLaserDistance";
    public static final String HYPERFLUID_BEND_NBT = "GlacierHyperfluidBendDistance";
    public static final String RANGE_CAPABLE_NBT = "RedirectionRangeCapable";
    public static final String BEND_CAPABLE_NBT = "HyperfluidBendCapable";
    public static final String RANGE_VALUE_NBT = "RedirectionLaserDistance";
    public static final String BEND_VALUE_NBT = "HyperfluidBendDistance";
    public static final int DEFAULT_LASER_DISTANCE = 64;
    public static final int MIN_LASER_DISTANCE = 1;
    public static final int MAX_LASER_DISTANCE = 128;
    public static final double DEFAULT_HYPERFLUID_BEND_DISTANCE = 4.0;
    public static final double MIN_HYPERFLUID_BEND_DISTANCE = 1.0;
    public static final double MAX_HYPERFLUID_BEND_DISTANCE = 128.0;

    private RedirectionCubeConfig()
    {
    }

    /**
     * Excluding ThermalHyperfluidRedirectionCube means a hyperfluid cube never counts as having a
     * laser range.
     */
    public static boolean isNormalRedirection(Entity entity) { return entity instanceof RedirectionCube && !(entity instanceof ThermalHyperfluidRedirectionCube); }
    public static boolean isHyperfluidRedirection(Entity entity) { return entity instanceof ThermalHyperfluidRedirectionCube; }
    public static boolean isConfigurable(Entity entity) { return isNormalRedirection(entity) || isHyperfluidRedirection(entity); }

    /**
     * Entities that are not ordinary redirection cubes get the default 64. Otherwise the
     * configured value is raised to at least 1, with no upper cap.
     */
    public static int getLaserDistance(Entity entity)
    {
        if(!isNormalRedirection(entity))
            return DEFAULT_LASER_DISTANCE;
        if(entity instanceof RedirectionCube)
            return sanitizeRuntimeLaserDistance(((RedirectionCube)entity).getConfiguredLaserDistance());
        CompoundNBT data = entity.getPersistentData();
        return sanitizeRuntimeLaserDistance(data.func_150297_b(LASER_RANGE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
            ? data.func_74762_e(LASER_RANGE_NBT) : DEFAULT_LASER_DISTANCE);
    }

    /**
     * Entities that are not hyperfluid cubes get 4.0; a non-finite configured value also becomes
     * 4.0, and anything below 1.0 is raised to 1.0.
     */
    public static double getHyperfluidBendDistance(Entity entity)
    {
        if(!isHyperfluidRedirection(entity))
            return DEFAULT_HYPERFLUID_BEND_DISTANCE;
        if(entity instanceof RedirectionCube)
            return sanitizeRuntimeBendDistance(((RedirectionCube)entity).getConfiguredHyperfluidBendDistance());
        CompoundNBT data = entity.getPersistentData();
        return sanitizeRuntimeBendDistance(data.func_150297_b(HYPERFLUID_BEND_NBT, Constants.NBT.TAG_ANY_NUMERIC)
            ? data.func_74769_h(HYPERFLUID_BEND_NBT) : DEFAULT_HYPERFLUID_BEND_DISTANCE);
    }

    /**
     * Both capable flags are always written, but a value only for the matching kind. The bend
     * distance is stored rounded to an int, so 4.6 becomes 5 and 4.4 becomes 4.
     */
    public static void addSnapshot(Entity entity, CompoundNBT target)
    {
        if(entity == null || target == null)
            return;
        boolean range = isNormalRedirection(entity);
        boolean bend = isHyperfluidRedirection(entity);
        target.func_74757_a(RANGE_CAPABLE_NBT, range);
        target.func_74757_a(BEND_CAPABLE_NBT, bend);
        if(range)
            target.func_74768_a(RANGE_VALUE_NBT, getLaserDistance(entity));
        if(bend)
            target.func_74768_a(BEND_VALUE_NBT, (int)Math.round(getHyperfluidBendDistance(entity)));
    }

    public static void applySnapshot(Entity entity, CompoundNBT source)
    {
        if(entity == null || source == null)
            return;
        // Acts only when the entity kind and the snapshot's capable flag agree, so a range
        // snapshot applied to a hyperfluid cube changes nothing. A missing or non-numeric value
        // falls back to 64, and 0 or a negative value becomes 1.
        if(isNormalRedirection(entity) && source.func_74767_n(RANGE_CAPABLE_NBT))
        {
            int value = sanitizeRuntimeLaserDistance(source.func_150297_b(RANGE_VALUE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? source.func_74762_e(RANGE_VALUE_NBT) : DEFAULT_LASER_DISTANCE);
            if(entity instanceof RedirectionCube)
                ((RedirectionCube)entity).setConfiguredLaserDistance(value);
            else
                entity.getPersistentData().func_74768_a(LASER_RANGE_NBT, value);
        }
        if(isHyperfluidRedirection(entity) && source.func_74767_n(BEND_CAPABLE_NBT))
        {
            // The bend value is sanitized and then rounded before being stored as an int; NaN or
            // infinite input becomes 4.
            int value = (int)Math.round(sanitizeRuntimeBendDistance(source.func_150297_b(BEND_VALUE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? source.func_74769_h(BEND_VALUE_NBT) : DEFAULT_HYPERFLUID_BEND_DISTANCE));
            if(entity instanceof RedirectionCube)
                ((RedirectionCube)entity).setConfiguredHyperfluidBendDistance(value);
            else
                entity.getPersistentData().func_74768_a(HYPERFLUID_BEND_NBT, value);
        }
    }

    /**
     * Existing ForgeData keys other than these two are kept, and the compound is then set back on
     * the spawn tag. A snapshot with neither flag still leaves a ForgeData entry in place.
     */
    public static void writeSnapshotToEntityNbt(CompoundNBT spawn, CompoundNBT source)
    {
        if(spawn == null || source == null)
            return;
        CompoundNBT forgeData = spawn.func_150297_b("ForgeData", Constants.NBT.TAG_COMPOUND) ? spawn.func_74775_l("ForgeData").func_74737_b() : new CompoundNBT();
        if(source.func_74767_n(RANGE_CAPABLE_NBT))
            forgeData.func_74768_a(LASER_RANGE_NBT, sanitizeRuntimeLaserDistance(source.func_150297_b(RANGE_VALUE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? source.func_74762_e(RANGE_VALUE_NBT) : DEFAULT_LASER_DISTANCE));
        if(source.func_74767_n(BEND_CAPABLE_NBT))
            forgeData.func_74768_a(HYPERFLUID_BEND_NBT, (int)Math.round(sanitizeRuntimeBendDistance(source.func_150297_b(BEND_VALUE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? source.func_74769_h(BEND_VALUE_NBT) : DEFAULT_HYPERFLUID_BEND_DISTANCE)));
        spawn.func_218657_a("ForgeData", forgeData);
    }

    public static void loadFromEntityNbt(Entity entity, CompoundNBT entityNbt)
    {
        // Only configurable cubes whose NBT holds a ForgeData compound are touched; a missing
        // value falls back to its default.
        if(!isConfigurable(entity) || entityNbt == null || !entityNbt.func_150297_b("ForgeData", Constants.NBT.TAG_COMPOUND))
            return;
        CompoundNBT forgeData = entityNbt.func_74775_l("ForgeData");
        CompoundNBT snapshot = new CompoundNBT();
        if(isNormalRedirection(entity))
        {
            snapshot.func_74757_a(RANGE_CAPABLE_NBT, true);
            snapshot.func_74768_a(RANGE_VALUE_NBT, forgeData.func_150297_b(LASER_RANGE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? forgeData.func_74762_e(LASER_RANGE_NBT) : DEFAULT_LASER_DISTANCE);
        }
        if(isHyperfluidRedirection(entity))
        {
            snapshot.func_74757_a(BEND_CAPABLE_NBT, true);
            // The bend value is read with the same getter as the laser range and the default is
            // cast, so 4.0 becomes 4.
            snapshot.func_74768_a(BEND_VALUE_NBT, forgeData.func_150297_b(HYPERFLUID_BEND_NBT, Constants.NBT.TAG_ANY_NUMERIC)
                ? forgeData.func_74762_e(HYPERFLUID_BEND_NBT) : (int)DEFAULT_HYPERFLUID_BEND_DISTANCE);
        }
        // Routing through applySnapshot reuses its kind checks and sanitizing, so a value below
        // the minimum is raised there.
        applySnapshot(entity, snapshot);
    }

    /**
     * The clamp helpers bound both ends, so 500 becomes 128 and 0 becomes 1. The sanitize helpers
     * only raise a value to the minimum, so 500 stays 500. Both bend helpers map NaN or infinity
     * to 4.0.
     */
    public static int clampLaserDistance(int value) { return Math.max(MIN_LASER_DISTANCE, Math.min(MAX_LASER_DISTANCE, value)); }
    public static double clampBendDistance(double value) { return !Double.isFinite(value) ? DEFAULT_HYPERFLUID_BEND_DISTANCE : Math.max(MIN_HYPERFLUID_BEND_DISTANCE, Math.min(MAX_HYPERFLUID_BEND_DISTANCE, value)); }
    public static int sanitizeRuntimeLaserDistance(int value) { return Math.max(MIN_LASER_DISTANCE, value); }
    public static double sanitizeRuntimeBendDistance(double value) { return !Double.isFinite(value) ? DEFAULT_HYPERFLUID_BEND_DISTANCE : Math.max(MIN_HYPERFLUID_BEND_DISTANCE, value); }
}
