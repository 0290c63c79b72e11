/*
 * Runs a two-block-tall emitter that looks for a matching emitter facing it up to MAX_DISTANCE
 * blocks away and fills the span between them with field blocks in the chosen mode. Each tick it
 * first reads the indicators around both emitters and the LinkageIndicatorHelper results, then
 * picks the primary or secondary mode and power. It rebuilds the span only when the activation or
 * the mode differs from what was last applied. In MORALITY_SENSOR mode a second pass finds players
 * in each cell of the span and keeps one SensorCrossingState per player. A full pass from one side
 * of the plane to the other toggles a stored powered flag and writes POWERED to every sensor part.
 * The mode fields, the last applied mode, the stored powered flag and the crossing map are shared
 * by both passes.
 */
package net.bridazo.common.sorted.combinationfizzler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ralvazo.event.FastFieldPlayerTickHandler;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.LinkageIndicatorHelper;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.secondaryinputindicator.DualInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.SecondaryInputIndicatorBlock;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

public class CombinationFizzlerEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

    /**
     * distanceToOtherSide tries offsets 1 to 16 inclusive, so the partner emitter can stand at
     * most 16 blocks out, which leaves at most 15 field columns between the two emitters.
     */
    public static final int MAX_DISTANCE = 16;
    /**
     * The setters turn null into NONE, so neither mode field holds null; getActiveMode reads the
     * secondary mode only while the mode switch is on and that mode is configured.
     */
    private CombinationFizzlerMode primaryMode = CombinationFizzlerMode.NONE;
    private CombinationFizzlerMode secondaryMode = CombinationFizzlerMode.NONE;
    /**
     * These two flags hold the combined result of the last control pass; both are saved to NBT,
     * and controlPowerActive starts true, as it does when its key is absent on load.
     */
    private boolean modeSwitchActive = false;
    private boolean controlPowerActive = true;
    /**
     * Toggled by a completed crossing and read by setEmitterVisualState and setField, so blocks
     * placed during a rebuild carry POWERED only in MORALITY_SENSOR mode and only while this flag
     * is set.
     */
    private boolean sensorStoredPowered = false;
    /**
     * The mode that the last setActive applied; each tick compares it with the new active mode, so
     * a mode change alone rebuilds the span even when the activation stays the same.
     */
    private CombinationFizzlerMode lastActiveMode = CombinationFizzlerMode.NONE;

    /**
     * Number of ticks without any player seen before entry is armed again. The scan, the reset and
     * pruning all use it.
     */
    private static final int SENSOR_RESET_GRACE_TICKS = 6;
    /**
     * Growth of the detection box along the two in-plane axes of a cell, and the slack used when a
     * player's box is tested against the span's in-plane extent.
     */
    private static final double SENSOR_SCAN_INFLATE = 0.35;
    /**
     * Growth along the thinnest axis of a cell's field box; it is also part of the full exit
     * distance, so a player leaves the detection box before the exit distance is reached.
     */
    private static final double SENSOR_SCAN_NORMAL_INFLATE = 0.02;
    /**
     * Half-width of the dead zone around the plane for current positions; a signed distance of
     * 0.05 counts as no side, and -0.1 counts as side -1.
     */
    private static final double CROSSING_SIDE_EPSILON = 0.08;
    /**
     * A previous sample only needs to clear this far smaller dead zone, so 0.05 already counts as
     * side 1 for a previous center.
     */
    private static final double TRUSTED_PREVIOUS_SIDE_EPSILON = 1e-06;
    /**
     * The plane's half thickness and the extra margin are added to the player's half extent to get
     * the distance at which the box has left the plane.
     */
    private static final double SENSOR_PLANE_HALF_THICKNESS = 0.0625;
    private static final double FULL_EXIT_MARGIN = 0.01;

    /**
     * Set by both player callbacks and cleared at the end of every sensor scan, so it only reports
     * sightings since the previous scan.
     */
    private boolean sensorSawPlayerThisTick = false;
    /**
     * Saturates at the grace value; it starts there, so an emitter with no sightings counts as
     * idle from its first scan.
     */
    private int sensorTicksWithoutPlayer = SENSOR_RESET_GRACE_TICKS;
    private boolean sensorPlayerEntryArmed = true;
    /**
     * The first bell can play because -1000 is far more than 8 game ticks in the past; the sound
     * method refuses to play again within 8 ticks of this time.
     */
    private long lastSensorSoundGameTime = -1000;
    /**
     * One crossing record per player UUID; entries are created by the player callbacks, removed by
     * pruning, by the portal guard and by clearPlayerCrossing, and the whole map is cleared on
     * reset and on load.
     */
    private final Map<UUID, SensorCrossingState> sensorPlayerCrossings = new HashMap<>();

    public CombinationFizzlerEmitterTileEntity() {
        super(TileEntityTypeInit.COMBINATION_FIZZLER_EMITTER.get());
    }

    /**
     * Both passes write blocks and track players, so they run only with a world attached and with
     * field_72995_K false; the sensor scan runs after the control pass within the same tick.
     */
    @Override
    public void func_73660_a() {
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        handleAntlineActivation();
        handleCombinationMoralitySensorScan();
    }

    /**
     * Reads controls from the indicators around both emitters and from the linkage helper, stores
     * the combined mode switch and power flags, and calls setActive only when the block's ACTIVE
     * value or the applied mode no longer matches the result.
     */
    private void handleAntlineActivation() {
        World world = field_145850_b;
        BlockState state = func_195044_w();
        BlockPos pos = func_174877_v();

        // Any other block at this position means the tile entity no longer matches its block, so
        // nothing is read or written.
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }

        boolean activated = state.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE);
        Direction facing = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING);
        Direction upDirection = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        // A result of 0 means no partner emitter was found within range or something blocks the
        // path, so the emitter must be shown as off.
        int distance = distanceToOtherSide(facing, upDirection);

        if (distance == 0) {
            if (activated) {
                // Passing distance 0 makes setActive update only this emitter's visual state,
                // because there is no span to clear or build.
                setActive(false, 0, facing, upDirection, CombinationFizzlerMode.NONE);
            }
            return;
        }

        BlockPos otherEmitterPos = pos.func_177967_a(facing, distance);
        // Indicators next to either emitter count equally, because the positions around the
        // partner are appended to this emitter's list before any of them are evaluated.
        ControlState controls = readDirectionalSecondaryControls(state, world, pos, otherEmitterPos);

        // The direct linkage power output is read separately from the linked (connector-derived) result.
        Boolean linkedModeOutput = LinkageIndicatorHelper.getLinkedModeSwitchActive(world, this);
        Boolean directLinkagePowerOutput = LinkageIndicatorHelper.getDirectCustomDesiredActive(world, this);
        Boolean linkedPowerOutput = LinkageIndicatorHelper.getLinkedDesiredActive(world, this);

        // Indicators and the linked result combine with AND when both exist; with indicators on
        // and the linked result false the switch is off, and with no indicators and a linked
        // result of true it is on.
        boolean hasModeInput = controls.hasModeInput || linkedModeOutput != null;
        boolean modeActive = controls.hasModeInput ? controls.modeSwitchActive : false;
        if (linkedModeOutput != null) {
            modeActive = controls.hasModeInput ? modeActive && linkedModeOutput : linkedModeOutput;
        }

        // Indicator power is the baseline; a direct link overrides it, a linked
        // result can only turn it off.
        boolean powerActive = controls.powerActive;
        // For example, indicators that allow power and a direct link of false give false, while
        // indicators that block power and a direct link of true give true.
        if (directLinkagePowerOutput != null) {
            // Direct linkage present: its output replaces the baseline.
            powerActive = directLinkagePowerOutput;
        } else if (linkedPowerOutput != null) {
            // No direct linkage: the linked result attenuates.
            powerActive = powerActive && linkedPowerOutput;
        }

        // Both results are stored before getActiveMode is called, because that method reads
        // modeSwitchActive.
        modeSwitchActive = hasModeInput && modeActive;
        controlPowerActive = powerActive;

        CombinationFizzlerMode activeMode = getActiveMode();
        // Power alone is not enough: the active mode must also report isConfigured, otherwise the
        // span is torn down.
        boolean shouldBeActive = powerActive && activeMode.isConfigured();
        // previousMode is captured before lastActiveMode is overwritten, so setActive can tell
        // that the old span was a live sensor and clear its outputs.
        if (activated != shouldBeActive || lastActiveMode != activeMode) {
            CombinationFizzlerMode previousMode = lastActiveMode;
            lastActiveMode = activeMode;
            setActive(shouldBeActive, distance, facing, upDirection, activeMode, previousMode);
            func_70296_d();
        }
    }

    /**
     * Uses the stored lastActiveMode as the previous mode; the handler calls it with distance 0 to
     * switch this emitter off.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection, CombinationFizzlerMode activeMode) {
        setActive(active, distance, facing, upDirection, activeMode, lastActiveMode);
    }

    /**
     * For a positive distance it clears any live sensor output, rebuilds or removes the field
     * cells, plays the activate or deactivate sound, writes the visual state of both emitters, and
     * then updates neighbours so redstone and indicator readers see the new blocks.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection, CombinationFizzlerMode activeMode, CombinationFizzlerMode previousMode) {
        // With no span only this emitter's own cells are updated; the partner and field cells are
        // left as they are.
        if (distance <= 0) {
            if (previousMode == CombinationFizzlerMode.MORALITY_SENSOR) {
                notifyCombinationSensorSpanNeighbors(facing, distance, upDirection);
            }
            setEmitterVisualState(func_174877_v(), false, activeMode);
            return;
        }

        // Counts as live if the previous mode was the sensor or if any emitter or field cell still
        // carries MORALITY_SENSOR, which catches cells left in sensor mode even when
        // lastActiveMode says otherwise.
        boolean sensorWasLive = previousMode == CombinationFizzlerMode.MORALITY_SENSOR
                || isCurrentCombinationSensorSpan(facing, distance, upDirection);
        boolean sensorWillBeLive = active && activeMode == CombinationFizzlerMode.MORALITY_SENSOR;
        // The old sensor output is switched off and its neighbours are told before setField
        // replaces or removes the cells, so readers see POWERED drop even when the field
        // disappears.
        if (sensorWasLive && !sensorWillBeLive) {
            clearLiveCombinationSensorOutput(facing, distance, upDirection);
        }

        setField(active, distance, facing, upDirection, activeMode);

        BlockPos oppositeEmitterPos = func_174877_v().func_177967_a(facing, distance);
        field_145850_b.func_180495_p(oppositeEmitterPos);
        SoundEvent soundEvent = active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
        // This narrows the random spread to a third around 1; a random pitch of 0.7 becomes 0.9,
        // and 1.0 stays 1.0.
        float pitch = (ModUtil.randomSoundPitch() + 2) / 3;
        // Integer division puts the sound at the middle column; with distance 5 it plays 2 blocks
        // out from this emitter.
        field_145850_b.func_184133_a(null, func_174877_v().func_177967_a(facing, distance / 2), soundEvent, SoundCategory.BLOCKS, 1f, pitch);

        // Both emitters get the same ACTIVE, MODE and POWERED values, so each half of the pair
        // shows the same state.
        setEmitterVisualState(oppositeEmitterPos, active, activeMode);
        setEmitterVisualState(func_174877_v(), active, activeMode);

        // The states are read again after the writes, so updateAllNeighbors gets the new ACTIVE
        // and MODE values rather than the ones from before.
        BlockState updatedOppositeState = field_145850_b.func_180495_p(oppositeEmitterPos);
        BlockState updatedThisState = field_145850_b.func_180495_p(func_174877_v());
        ((CombinationFizzlerEmitterBlock) updatedOppositeState.func_177230_c()).updateAllNeighbors(field_145850_b, oppositeEmitterPos, updatedOppositeState);
        ((CombinationFizzlerEmitterBlock) updatedThisState.func_177230_c()).updateAllNeighbors(field_145850_b, func_174877_v(), updatedThisState);

        // Neighbours of the whole span are told when the sensor starts or stops, so anything
        // reading the sensor's power sees the change.
        if (activeMode == CombinationFizzlerMode.MORALITY_SENSOR || sensorWasLive) {
            notifyCombinationSensorSpanNeighbors(facing, distance, upDirection);
        }
    }

    /**
     * Checks both halves of both emitters, then both halves of each field column; with distance 3
     * that is four emitter cells and four field cells, and the first match returns true.
     */
    private boolean isCurrentCombinationSensorSpan(Direction facing, int distance, Direction upDirection) {
        if (field_145850_b == null || distance <= 0) {
            return false;
        }
        if (isCombinationSensorPart(func_174877_v())) {
            return true;
        }
        if (isCombinationSensorPart(func_174877_v().func_177972_a(upDirection))) {
            return true;
        }
        BlockPos otherEmitter = func_174877_v().func_177967_a(facing, distance);
        if (isCombinationSensorPart(otherEmitter)) {
            return true;
        }
        if (isCombinationSensorPart(otherEmitter.func_177972_a(upDirection))) {
            return true;
        }
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            if (isCombinationSensorPart(lowerPos) || isCombinationSensorPart(upperPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for emitter or field blocks whose MODE property is present and equals
     * MORALITY_SENSOR.
     */
    private boolean isCombinationSensorPart(BlockPos pos) {
        if (pos == null || field_145850_b == null) {
            return false;
        }
        BlockState state = field_145850_b.func_180495_p(pos);
        if (state.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            return state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.MORALITY_SENSOR;
        }
        if (state.func_177230_c() instanceof CombinationFizzlerFieldBlock) {
            return state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.MORALITY_SENSOR;
        }
        return false;
    }

    /**
     * Writes POWERED false to every part still in sensor mode but leaves sensorStoredPowered as it
     * is, so a later return to sensor mode builds the span with the stored value again.
     */
    private void clearLiveCombinationSensorOutput(Direction facing, int distance, Direction upDirection) {
        if (field_145850_b == null || distance <= 0) {
            return;
        }
        writeMoralityPowered(func_174877_v(), false);
        writeMoralityPowered(func_174877_v().func_177972_a(upDirection), false);
        BlockPos otherEmitter = func_174877_v().func_177967_a(facing, distance);
        writeMoralityPowered(otherEmitter, false);
        writeMoralityPowered(otherEmitter.func_177972_a(upDirection), false);
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            writeMoralityPowered(lowerPos, false);
            writeMoralityPowered(upperPos, false);
        }
        notifyCombinationSensorOutputs(facing, distance, upDirection);
        notifyCombinationSensorSpanNeighbors(facing, distance, upDirection);
    }

    /**
     * Any position of either half is accepted: getMainPosition resolves the main cell, and the
     * upper cell is found from the main state's upper direction before ACTIVE, POWERED and MODE
     * are written to both.
     */
    private void setEmitterVisualState(BlockPos pos, boolean active, CombinationFizzlerMode mode) {
        if (field_145850_b == null || pos == null) {
            return;
        }

        BlockState state = field_145850_b.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }

        // A null mode is treated as NONE, so POWERED is written false in that case.
        CombinationFizzlerMode safeMode = mode == null ? CombinationFizzlerMode.NONE : mode;
        CombinationFizzlerEmitterBlock block = (CombinationFizzlerEmitterBlock) state.func_177230_c();
        BlockPos mainPos = block.getMainPosition(state, pos);
        BlockState mainState = field_145850_b.func_180495_p(mainPos);
        if (!(mainState.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }

        Direction up = block.getUpperDirection(mainState);
        BlockPos upperPos = mainPos.func_177972_a(up);
        BlockState upperState = field_145850_b.func_180495_p(upperPos);

        field_145850_b.func_180501_a(mainPos, mainState
                .func_206870_a(CombinationFizzlerEmitterBlock.ACTIVE, active)
                .func_206870_a(CombinationFizzlerEmitterBlock.POWERED, safeMode == CombinationFizzlerMode.MORALITY_SENSOR && sensorStoredPowered)
                .func_206870_a(CombinationFizzlerEmitterBlock.MODE, safeMode), 18);

        // The upper cell is only written when it is still an emitter, so a broken upper half is
        // not recreated.
        if (upperState.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            field_145850_b.func_180501_a(upperPos, upperState
                    .func_206870_a(CombinationFizzlerEmitterBlock.ACTIVE, active)
                    .func_206870_a(CombinationFizzlerEmitterBlock.POWERED, safeMode == CombinationFizzlerMode.MORALITY_SENSOR && sensorStoredPowered)
                    .func_206870_a(CombinationFizzlerEmitterBlock.MODE, safeMode), 18);
        }
    }

    /**
     * Each column i from 1 to distance-1 gets a lower and an upper field block, or has both cells
     * replaced by the default state of Blocks.field_150350_a when inactive; distance 1 therefore
     * leaves nothing to place.
     */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection, CombinationFizzlerMode activeMode) {
        // ROTATED comes from this emitter and is copied into every field block, so the whole span
        // matches this end.
        boolean rotated = func_195044_w().func_177229_b(CombinationFizzlerEmitterBlock.ROTATED);
        CombinationFizzlerMode safeMode = activeMode == null ? CombinationFizzlerMode.NONE : activeMode;

        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);

            if (active) {
                // Edge choice for distance 4: column 1 is LEFT, column 2 is CENTER and column 3 is
                // RIGHT; with distance 2 the single column is LEFT because the first test wins.
                CombinationFizzlerFieldBlock.Edge edge = CombinationFizzlerFieldBlock.Edge.CENTER;
                if (i == 1) {
                    edge = CombinationFizzlerFieldBlock.Edge.LEFT;
                } else if (i == distance - 1) {
                    edge = CombinationFizzlerFieldBlock.Edge.RIGHT;
                }

                BlockState field = BlockInit.COMBINATION_FIZZLER_FIELD.get().func_176223_P()
                        .func_206870_a(CombinationFizzlerFieldBlock.ROTATED, rotated)
                        .func_206870_a(CombinationFizzlerFieldBlock.AXIS, facing.func_176740_k())
                        .func_206870_a(CombinationFizzlerFieldBlock.MODE, safeMode)
                        .func_206870_a(CombinationFizzlerFieldBlock.POWERED, safeMode == CombinationFizzlerMode.MORALITY_SENSOR && sensorStoredPowered)
                        .func_206870_a(CombinationFizzlerFieldBlock.EDGE, edge);

                field_145850_b.func_180501_a(lowerPos, field.func_206870_a(CombinationFizzlerFieldBlock.HALF, DoubleBlockHalf.LOWER), 18);
                field_145850_b.func_180501_a(upperPos, field.func_206870_a(CombinationFizzlerFieldBlock.HALF, DoubleBlockHalf.UPPER), 18);
            } else {
                field_145850_b.func_180501_a(lowerPos, Blocks.field_150350_a.func_176223_P(), 18);
                field_145850_b.func_180501_a(upperPos, Blocks.field_150350_a.func_176223_P(), 18);
            }
        }
    }

    /**
     * At each step the partner test comes before the blocking test, so a partner at step 5 returns
     * 5; a cross-axis field block at step 3 returns 0 first, and reaching step 16 without a
     * partner also returns 0.
     */
    public int distanceToOtherSide(Direction direction, Direction upDirection) {
        for (int i = 1; i <= MAX_DISTANCE; i++) {
            BlockState lowerState = field_145850_b.func_180495_p(func_174877_v().func_177967_a(direction, i));
            BlockState upperState = field_145850_b.func_180495_p(func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));

            // Both halves must match, so a partner standing one block higher or lower is not
            // accepted.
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
     * A field block on the same axis and in the matching half lets the search pass, which lets the
     * span be measured again while its own field exists; any other field block stops it.
     */
    public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof CombinationFizzlerFieldBlock) {
            return state.func_177229_b(CombinationFizzlerFieldBlock.AXIS) != direction.func_176740_k()
                    || upper != (state.func_177229_b(CombinationFizzlerFieldBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        // Any other block stops the search unless the func_76222_j check on its func_185904_a
        // value passes.
        return !state.func_185904_a().func_76222_j();
    }

    /**
     * A partner must face back along the search direction and be the same half as the row being
     * checked.
     */
    public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            return state.func_177229_b(CombinationFizzlerEmitterBlock.FACING) == direction.func_176734_d()
                    && upper == (state.func_177229_b(CombinationFizzlerEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return false;
    }

    /**
     * Mode and power connections are counted separately: the mode result is true only if at least
     * one mode indicator exists and every one is active, while power is true when there are no
     * power indicators or every one is active; two power indicators with one inactive give false.
     */
    private ControlState readDirectionalSecondaryControls(BlockState state, World world, BlockPos pos, BlockPos otherEmitterPos) {
        List<BlockPos> positions = getDualIndicatorPositions(state, world, pos);
        positions.addAll(getDualIndicatorPositions(world.func_180495_p(otherEmitterPos), world, otherEmitterPos));

        // Mode-selector and power-control connections are tracked independently.
        // A connection is "present" only if compatible connection properties were found.
        // A connection is "active" only if present and the input source is powered.
        boolean hasModeIndicators = false;
        boolean allModeIndicatorsPowered = true;
        boolean hasPowerIndicators = false;
        boolean allPowerIndicatorsPowered = true;

        for (BlockPos indicatorPos : positions) {
            BlockState indicatorState = world.func_180495_p(indicatorPos);
            if (!isSupportedInputIndicator(indicatorState)) {
                continue;
            }

            boolean modeConnection = hasModeSwitchConnection(indicatorState, world, indicatorPos);
            boolean modeActive = modeConnection && isModeSwitchActive(indicatorState, world, indicatorPos);
            boolean powerConnection = hasPowerControlConnection(indicatorState, world, indicatorPos);
            boolean powerActive = powerConnection && isPowerControlActive(indicatorState, world, indicatorPos);

            if (modeConnection) {
                hasModeIndicators = true;
                if (!modeActive) {
                    allModeIndicatorsPowered = false;
                }
            }
            if (powerConnection) {
                hasPowerIndicators = true;
                if (!powerActive) {
                    allPowerIndicatorsPowered = false;
                }
            }

            // A mode-linked indicator shows the mode it selects, while a power-only indicator
            // shows getActiveMode, which still uses the switch state of the previous pass because
            // modeSwitchActive is only updated after this method returns.
            CombinationFizzlerMode visualMode = CombinationFizzlerMode.NONE;
            if (modeConnection) {
                visualMode = modeActive && secondaryMode.isConfigured() ? secondaryMode : primaryMode;
            } else if (powerConnection) {
                visualMode = getActiveMode();
            }

            setIndicatorVisualMode(indicatorState, world, indicatorPos, visualMode);
        }

        boolean mode = hasModeIndicators && allModeIndicatorsPowered;
        boolean power = !hasPowerIndicators || allPowerIndicatorsPowered;
        return new ControlState(mode, power, hasModeIndicators, hasPowerIndicators);
    }

    /**
     * Only these three indicator kinds are read, so the emitter cells and other blocks in the
     * shell list are skipped.
     */
    private boolean isSupportedInputIndicator(BlockState state) {
        if (state == null) {
            return false;
        }
        Block block = state.func_177230_c();
        return block instanceof SecondaryInputIndicatorBlock
                || block instanceof DualInputIndicatorBlock
                || block instanceof AntlineIndicatorBlock;
    }

    /**
     * Antline indicators never count as a mode switch; only the dual and secondary indicators can
     * select the mode.
     */
    private boolean hasModeSwitchConnection(BlockState state, World world, BlockPos pos) {
        if (state.func_177230_c() instanceof DualInputIndicatorBlock) {
            return ((DualInputIndicatorBlock) state.func_177230_c()).hasModeSwitchConnection(state, world, pos);
        }
        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock) {
            return ((SecondaryInputIndicatorBlock) state.func_177230_c()).hasModeSwitchConnection(state, world, pos);
        }
        return false;
    }

    private boolean isModeSwitchActive(BlockState state, World world, BlockPos pos) {
        if (state.func_177230_c() instanceof DualInputIndicatorBlock) {
            return ((DualInputIndicatorBlock) state.func_177230_c()).isModeSwitchActive(state, world, pos);
        }
        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock) {
            return ((SecondaryInputIndicatorBlock) state.func_177230_c()).isModeSwitchActive(state, world, pos);
        }
        return false;
    }

    /**
     * Returns true if this indicator is a compatible power-control source
     * for combination fizzlers. Normal Antline indicators are compatible
     * power-control sources.
     */
    private boolean hasPowerControlConnection(BlockState state, World world, BlockPos pos) {
        if (state.func_177230_c() instanceof DualInputIndicatorBlock) {
            return ((DualInputIndicatorBlock) state.func_177230_c()).hasPowerControlConnection(state, world, pos);
        }
        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock) {
            return ((SecondaryInputIndicatorBlock) state.func_177230_c()).hasPowerControlConnection(state, world, pos);
        }
        if (state.func_177230_c() instanceof AntlineIndicatorBlock) {
            // Normal Antline indicators count as power control when they have an incoming Antline connection.
            return hasNormalIndicatorAntlineConnection(state, world, pos);
        }
        return false;
    }

    /**
     * Returns true if this indicator's power-control source is active.
     * Normal Antline indicators: active when connected Antline is powered
     * (respecting reversed flag).
     */
    private boolean isPowerControlActive(BlockState state, World world, BlockPos pos) {
        if (state.func_177230_c() instanceof DualInputIndicatorBlock) {
            return ((DualInputIndicatorBlock) state.func_177230_c()).isPowerControlActive(state, world, pos);
        }
        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock) {
            return ((SecondaryInputIndicatorBlock) state.func_177230_c()).isPowerControlActive(state, world, pos);
        }
        if (state.func_177230_c() instanceof AntlineIndicatorBlock) {
            return isNormalIndicatorAntlineActive(state, world, pos);
        }
        return false;
    }

    /**
     * Returns true if a normal Antline indicator has a valid incoming
     * Antline connection.
     */
    private boolean hasNormalIndicatorAntlineConnection(BlockState state, World world, BlockPos pos) {
        return checkNormalIndicatorAntline(state, world, pos, false);
    }

    /**
     * Returns true if a normal Antline indicator's connected incoming
     * Antline is currently powered, respecting the reversed flag.
     */
    private boolean isNormalIndicatorAntlineActive(BlockState state, World world, BlockPos pos) {
        return checkNormalIndicatorAntline(state, world, pos, true);
    }

    /**
     * An incoming connection needs a neighbour on a side the indicator connects to, which connects
     * back and is on the same horsedOn face, either an AntlineActivator or an AntlineTileEntity
     * side entry; if any connected neighbour is active, the raw result is active.
     */
    private boolean checkNormalIndicatorAntline(BlockState state, World world, BlockPos pos, boolean requireActive) {
        if (world == null || pos == null || state == null) {
            return false;
        }
        if (!(state.func_177230_c() instanceof AntlineIndicatorBlock)) {
            return false;
        }

        AntlineIndicatorBlock indicator = (AntlineIndicatorBlock) state.func_177230_c();
        Direction horsedOn = indicator.getHorsedOn(state);
        boolean hasConnection = false;
        boolean rawActive = false;

        for (Direction sideDirection : Direction.values()) {
            if (!indicator.antlineConnectsInDirection(sideDirection, state)) {
                continue;
            }

            BlockPos neighborPos = pos.func_177972_a(sideDirection);
            BlockState neighborState = world.func_180495_p(neighborPos);
            Block neighborBlock = neighborState.func_177230_c();
            if (neighborBlock instanceof AntlineActivator
                    && ((AntlineActivator) neighborBlock).antlineConnectsInDirection(sideDirection.func_176734_d(), neighborState)
                    && ((AntlineActivator) neighborBlock).getHorsedOn(neighborState) == horsedOn) {
                hasConnection = true;
                if (((AntlineActivator) neighborBlock).isAntlineActive(neighborState)) {
                    rawActive = true;
                }
            } else if (neighborBlock instanceof AntlineBlock) {
                TileEntity tileEntity = world.func_175625_s(neighborPos);
                if (tileEntity instanceof AntlineTileEntity) {
                    AntlineTileEntity tile = (AntlineTileEntity) tileEntity;
                    AntlineTileEntity.Side side = tile.getSideMap().get(horsedOn);
                    if (side != null && side.hasConnection(sideDirection.func_176734_d())) {
                        hasConnection = true;
                        if (side.isActive()) {
                            rawActive = true;
                        }
                    }
                }
            }
        }

        if (!requireActive) {
            return hasConnection;
        }
        // REVERSED is read only if the state has it; a reversed indicator with a connection and no
        // active neighbour counts as active, and one without a connection is inactive either way.
        boolean reversed = state.func_235901_b_(AntlineIndicatorBlock.REVERSED)
                && state.func_177229_b(AntlineIndicatorBlock.REVERSED);
        return hasConnection && (reversed ? !rawActive : rawActive);
    }

    /**
     * Antline indicators have no visual mode, so they are left untouched.
     */
    private void setIndicatorVisualMode(BlockState state, World world, BlockPos pos, CombinationFizzlerMode mode) {
        if (state.func_177230_c() instanceof DualInputIndicatorBlock) {
            ((DualInputIndicatorBlock) state.func_177230_c()).setVisualMode(state, world, pos, mode);
            return;
        }
        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock) {
            ((SecondaryInputIndicatorBlock) state.func_177230_c()).setVisualMode(state, world, pos, mode);
        }
    }

    /**
     * Builds the shell for the lower and the upper cell, so inputs next to either half are found;
     * the list also holds the emitter's own cells, which the indicator type check skips later.
     */
    public List<BlockPos> getDualIndicatorPositions(BlockState state, World world, BlockPos pos) {
        Direction up = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        Direction backwards = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING).func_176734_d();
        Direction facing = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING);
        List<BlockPos> positions = new ArrayList<>();
        BlockPos lower = pos;
        BlockPos upper = pos.func_177972_a(up);

        addEmitterShellPositions(positions, lower, facing, up, backwards);
        addEmitterShellPositions(positions, upper, facing, up, backwards);

        return positions;
    }

    /**
     * Adds nine neighbours per cell: the two along up, the two sideways, the one behind, and the
     * four around the one behind. For a two-cell emitter, 18 candidates become 16 positions,
     * because the lower cell's behind-and-up equals the upper cell's behind, and the upper cell's
     * behind-and-down equals the lower cell's behind.
     */
    private static void addEmitterShellPositions(List<BlockPos> positions, BlockPos origin, Direction facing, Direction up, Direction backwards) {
        Direction side = getPerpendicularSide(facing, up);
        addUnique(positions, origin.func_177972_a(up));
        addUnique(positions, origin.func_177972_a(up.func_176734_d()));
        addUnique(positions, origin.func_177972_a(side));
        addUnique(positions, origin.func_177972_a(side.func_176734_d()));
        addUnique(positions, origin.func_177972_a(backwards));
        addUnique(positions, origin.func_177972_a(backwards).func_177972_a(up));
        addUnique(positions, origin.func_177972_a(backwards).func_177972_a(up.func_176734_d()));
        addUnique(positions, origin.func_177972_a(backwards).func_177972_a(side));
        addUnique(positions, origin.func_177972_a(backwards).func_177972_a(side.func_176734_d()));
    }

    /**
     * Returns the first value of Direction.values() whose axis differs from both facing and up,
     * skipping directions when both axes pass func_200128_b; because the caller adds both this
     * side and its opposite, which of the pair is found does not change the set.
     */
    private static Direction getPerpendicularSide(Direction facing, Direction up) {
        for (Direction direction : Direction.values()) {
            if (direction.func_176740_k().func_200128_b() && up.func_176740_k().func_200128_b()) {
                continue;
            }
            if (direction.func_176740_k() != facing.func_176740_k() && direction.func_176740_k() != up.func_176740_k()) {
                return direction;
            }
        }
        // Reached only when no direction qualified, for example when facing and up share an axis.
        return facing.func_176746_e();
    }

    private static void addUnique(List<BlockPos> positions, BlockPos pos) {
        if (!positions.contains(pos)) {
            positions.add(pos);
        }
    }

    /**
     * The IndicatorActivated lookup uses the same shell positions as the control pass.
     */
    @Override
    public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        return getDualIndicatorPositions(state, world, pos);
    }

    public void setPrimaryMode(CombinationFizzlerMode mode) {
        this.primaryMode = mode == null ? CombinationFizzlerMode.NONE : mode;
        func_70296_d();
    }

    public void setSecondaryMode(CombinationFizzlerMode mode) {
        this.secondaryMode = mode == null ? CombinationFizzlerMode.NONE : mode;
        func_70296_d();
    }

    public CombinationFizzlerMode getPrimaryMode() {
        return primaryMode;
    }

    public CombinationFizzlerMode getSecondaryMode() {
        return secondaryMode;
    }

    public boolean isModeSwitchActive() {
        return modeSwitchActive;
    }

    public boolean isControlPowerActive() {
        return controlPowerActive;
    }

    /**
     * Returns the same flag as isModeSwitchActive.
     */
    public boolean isSecondaryInputActive() {
        return modeSwitchActive;
    }

    /**
     * With the switch on but the secondary mode not configured, the primary mode stays active.
     */
    public CombinationFizzlerMode getActiveMode() {
        return modeSwitchActive && secondaryMode.isConfigured() ? secondaryMode : primaryMode;
    }

    public boolean isConfigured() {
        return primaryMode.isConfigured() || secondaryMode.isConfigured();
    }

    /**
     * Called once per player per scan. After checking that the emitter is an active sensor, it
     * records the sighting and creates the player's record from the first known side. It may rearm
     * a completed pass, and at most once per game tick it feeds the previous and current signed
     * distances into the record. Completion is left to pruning.
     */
    public void onMoralitySensorPlayerInside(PlayerEntity player) {
        if (player == null || field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }
        if (!state.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE)
                || state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) != CombinationFizzlerMode.MORALITY_SENSOR) {
            return;
        }

        // The sighting counts even if the span check below fails.
        sensorSawPlayerThisTick = true;
        sensorTicksWithoutPlayer = 0;

        Direction facing = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING);
        Direction upDirection = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = distanceToOtherSide(facing, upDirection);
        if (distance <= 0) {
            return;
        }

        UUID playerId = player.func_110124_au();
        FastFieldPlayerTickHandler.rememberSensorController(player, this);
        // While the handler's portal guard is active the player's record is dropped, so a teleport
        // cannot finish or start a crossing.
        if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(player)) {
            sensorPlayerCrossings.remove(playerId);
            return;
        }
        double currentSigned = getCombinationSensorSignedPlayerBeamDistance(player, facing, upDirection);
        int currentSide = classifyCombinationSensorSide(currentSigned);

        // The previous center comes from FastFieldPlayerTickHandler and may be null, which gives
        // NaN and therefore no previous side.
        Vector3d previousCenter = FastFieldPlayerTickHandler.getContinuousPreviousCenter(player);
        double previousSigned = previousCenter == null
                ? Double.NaN
                : getCombinationSensorSignedPlayerBeamDistance(previousCenter, facing, upDirection);
        int previousSide = classifyTrustedPreviousCombinationSensorSide(previousSigned);

        SensorCrossingState crossing = sensorPlayerCrossings.get(playerId);
        if (crossing == null) {
            // The previous sample is preferred: with previous -0.5 and current +0.05 the record
            // starts on side -1, while the current value alone would fall in the dead zone and
            // give 0.
            int firstKnownSide = previousSide != 0 ? previousSide : currentSide;
            if (firstKnownSide == 0) {
                crossing = new SensorCrossingState(0, false);
            } else {
                crossing = new SensorCrossingState(firstKnownSide, true);
            }
            crossing.createdGameTime = field_145850_b.func_82737_E();
            sensorPlayerCrossings.put(playerId, crossing);
        }

        long gameTime = field_145850_b.func_82737_E();
        double fullExitDistance = getCombinationSensorPlayerFullExitDistance(player, facing, upDirection);
        // A pass that has already toggled stays inert until the player is fully out on the exit
        // side; then the record is reset to start from that side, so walking back can toggle
        // again.
        if (crossing.toggledThisPass) {
            double rearmDistance = Double.isNaN(previousSigned) ? currentSigned : previousSigned;
            if (!tryRearmCompletedCombinationSensorCrossing(crossing, rearmDistance, fullExitDistance, gameTime)) {
                crossing.touchedThisTick = true;
                crossing.missingTicks = 0;
                return;
            }
        }
        crossing.touchedThisTick = true;
        crossing.missingTicks = 0;
        if (crossing.cancelledUntilClear) {
            return;
        }

        // Both callbacks stamp lastMovementGameTime, so samples are not counted twice in the same
        // game tick.
        if (crossing.lastMovementGameTime != gameTime) {
            if (previousSide != 0) {
                // A nonzero previous side only sets the start side while the record is untrusted;
                // after that it just adds samples.
                trustCombinationSensorStart(crossing, previousSide, previousSigned);
                observeCombinationSensorDistance(crossing, previousSigned);
                observeCombinationSensorDistance(crossing, currentSigned);
                crossing.lastMovementGameTime = gameTime;
            } else if (crossing.startSideTrusted) {
                observeCombinationSensorDistance(crossing, currentSigned);
                crossing.lastMovementGameTime = gameTime;
            }
        }
    }

    /**
     * Handles a movement segment from a given previous center to the player's current box. Unlike
     * the scan callback it skips dead players and spectators, rearms only from the previous
     * sample, and can complete a crossing and toggle the sensor at once.
     */
    public void onMoralitySensorPlayerSweptThrough(PlayerEntity player, Vector3d previousCenterPosition) {
        if (player == null || previousCenterPosition == null || field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }
        if (!player.func_70089_S() || player.func_175149_v()) {
            return;
        }

        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }
        if (!state.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE)
                || state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) != CombinationFizzlerMode.MORALITY_SENSOR) {
            return;
        }

        Direction facing = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING);
        Direction upDirection = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = distanceToOtherSide(facing, upDirection);
        if (distance <= 0) {
            return;
        }

        FastFieldPlayerTickHandler.rememberSensorController(player, this);

        UUID playerId = player.func_110124_au();
        if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(player)) {
            sensorPlayerCrossings.remove(playerId);
            return;
        }

        double previousSigned = getCombinationSensorSignedPlayerBeamDistance(previousCenterPosition, facing, upDirection);
        double currentSigned = getCombinationSensorSignedPlayerBeamDistance(player, facing, upDirection);
        // The previous point uses the narrow dead zone and the current point the wide one, so a
        // segment that starts just off the plane still has a start side.
        int previousSide = classifyTrustedPreviousCombinationSensorSide(previousSigned);
        int currentSide = classifyCombinationSensorSide(currentSigned);

        sensorSawPlayerThisTick = true;
        sensorTicksWithoutPlayer = 0;

        SensorCrossingState crossing = sensorPlayerCrossings.get(playerId);
        if (crossing == null) {
            int firstKnownSide = previousSide != 0 ? previousSide : currentSide;
            if (firstKnownSide == 0) {
                crossing = new SensorCrossingState(0, false);
            } else {
                crossing = new SensorCrossingState(firstKnownSide, true);
            }
            crossing.createdGameTime = field_145850_b.func_82737_E();
            sensorPlayerCrossings.put(playerId, crossing);
        }

        long gameTime = field_145850_b.func_82737_E();
        double fullExitDistance = getCombinationSensorPlayerFullExitDistance(player, facing, upDirection);
        // Rearming here uses only the segment's starting point, which must already be fully out on
        // the exit side.
        if (crossing.toggledThisPass && !tryRearmCompletedCombinationSensorCrossing(crossing, previousSigned, fullExitDistance, gameTime)) {
            crossing.touchedThisTick = true;
            crossing.missingTicks = 0;
            return;
        }
        crossing.touchedThisTick = true;
        crossing.missingTicks = 0;
        if (crossing.cancelledUntilClear) {
            return;
        }

        if (crossing.lastSweptGameTime != gameTime) {
            if (previousSide != 0) {
                // On the tick the record was created, the segment's start replaces whatever side
                // the first sample guessed, and it also clears a cancellation, because the segment
                // gives the real side the player came from.
                if (crossing.createdGameTime == gameTime) {
                    correctCombinationSensorStartFromExactSegment(crossing, previousSide, previousSigned);
                } else {
                    trustCombinationSensorStart(crossing, previousSide, previousSigned);
                }
                observeCombinationSensorDistance(crossing, previousSigned);
            }
            observeCombinationSensorDistance(crossing, currentSigned);
            crossing.lastSweptGameTime = gameTime;
            crossing.lastMovementGameTime = gameTime;
        }

        // The next value is the inverse of this emitter's current POWERED property, so two
        // completed passes restore the original output.
        if (sensorPlayerEntryArmed && isCompletedCombinationSensorCrossing(crossing, currentSigned, fullExitDistance)) {
            markCombinationSensorCrossingCompleted(crossing, gameTime);
            boolean nextPowered = !state.func_177229_b(CombinationFizzlerEmitterBlock.POWERED);
            setMoralitySensorPowered(nextPowered, distance, facing, upDirection, true);
            sensorPlayerEntryArmed = true;
        }
    }

    /**
     * Side of the beam plane for a signed distance, with a dead zone around
     * the plane that counts as no side.
     */
    private static int classifyCombinationSensorSide(double signedDistance) {
        if (signedDistance > CROSSING_SIDE_EPSILON) {
            return 1;
        }
        if (signedDistance < -CROSSING_SIDE_EPSILON) {
            return -1;
        }
        return 0;
    }

    /**
     * Side of the beam plane for a previous sample, using a much narrower
     * dead zone than for the current position; NaN means no side.
     */
    private static int classifyTrustedPreviousCombinationSensorSide(double signedDistance) {
        if (Double.isNaN(signedDistance)) {
            return 0;
        }
        if (signedDistance > TRUSTED_PREVIOUS_SIDE_EPSILON) {
            return 1;
        }
        if (signedDistance < -TRUSTED_PREVIOUS_SIDE_EPSILON) {
            return -1;
        }
        return 0;
    }

    /**
     * Sets the start side only once per pass and only for a nonzero side; maxOppositeProgress
     * starts at the signed distance measured toward the far side, so side -1 at -0.4 starts at
     * -0.4.
     */
    private static void trustCombinationSensorStart(SensorCrossingState crossing, int side, double signedDistance) {
        if (crossing == null || crossing.cancelledUntilClear || crossing.startSideTrusted || side == 0) {
            return;
        }
        crossing.startSide = side;
        crossing.lastSide = side;
        crossing.startSideTrusted = true;
        crossing.reachedOppositeSide = false;
        crossing.maxOppositeProgress = -side * signedDistance;
    }

    /**
     * Restarts a pass that has not toggled yet from the start side given by a
     * swept segment, replacing any earlier start side and cancellation.
     */
    private static void correctCombinationSensorStartFromExactSegment(SensorCrossingState crossing, int side, double signedDistance) {
        if (crossing == null || crossing.toggledThisPass || side == 0) {
            return;
        }
        crossing.startSide = side;
        crossing.lastSide = side;
        crossing.startSideTrusted = true;
        crossing.cancelledUntilClear = false;
        crossing.reachedOppositeSide = false;
        crossing.maxOppositeProgress = -side * signedDistance;
    }

    /**
     * completedGameTime blocks rearming within the same tick, because the rearm test requires a
     * later game time.
     */
    private static void markCombinationSensorCrossingCompleted(SensorCrossingState crossing, long gameTime) {
        if (crossing == null) {
            return;
        }
        crossing.toggledThisPass = true;
        crossing.completedGameTime = gameTime;
        crossing.lastMovementGameTime = gameTime;
    }

    /**
     * Example: a pass that started on side -1 must now be on side +1 with a signed distance of at
     * least the full exit distance, such as 0.5 against 0.3925, before it is reset to start from
     * +1.
     */
    private static boolean tryRearmCompletedCombinationSensorCrossing(SensorCrossingState crossing,
            double signedDistance, double fullExitDistance, long gameTime) {
        if (crossing == null || !crossing.toggledThisPass || gameTime <= crossing.completedGameTime
                || crossing.startSide == 0 || Double.isNaN(signedDistance)) {
            return false;
        }

        int exitSide = -crossing.startSide;
        int currentSide = classifyCombinationSensorSide(signedDistance);
        if (currentSide != exitSide || exitSide * signedDistance < fullExitDistance) {
            return false;
        }

        resetCombinationSensorCrossingFromSide(crossing, exitSide, signedDistance, gameTime);
        return true;
    }

    /**
     * Resets every field, with the exit side as the new start side, so the record behaves like a
     * new pass that began there; createdGameTime becomes the current tick.
     */
    private static void resetCombinationSensorCrossingFromSide(SensorCrossingState crossing, int side,
            double signedDistance, long gameTime) {
        crossing.startSide = side;
        crossing.lastSide = side;
        crossing.startSideTrusted = side != 0;
        crossing.cancelledUntilClear = false;
        crossing.toggledThisPass = false;
        crossing.touchedThisTick = false;
        crossing.reachedOppositeSide = false;
        crossing.missingTicks = 0;
        crossing.maxOppositeProgress = side == 0 ? Double.NEGATIVE_INFINITY : -side * signedDistance;
        crossing.lastMovementGameTime = Long.MIN_VALUE;
        crossing.lastSweptGameTime = Long.MIN_VALUE;
        crossing.createdGameTime = gameTime;
        crossing.completedGameTime = Long.MIN_VALUE;
    }

    /**
     * Progress is measured toward the far side; reachedOppositeSide is set only when a sample
     * lands outside the dead zone on the side opposite the start.
     */
    private static void observeCombinationSensorDistance(SensorCrossingState crossing, double signedDistance) {
        if (crossing == null || crossing.cancelledUntilClear || !crossing.startSideTrusted || Double.isNaN(signedDistance)) {
            return;
        }

        int side = classifyCombinationSensorSide(signedDistance);
        crossing.lastSide = side;
        double progress = -crossing.startSide * signedDistance;
        if (progress > crossing.maxOppositeProgress) {
            crossing.maxOppositeProgress = progress;
        }
        if (side != 0 && side != crossing.startSide) {
            crossing.reachedOppositeSide = true;
        }
    }

    /**
     * Completion needs the far side to have been reached and the current point to be at least the
     * full exit distance past the plane; with start side -1, exit distance 0.3925 and a signed
     * distance of 0.4, the progress is 0.4 and the pass completes.
     */
    private static boolean isCompletedCombinationSensorCrossing(SensorCrossingState crossing, double signedDistance,
            double fullExitDistance) {
        if (crossing == null || !crossing.startSideTrusted || crossing.cancelledUntilClear || crossing.toggledThisPass) {
            return false;
        }
        double progress = -crossing.startSide * signedDistance;
        return crossing.reachedOppositeSide && progress >= fullExitDistance;
    }

    /**
     * Distance from the beam plane at which the player's box has fully left
     * it: half the box extent along the plane normal plus plane thickness and
     * margins.
     */
    private double getCombinationSensorPlayerFullExitDistance(PlayerEntity player, Direction facing, Direction upDirection) {
        // Without a player only the plane half thickness and the two margins remain, giving
        // 0.0925.
        if (player == null) {
            return SENSOR_PLANE_HALF_THICKNESS + SENSOR_SCAN_NORMAL_INFLATE + FULL_EXIT_MARGIN;
        }
        Vector3i normal = upDirection.func_176730_m()
                .func_177955_d(facing.func_176730_m());
        AxisAlignedBB box = player.func_174813_aQ();
        // Only the box size along the normal's axis counts; for a normal along x and a box 0.6
        // wide that is 0.3, so the full exit distance is 0.3925.
        double halfExtent = Math.abs(normal.func_177958_n()) * box.func_216364_b() * 0.5D
                + Math.abs(normal.func_177956_o()) * box.func_216360_c() * 0.5D
                + Math.abs(normal.func_177952_p()) * box.func_216362_d() * 0.5D;
        return halfExtent + SENSOR_PLANE_HALF_THICKNESS + SENSOR_SCAN_NORMAL_INFLATE + FULL_EXIT_MARGIN;
    }

    /**
     * The union of the four emitter cells also covers every field cell between them; only the two
     * axes other than the normal are compared, each with 0.35 of slack, so a player beside the
     * span's end counts as outside.
     */
    private boolean isPlayerWithinCombinationSensorInPlaneSpan(PlayerEntity player, int distance, Direction facing, Direction upDirection) {
        if (player == null || distance <= 0) {
            return false;
        }

        BlockPos origin = func_174877_v();
        BlockPos oppositeEmitter = origin.func_177967_a(facing, distance);
        AxisAlignedBB span = new AxisAlignedBB(origin)
                .func_111270_a(new AxisAlignedBB(origin.func_177972_a(upDirection)))
                .func_111270_a(new AxisAlignedBB(oppositeEmitter))
                .func_111270_a(new AxisAlignedBB(oppositeEmitter.func_177972_a(upDirection)));
        AxisAlignedBB playerBox = player.func_174813_aQ();
        Vector3i normal = upDirection.func_176730_m().func_177955_d(facing.func_176730_m());
        double tolerance = SENSOR_SCAN_INFLATE;

        if (normal.func_177958_n() != 0) {
            return combinationSensorRangesOverlap(playerBox.field_72338_b, playerBox.field_72337_e, span.field_72338_b - tolerance, span.field_72337_e + tolerance)
                    && combinationSensorRangesOverlap(playerBox.field_72339_c, playerBox.field_72334_f, span.field_72339_c - tolerance, span.field_72334_f + tolerance);
        }
        if (normal.func_177956_o() != 0) {
            return combinationSensorRangesOverlap(playerBox.field_72340_a, playerBox.field_72336_d, span.field_72340_a - tolerance, span.field_72336_d + tolerance)
                    && combinationSensorRangesOverlap(playerBox.field_72339_c, playerBox.field_72334_f, span.field_72339_c - tolerance, span.field_72334_f + tolerance);
        }
        return combinationSensorRangesOverlap(playerBox.field_72340_a, playerBox.field_72336_d, span.field_72340_a - tolerance, span.field_72336_d + tolerance)
                && combinationSensorRangesOverlap(playerBox.field_72338_b, playerBox.field_72337_e, span.field_72338_b - tolerance, span.field_72337_e + tolerance);
    }

    private static boolean combinationSensorRangesOverlap(double firstMin, double firstMax, double secondMin, double secondMax) {
        // Both ends are inclusive, so boxes that only touch count as overlapping.
        return firstMax >= secondMin && firstMin <= secondMax;
    }

    /**
     * Measured from the center of this emitter's lower cell and projected onto the normal; with a
     * normal of (0,0,1), a center 0.4 past the cell center along z gives 0.4.
     */
    private double getCombinationSensorSignedPlayerBeamDistance(Vector3d playerCenter, Direction facing, Direction upDirection) {
        Vector3i normal = upDirection.func_176730_m().func_177955_d(facing.func_176730_m());
        double dx = playerCenter.field_72450_a - (func_174877_v().func_177958_n() + 0.5D);
        double dy = playerCenter.field_72448_b - (func_174877_v().func_177956_o() + 0.5D);
        double dz = playerCenter.field_72449_c - (func_174877_v().func_177952_p() + 0.5D);
        return dx * normal.func_177958_n() + dy * normal.func_177956_o() + dz * normal.func_177952_p();
    }

    /**
     * When the emitter is not an active sensor or has lost its partner, all tracking is dropped;
     * otherwise it scans the span, updates the grace counter and prunes every record.
     */
    private void handleCombinationMoralitySensorScan() {
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)) {
            return;
        }
        if (!state.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE)
                || state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) != CombinationFizzlerMode.MORALITY_SENSOR) {
            resetCombinationSensorTracking();
            return;
        }

        Direction facing = state.func_177229_b(CombinationFizzlerEmitterBlock.FACING);
        Direction upDirection = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = distanceToOtherSide(facing, upDirection);
        if (distance <= 0) {
            resetCombinationSensorTracking();
            return;
        }

        scanCombinationSensorPlayers(distance, facing, upDirection);

        // The counter stops at the grace value, so it cannot overflow however long the sensor
        // stays empty.
        if (sensorSawPlayerThisTick) {
            sensorTicksWithoutPlayer = 0;
        } else if (sensorTicksWithoutPlayer < SENSOR_RESET_GRACE_TICKS) {
            sensorTicksWithoutPlayer++;
        }
        if (sensorTicksWithoutPlayer >= SENSOR_RESET_GRACE_TICKS) {
            sensorPlayerEntryArmed = true;
        }
        // Cleared after use, so a swept callback that arrives between scans counts toward the next
        // scan.
        sensorSawPlayerThisTick = false;
        // Pruning runs after the scan, so touchedThisTick on each record reflects this scan's
        // sightings.
        pruneCombinationSensorCrossings(state, distance, facing, upDirection);
    }

    /**
     * Puts the sensor back in its idle state and forgets all crossings; load also calls this, so
     * records never outlive the loaded world state.
     */
    private void resetCombinationSensorTracking() {
        sensorSawPlayerThisTick = false;
        sensorTicksWithoutPlayer = SENSOR_RESET_GRACE_TICKS;
        sensorPlayerEntryArmed = true;
        sensorPlayerCrossings.clear();
    }

    /**
     * Visits the same cells as the other span loops, sharing one UUID set so a player overlapping
     * several cells gets one callback per scan.
     */
    private void scanCombinationSensorPlayers(int distance, Direction facing, Direction upDirection) {
        Set<UUID> scannedTargets = new HashSet<>();
        scanCombinationSensorPlayersInCell(func_174877_v(), scannedTargets);
        scanCombinationSensorPlayersInCell(func_174877_v().func_177972_a(upDirection), scannedTargets);
        BlockPos otherEmitter = func_174877_v().func_177967_a(facing, distance);
        scanCombinationSensorPlayersInCell(otherEmitter, scannedTargets);
        scanCombinationSensorPlayersInCell(otherEmitter.func_177972_a(upDirection), scannedTargets);
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            scanCombinationSensorPlayersInCell(lowerPos, scannedTargets);
            scanCombinationSensorPlayersInCell(upperPos, scannedTargets);
        }
    }

    private void scanCombinationSensorPlayersInCell(BlockPos pos, Set<UUID> scannedTargets) {
        if (field_145850_b == null || pos == null) {
            return;
        }

        AxisAlignedBB box = getCombinationSensorDetectionBox(pos);
        for (PlayerEntity player : field_145850_b.func_217357_a(PlayerEntity.class, box)) {
            // Dead players and spectators are skipped before their UUID is recorded, so they are
            // never counted as seen.
            if (player == null || !player.func_70089_S() || player.func_175149_v()) {
                continue;
            }
            UUID playerId = player.func_110124_au();
            if (!scannedTargets.add(playerId)) {
                continue;
            }
            onMoralitySensorPlayerInside(player);
        }
    }

    /**
     * Derives a detection box from the field shape of the block in the cell. An empty or missing
     * shape gives the whole cell grown by 0.02, otherwise the thinnest axis grows by 0.02 and the
     * others by 0.35; a 1 by 1 by 0.125 box grows 0.35 in x and y and 0.02 in z.
     */
    private AxisAlignedBB getCombinationSensorDetectionBox(BlockPos pos) {
        if (field_145850_b == null) {
            return new AxisAlignedBB(pos);
        }

        BlockState state = field_145850_b.func_180495_p(pos);
        VoxelShape shape = null;
        if (state.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            shape = ((CombinationFizzlerEmitterBlock) state.func_177230_c()).getFieldShape(state);
        } else if (state.func_177230_c() instanceof CombinationFizzlerFieldBlock) {
            shape = ((CombinationFizzlerFieldBlock) state.func_177230_c()).getFieldShape(state);
        }
        if (shape == null || shape.func_197766_b()) {
            return new AxisAlignedBB(pos).func_186662_g(SENSOR_SCAN_NORMAL_INFLATE);
        }

        AxisAlignedBB field = shape.func_197752_a().func_186670_a(pos);
        double sizeX = field.func_216364_b();
        double sizeY = field.func_216360_c();
        double sizeZ = field.func_216362_d();
        double smallest = Math.min(sizeX, Math.min(sizeY, sizeZ));
        // The small tolerance makes axes of equal size all count as the thinnest, so each of them
        // gets the small growth.
        double epsilon = 1.0E-5D;
        double inflateX = sizeX <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        double inflateY = sizeY <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        double inflateZ = sizeZ <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        return new AxisAlignedBB(
                field.field_72340_a - inflateX,
                field.field_72338_b - inflateY,
                field.field_72339_c - inflateZ,
                field.field_72336_d + inflateX,
                field.field_72337_e + inflateY,
                field.field_72334_f + inflateZ);
    }

    /**
     * Decides for each record whether it stays, completes or is removed. A toggled pass only tries
     * to rearm, an untrusted one stays while touched or near the plane, and a trusted one is
     * removed once it leaves the in-plane span unseen or returns fully to its start side.
     * Completion is checked here, so standing still just past the plane can still toggle.
     */
    private void pruneCombinationSensorCrossings(BlockState state, int distance, Direction facing, Direction upDirection) {
        Iterator<Map.Entry<UUID, SensorCrossingState>> iterator = sensorPlayerCrossings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SensorCrossingState> entry = iterator.next();
            SensorCrossingState crossing = entry.getValue();
            // The guard check comes before everything else, so a record under the portal guard is
            // dropped even if its player is nearby.
            if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(field_145850_b, entry.getKey())) {
                iterator.remove();
                continue;
            }
            // The flag is read and then cleared, so each record needs a new sighting on every
            // scan.
            boolean touchedThisTick = crossing.touchedThisTick;
            crossing.touchedThisTick = false;

            PlayerEntity player = findCombinationSensorPlayer(entry.getKey());
            // A player who is gone or dead is kept for up to six scans, then removed.
            if (player == null || !player.func_70089_S()) {
                crossing.missingTicks++;
                if (crossing.missingTicks >= SENSOR_RESET_GRACE_TICKS) {
                    iterator.remove();
                }
                continue;
            }

            double signedDistance = getCombinationSensorSignedPlayerBeamDistance(player, facing, upDirection);
            double fullExitDistance = getCombinationSensorPlayerFullExitDistance(player, facing, upDirection);
            long gameTime = field_145850_b.func_82737_E();
            // A toggled pass is never removed here; it waits for a rearm or for the player to
            // disappear.
            if (crossing.toggledThisPass) {
                tryRearmCompletedCombinationSensorCrossing(crossing, signedDistance, fullExitDistance, gameTime);
                continue;
            }
            observeCombinationSensorDistance(crossing, signedDistance);

            // An untrusted record stays while the player is seen or still within the full exit
            // distance on either side; otherwise it is removed.
            if (!crossing.startSideTrusted) {
                crossing.missingTicks = 0;
                if (touchedThisTick || Math.abs(signedDistance) < fullExitDistance) {
                    continue;
                }
                iterator.remove();
                continue;
            }

            if (crossing.cancelledUntilClear) {
                crossing.missingTicks = 0;
                if (!touchedThisTick && crossing.startSide * signedDistance >= fullExitDistance) {
                    iterator.remove();
                }
                continue;
            }

            // A trusted player who was not seen this scan and is outside the span's in-plane
            // extent went around the span, so the pass is discarded.
            if (!touchedThisTick && !isPlayerWithinCombinationSensorInPlaneSpan(player, distance, facing, upDirection)) {
                iterator.remove();
                continue;
            }

            // Completion toggles the output just like a swept completion, reading the current
            // POWERED property of this emitter.
            if (isCompletedCombinationSensorCrossing(crossing, signedDistance, fullExitDistance)) {
                markCombinationSensorCrossingCompleted(crossing, gameTime);
                boolean nextPowered = !state.func_177229_b(CombinationFizzlerEmitterBlock.POWERED);
                setMoralitySensorPowered(nextPowered, distance, facing, upDirection, true);
                sensorPlayerEntryArmed = true;
                continue;
            }

            // Unseen and fully back on the start side means the player turned around, so the pass
            // ends without a toggle.
            if (!touchedThisTick && crossing.startSide * signedDistance >= fullExitDistance) {
                iterator.remove();
                continue;
            }

            // Seen or near the plane resets the grace count; a record that stays away for six
            // scans without being seen is removed.
            if (Math.abs(signedDistance) < fullExitDistance || touchedThisTick) {
                crossing.missingTicks = 0;
            } else {
                crossing.missingTicks++;
                if (crossing.missingTicks >= SENSOR_RESET_GRACE_TICKS) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A linear search of the world's player list by UUID; it returns null when the player is not
     * in this world.
     */
    private PlayerEntity findCombinationSensorPlayer(UUID playerId) {
        if (field_145850_b == null || playerId == null) {
            return null;
        }
        for (PlayerEntity player : field_145850_b.func_217369_A()) {
            if (playerId.equals(player.func_110124_au())) {
                return player;
            }
        }
        return null;
    }

    private boolean hasCombinationSensorPlayerFullyExitedOppositeSide(UUID targetId, SensorCrossingState crossing, Direction facing, Direction upDirection) {
        if (field_145850_b == null) {
            return false;
        }
        for (PlayerEntity player : field_145850_b.func_217369_A()) {
            if (!player.func_110124_au().equals(targetId)) {
                continue;
            }
            double signedDistance = getCombinationSensorSignedPlayerBeamDistance(player, facing, upDirection);
            int side = signedDistance > CROSSING_SIDE_EPSILON ? 1 : signedDistance < -CROSSING_SIDE_EPSILON ? -1 : 0;
            return crossing.reachedOppositeSide
                    && side != 0
                    && crossing.startSide != 0
                    && side != crossing.startSide
                    && Math.abs(signedDistance) >= getCombinationSensorPlayerFullExitDistance(player, facing, upDirection);
        }
        return false;
    }

    private int getCombinationSensorPlayerBeamSide(PlayerEntity player, Direction facing, Direction upDirection) {
        double signedDistance = getCombinationSensorSignedPlayerBeamDistance(player, facing, upDirection);
        if (signedDistance > CROSSING_SIDE_EPSILON) {
            return 1;
        }
        if (signedDistance < -CROSSING_SIDE_EPSILON) {
            return -1;
        }
        return 0;
    }

    /**
     * Uses the center of the player's box, so the distance tracks the box, not the feet.
     */
    private double getCombinationSensorSignedPlayerBeamDistance(PlayerEntity player, Direction facing, Direction upDirection) {
        return getCombinationSensorSignedPlayerBeamDistance(player.func_174813_aQ().func_189972_c(), facing, upDirection);
    }

    /**
     * Lets outside code drop one player's record; a null id does nothing.
     */
    public void clearPlayerCrossing(UUID playerId) {
        if (playerId != null) {
            sensorPlayerCrossings.remove(playerId);
        }
    }

    public boolean isMoralitySensorPowered() {
        return sensorStoredPowered;
    }

    /**
     * The stored flag is set before the cells are written, so any rebuild triggered by the
     * neighbour updates places the new value. The walk covers both emitters and all field columns,
     * then notifies every part and plays the bell unless told not to.
     */
    private void setMoralitySensorPowered(boolean powered, int distance, Direction facing, Direction upDirection, boolean playSound) {
        if (field_145850_b == null || distance <= 0) {
            return;
        }

        sensorStoredPowered = powered;
        writeMoralityPowered(func_174877_v(), powered);
        writeMoralityPowered(func_174877_v().func_177972_a(upDirection), powered);
        BlockPos otherEmitter = func_174877_v().func_177967_a(facing, distance);
        writeMoralityPowered(otherEmitter, powered);
        writeMoralityPowered(otherEmitter.func_177972_a(upDirection), powered);
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            writeMoralityPowered(lowerPos, powered);
            writeMoralityPowered(upperPos, powered);
        }
        notifyCombinationSensorOutputs(facing, distance, upDirection);
        if (playSound) {
            playCombinationMoralitySensorStateSound(powered, distance, facing);
        }
        func_70296_d();
    }

    /**
     * Only parts already in MORALITY_SENSOR mode are changed, and a state is written only when
     * POWERED actually differs, which avoids extra block updates.
     */
    private void writeMoralityPowered(BlockPos pos, boolean powered) {
        if (pos == null || field_145850_b == null) {
            return;
        }
        BlockState state = field_145850_b.func_180495_p(pos);
        if (state.func_177230_c() instanceof CombinationFizzlerEmitterBlock
                && state.func_235901_b_(CombinationFizzlerEmitterBlock.POWERED)
                && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.MORALITY_SENSOR) {
            BlockState updated = state.func_206870_a(CombinationFizzlerEmitterBlock.POWERED, powered);
            if (!state.equals(updated)) {
                field_145850_b.func_180501_a(pos, updated, 18);
            }
            return;
        }
        if (state.func_177230_c() instanceof CombinationFizzlerFieldBlock
                && state.func_235901_b_(CombinationFizzlerFieldBlock.POWERED)
                && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.MORALITY_SENSOR) {
            BlockState updated = state.func_206870_a(CombinationFizzlerFieldBlock.POWERED, powered);
            if (!state.equals(updated)) {
                field_145850_b.func_180501_a(pos, updated, 18);
            }
        }
    }

    private void playCombinationMoralitySensorStateSound(boolean powered, int distance, Direction facing) {
        if (field_145850_b == null || distance <= 0) {
            return;
        }
        long now = field_145850_b.func_82737_E();
        // Toggles at game times 100 and 105 give only one bell; the next one can play from 108.
        if (now - lastSensorSoundGameTime < 8L) {
            return;
        }
        lastSensorSoundGameTime = now;
        // A higher pitch marks switching on and a lower one switching off.
        float pitch = powered ? 1.0F : 0.8F;
        field_145850_b.func_184133_a(null, func_174877_v().func_177967_a(facing, distance / 2),
                net.ralvazo.init.SoundInit.MORALITY_SENSOR_BELL.get(), SoundCategory.BLOCKS, 1.0F, pitch);
    }

    /**
     * Updates each emitter and field part in the span, using the block actually present, so
     * readers of the span pick up the new POWERED values.
     */
    private void notifyCombinationSensorOutputs(Direction facing, int distance, Direction upDirection) {
        if (field_145850_b == null || distance <= 0) {
            return;
        }
        notifyCombinationPart(func_174877_v());
        notifyCombinationPart(func_174877_v().func_177972_a(upDirection));
        BlockPos otherEmitter = func_174877_v().func_177967_a(facing, distance);
        notifyCombinationPart(otherEmitter);
        notifyCombinationPart(otherEmitter.func_177972_a(upDirection));
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            notifyCombinationPart(lowerPos);
            notifyCombinationPart(upperPos);
        }
    }

    /**
     * The notifying block is fixed per cell, emitter for the four emitter cells and field for the
     * columns, whatever block stands there now, so neighbours are told even after the cells were
     * cleared.
     */
    private void notifyCombinationSensorSpanNeighbors(Direction facing, int distance, Direction upDirection) {
        if (field_145850_b == null || distance <= 0) {
            return;
        }

        BlockPos start = func_174877_v();
        BlockPos otherEmitter = start.func_177967_a(facing, distance);
        Block sourceEmitter = BlockInit.COMBINATION_FIZZLER_EMITTER.get();
        Block sourceField = BlockInit.COMBINATION_FIZZLER_FIELD.get();

        notifyCombinationSpanPosition(start, sourceEmitter);
        notifyCombinationSpanPosition(start.func_177972_a(upDirection), sourceEmitter);
        notifyCombinationSpanPosition(otherEmitter, sourceEmitter);
        notifyCombinationSpanPosition(otherEmitter.func_177972_a(upDirection), sourceEmitter);
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = start.func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            notifyCombinationSpanPosition(lowerPos, sourceField);
            notifyCombinationSpanPosition(upperPos, sourceField);
        }
    }

    private void notifyCombinationSpanPosition(BlockPos pos, Block sourceBlock) {
        if (field_145850_b == null || pos == null || sourceBlock == null) {
            return;
        }

        // The cell itself and each of its six neighbours get func_195593_d with the given source
        // block.
        field_145850_b.func_195593_d(pos, sourceBlock);
        for (Direction direction : Direction.values()) {
            field_145850_b.func_195593_d(pos.func_177972_a(direction), sourceBlock);
        }
    }

    private void notifyCombinationPart(BlockPos pos) {
        if (pos == null || field_145850_b == null) {
            return;
        }

        BlockState state = field_145850_b.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock)
                && !(state.func_177230_c() instanceof CombinationFizzlerFieldBlock)) {
            return;
        }

        // Double blocks also get their own updateAllNeighbors before the plain neighbour calls.
        if (state.func_177230_c() instanceof DoubleBlock) {
            ((DoubleBlock) state.func_177230_c()).updateAllNeighbors(field_145850_b, pos, state);
        }
        field_145850_b.func_195593_d(pos, state.func_177230_c());
        for (Direction direction : Direction.values()) {
            field_145850_b.func_195593_d(pos.func_177972_a(direction), state.func_177230_c());
        }
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT compound) {
        super.func_189515_b(compound);
        compound.func_74778_a("PrimaryMode", primaryMode.getId());
        compound.func_74778_a("SecondaryMode", secondaryMode.getId());
        // Both control states are saved independently under distinct keys.
        compound.func_74757_a("ModeSwitchActive", modeSwitchActive);
        compound.func_74757_a("ControlPowerActive", controlPowerActive);
        compound.func_74757_a("SensorStoredPowered", sensorStoredPowered);
        return compound;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT compound) {
        super.func_230337_a_(state, compound);
        primaryMode = CombinationFizzlerMode.byId(compound.func_74779_i("PrimaryMode"));
        secondaryMode = CombinationFizzlerMode.byId(compound.func_74779_i("SecondaryMode"));
        // Without a ModeSwitchActive key the mode switch state falls back to SecondaryInputActive.
        modeSwitchActive = compound.func_74764_b("ModeSwitchActive")
                ? compound.func_74767_n("ModeSwitchActive")
                : compound.func_74767_n("SecondaryInputActive");
        controlPowerActive = !compound.func_74764_b("ControlPowerActive")
                || compound.func_74767_n("ControlPowerActive");
        sensorStoredPowered = compound.func_74764_b("SensorStoredPowered")
                && compound.func_74767_n("SensorStoredPowered");
        // Setting lastActiveMode from the loaded modes means the first tick after load only
        // rebuilds when the block's ACTIVE property disagrees with the computed result or the
        // indicators have changed.
        lastActiveMode = getActiveMode();
        resetCombinationSensorTracking();
    }

    /**
     * The immutable result of one indicator pass: combined mode switch and power, plus whether any
     * mode or power inputs were found.
     */
    private static final class ControlState {
        final boolean modeSwitchActive;
        final boolean powerActive;
        final boolean hasModeInput;
        final boolean hasPowerInput;

        ControlState(boolean modeSwitchActive, boolean powerActive) {
            this(modeSwitchActive, powerActive, false, false);
        }

        ControlState(boolean modeSwitchActive, boolean powerActive, boolean hasModeInput, boolean hasPowerInput) {
            this.modeSwitchActive = modeSwitchActive;
            this.powerActive = powerActive;
            this.hasModeInput = hasModeInput;
            this.hasPowerInput = hasPowerInput;
        }

        boolean hasAnyDualInput() {
            return hasModeInput || hasPowerInput;
        }
    }

    /**
     * One player's progress through the sensor plane; sides are -1, 0 or +1 as returned by the
     * classify methods, and game times start at Long.MIN_VALUE meaning not yet set.
     */
    private static final class SensorCrossingState {
        int startSide;
        int lastSide;
        boolean startSideTrusted;
        boolean cancelledUntilClear;
        boolean toggledThisPass;
        boolean touchedThisTick;
        boolean reachedOppositeSide;
        int missingTicks;
        double maxOppositeProgress;
        long lastMovementGameTime;
        long lastSweptGameTime;
        long createdGameTime;
        long completedGameTime;

        SensorCrossingState(int side) {
            this(side, side != 0);
        }

        /**
         * A side of 0 is never trusted whatever the flag says; touchedThisTick starts true because
         * records are created when a player is seen.
         */
        SensorCrossingState(int side, boolean trustedStart) {
            startSide = side;
            lastSide = side;
            startSideTrusted = trustedStart && side != 0;
            cancelledUntilClear = false;
            toggledThisPass = false;
            touchedThisTick = true;
            reachedOppositeSide = false;
            missingTicks = 0;
            maxOppositeProgress = Double.NEGATIVE_INFINITY;
            lastMovementGameTime = Long.MIN_VALUE;
            lastSweptGameTime = Long.MIN_VALUE;
            createdGameTime = Long.MIN_VALUE;
            completedGameTime = Long.MIN_VALUE;
        }
    }
}
