/*
 * Charges battery cubes and copied battery cubes that sit inside the charger block's charge box,
 * and keeps the block's POWERED and CHARGE_STAGE properties up to date. Each tick it runs when a
 * world is set and field_72995_K is false. Every fourth game time step it first sets POWERED from
 * nearby indicators. Next it collects the cubes in the box and recharges them while POWERED is
 * set, then sets CHARGE_STAGE to the highest stage any contained cube reports. The state returned
 * by the indicator step is the one the later steps read, so a POWERED change made this tick takes
 * effect at once.
 */
package net.ralvazo.common.sorted.battery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.BlockState;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.cube.glacier.BatteryCubeBase;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;

public class BatteryChargerTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {
    /**
     * Ticks added to each contained cube per powered tick, so a cube powered across the four ticks
     * between indicator checks gains 32.
     */
    private static final int CHARGE_TICKS_PER_TICK = 8;

    public BatteryChargerTileEntity() {
        super((TileEntityType) (Object) TileEntityTypeInit.BATTERY_CHARGER.get());
    }

    @Override
    public void func_73660_a() {
        // Nothing runs without a world or when field_72995_K is set, so charging and block writes
        // happen only where that flag is false.
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        BlockState state = func_195044_w();
        // Every later step reads BatteryChargerBlock properties, so the tick stops when the block
        // here is some other block.
        if (!(state.func_177230_c() instanceof BatteryChargerBlock)) {
            return;
        }

        // Indicator state is only re-evaluated every fourth tick
        if (field_145850_b.func_82737_E() % 4L == 0L) {
            // Reassigning state makes charging below use the POWERED value just written rather
            // than the one read before the indicator check.
            state = applyIndicatorPower(state);
        }

        // Both lists are gathered even when unpowered, because the charge-stage display below
        // still needs them.
        List<BatteryCubeBase> containedCubes = getContainedBatteryCubes(state);
        List<CopyCubeBase> containedCopiedBatteryCubes = getContainedCopiedBatteryCubes(state);
        // Charging needs both checks on POWERED to pass, so a state that fails the first check
        // never charges.
        if (state.func_235901_b_(BatteryChargerBlock.POWERED)
                && state.func_177229_b(BatteryChargerBlock.POWERED)) {
            for (BatteryCubeBase cube : containedCubes) {
                cube.rechargeBatteryTicks(CHARGE_TICKS_PER_TICK);
            }
            for (CopyCubeBase copyCube : containedCopiedBatteryCubes) {
                copyCube.rechargeCopiedBatteryTicks(CHARGE_TICKS_PER_TICK);
            }
        }

        updateDisplayedChargeStage(state, containedCubes, containedCopiedBatteryCubes);
    }

    /**
     * Finds battery cubes inside the box from getChargeBox for this position and state, keeping
     * only those that pass func_70089_S and are not fizzling. Returns an empty list when there is
     * no world.
     */
    private List<BatteryCubeBase> getContainedBatteryCubes(BlockState state) {
        if (field_145850_b == null) {
            return Collections.emptyList();
        }

        AxisAlignedBB chargeBox = BatteryChargerBlock.getChargeBox(field_174879_c, state);
        return field_145850_b.func_175647_a(
                BatteryCubeBase.class,
                chargeBox,
                cube -> cube != null && cube.func_70089_S() && !cube.isFizzling());
    }

    /**
     * Same search for CopyCubeBase, but isCopiedBatteryCubeProfile must also be true, so copy
     * cubes of any other profile are neither charged nor counted for the display.
     */
    private List<CopyCubeBase> getContainedCopiedBatteryCubes(BlockState state) {
        if (field_145850_b == null) {
            return Collections.emptyList();
        }

        AxisAlignedBB chargeBox = BatteryChargerBlock.getChargeBox(field_174879_c, state);
        return field_145850_b.func_175647_a(
                CopyCubeBase.class,
                chargeBox,
                copyCube -> copyCube != null
                        && copyCube.func_70089_S()
                        && !copyCube.isFizzling()
                        && copyCube.isCopiedBatteryCubeProfile());
    }

    /**
     * Takes the maximum stage across both lists, starting from 0 so an empty charger shows stage
     * 0; cubes at stages 2 and 5 give 5. The block is written only when the value differs, and the
     * state in effect afterwards is returned.
     */
    private BlockState updateDisplayedChargeStage(
            BlockState state,
            List<BatteryCubeBase> containedCubes,
            List<CopyCubeBase> containedCopiedBatteryCubes) {

        World world = field_145850_b;
        if (world == null || !state.func_235901_b_(BatteryChargerBlock.CHARGE_STAGE)) {
            return state;
        }

        int stage = 0;
        for (BatteryCubeBase cube : containedCubes) {
            stage = Math.max(stage, getChargerLightStage(cube));
        }
        for (CopyCubeBase copyCube : containedCopiedBatteryCubes) {
            stage = Math.max(stage, getChargerLightStage(copyCube));
        }
        if (state.func_177229_b(BatteryChargerBlock.CHARGE_STAGE).intValue() != stage) {
            BlockState updated = state.func_206870_a(BatteryChargerBlock.CHARGE_STAGE, stage);
            world.func_180501_a(field_174879_c, updated, 3);
            return updated;
        }
        return state;
    }

    /**
     * Both overloads treat a null cube as stage 0, so either kind of cube can feed the same max
     * calculation.
     */
    private static int getChargerLightStage(BatteryCubeBase cube) {
        return cube == null ? 0 : cube.getBillboardChargeStage();
    }

    private static int getChargerLightStage(CopyCubeBase copyCube) {
        return copyCube == null ? 0 : copyCube.getCopiedBatteryBillboardChargeStage();
    }

    /**
     * Indicators override POWERED only when at least one exists: with none, POWERED keeps its
     * current value. Otherwise POWERED becomes true exactly when allIndicatorsActivated is set.
     */
    private BlockState applyIndicatorPower(BlockState state) {
        World world = field_145850_b;
        if (world == null
                || !(state.func_177230_c() instanceof BatteryChargerBlock)
                || !state.func_235901_b_(BatteryChargerBlock.POWERED)) {
            return state;
        }

        IndicatorInfo indicatorInfo = checkIndicators(state, world, field_174879_c);
        if (!indicatorInfo.hasIndicators) {
            return state;
        }

        boolean shouldCharge = indicatorInfo.allIndicatorsActivated;
        // Writing only on a change avoids a block update on every fourth tick while the indicators
        // stay steady.
        if (state.func_177229_b(BatteryChargerBlock.POWERED).booleanValue() != shouldCharge) {
            BlockState updated = state.func_206870_a(BatteryChargerBlock.POWERED, shouldCharge);
            world.func_180501_a(field_174879_c, updated, 3);
            return updated;
        }
        return state;
    }

    /**
     * Collects the neighbours of the charger and of the two blocks along its FACING axis, reached
     * with func_177972_a and with func_176734_d of FACING. The charger itself is skipped in the
     * last two scans. A block that is not a BatteryChargerBlock yields an empty list.
     */
    @Override
    public List<BlockPos> getIndicatorPositions(BlockState blockState, World world, BlockPos pos) {
        List<BlockPos> positions = new ArrayList<BlockPos>();
        Set<BlockPos> seen = new HashSet<BlockPos>();
        if (!(blockState.func_177230_c() instanceof BatteryChargerBlock)) {
            return positions;
        }

        Direction facing = blockState.func_177229_b(BatteryChargerBlock.FACING);
        addIndicatorPositionsAround(positions, seen, pos, null);
        addIndicatorPositionsAround(positions, seen, pos.func_177972_a(facing), pos);
        addIndicatorPositionsAround(positions, seen, pos.func_177972_a(facing.func_176734_d()), pos);
        return positions;
    }

    /**
     * Adds each of the six neighbours of center except excluded, which is null for the first scan.
     * The shared seen set keeps a position reached from two centers from being listed twice.
     */
    private static void addIndicatorPositionsAround(List<BlockPos> positions, Set<BlockPos> seen, BlockPos center, BlockPos excluded) {
        for (Direction direction : Direction.values()) {
            BlockPos indicatorPos = center.func_177972_a(direction);
            if (indicatorPos.equals(excluded) || !seen.add(indicatorPos)) {
                continue;
            }
            // The list receives func_185334_h of the position, while seen holds the position
            // itself.
            positions.add(indicatorPos.func_185334_h());
        }
    }
}
