// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.fizzler;

import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.core.init.BlockInit;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;

/** Drives a fizzler pair from the main half of the positive-facing emitter. */
public class FizzlerEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {
    public static final int MAX_DISTANCE = 16;

    public FizzlerEmitterTileEntity(TileEntityType<?> type) {
        super(type);
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof FizzlerEmitterBlock)) return;
        FizzlerEmitterBlock block = (FizzlerEmitterBlock) state.func_177230_c();
        Direction facing = state.func_177229_b(FizzlerEmitterBlock.FACING);
        Direction up = block.getUpperDirection(state);
        int distance = distanceToOtherSide(facing, up);
        if (distance == 0) return;
        IndicatorInfo info = checkIndicators(state, field_145850_b, func_174877_v());
        boolean desired = !info.hasIndicators || info.allIndicatorsActivated;
        if (desired != state.func_177229_b(FizzlerEmitterBlock.ACTIVE))
            setActive(desired, distance, facing, up);
    }

    /** Switches both emitters and the field between them. */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
        if (distance <= 0) return;
        setField(active, distance, facing, upDirection);
        BlockPos otherPos = func_174877_v().func_177967_a(facing, distance);
        BlockState otherState = field_145850_b.func_180495_p(otherPos);
        BlockState ownState = func_195044_w();
        field_145850_b.func_184133_a(null, func_174877_v().func_177967_a(facing, distance / 2),
                active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get(), SoundCategory.BLOCKS,
                1.0F, (ModUtil.randomSoundPitch() + 2.0F) / 3.0F);
        if (otherState.func_177230_c() instanceof FizzlerEmitterBlock)
            ((FizzlerEmitterBlock) otherState.func_177230_c()).setBlockStateValue(FizzlerEmitterBlock.ACTIVE, active, otherState, field_145850_b, otherPos);
        if (ownState.func_177230_c() instanceof FizzlerEmitterBlock)
            ((FizzlerEmitterBlock) ownState.func_177230_c()).setBlockStateValue(FizzlerEmitterBlock.ACTIVE, active, ownState, field_145850_b, func_174877_v());
    }

    /** Fills (or clears) the cells strictly between the emitters, both rows. */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
        boolean rotated = func_195044_w().func_177229_b(FizzlerEmitterBlock.ROTATED);
        for (int i = 1; i < distance; i++) {
            BlockPos lower = func_174877_v().func_177967_a(facing, i);
            BlockPos upper = lower.func_177972_a(upDirection);
            if (active) {
                BlockState field = BlockInit.FIZZLER_FIELD.get().func_176223_P().func_206870_a(FizzlerFieldBlock.ROTATED, rotated)
                        .func_206870_a(FizzlerFieldBlock.AXIS, facing.func_176740_k());
                field_145850_b.func_180501_a(lower, field, 2);
                field_145850_b.func_180501_a(upper, field.func_206870_a(FizzlerFieldBlock.HALF, DoubleBlockHalf.UPPER), 2);
            } else {
                field_145850_b.func_180501_a(lower, Blocks.field_150350_a.func_176223_P(), 2);
                field_145850_b.func_180501_a(upper, Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    public int distanceToOtherSide(Direction facing, Direction upDirection) {
        for (int i = 1; i <= MAX_DISTANCE; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockState lower = field_145850_b.func_180495_p(lowerPos);
            BlockState upper = field_145850_b.func_180495_p(lowerPos.func_177972_a(upDirection));
            if (isOtherSide(lower, facing, false) && isOtherSide(upper, facing, true)) return i;
            if (isBlockingField(lower, facing, false) || isBlockingField(upper, facing, true)) return 0;
        }
        return 0;
    }

    public boolean isOtherSide(BlockState state, Direction facing, boolean upper) {
        return state.func_177230_c() instanceof FizzlerEmitterBlock
                && state.func_177229_b(FizzlerEmitterBlock.FACING) == facing.func_176734_d()
                && upper == (state.func_177229_b(FizzlerEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
    }

    public boolean isBlockingField(BlockState state, Direction facing, boolean upper) {
        if (state.func_177230_c() instanceof FizzlerFieldBlock)
            return state.func_177229_b(FizzlerFieldBlock.AXIS) != facing.func_176740_k()
                    || upper != (state.func_177229_b(FizzlerFieldBlock.HALF) == DoubleBlockHalf.UPPER);
        return !state.func_185904_a().func_76222_j();
    }
}
