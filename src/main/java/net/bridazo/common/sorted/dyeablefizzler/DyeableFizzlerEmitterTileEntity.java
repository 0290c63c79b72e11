/*
 * Runs one end of a two-block-high dyeable fizzler emitter. The emitter pairs with a same-colour
 * emitter facing the opposite way, found by scanning up to MAX_DISTANCE steps along its facing. On
 * each tick, only the canonical controller tile decides whether the beam should be on. It takes
 * that decision from linked indicators if present, otherwise from local indicators, and then fills
 * or clears the field columns and sets ACTIVE on both ends. A separate per-tile fizzle-mode flag
 * is saved under "FizzleMatchingColor". It can be copied to all four emitter tiles of a beam.
 */
package net.bridazo.common.sorted.dyeablefizzler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.LinkageIndicatorHelper;
import net.ralvazo.util.LinkedEmitterActiveMirror;
import net.ralvazo.util.LocalIndicatorHelper;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

/**
 * Tile entity for the dyeable fizzler emitter.
 *
 * Each emitter tile entity (upper and lower half) stores its own
 * {@code fizzleMatchingColor} flag; {@link #setFizzleModeForWholeEmitter}
 * copies it to the paired half and to both halves at the other end of the beam.
 */
public class DyeableFizzlerEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {
	/**
	 * Upper bound of both partner scans. A partner found at step 16 leaves 15 field columns
	 * between the two ends.
	 */
	public static final int MAX_DISTANCE = 16;

	/**
	 * Starts true, and read also falls back to true when the saved tag lacks the key.
	 */
	private boolean fizzleMatchingColor = true;

	public DyeableFizzlerEmitterTileEntity() {
		super(TileEntityTypeInit.DYEABLE_FIZZLER_EMITTER.get());
	}

	public boolean fizzlesMatchingColor() {
		return fizzleMatchingColor;
	}

	/**
	 * Changes only this tile. The paired half and the far end keep their own values unless
	 * setFizzleModeForWholeEmitter is used.
	 */
	public void setFizzleMode(boolean mode) {
		fizzleMatchingColor = mode;
		this.func_70296_d();
	}

	/**
	 * Wrench behavior: toggle this beam's mode, then sync the whole emitter
	 * beam to the opposite end. Only this beam is touched; nearby separate
	 * beams are not affected.
	 */
	public boolean toggleFizzleModeByWrench() {
		// The new value is based on this half's flag alone. If the halves disagree, the whole beam
		// ends up as the inverse of this half.
		boolean newMode = !fizzlesMatchingColor();
		setFizzleModeForWholeEmitter(newMode);
		return newMode;
	}

	/**
	 * Applies the fizzle mode to this emitter and, on the server, to its paired
	 * half and the opposite end of the fizzler beam.
	 */
	public void setFizzleModeForWholeEmitter(boolean mode) {
		// Runs before the world guard, so with no world or on the client only this tile changes.
		setFizzleMode(mode);

		World world = this.field_145850_b;
		if (world == null || world.field_72995_K)
			return;

		BlockState selfState = this.func_195044_w();
		if (!(selfState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return;
		DyeableFizzlerEmitterBlock emitterBlock = (DyeableFizzlerEmitterBlock) selfState.func_177230_c();
		// Resolving to the main position makes the scan start from the same block whichever half
		// was wrenched.
		BlockPos mainPos = emitterBlock.getMainPosition(selfState, this.func_174877_v());
		BlockState mainState = world.func_180495_p(mainPos);
		if (!(mainState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return;

		// Covers this end's main tile and its upper partner; setModeOnTile skips this tile, which
		// is already set.
		syncLegacyControllerAt(mainPos, mainState, mode);

		Direction facing = mainState.func_177229_b(DyeableFizzlerEmitterBlock.FACING);
		Direction upDirection = emitterBlock.getUpperDirection(mainState);
		// Uses the From variant because the scan must start at mainPos, not at this tile's own
		// position. A result of 0 (blocked or no partner) leaves the far end untouched.
		int distance = distanceToOtherSideFrom(mainPos, mainState, facing, upDirection);
		if (distance > 0) {
			BlockPos otherMainPos = mainPos.func_177967_a(facing, distance);
			BlockState otherMainState = world.func_180495_p(otherMainPos);
			syncLegacyControllerAt(otherMainPos, otherMainState, mode);
		}
	}

	/**
	 * Re-resolves the main position of the given end, then sets the mode on the tile there and on
	 * the tile one step in its upper direction. The upper tile is only reached when the resolved
	 * state is still an emitter.
	 */
	private void syncLegacyControllerAt(BlockPos mainPos, BlockState mainState, boolean mode) {
		if (!(mainState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return;
		DyeableFizzlerEmitterBlock block = (DyeableFizzlerEmitterBlock) mainState.func_177230_c();
		BlockPos canonicalMain = block.getMainPosition(mainState, mainPos);
		BlockState canonicalState = this.field_145850_b.func_180495_p(canonicalMain);

		setModeOnTile(this.field_145850_b.func_175625_s(canonicalMain), mode);

		if (canonicalState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
			DyeableFizzlerEmitterBlock canonicalBlock = (DyeableFizzlerEmitterBlock) canonicalState.func_177230_c();
			Direction upper = canonicalBlock.getUpperDirection(canonicalState);
			setModeOnTile(this.field_145850_b.func_175625_s(canonicalMain.func_177972_a(upper)), mode);
		}
	}

	/**
	 * A null or non-emitter tile fails the instanceof test and is ignored.
	 */
	private void setModeOnTile(TileEntity tile, boolean mode) {
		if (tile instanceof DyeableFizzlerEmitterTileEntity && tile != this)
			((DyeableFizzlerEmitterTileEntity) tile).setFizzleMode(mode);
	}

	@Override
	public CompoundNBT func_189515_b(CompoundNBT tag) {
		tag.func_74757_a("FizzleMatchingColor", fizzleMatchingColor);

		return super.func_189515_b(tag);
	}

	@Override
	public void func_230337_a_(BlockState state, CompoundNBT tag) {
		super.func_230337_a_(state, tag);

		// Defaults to true when the tag is missing.
		fizzleMatchingColor = !tag.func_74764_b("FizzleMatchingColor")
				|| tag.func_74767_n("FizzleMatchingColor");
	}

	@Override
	public void func_73660_a() {
		// Both ends of a pair tick. Only the end that is the lower, main half facing a positive
		// axis direction passes. Its partner must face the opposite, negative direction, so per
		// matched pair only one end runs the activation logic.
		if (!isCanonicalController()) return;
		this.handleAntlineActivation();
	}

	private boolean isCanonicalController() {
		if (this.field_145850_b == null) return false;
		BlockState state = this.func_195044_w();
		if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) return false;

		DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
		return state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
				&& state.func_177229_b(DyeableFizzlerEmitterBlock.FACING).func_176743_c() == Direction.AxisDirection.POSITIVE
				&& emitter.getMainPosition(state, this.func_174877_v()).equals(this.func_174877_v());
	}

	private void handleAntlineActivation() {
		World world = this.field_145850_b;
		if (world == null || world.field_72995_K)
			return;
		BlockState ownState = this.func_195044_w();
		BlockPos ownPos = this.func_174877_v();
		if (!(ownState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return;

		// The current ACTIVE value is compared with the desired one so the field is rebuilt only
		// on a change, not every tick.
		boolean isOldActive = ownState.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE);
		Direction facing = ownState.func_177229_b(DyeableFizzlerEmitterBlock.FACING);
		Direction upDirection = ((DyeableFizzlerEmitterBlock) ownState.func_177230_c()).getUpperDirection(ownState);
		int distance = distanceToOtherSide(facing, upDirection);
		// A non-null result overrides local indicators completely. The method returns even when
		// distance is 0 and nothing can change.
		Boolean linked = LinkageIndicatorHelper.getLinkedDesiredActive(world, this);
		if (linked != null) {
			if (distance > 0 && linked != isOldActive) {
				setActive(linked, distance, facing, upDirection);
			}
			return;
		}

		// Without a matching emitter on the other side there is no field to toggle.
		if (distance == 0)
			return;

		// Only reached when a partner exists, so the helper is always given a positive distance.
		IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(
				world, ownPos, ownState, facing, distance, this);

		if (indicatorInfo.hasIndicators) {
			// When indicators exist, emitter is ON only if ALL indicators are ON
			if (indicatorInfo.allIndicatorsActivated != isOldActive) {
				setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
			}
		} else {
			// No indicators - stay enabled once activated
			if (!isOldActive) {
				setActive(true, distance, facing, upDirection);
			}
		}
	}

	/**
	 * Sets the active state of both emitters and their field
	 */
	public void setActive(boolean newState, int distance, Direction facing, Direction upDirection) {
		// With distance 0 nothing happens: no field, sound or state change.
		if (distance > 0) {
			// The field is written before either emitter's ACTIVE state changes.
			setField(newState, distance, facing, upDirection);
			// The far end's lower half, the same position the partner scan matched. Its block is
			// cast to DyeableFizzlerEmitterBlock below on that assumption.
			BlockPos emitterPos = this.func_174877_v().func_177967_a(facing, distance);
			BlockState emitterState = this.field_145850_b.func_180495_p(emitterPos);
			SoundEvent sound = newState ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
			// Pulls the random value a third of the way toward 2 and divides by 3. For example, a
			// random value of 0.7 gives (0.7 + 2) / 3 = 0.9.
			float pitch = (ModUtil.randomSoundPitch() + 2F) / 3F;
			// Integer half of the distance. For distance 5 the sound plays 2 steps along facing
			// from this emitter.
			this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2), sound,
					SoundCategory.BLOCKS, 1F, pitch);
			((DyeableFizzlerEmitterBlock) emitterState.func_177230_c()).setBlockStateValue(DyeableFizzlerEmitterBlock.ACTIVE, newState, emitterState, this.field_145850_b,
					emitterPos);
			((DyeableFizzlerEmitterBlock) this.func_195044_w().func_177230_c()).setBlockStateValue(DyeableFizzlerEmitterBlock.ACTIVE, newState, this.func_195044_w(), this.field_145850_b,
					this.func_174877_v());
			((DyeableFizzlerEmitterBlock) emitterState.func_177230_c()).updateAllNeighbors(this.field_145850_b, emitterPos, emitterState);
			((DyeableFizzlerEmitterBlock) this.func_195044_w().func_177230_c()).updateAllNeighbors(this.field_145850_b, this.func_174877_v(), this.func_195044_w());
			// Runs last, after both emitters' states and neighbours have been updated.
			LinkedEmitterActiveMirror.mirror(this, newState, distance, facing, upDirection);
		}
	}

	/**
	 * Sets the fizzler field blocks
	 */
	public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
		// Get fresh rotated state from the block
		DyeableFizzlerEmitterBlock block = (DyeableFizzlerEmitterBlock) this.func_195044_w().func_177230_c();
		// ROTATED is copied from this emitter's current state into every field block placed.
		boolean rotated = this.func_195044_w().func_177229_b(DyeableFizzlerEmitterBlock.ROTATED);
		// i runs from 1 to distance − 1, so the two emitter positions (0 and distance) are never
		// overwritten. For distance 4, three columns are set, each with a lower block and an upper
		// block one step along upDirection.
		for (int i = 1; i < distance; i++) {
			if (active) {
				BlockState fieldBlock = block.getFieldBlock().func_176223_P()
						.func_206870_a(DyeableFizzlerFieldBlock.ROTATED, rotated);
				// AXIS matches the facing axis, which isBlockingField treats as passable, so a
				// later scan through this beam's own field still finds the partner.
				fieldBlock = fieldBlock.func_206870_a(DyeableFizzlerFieldBlock.AXIS, facing.func_176740_k());
				this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i), fieldBlock, 2);
				this.field_145850_b.func_180501_a(
						this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection), fieldBlock
								.func_206870_a(DyeableFizzlerFieldBlock.HALF, DoubleBlockHalf.UPPER), 2);
			} else {
				// Deactivation writes the default state of Blocks.field_150350_a into both
				// positions of each column, whatever is there now.
				this.field_145850_b.func_180501_a(this.func_174877_v().func_177967_a(facing, i),
						Blocks.field_150350_a.func_176223_P(), 2);
				this.field_145850_b.func_180501_a(
						this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection),
						Blocks.field_150350_a.func_176223_P(), 2);
			}
		}
	}

	/**
	 * Same scan as distanceToOtherSide, but from a given position and state. The colour to match
	 * comes from emitterState rather than this tile.
	 */
	private int distanceToOtherSideFrom(BlockPos emitterPos, BlockState emitterState, Direction facing,
			Direction upDirection) {
		if (!(emitterState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return 0;

		DyeableFizzlerEmitterBlock ownBlock = (DyeableFizzlerEmitterBlock) emitterState.func_177230_c();
		// At each step the partner test comes before the blocking test, so a matching emitter is
		// recognised before its state is checked for blocking.
		for (int i = 1; i <= MAX_DISTANCE; i++) {
			BlockState lowerState = this.field_145850_b.func_180495_p(emitterPos.func_177967_a(facing, i));
			BlockState upperState = this.field_145850_b.func_180495_p(emitterPos.func_177967_a(facing, i)
					.func_177972_a(upDirection));
			boolean lower = isOtherSideFor(ownBlock, lowerState, facing, false);
			boolean upper = isOtherSideFor(ownBlock, upperState, facing, true);
			if (lower && upper)
				return i;
			// The first blocking lower or upper block ends the search with 0. Reaching step 16
			// without a match also gives 0.
			if (isBlockingField(lowerState, facing, false) || isBlockingField(upperState, facing, true))
				return 0;
		}
		return 0;
	}

	/**
	 * A match needs the same colour name, exactly the opposite facing, and the half (upper or
	 * lower) that the caller asks for.
	 */
	private boolean isOtherSideFor(DyeableFizzlerEmitterBlock ownBlock, BlockState otherState, Direction facing,
			boolean upper) {
		if (!(otherState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return false;
		DyeableFizzlerEmitterBlock otherBlock = (DyeableFizzlerEmitterBlock) otherState.func_177230_c();
		return otherBlock.getColorName().equals(ownBlock.getColorName())
				&& otherState.func_177229_b(DyeableFizzlerEmitterBlock.FACING) == facing.func_176734_d()
				&& upper == (otherState.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
	}

	/**
	 * Gets the distance to the other side of the fizzler
	 */
	public int distanceToOtherSide(Direction facing, Direction upDirection) {
		// Scans from this tile's own position. From handleAntlineActivation that is the main
		// position, so it agrees with distanceToOtherSideFrom.
		for (int i = 1; i <= MAX_DISTANCE; i++) {
			BlockState lowerState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(facing, i));
			BlockState upperState = this.field_145850_b
					.func_180495_p(this.func_174877_v().func_177967_a(facing, i).func_177972_a(upDirection));
			boolean lower = isOtherSide(lowerState, facing, false);
			boolean upper = isOtherSide(upperState, facing, true);
			if (lower && upper)
				return i;
			if (isBlockingField(lowerState, facing, false) || isBlockingField(upperState, facing, true))
				return 0;
		}
		return 0;
	}

	/**
	 * A field block blocks only if its axis differs from the scan axis or its half is wrong. Any
	 * other block blocks when its material fails func_76222_j.
	 */
	public boolean isBlockingField(BlockState blockState, Direction facing, boolean upper) {
		if (blockState.func_177230_c() instanceof DyeableFizzlerFieldBlock)
			return blockState.func_177229_b(DyeableFizzlerFieldBlock.AXIS) != facing.func_176740_k()
					|| upper != (blockState.func_177229_b(DyeableFizzlerFieldBlock.HALF) == DoubleBlockHalf.UPPER);
		return !blockState.func_185904_a().func_76222_j();
	}

	/**
	 * Returns false whenever this tile's own block is not an emitter, whatever blockState holds.
	 */
	public boolean isOtherSide(BlockState blockState, Direction facing, boolean upper) {
		BlockState selfState = this.func_195044_w();
		if (!(selfState.func_177230_c() instanceof DyeableFizzlerEmitterBlock))
			return false;

		if (blockState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
			DyeableFizzlerEmitterBlock ownBlock = (DyeableFizzlerEmitterBlock) selfState.func_177230_c();
			DyeableFizzlerEmitterBlock otherBlock = (DyeableFizzlerEmitterBlock) blockState.func_177230_c();

			return otherBlock.getColorName().equals(ownBlock.getColorName())
					&& blockState.func_177229_b(DyeableFizzlerEmitterBlock.FACING) == facing.func_176734_d()
					&& upper == (blockState.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
		}
		return false;
	}

	/**
	 * facing is reversed from FACING. side is derived from upDirection and that reversed facing.
	 * The list holds eight positions: each side of center and the same one step along facing, each
	 * at the base and one step along upDirection.
	 */
	@Override
	public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos center) {
		Direction upDirection = ((DyeableFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
		Direction facing = state.func_177229_b(DyeableFizzlerEmitterBlock.FACING).func_176734_d();

		Direction side = Direction.func_218383_a(
				upDirection.func_176730_m().func_177955_d(facing.func_176730_m()).func_177958_n(),
				upDirection.func_176730_m().func_177955_d(facing.func_176730_m()).func_177956_o(),
				upDirection.func_176730_m().func_177955_d(facing.func_176730_m()).func_177952_p());

		return new ArrayList<>(Arrays.asList(
				center.func_177972_a(side),
				center.func_177972_a(side).func_177972_a(upDirection),
				center.func_177972_a(side.func_176734_d()),
				center.func_177972_a(side.func_176734_d()).func_177972_a(upDirection),
				center.func_177972_a(facing).func_177972_a(side),
				center.func_177972_a(facing).func_177972_a(side).func_177972_a(upDirection),
				center.func_177972_a(facing).func_177972_a(side.func_176734_d()),
				center.func_177972_a(facing).func_177972_a(side.func_176734_d()).func_177972_a(upDirection)));
	}
}
