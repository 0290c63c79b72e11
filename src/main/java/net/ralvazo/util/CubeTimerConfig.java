/*
 * Reads, writes and copies the timer settings of glacier copy and battery cubes, holding no state
 * of its own. isTimed decides which entities take part. isPermanent, getSeconds and configure call
 * the two cube base classes directly, and fall back to reflection by method name for other
 * entities that pass isTimed. addSnapshot and applySnapshot carry a timer through a CompoundNBT
 * under the Timed, Permanent and TimeSeconds keys. writeTimerToItem and readItemInfo move tick
 * counts through an item's EntityTag compound.
 */
package net.ralvazo.util;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.glacier.BatteryCubeBase;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.minecraftforge.common.util.Constants;

public final class CubeTimerConfig
{
    public static final int MAX_SECONDS = 999;
    public static final String ENTITY_TAG = "EntityTag";

    private CubeTimerConfig() {}

    /**
     * The instanceof checks come first, so these cubes count as timed whatever their registry id.
     * Other entities need a glacier-namespace id whose path is copy_cube, permanent_copy_cube or
     * battery_cube, or starts with copy_cube_ or battery_cube_.
     */
    public static boolean isTimed(Entity entity)
    {
        if (entity instanceof CopyCubeBase || entity instanceof BatteryCubeBase)
            return true;

        if (entity == null || entity.func_200600_R() == null || entity.func_200600_R().getRegistryName() == null)
            return false;

        ResourceLocation id = entity.func_200600_R().getRegistryName();

        if (!"glacier".equals(id.func_110624_b()))
            return false;

        String path = id.func_110623_a();

        return path.equals("copy_cube")
                || path.startsWith("copy_cube_")
                || path.equals("permanent_copy_cube")
                || path.equals("battery_cube")
                || path.startsWith("battery_cube_");
    }

    public static boolean isPermanent(Entity entity)
    {
        if (entity instanceof CopyCubeBase)
            return ((CopyCubeBase) entity).isTimerPermanent();

        if (entity instanceof BatteryCubeBase)
            return ((BatteryCubeBase) entity).isTimerPermanent();

        if (!isTimed(entity))
            return false;

        // Entities that pass isTimed only by id are asked through a public no-argument
        // isTimerPermanent method. A missing method, a failed invocation or a non-Boolean result
        // all yield false.
        try
        {
            Object value = entity.getClass().getMethod("isTimerPermanent").invoke(entity);
            return value instanceof Boolean && ((Boolean) value).booleanValue();
        }
        catch (ReflectiveOperationException e)
        {
            return false;
        }
    }

    public static int getSeconds(Entity entity)
    {
        if (entity instanceof CopyCubeBase)
            return ((CopyCubeBase) entity).getConfiguredTimerSeconds();

        if (entity instanceof BatteryCubeBase)
            return ((BatteryCubeBase) entity).getConfiguredTimerSeconds();

        if (!isTimed(entity))
            return 0;

        // This fallback mirrors isPermanent: a non-Number result or any reflective failure gives
        // 0, and negative numbers are raised to 0.
        try
        {
            Object value = entity.getClass().getMethod("getConfiguredTimerSeconds").invoke(entity);

            if (!(value instanceof Number))
                return 0;

            return Math.max(0, ((Number) value).intValue());
        }
        catch (ReflectiveOperationException e)
        {
            return 0;
        }
    }

    public static void configure(Entity entity, int seconds, boolean permanent)
    {
        // Keeps the value within 1 to MAX_SECONDS before it reaches any cube, so 0 or -5 becomes 1
        // and 1500 becomes 999.
        int clamped = Math.max(1, Math.min(MAX_SECONDS, seconds));

        if (entity instanceof CopyCubeBase)
        {
            ((CopyCubeBase) entity).configureTimer(clamped, permanent);
            return;
        }

        if (entity instanceof BatteryCubeBase)
        {
            ((BatteryCubeBase) entity).configureTimer(clamped, permanent);
            return;
        }

        if (!isTimed(entity))
            return;

        try
        {
            entity.getClass().getMethod("configureTimer", int.class, boolean.class).invoke(entity, clamped, permanent);
        }
        catch (ReflectiveOperationException ignored) {}
    }

    public static void addSnapshot(Entity entity, CompoundNBT data)
    {
        // Timed is written even for untimed entities, so applySnapshot can refuse to copy from an
        // untimed source.
        boolean timed = isTimed(entity);
        data.func_74757_a("Timed", timed);

        if (!timed)
            return;

        data.func_74757_a("Permanent", isPermanent(entity));
        int seconds = getSeconds(entity);
        // A non-positive count is stored as 1, the same lower bound configure would apply.
        data.func_74768_a("TimeSeconds", seconds <= 0 ? 1 : seconds);
    }

    public static void applySnapshot(Entity entity, CompoundNBT data)
    {
        // Both the target and the snapshot must be timed. TimeSeconds then passes through
        // configure's clamp, so a stored 5000 applies as 999.
        if (!isTimed(entity) || !data.func_74767_n("Timed"))
            return;

        configure(entity, data.func_74762_e("TimeSeconds"), data.func_74767_n("Permanent"));
    }

    public static void writeTimerToItem(ItemStack stack, Entity entity)
    {
        if (stack == null || stack.func_190926_b() || !isTimed(entity))
            return;

        CompoundNBT entityTag = stack.func_190925_c(ENTITY_TAG);

        // Copy cubes record configured and remaining ticks under separate keys, while battery
        // cubes write getTotalChargeTicks into both of their keys.
        if (entity instanceof CopyCubeBase)
        {
            CopyCubeBase cube = (CopyCubeBase) entity;
            entityTag.func_74768_a("GlacierCopyCubeCopyDuration", cube.getConfiguredTimerTicks());
            entityTag.func_74768_a("GlacierCopyCubeRemainingTicks", cube.getRemainingTimerTicks());
        }
        else if (entity instanceof BatteryCubeBase)
        {
            BatteryCubeBase cube = (BatteryCubeBase) entity;
            entityTag.func_74768_a("GlacierBatteryCubeTotalTicks", cube.getTotalChargeTicks());
            entityTag.func_74768_a("GlacierBatteryCubeRemainingTicks", cube.getTotalChargeTicks());
        }
    }

    public static TimerItemInfo readItemInfo(ItemStack stack, boolean battery)
    {
        if (stack == null || !stack.func_77942_o())
            return null;

        CompoundNBT root = stack.func_77978_p();

        if (root == null || !root.func_150297_b(ENTITY_TAG, Constants.NBT.TAG_COMPOUND))
            return null;

        CompoundNBT entityTag = root.func_74775_l(ENTITY_TAG);
        // The battery flag picks which total-ticks key is read, and an absent key returns null
        // rather than a default.
        String key = battery
                ? "GlacierBatteryCubeTotalTicks"
                : "GlacierCopyCubeCopyDuration";

        if (!entityTag.func_74764_b(key))
            return null;

        // Zero or negative ticks mean permanent with 0 seconds. Otherwise ticks round up to whole
        // seconds, so 20 ticks gives 1 and 21 ticks gives (21 + 19) / 20 = 2.
        int ticks = Math.max(0, entityTag.func_74762_e(key));
        return new TimerItemInfo(
                ticks <= 0,
                ticks <= 0 ? 0 : Math.max(1, (ticks + 19) / 20));
    }

    public static final class TimerItemInfo
    {
        public final boolean permanent;
        public final int     seconds;

        private TimerItemInfo(boolean permanent, int seconds)
        {
            this.permanent = permanent;
            this.seconds   = seconds;
        }
    }
}
