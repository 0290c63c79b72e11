/*
 * Server-side ticking logic for a two-block-tall emitter that links with a matching emitter facing
 * it and fills the gap between them with field blocks. Each tick looks for the partner within
 * sixteen blocks and picks the wanted state from three sources in turn: linkage first, then local
 * indicators, and otherwise on. setActive turns that choice into world changes. It fills or clears
 * the two-high column, plays a sound, sets ACTIVE on both emitters, updates their neighbours and
 * mirrors the change to linked emitters. getIndicatorPositions lists the eight blocks around the
 * emitter that serve as its indicator spots.
 */
package net.bridazo.common.sorted.physicsrepulsionfield;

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

public class PhysicsRepulsionFieldEmitterTileEntity extends TileEntity implements ITickableTileEntity,
        IndicatorActivated {

    /**
     * Farthest offset searched for the partner. A partner found at 16 gets field blocks at offsets
     * 1 to 15.
     */
    public static final int MAX_DISTANCE = 16;

    public PhysicsRepulsionFieldEmitterTileEntity() {
        super(TileEntityTypeInit.PHYSICS_REPULSION_FIELD_EMITTER.get());
    }

    @Override
    public void func_73660_a() {
        // Only the server side runs activation, so block and sound changes start there.
        if (this.field_145850_b.field_72995_K)
            return;
        this.handleAntlineActivation();
    }

    /**
     * The wanted state is chosen by priority, and setActive is called only when it differs from
     * the current ACTIVE value, so an unchanged tick writes nothing.
     */
    private void handleAntlineActivation() {
        World world = this.field_145850_b;
        BlockState state = this.func_195044_w();
        BlockPos pos = this.func_174877_v();

        boolean activated = state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.ACTIVE);
        Direction facing = state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.FACING);
        Direction upDirection = ((PhysicsRepulsionFieldEmitterBlock)state.func_177230_c()).getUpperDirection(state);
        int distance = this.distanceToOtherSide(facing, upDirection);

        // A non-null linkage answer overrides local indicators completely. It returns even when
        // distance is 0, so no field is built without a partner.
        Boolean linkageDesired = LinkageIndicatorHelper.getLinkedDesiredActive(world, this);
        if (linkageDesired != null) {
            if (distance > 0 && linkageDesired != activated) {
                setActive(linkageDesired, distance, facing, upDirection);
            }
            return;
        }

        // With no partner, or a blocked path, the current ACTIVE value is left as it is, even if
        // it is true.
        if (distance == 0) {
            return;
        }

        IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(world, pos, state, facing, distance, this);
        // When indicators exist, the field follows whether every one of them is activated. When
        // there are none, control falls through to the default.
        if (indicatorInfo.hasIndicators) {
            if (indicatorInfo.allIndicatorsActivated != activated) {
                setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
            }
            return;
        }

        // With no linkage and no indicators, the field defaults to on.
        if (!activated) {
            setActive(true, distance, facing, upDirection);
        }
    }

    /**
     * Does nothing when distance is 0. The order is field blocks, then sound, then ACTIVE on both
     * emitters, then neighbour updates, then mirroring.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
        if (distance > 0) {
            setField(active, distance, facing, upDirection);

            BlockPos oppositeEmitterPos = func_174877_v().func_177967_a(facing, distance);
            // The partner's state is read before its ACTIVE is changed, so its block can be cast
            // and updated.
            BlockState oppositeEmitterState = this.field_145850_b.func_180495_p(oppositeEmitterPos);
            SoundEvent soundEvent = (active ? SoundInit.FIZZLER_ACTIVATE : SoundInit.FIZZLER_DEACTIVATE).get();
            // Blends the random pitch toward 1. A random value of 0.7 gives (0.7 + 2) / 3 = 0.9.
            float pitch = (ModUtil.randomSoundPitch() + 2F) / 3F;
            // Integer division places the sound near the middle. A distance of 7 plays it 3 blocks
            // out.
            this.field_145850_b.func_184133_a(null, func_174877_v().func_177967_a(facing, distance / 2), soundEvent, SoundCategory.BLOCKS, 1.0F, pitch);

            ((PhysicsRepulsionFieldEmitterBlock)oppositeEmitterState.func_177230_c()).setBlockStateValue(PhysicsRepulsionFieldEmitterBlock.ACTIVE, active, oppositeEmitterState, this.field_145850_b, oppositeEmitterPos);
            ((PhysicsRepulsionFieldEmitterBlock)this.func_195044_w().func_177230_c()).setBlockStateValue(PhysicsRepulsionFieldEmitterBlock.ACTIVE, active, this.func_195044_w(), this.field_145850_b, this.func_174877_v());

            ((PhysicsRepulsionFieldEmitterBlock)oppositeEmitterState.func_177230_c()).updateAllNeighbors(this.field_145850_b, oppositeEmitterPos, oppositeEmitterState);
            ((PhysicsRepulsionFieldEmitterBlock)this.func_195044_w().func_177230_c()).updateAllNeighbors(this.field_145850_b, this.func_174877_v(), this.func_195044_w());

            LinkedEmitterActiveMirror.mirror(this, active, distance, facing, upDirection);
        }
    }

    /**
     * Writes offsets 1 to distance - 1, with both emitters excluded. A distance of 5 touches 8
     * blocks: 4 lower and 4 upper. Lower halves use the default HALF and upper halves are set to
     * UPPER. ROTATED is copied from this emitter and AXIS comes from facing. When turning off,
     * both halves become air. Flag 2 sends the change to clients.
     */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
        boolean rotated = this.func_195044_w().func_177229_b(PhysicsRepulsionFieldEmitterBlock.ROTATED);
        for (int i = 1; i < distance; ++i) {
            if (active) {
                BlockState fizzlerField = BlockInit.PHYSICS_REPULSION_FIELD_FIELD.get().func_176223_P()
                        .func_206870_a(PhysicsRepulsionFieldFieldBlock.ROTATED, rotated)
                        .func_206870_a(PhysicsRepulsionFieldFieldBlock.AXIS, facing.func_176740_k());
                this.field_145850_b.func_180501_a(func_174877_v().func_177967_a(facing, i), fizzlerField, 2);
                this.field_145850_b.func_180501_a(func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection), fizzlerField.func_206870_a(PhysicsRepulsionFieldFieldBlock.HALF, DoubleBlockHalf.UPPER), 2);
            } else {
                this.field_145850_b.func_180501_a(func_174877_v().func_177967_a(facing, i), Blocks.field_150350_a.func_176223_P(), 2);
                this.field_145850_b.func_180501_a(func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection), Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    /**
     * Scans outward one step at a time and returns the first offset where both halves are the
     * opposite emitter. It returns 0 if something blocks first or nothing is found within
     * MAX_DISTANCE.
     */
    public int distanceToOtherSide(Direction direction, Direction upDirection) {
        for (int i = 1; i <= MAX_DISTANCE; ++i) {
            BlockState lowerState = this.field_145850_b.func_180495_p(func_174877_v().func_177967_a(direction, i));
            BlockState upperState = this.field_145850_b.func_180495_p(func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));
            // The partner test must come before the blocking test, because an emitter is not
            // replaceable and would otherwise count as a blocker.
            if (isOtherSide(lowerState, direction, false) && isOtherSide(upperState, direction, true)) {
                return i;
            }
            if (isBlockingField(lowerState, direction, false) || isBlockingField(upperState, direction, true)) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * A field block with this axis and the matching half is passable, so an existing field of this
     * pair does not stop the scan. Any other field block blocks, and other blocks block unless
     * their material is replaceable.
     */
    public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof PhysicsRepulsionFieldFieldBlock) {
            return state.func_177229_b(PhysicsRepulsionFieldFieldBlock.AXIS) != direction.func_176740_k()
                    || upper != (state.func_177229_b(PhysicsRepulsionFieldFieldBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return !state.func_185904_a().func_76222_j();
    }

    /**
     * Matches only an emitter facing straight back at this one whose half matches the row being
     * checked.
     */
    public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof PhysicsRepulsionFieldEmitterBlock) {
            return (state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.FACING) == direction.func_176734_d())
                    && (upper == (state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.HALF) == DoubleBlockHalf.UPPER));
        }
        return false;
    }

    @Override
    public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        Direction up = ((PhysicsRepulsionFieldEmitterBlock)state.func_177230_c()).getUpperDirection(state);
        Direction backwards = state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.FACING).func_176734_d();

        // The cross product of up and backwards gives a sideways direction. For example, up = UP
        // (0,1,0) and backwards = NORTH (0,0,-1) give (-1,0,0), which is WEST.
        Vector3i perpendicular = up.func_176730_m().func_177955_d(backwards.func_176730_m());
        Direction side = Direction.func_218383_a(perpendicular.func_177958_n(), perpendicular.func_177956_o(), perpendicular.func_177952_p());

        // Eight spots, each listed as a lower and an upper pair: beside the emitter on both sides,
        // and beside the block directly behind it on both sides.
        return new ArrayList<>(Arrays.asList(
                pos.func_177972_a(side), pos.func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(side.func_176734_d()), pos.func_177972_a(side.func_176734_d()).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side), pos.func_177972_a(backwards).func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()), pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()).func_177972_a(up)));
    }
}
