package net.bridazo.common.sorted.forcedeflectionfield;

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

/**
 * Drives the force deflection field emitter pair. Only the main part facing a positive direction owns a TE;
 * activation follows {@link LinkageIndicatorHelper} first, then {@link LocalIndicatorHelper}, and a
 * pair with neither simply switches on.
 */
public class ForceDeflectionFieldEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

    /**
     * Farthest offset searched for the opposite emitter.
     */
    public static final int MAX_DISTANCE = 16;

    public ForceDeflectionFieldEmitterTileEntity() {
        super(TileEntityTypeInit.FORCE_DEFLECTION_FIELD_EMITTER.get());
    }

    @Override
    public void func_73660_a() {
        // Activation is decided every tick, on the server only.
        if (this.field_145850_b.field_72995_K)
            return;
        this.handleAntlineActivation();
    }

    private void handleAntlineActivation() {
        World world = this.field_145850_b;
        BlockState state = this.func_195044_w();
        BlockPos pos = this.func_174877_v();
        // The tile can outlive its block for a tick, for example during removal.
        if (!(state.func_177230_c() instanceof ForceDeflectionFieldEmitterBlock))
            return;
        boolean activated = state.func_177229_b(ForceDeflectionFieldEmitterBlock.ACTIVE);
        Direction facing = state.func_177229_b(ForceDeflectionFieldEmitterBlock.FACING);
        Direction upDirection = ((ForceDeflectionFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        // Zero means no matching emitter was found or the path is blocked.
        int distance = this.distanceToOtherSide(facing, upDirection);

        // A linked indicator takes priority over local indicators and the default.
        Boolean linkageDesired = LinkageIndicatorHelper.getLinkedDesiredActive(world, this);
        if (linkageDesired != null) {
            // A linked indicator still needs a found partner. With distance 0 the state is left as
            // it is, and the local and default rules are skipped either way.
            if (distance > 0 && linkageDesired != activated)
                this.setActive(linkageDesired, distance, facing, upDirection);
            return;
        }

        // Without a partner, neither indicators nor the default can act, and an ACTIVE emitter is
        // left as it is.
        if (distance == 0)
            return;

        IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(world, pos, state, facing, distance, this);
        if (indicatorInfo.hasIndicators) {
            if (indicatorInfo.allIndicatorsActivated != activated)
                this.setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
            return;
        }

        // With no indicators at all, the pair switches on and stays on; this method never switches
        // it off in that case.
        if (!activated)
            this.setActive(true, distance, facing, upDirection);
    }

    /**
     * Writes the field first, then marks both emitters ACTIVE and notifies neighbours. A distance
     * of zero does nothing.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
        if (distance <= 0)
            return;
        // The field is written first, so when both emitters become ACTIVE and notify their
        // neighbours, the blocks in front are already field blocks.
        this.setField(active, distance, facing, upDirection);

        BlockPos oppositeEmitterPos = this.func_174877_v().func_177967_a(facing, distance);
        BlockState oppositeEmitterState = this.field_145850_b.func_180495_p(oppositeEmitterPos);

        SoundEvent soundEvent = active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
        // Pulls the random pitch toward 1: (p + 2) / 3.
        float pitch = (ModUtil.randomSoundPitch() + 2f) / 3f;
        // The sound plays at the middle of the gap.
        this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2), soundEvent, SoundCategory.BLOCKS, 1, pitch);

        // The caller must pass a distance found by distanceToOtherSide, so that an emitter stands
        // at that offset. Any other block there makes this cast throw.
        ForceDeflectionFieldEmitterBlock oppositeBlock = (ForceDeflectionFieldEmitterBlock) oppositeEmitterState.func_177230_c();
        ForceDeflectionFieldEmitterBlock ownBlock = (ForceDeflectionFieldEmitterBlock) this.func_195044_w().func_177230_c();
        oppositeBlock.setBlockStateValue(ForceDeflectionFieldEmitterBlock.ACTIVE, active, oppositeEmitterState, this.field_145850_b, oppositeEmitterPos);
        // The state is read again here rather than reused, so it reflects whatever setField and
        // the partner update left.
        ownBlock.setBlockStateValue(ForceDeflectionFieldEmitterBlock.ACTIVE, active, this.func_195044_w(), this.field_145850_b, this.func_174877_v());

        oppositeBlock.updateAllNeighbors(this.field_145850_b, oppositeEmitterPos, oppositeEmitterState);
        ownBlock.updateAllNeighbors(this.field_145850_b, this.func_174877_v(), this.func_195044_w());

        // Runs last, after both emitters hold the new ACTIVE value.
        LinkedEmitterActiveMirror.mirror(this, active, distance, facing, upDirection);
    }

    /**
     * Fills or clears the two-block-high column at each offset strictly between the emitters;
     * flag 2 sends the change to clients without neighbour updates.
     */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
        boolean rotated = this.func_195044_w().func_177229_b(ForceDeflectionFieldEmitterBlock.ROTATED);
        // Offsets run from 1 to distance - 1. A distance of 4 fills three columns and leaves both
        // emitters untouched.
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = this.func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            if (active) {
                BlockState field = BlockInit.FORCE_DEFLECTION_FIELD_FIELD.get().func_176223_P()
                        .func_206870_a(ForceDeflectionFieldFieldBlock.ROTATED, rotated)
                        .func_206870_a(ForceDeflectionFieldFieldBlock.AXIS, facing.func_176740_k());
                this.field_145850_b.func_180501_a(lowerPos, field, 2);
                this.field_145850_b.func_180501_a(upperPos, field.func_206870_a(ForceDeflectionFieldFieldBlock.HALF, DoubleBlockHalf.UPPER), 2);
            } else {
                this.field_145850_b.func_180501_a(lowerPos, Blocks.field_150350_a.func_176223_P(), 2);
                this.field_145850_b.func_180501_a(upperPos, Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    /**
     * Returns the offset of a matching partner, or 0 when the path is blocked or nothing matches
     * within MAX_DISTANCE. The partner check comes first, since an emitter is not replaceable.
     */
    public int distanceToOtherSide(Direction direction, Direction upDirection) {
        // Offsets 1 to 16 inclusive are tested; a partner exactly MAX_DISTANCE away is still
        // found.
        for (int i = 1; i <= MAX_DISTANCE; i++) {
            BlockState lowerState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i));
            BlockState upperState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));
            if (this.isOtherSide(lowerState, direction, false) && this.isOtherSide(upperState, direction, true))
                return i;
            if (this.isBlockingField(lowerState, direction, false) || this.isBlockingField(upperState, direction, true))
                return 0;
        }
        return 0;
    }

    /**
     * Existing field blocks of the same axis and the matching half do not block, so an active
     * field can be found again; any other block blocks unless its material is replaceable.
     */
    public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof ForceDeflectionFieldFieldBlock) {
            // A field block blocks when its axis differs or its half is at the wrong height, so a
            // field of another axis crossing the path stops the search.
            return state.func_177229_b(ForceDeflectionFieldFieldBlock.AXIS) != direction.func_176740_k()
                    || upper != (state.func_177229_b(ForceDeflectionFieldFieldBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return !state.func_185904_a().func_76222_j();
    }

    /**
     * A partner must face back toward this emitter with its half at the matching height.
     */
    public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof ForceDeflectionFieldEmitterBlock) {
            // Only FACING and HALF are checked here. ROTATED and ACTIVE are not, unlike
            // isValidConnection in the block.
            return state.func_177229_b(ForceDeflectionFieldEmitterBlock.FACING) == direction.func_176734_d()
                    && upper == (state.func_177229_b(ForceDeflectionFieldEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return false;
    }

    @Override
    public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        Direction up = ((ForceDeflectionFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        Direction backwards = state.func_177229_b(ForceDeflectionFieldEmitterBlock.FACING).func_176734_d();
        // The cross product of up and backwards gives the side axis across the emitter.
        Vector3i perpendicular = up.func_176730_m().func_177955_d(backwards.func_176730_m());
        Direction side = Direction.func_218383_a(perpendicular.func_177958_n(), perpendicular.func_177956_o(), perpendicular.func_177952_p());
        // Eight spots: both sides of the emitter and both sides one block behind it, each at the
        // lower and upper height.
        return new ArrayList<>(Arrays.asList(
                pos.func_177972_a(side), pos.func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(side.func_176734_d()), pos.func_177972_a(side.func_176734_d()).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side), pos.func_177972_a(backwards).func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()).func_177972_a(up)));
    }
}
