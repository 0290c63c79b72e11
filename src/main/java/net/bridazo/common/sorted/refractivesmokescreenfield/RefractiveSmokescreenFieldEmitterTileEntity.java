/*
 * Runs the emitter pair on the server each tick by scanning forward for a matching partner and
 * deciding the wanted ACTIVE value. A linkage result wins, then local indicators, and with neither
 * the pair turns itself on. setActive fills or clears the gap with paired field blocks and sets
 * ACTIVE on both emitters. It then notifies neighbours and passes the change to
 * LinkedEmitterActiveMirror. getIndicatorPositions supplies the cells checked for indicators.
 */
package net.bridazo.common.sorted.refractivesmokescreenfield;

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
 * Drives the refractive smokescreen field emitter. Only the main part facing a positive direction owns a TE;
 * activation follows {@link LinkageIndicatorHelper} first, then {@link LocalIndicatorHelper}.
 */
public class RefractiveSmokescreenFieldEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

   /**
    * The partner may sit at most 16 blocks ahead, so the field covers at most 15 block pairs.
    */
   public static final int MAX_DISTANCE = 16;

   public RefractiveSmokescreenFieldEmitterTileEntity() {
      super(TileEntityTypeInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get());
   }

   @Override
   public void func_73660_a() {
      // Client worlds skip the logic, so block changes happen only on the server.
      if (this.field_145850_b.field_72995_K)
         return;
      this.handleAntlineActivation();
   }

   private void handleAntlineActivation() {
      World level = this.field_145850_b;
      BlockState state = this.func_195044_w();
      BlockPos pos = this.func_174877_v();
      boolean active = state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.ACTIVE);
      Direction facing = state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.FACING);
      Direction upDirection = ((RefractiveSmokescreenFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
      // A distance of 0 means no partner was found, or something blocks the gap.
      int distance = this.distanceToOtherSide(facing, upDirection);

      // A null result means no linkage applies, so control falls through to local indicators.
      Boolean linkageDesired = LinkageIndicatorHelper.getLinkedDesiredActive(level, this);
      if(linkageDesired != null) {
         if(distance <= 0)
            return;
         if(linkageDesired != active)
            this.setActive(linkageDesired, distance, facing, upDirection);
         return;
      }

      if(distance == 0)
         return;

      IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(level, pos, state, facing, distance, this);
      if(indicatorInfo.hasIndicators) {
         if(indicatorInfo.allIndicatorsActivated != active)
            this.setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
         return;
      }

      // With no linkage and no indicators, an emitter pair with a valid gap stays on.
      if(!active)
         this.setActive(true, distance, facing, upDirection);
   }

   public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
      if(distance <= 0)
         return;
      // The field goes in before ACTIVE is set. When neighbours are notified, each emitter's front
      // block then already passes isValidConnection and is not switched straight back off.
      this.setField(active, distance, facing, upDirection);

      BlockPos oppositePos = this.func_174877_v().func_177967_a(facing, distance);
      BlockState oppositeState = this.field_145850_b.func_180495_p(oppositePos);

      SoundEvent sfx = active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
      // This shrinks the random spread to a third around 1: a raw pitch of 0.7 becomes 0.9.
      float pitch = (ModUtil.randomSoundPitch() + 2.0F) / 3.0F;
      // The sound plays at the gap's midpoint, rounded down; a distance of 9 plays 4 blocks ahead.
      this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2), sfx, SoundCategory.BLOCKS, 1, pitch);

      // The cast expects an emitter at the given offset, which holds when the distance comes from
      // distanceToOtherSide in the same tick.
      RefractiveSmokescreenFieldEmitterBlock block = (RefractiveSmokescreenFieldEmitterBlock) oppositeState.func_177230_c();
      block.setBlockStateValue(RefractiveSmokescreenFieldEmitterBlock.ACTIVE, active, oppositeState, this.field_145850_b, oppositePos);
      RefractiveSmokescreenFieldEmitterBlock block2 = (RefractiveSmokescreenFieldEmitterBlock) this.func_195044_w().func_177230_c();
      block2.setBlockStateValue(RefractiveSmokescreenFieldEmitterBlock.ACTIVE, active, this.func_195044_w(), this.field_145850_b, this.func_174877_v());
      block.updateAllNeighbors(this.field_145850_b, oppositePos, oppositeState);
      block2.updateAllNeighbors(this.field_145850_b, this.func_174877_v(), this.func_195044_w());
      LinkedEmitterActiveMirror.mirror(this, active, distance, facing, upDirection);
   }

   public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
      boolean rotated = this.func_195044_w().func_177229_b(RefractiveSmokescreenFieldEmitterBlock.ROTATED);
      // Offsets 1 through distance-1 are filled, so both emitters are left untouched. Flag 2
      // updates clients without neighbour updates; those come later from setActive.
      for(int i = 1; i < distance; ++i) {
         if(active) {
            // The lower cell takes the field block's default HALF, and the upper cell is set to
            // UPPER explicitly.
            BlockState fieldState = BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_FIELD.get().func_176223_P()
               .func_206870_a(RefractiveSmokescreenFieldFieldBlock.ROTATED, rotated)
               .func_206870_a(RefractiveSmokescreenFieldFieldBlock.AXIS, facing.func_176740_k());
            this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i), fieldState, 2);
            this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection),
               fieldState.func_206870_a(RefractiveSmokescreenFieldFieldBlock.HALF, DoubleBlockHalf.UPPER), 2);
         } else {
            this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i), Blocks.field_150350_a.func_176223_P(), 2);
            this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection), Blocks.field_150350_a.func_176223_P(), 2);
         }
      }
   }

   /**
    * Scans outward one step at a time, testing the lower cell and the cell one step along
    * upDirection. The partner test runs first, so a matching emitter ends the scan before the
    * blocking test. Returns 0 on the first blocking cell or when nothing matches within
    * MAX_DISTANCE.
    */
   public int distanceToOtherSide(Direction direction, Direction upDirection) {
      for(int i = 1; i <= MAX_DISTANCE; ++i) {
         BlockState downState = field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i));
         BlockState upState = field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));
         if(isOtherSide(downState, direction, false) && isOtherSide(upState, direction, true))
            return i;
         else if(isBlockingField(downState, direction, false) || isBlockingField(upState, direction, true))
            return 0;
      }
      return 0;
   }

   public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
      if(state.func_177230_c() instanceof RefractiveSmokescreenFieldFieldBlock) {
         // A field block blocks only if it is on another axis or its half does not match the row
         // being scanned. This lets an existing field of this pair be rescanned without stopping.
         return state.func_177229_b(RefractiveSmokescreenFieldFieldBlock.AXIS) != direction.func_176740_k() ||
            upper != (state.func_177229_b(RefractiveSmokescreenFieldFieldBlock.HALF) == DoubleBlockHalf.UPPER);
      } else {
         // Any other block blocks unless its material is replaceable.
         return !state.func_185904_a().func_76222_j();
      }
   }

   public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
      if(state.func_177230_c() instanceof RefractiveSmokescreenFieldEmitterBlock) {
         // The partner must face back toward this emitter, with its half matching the row. ROTATED
         // and ACTIVE are not checked here.
         return state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.FACING) == direction.func_176734_d() &&
            upper == (state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
      } else {
         return false;
      }
   }

   @Override
   public List<BlockPos> getIndicatorPositions(BlockState state, World level, BlockPos pos) {
      Direction upperDirection = ((RefractiveSmokescreenFieldEmitterBlock) state.func_177230_c()).getUpperDirection(state);
      // Here facing is the emitter's back side. Crossing the upper side with it gives the sideways
      // direction; for FACING north and unrotated, up × south = (1,0,0), which is east.
      Direction facing = state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.FACING).func_176734_d();
      Vector3i indicatorVector = upperDirection.func_176730_m().func_177955_d(facing.func_176730_m());
      Direction indicatorDirection = Direction.func_218383_a(indicatorVector.func_177958_n(), indicatorVector.func_177956_o(), indicatorVector.func_177952_p());
      // There are eight cells: both sideways neighbours of the lower and upper halves, then the
      // same four one block behind the emitter.
      return new ArrayList<>(Arrays.asList(
         pos.func_177972_a(indicatorDirection),
         pos.func_177972_a(indicatorDirection).func_177972_a(upperDirection),
         pos.func_177972_a(indicatorDirection.func_176734_d()),
         pos.func_177972_a(indicatorDirection.func_176734_d()).func_177972_a(upperDirection),

         pos.func_177972_a(facing).func_177972_a(indicatorDirection),
         pos.func_177972_a(facing).func_177972_a(indicatorDirection).func_177972_a(upperDirection),
         pos.func_177972_a(facing).func_177972_a(indicatorDirection.func_176734_d()),
         pos.func_177972_a(facing).func_177972_a(indicatorDirection.func_176734_d()).func_177972_a(upperDirection)
      ));
   }
}
