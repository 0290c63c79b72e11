/*
 * Runs the server-side logic for a two-block-tall emitter that projects a field toward a matching
 * emitter facing it, up to 16 blocks away. Each tick the tile entity measures the gap to the
 * partner and picks the desired on/off state. A linked indicator result comes first, then local
 * indicators around the emitter pair, and otherwise the field defaults to on. When the desired
 * state differs from the block's ACTIVE property, setActive places or clears the field blocks
 * between the pair. It then plays a sound, sets ACTIVE on both emitters, notifies their neighbours
 * and mirrors the change to linked emitters.
 */
package net.bridazo.common.sorted.compressedsmokefield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralvazo.init.BlockInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.LinkageIndicatorHelper;
import net.ralvazo.util.LinkedEmitterActiveMirror;
import net.ralvazo.util.LocalIndicatorHelper;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3i;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

public class CompressedSmokeFieldEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

    /**
     * Furthest offset searched for a partner emitter; a partner at exactly this distance is still
     * found, since the search loop is inclusive.
     */
    public static final int MAX_DISTANCE = 16;

    public CompressedSmokeFieldEmitterTileEntity() {
        super(TileEntityTypeInit.COMPRESSED_SMOKE_FIELD_EMITTER.get());
    }

    @Override
    public void func_73660_a() {
        // All state changes happen on the server only; on the client side the tick does nothing.
        if (this.field_145850_b.field_72995_K)
            return;
        handleAntlineActivation();
    }

    /**
     * Decides the desired state in priority order and calls setActive only when it differs from
     * the block's ACTIVE property, so a stable state causes no block writes. The distance is
     * measured before anything else because a distance of 0 (no partner, or the path is blocked)
     * prevents any change.
     */
    private void handleAntlineActivation() {
        World world = this.field_145850_b;
        BlockState state = this.func_195044_w();
        BlockPos pos = this.func_174877_v();
        boolean activated = state.func_177229_b(CompressedSmokeFieldEmitterBlock.ACTIVE);
        Direction facing = state.func_177229_b(CompressedSmokeFieldEmitterBlock.FACING);
        Direction upDirection = ((CompressedSmokeFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = this.distanceToOtherSide(facing, upDirection);

        Boolean linkageDesired = LinkageIndicatorHelper.getLinkedDesiredActive(world, this);
        // A linked result overrides local indicators completely, and the method returns even when
        // no change is made, so local indicators never get a say while a link exists.
        if (linkageDesired != null) {
            if (distance > 0 && linkageDesired != activated) {
                this.setActive(linkageDesired, distance, facing, upDirection);
            }
            return;
        }

        if (distance == 0) {
            return;
        }
        IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(world, pos, state, facing, distance,
                this);
        if (indicatorInfo.hasIndicators) {
            if (indicatorInfo.allIndicatorsActivated != activated) {
                this.setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
            }
            return;
        }

        // With no linkage and no local indicators, the field is switched on as soon as a partner
        // is found.
        if (!activated) {
            this.setActive(true, distance, facing, upDirection);
        }
    }

    /**
     * Does nothing when distance is 0. Otherwise it fills or clears the gap before touching
     * emitter states. Example: with a partner 6 blocks away, the field occupies offsets 1 to 5,
     * and the sound plays 3 blocks out (6 / 2). The pitch formula (p + 2) / 3 pulls a random pitch
     * toward 1, so 0.7 becomes 0.9.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
        if (distance > 0) {
            // update field blocks
            this.setField(active, distance, facing, upDirection);

            // update emitter blocks
            BlockPos oppositeEmitterPos = this.func_174877_v().func_177967_a(facing, distance);
            BlockState oppositeEmitterState = this.field_145850_b.func_180495_p(oppositeEmitterPos);

            SoundEvent soundEvent = active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
            // Averages the random pitch with 1 twice over, which narrows its spread to a third
            // around 1.
            float pitch = (ModUtil.randomSoundPitch() + 2f) / 3f;
            this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2), soundEvent, SoundCategory.BLOCKS,
                    1, pitch);

            ((CompressedSmokeFieldEmitterBlock) oppositeEmitterState.func_177230_c()).setBlockStateValue(
                    CompressedSmokeFieldEmitterBlock.ACTIVE, active, oppositeEmitterState, this.field_145850_b,
                    oppositeEmitterPos);
            ((CompressedSmokeFieldEmitterBlock) this.func_195044_w().func_177230_c())
                    .setBlockStateValue(CompressedSmokeFieldEmitterBlock.ACTIVE, active, this.func_195044_w(),
                            this.field_145850_b, this.func_174877_v());

            // send updates to neighboring blocks
            ((CompressedSmokeFieldEmitterBlock) oppositeEmitterState.func_177230_c()).updateAllNeighbors(field_145850_b,
                    oppositeEmitterPos, oppositeEmitterState);
            ((CompressedSmokeFieldEmitterBlock) this.func_195044_w().func_177230_c()).updateAllNeighbors(field_145850_b,
                    this.func_174877_v(), this.func_195044_w());

            LinkedEmitterActiveMirror.mirror(this, active, distance, facing, upDirection);
        }
    }

    /**
     * Writes two blocks per step, the lower half at the offset and the upper half one step along
     * upDirection, for offsets 1 to distance-1, so both emitters themselves are left untouched.
     * Flag 2 sends the change to clients. Deactivation replaces every gap block with air, whatever
     * is there at the time.
     */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
        boolean rotated = this.func_195044_w().func_177229_b(CompressedSmokeFieldEmitterBlock.ROTATED);
        for (int i = 1; i < distance; i++) {
            if (active) {
                // The field copies the emitter's ROTATED value and takes its axis from the facing,
                // which lets isBlockingField later treat these blocks as passable.
                BlockState fizzlerField = BlockInit.COMPRESSED_SMOKE_FIELD_FIELD.get().func_176223_P()
                        .func_206870_a(CompressedSmokeFieldFieldBlock.ROTATED, rotated)
                        .func_206870_a(CompressedSmokeFieldFieldBlock.AXIS, facing.func_176740_k());
                this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i), fizzlerField, 2);
                this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection),
                        fizzlerField.func_206870_a(CompressedSmokeFieldFieldBlock.HALF, DoubleBlockHalf.UPPER),
                        2);
            } else {
                this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i), Blocks.field_150350_a.func_176223_P(),
                        2);
                this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection),
                        Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    /**
     * Walks outward one block at a time and returns the first offset where both the lower and
     * upper positions hold a partner emitter. It returns 0 as soon as either position blocks the
     * field, or when nothing is found within MAX_DISTANCE. Example: air at offsets 1 to 3 and a
     * facing emitter pair at 4 gives 4. A stone block at offset 2 gives 0.
     */
    public int distanceToOtherSide(Direction direction, Direction upDirection) {
        for (int i = 1; i <= MAX_DISTANCE; i++) {
            BlockState lowerState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i));
            BlockState upperState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));

            // The partner test is made before the blocking test because an emitter is not
            // replaceable and would otherwise count as an obstacle.
            if (this.isOtherSide(lowerState, direction, false)
                    && this.isOtherSide(upperState, direction, true)) {
                return i;
            }

            if (this.isBlockingField(lowerState, direction, false)
                    || this.isBlockingField(upperState, direction, true)) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * An existing field block only blocks when its axis or half does not match this emitter's
     * field, so the emitter's own field does not stop a re-measure while active. Any other block
     * blocks unless its material is replaceable, such as air.
     */
    public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof CompressedSmokeFieldFieldBlock) {
            return !(state.func_177229_b(CompressedSmokeFieldFieldBlock.AXIS) == direction.func_176740_k()
                    && upper == (state.func_177229_b(CompressedSmokeFieldFieldBlock.HALF) == DoubleBlockHalf.UPPER));
        }
        return !state.func_185904_a().func_76222_j();
    }

    /**
     * A partner must face back toward this emitter and sit in the matching half; the upper flag is
     * compared against HALF so lower and upper positions are checked separately.
     */
    public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof CompressedSmokeFieldEmitterBlock) {
            return state.func_177229_b(CompressedSmokeFieldEmitterBlock.FACING) == direction.func_176734_d()
                    && upper == (state.func_177229_b(CompressedSmokeFieldEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return false;
    }

    @Override
    public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        Direction up = ((CompressedSmokeFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        Direction backwards = state.func_177229_b(CompressedSmokeFieldEmitterBlock.FACING).func_176734_d();
        // The cross product of up and backwards gives the sideways axis. Example: up = UP (0,1,0)
        // and backwards = SOUTH (0,0,1) give (1,0,0), so side is EAST.
        Vector3i perpendicular = up.func_176730_m().func_177955_d(backwards.func_176730_m());
        Direction side = Direction.func_218383_a(perpendicular.func_177958_n(), perpendicular.func_177956_o(), perpendicular.func_177952_p());
        // Eight positions: both sides of the emitter, each at the lower and upper half, and the
        // same four positions one block behind it. The list is a new ArrayList, so callers can add
        // to it.
        return new ArrayList<>(Arrays.asList(
                pos.func_177972_a(side), pos.func_177972_a(side).func_177972_a(up), pos.func_177972_a(side.func_176734_d()),
                pos.func_177972_a(side.func_176734_d()).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side), pos.func_177972_a(backwards).func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()).func_177972_a(up)));
    }

}
