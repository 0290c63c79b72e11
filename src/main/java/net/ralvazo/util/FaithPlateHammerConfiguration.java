/*
 * Connects tool NBT to a faith plate's per-target settings. find resolves a clicked faith plate
 * block to the tile entity at its upper position. snapshot and apply copy target data through
 * FaithPlateMultiTargetAccess; snapshot adds a marker flag and the plate position, and apply
 * requires that marker. The other helpers keep the FaithPlateTargets list between 1 and
 * MAX_TARGETS entries and read each entry's bit mask.
 */
package net.ralvazo.util;

import javax.annotation.Nullable;

import net.ralvazo.faithplate.FaithPlateMultiTargetAccess;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.faithplate.FaithPlateBlock;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;
import net.minecraftforge.common.util.Constants;

public final class FaithPlateHammerConfiguration
{
    public static final String TARGET_FAITH_PLATE_NBT = "GlacierHammerFaithPlate";
    public static final String TARGET_POS_NBT         = "FaithPlatePos";
    public static final String TARGETS_NBT   = "FaithPlateTargets";
    public static final String CONFIGURED_NBT = "Configured";
    public static final String TARGET_NBT     = "Target";
    public static final String MASK_NBT       = "Mask";

    /**
     * Bit flags for the entity kinds a target entry covers; ALL combines all four into 15.
     */
    public static final int PLAYERS      = 1 << 0;
    public static final int CUBES        = 1 << 1;
    public static final int MOBS         = 1 << 2;
    public static final int OTHER_LIVING = 1 << 3;
    public static final int ALL          = PLAYERS | CUBES | MOBS | OTHER_LIVING;
    public static final int MAX_TARGETS  = 8;

    private FaithPlateHammerConfiguration() {}

    @Nullable
    public static FaithPlateTileEntity find(World world, BlockPos clicked)
    {
        if (world == null || clicked == null)
            return null;

        BlockState state = world.func_180495_p(clicked);

        if (!(state.func_177230_c() instanceof FaithPlateBlock))
            return null;

        FaithPlateBlock block = (FaithPlateBlock) state.func_177230_c();
        // Looks up the tile at block.getUpperPos rather than at the clicked position, and returns
        // null if no FaithPlateTileEntity is there.
        BlockPos tilePos = block.getUpperPos(state, clicked);
        TileEntity tile = world.func_175625_s(tilePos);
        return tile instanceof FaithPlateTileEntity
                ? (FaithPlateTileEntity) tile
                : null;
    }

    public static CompoundNBT snapshot(FaithPlateTileEntity plate)
    {
        // Returns null for any plate not implementing FaithPlateMultiTargetAccess, a null plate
        // included.
        if (!(plate instanceof FaithPlateMultiTargetAccess))
            return null;

        CompoundNBT data = ((FaithPlateMultiTargetAccess) plate)
                .glacier$snapshotFaithPlateTargets();
        data.func_74757_a(TARGET_FAITH_PLATE_NBT, true);
        data.func_74772_a(TARGET_POS_NBT, plate.func_174877_v().func_218275_a());
        return data;
    }

    public static void apply(FaithPlateTileEntity plate, CompoundNBT data)
    {
        // Data lacking the marker that snapshot sets is ignored, so other compounds never reach
        // the plate.
        if (!(plate instanceof FaithPlateMultiTargetAccess)
                || data == null
                || !data.func_74767_n(TARGET_FAITH_PLATE_NBT))
        {
            return;
        }

        ((FaithPlateMultiTargetAccess) plate)
                .glacier$applyFaithPlateTargets(data);
        // After applying, func_70296_d is called on the plate. When the plate has a world,
        // func_184138_a is also called with the plate's current state passed as both states.
        plate.func_70296_d();

        if (plate.func_145831_w() != null)
            plate.func_145831_w().func_184138_a(plate.func_174877_v(),
                    plate.func_195044_w(), plate.func_195044_w(), 3);
    }

    public static void beginNativeTargetSelection(FaithPlateTileEntity plate,
                                                  ServerPlayerEntity player,
                                                  int slot)
    {
        if (!(plate instanceof FaithPlateMultiTargetAccess)
                || player == null)
        {
            return;
        }

        ((FaithPlateMultiTargetAccess) plate)
                .glacier$beginFaithPlateTargetConfiguration(
                        player, clampSlot(slot));
    }

    public static int clampSlot(int slot)
    {
        // Maps any slot into 0 to MAX_TARGETS - 1, so -3 becomes 0 and 10 becomes 7.
        return Math.max(0, Math.min(MAX_TARGETS - 1, slot));
    }

    public static ListNBT targets(CompoundNBT data)
    {
        // A null compound yields a new empty list that is not stored anywhere.
        return data == null ? new ListNBT()
                : data.func_150295_c(TARGETS_NBT, Constants.NBT.TAG_COMPOUND);
    }

    public static void ensureSlots(CompoundNBT data, int count)
    {
        if (data == null)
            return;

        // Counts outside 1 to MAX_TARGETS are clamped, so 0 keeps one slot. Missing slots are
        // appended as unconfigured entries allowing ALL, and extra slots are removed from the end.
        count = Math.max(1, Math.min(MAX_TARGETS, count));
        ListNBT list = targets(data);

        while (list.size() < count)
        {
            CompoundNBT entry = new CompoundNBT();
            entry.func_74757_a(CONFIGURED_NBT, false);
            entry.func_74768_a(MASK_NBT, ALL);
            list.add(entry);
        }

        while (list.size() > count)
            list.remove(list.size() - 1);

        // Writing the list back under TARGETS_NBT stores the padded or trimmed list in data.
        data.func_218657_a(TARGETS_NBT, list);
    }

    public static int mask(CompoundNBT entry)
    {
        if (entry == null)
            return ALL;

        // A null entry or a missing key means ALL. Stored bits outside ALL are dropped, so 19
        // becomes 3 (PLAYERS | CUBES).
        return entry.func_74764_b(MASK_NBT)
                ? (entry.func_74762_e(MASK_NBT) & ALL)
                : ALL;
    }
}
