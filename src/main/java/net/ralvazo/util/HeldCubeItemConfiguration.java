/*
 * Reads and writes cube settings kept in a spawn egg's entity tag, for a hammer or an ice pick
 * held in the opposite hand. Each snapshot builds a throwaway entity from the egg, loads the egg's
 * stored values into it, serializes it with IcePickConfig.snapshot and records which hand held the
 * cube. The matching apply method checks that the same tool is still in the other hand and
 * rebuilds the entity from that hand's stack. It writes the received values back into the egg's
 * entity tag and puts the stack back in its hand. The hammer path accepts only Schrodinger, copy
 * and battery cubes; the ice pick path accepts any Cube that IcePickConfig supports.
 */
package net.ralvazo.util;

import net.ralvazo.common.CubePhysicalProperties;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.BatteryCubeBase;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;

/**
 * Applies the Schrodinger, Copy, and Battery spawn-egg settings through a hammer.
 * Ice pick settings are read from and written to the held cube spawn egg's entity tag.
 */
public final class HeldCubeItemConfiguration {
    /**
     * Hammer and ice pick use separate flag and hand keys, so each apply method refuses the other
     * tool's snapshot.
     */
    public static final String TARGET_HELD_CUBE_NBT = "GlacierHammerHeldCubeItem";
    public static final String TARGET_HELD_CUBE_ICE_PICK_NBT = "GlacierIcePickHeldCubeItem";
    public static final String TARGET_CUBE_OFFHAND_NBT = "GlacierHeldCubeItemOffhand";
    public static final String TARGET_HAMMER_CUBE_OFFHAND_NBT = "GlacierHammerHeldCubeItemOffhand";

    /**
     * Name of the nested compound in the egg that holds the entity data.
     */
    private static final String ENTITY_TAG = "EntityTag";

    private HeldCubeItemConfiguration() {
    }

    public static boolean isConfigurableItem(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof SpawnEggItem)) return false;
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        // The namespace must be glacier; permanent_copy_cube is listed on its own because it does
        // not start with copy_cube.
        if (id == null || !"glacier".equals(id.func_110624_b())) return false;
        String path = id.func_110623_a();
        return "schrodingers_cube".equals(path) || path.startsWith("copy_cube") ||
                path.startsWith("battery_cube") || "permanent_copy_cube".equals(path);
    }

    /** True for spawn eggs whose registry path contains "cube". */
    public static boolean isIcePickConfigurableItem(ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof SpawnEggItem)) return false;
        ResourceLocation id = stack.func_77973_b().getRegistryName();
        // Unlike isConfigurableItem, any namespace passes, and "cube" may appear anywhere in the
        // path.
        return id != null && id.func_110623_a().contains("cube");
    }

    /** True when the item is a configurable egg that yields a Schrodinger, copy or battery cube. */
    public static boolean isConfigurable(ItemStack stack, ServerPlayerEntity player) {
        // Both checks must pass: the registry name, and an entity of the right class built from
        // the egg.
        return isConfigurableItem(stack) && createConfigurationEntity(stack, player) != null;
    }

    /** Snapshots the main-hand item. */
    public static CompoundNBT snapshot(ServerPlayerEntity player) {
        return snapshot(player, Hand.MAIN_HAND);
    }

    /** Snapshots the supplied configurable item only when the opposite hand is a hammer. */
    public static CompoundNBT snapshot(ServerPlayerEntity player, Hand cubeHand) {
        if (player == null || cubeHand == null) return null;
        Hand toolHand = cubeHand == Hand.MAIN_HAND ? Hand.OFF_HAND : Hand.MAIN_HAND;
        // The tool is compared by item identity with the registered hammer.
        if (player.func_184586_b(toolHand).func_77973_b() != ItemInit.HAMMER.get()) return null;
        ItemStack stack = player.func_184586_b(cubeHand);
        Entity entity = createConfigurationEntity(stack, player);
        if (entity == null) return null;
        // This lookup can give null, which the channel step checks before reading.
        CompoundNBT entityTag = stack.func_179543_a(ENTITY_TAG);
        if (entity instanceof SchrodingersCube && entityTag != null) {
            // The stored channel is put on the throwaway entity so the snapshot reports it.
            IcePickConfig.setChannel(entity, entityTag.func_74779_i("SchrodingerChannel"));
        }
        if (entity instanceof CopyCubeBase || entity instanceof BatteryCubeBase) {
            boolean battery = entity instanceof BatteryCubeBase;
            CubeTimerConfig.TimerItemInfo info = CubeTimerConfig.readItemInfo(stack, battery);
            // A stored time of zero or less is shown as 1 second.
            if (info != null) CubeTimerConfig.configure(entity, info.seconds <= 0 ? 1 : info.seconds, info.permanent);
        }
        CompoundNBT data = IcePickConfig.snapshot(entity);
        data.func_74768_a("EntityId", -1);
        data.func_74757_a(TARGET_HELD_CUBE_NBT, true);
        // The hand is recorded so apply can find the cube again without searching both hands.
        data.func_74757_a(TARGET_HAMMER_CUBE_OFFHAND_NBT, cubeHand == Hand.OFF_HAND);
        return data;
    }

    /**
     * Returns the hand holding a configurable egg while the other holds the hammer, or null;
     * interactionHand is only checked for null.
     */
    public static Hand findHammerCubeHand(PlayerEntity player, Hand interactionHand) {
        if (player == null || interactionHand == null) return null;
        ItemStack main = player.func_184614_ca();
        ItemStack off = player.func_184592_cb();
        if (off.func_77973_b() == ItemInit.HAMMER.get() && isConfigurableItem(main)) return Hand.MAIN_HAND;
        if (main.func_77973_b() == ItemInit.HAMMER.get() && isConfigurableItem(off)) return Hand.OFF_HAND;
        return null;
    }

    /** Snapshot for ice pick import; it can read every supported cube spawn egg. */
    public static CompoundNBT snapshotIcePick(ServerPlayerEntity player, Hand cubeHand) {
        if (player == null || cubeHand == null) return null;
        Hand toolHand = cubeHand == Hand.MAIN_HAND ? Hand.OFF_HAND : Hand.MAIN_HAND;
        if (player.func_184586_b(toolHand).func_77973_b() != ItemInit.ICE_PICK.get()) return null;
        ItemStack stack = player.func_184586_b(cubeHand);
        Entity entity = createIcePickConfigurationEntity(stack, player);
        // Eggs that yield no Cube, or a Cube that IcePickConfig does not support, give no
        // snapshot.
        if (!(entity instanceof Cube) || !IcePickConfig.isSupported(entity)) return null;
        // The egg's stored state is loaded first, so the snapshot shows the egg's settings rather
        // than a fresh entity's.
        applyStoredIcePickState(stack, (Cube) entity);
        // A custom item name is carried onto the entity so the snapshot includes it.
        if (stack.func_82837_s()) {
            entity.func_200203_b(stack.func_200301_q());
            entity.func_174805_g(true);
        }
        CompoundNBT data = IcePickConfig.snapshot(entity);
        data.func_74768_a("EntityId", -1);
        data.func_74757_a(TARGET_HELD_CUBE_ICE_PICK_NBT, true);
        data.func_74757_a(TARGET_CUBE_OFFHAND_NBT, cubeHand == Hand.OFF_HAND);
        return data;
    }

    /** Writes the hammer settings into the held cube item's entity tag and puts the stack back in its hand slot. */
    public static boolean apply(ServerPlayerEntity player, CompoundNBT data) {
        if (player == null || data == null || !data.func_74767_n(TARGET_HELD_CUBE_NBT)) return false;
        Hand cubeHand = data.func_74767_n(TARGET_HAMMER_CUBE_OFFHAND_NBT)
            ? Hand.OFF_HAND
            : Hand.MAIN_HAND;
        Hand toolHand = cubeHand == Hand.MAIN_HAND ? Hand.OFF_HAND : Hand.MAIN_HAND;
        // The hammer must still be in the other hand when apply runs, or nothing is written.
        if (player.func_184586_b(toolHand).func_77973_b() != ItemInit.HAMMER.get()) return false;
        ItemStack stack = player.func_184586_b(cubeHand);
        Entity entity = createConfigurationEntity(stack, player);
        if (entity == null) return false;
        CompoundNBT entityTag = stack.func_190925_c(ENTITY_TAG);
        if (entity instanceof SchrodingersCube) {
            // A blank channel after sanitizing removes the key instead of storing an empty string.
            String channel = IcePickConfig.sanitizeChannel(data.func_74779_i("Channel"));
            if (channel.isEmpty()) entityTag.func_82580_o("SchrodingerChannel");
            else entityTag.func_74778_a("SchrodingerChannel", channel);
        }
        if (entity instanceof CopyCubeBase || entity instanceof BatteryCubeBase) {
            // Seconds are clamped to 1 through 999, then turned into ticks at 20 per second: 30
            // gives 600, 5000 becomes 999 and gives 19980, and permanent writes 0.
            int seconds = Math.max(1, Math.min(999, data.func_74762_e("TimeSeconds")));
            boolean permanent = data.func_74767_n("Permanent");
            int ticks = permanent ? 0 : seconds * 20;
            if (entity instanceof CopyCubeBase) {
                // Duration and remaining ticks get the same value, so the timer starts full.
                entityTag.func_74768_a("GlacierCopyCubeCopyDuration", ticks);
                entityTag.func_74768_a("GlacierCopyCubeRemainingTicks", ticks);
            } else {
                entityTag.func_74768_a("GlacierBatteryCubeTotalTicks", ticks);
                entityTag.func_74768_a("GlacierBatteryCubeRemainingTicks", ticks);
            }
        }
        // The edited stack is set back into its hand and the inventory is marked changed.
        player.func_184611_a(cubeHand, stack);
        player.field_71071_by.func_70296_d();
        return true;
    }

    /** Writes every validated ice pick setting into the held cube item. */
    public static boolean applyIcePick(ServerPlayerEntity player, CompoundNBT data) {
        if (player == null || data == null || !data.func_74767_n(TARGET_HELD_CUBE_ICE_PICK_NBT)) return false;
        Hand cubeHand = data.func_74767_n(TARGET_CUBE_OFFHAND_NBT) ? Hand.OFF_HAND : Hand.MAIN_HAND;
        Hand toolHand = cubeHand == Hand.MAIN_HAND ? Hand.OFF_HAND : Hand.MAIN_HAND;
        if (player.func_184586_b(toolHand).func_77973_b() != ItemInit.ICE_PICK.get()) return false;
        ItemStack stack = player.func_184586_b(cubeHand);
        Entity entity = createIcePickConfigurationEntity(stack, player);
        if (!(entity instanceof Cube) || !IcePickConfig.isSupported(entity)) return false;
        // Start from the item's current stored state so earlier settings carry over.
        applyStoredIcePickState(stack, (Cube) entity);
        IcePickConfig.applyIcePick(entity, data);
        CompoundNBT entityTag = stack.func_190925_c(ENTITY_TAG);
        // Flags are written when set and removed when cleared.
        writeBoolean(entityTag, "GlacierDisabled", CubeLockdown.isDisabledElement(entity));
        writeBoolean(entityTag, "GlacierUngrabbable", CubeLockdown.isUngrabbableElement(entity));
        writeBoolean(entityTag, "GlacierCollisionDisabled", CubeLockdown.hasNoEntityCollision(entity));
        // Each config helper then writes its part of the entity's state into the egg's tag.
        IcePickConfig.saveState(entity, entityTag);
        CubePhysicalProperties.saveWeight((Cube) entity, entityTag);
        CohesionGelConfig.save((Cube) entity, entityTag);
        RedirectionCubeConfig.writeSnapshotToEntityNbt(entityTag, data);
        // The name is trimmed; a blank one clears the item's custom name, and one over 64
        // characters is cut to its first 64.
        String name = data.func_74779_i("Name").trim();
        if (name.isEmpty()) stack.func_135074_t();
        else {
            if (name.length() > 64) name = name.substring(0, 64);
            stack.func_200302_a(new StringTextComponent(name));
        }
        player.func_184611_a(cubeHand, stack);
        player.field_71071_by.func_70296_d();
        return true;
    }

    private static void applyStoredIcePickState(ItemStack stack, Cube cube) {
        CompoundNBT entityTag = stack.func_179543_a(ENTITY_TAG);
        // An egg without an entity tag gets the native profile defaults instead of loaded values.
        if (entityTag == null) {
            IcePickConfig.ensureNativeProfileDefaults(cube);
            return;
        }
        // A missing flag key reads as false, matching writeBoolean, which removes keys for false.
        CubeLockdown.setDisabledCube(cube, entityTag.func_74767_n("GlacierDisabled"));
        CubeLockdown.setUngrabbableCube(cube, entityTag.func_74767_n("GlacierUngrabbable"));
        CubeLockdown.setCollisionDisabled(cube, entityTag.func_74767_n("GlacierCollisionDisabled"));
        IcePickConfig.loadState(cube, entityTag);
        CubePhysicalProperties.loadWeight(cube, entityTag);
        CohesionGelConfig.load(cube, entityTag);
        RedirectionCubeConfig.loadFromEntityNbt(cube, entityTag);
    }

    private static void writeBoolean(CompoundNBT nbt, String key, boolean value) {
        if (value) nbt.func_74757_a(key, true);
        else nbt.func_82580_o(key);
    }

    private static Entity createConfigurationEntity(ItemStack stack, ServerPlayerEntity player) {
        Entity entity = createEntity(stack, player);
        // Any other entity class, or no entity at all, gives null.
        return entity instanceof SchrodingersCube || entity instanceof CopyCubeBase ||
            entity instanceof BatteryCubeBase ? entity : null;
    }

    private static Entity createIcePickConfigurationEntity(ItemStack stack, ServerPlayerEntity player) {
        Entity entity = createEntity(stack, player);
        return entity instanceof Cube && IcePickConfig.isSupported(entity) ? entity : null;
    }

    private static Entity createEntity(ItemStack stack, ServerPlayerEntity player) {
        if (stack == null || stack.func_190926_b() || player == null || !(stack.func_77973_b() instanceof SpawnEggItem)) return null;
        // The entity type is resolved from the egg using the stack's own NBT.
        EntityType<?> type = ((SpawnEggItem) stack.func_77973_b()).func_208076_b(stack.func_77978_p());
        if (type == null) return null;
        return type.func_200721_a(player.field_70170_p);
    }
}
