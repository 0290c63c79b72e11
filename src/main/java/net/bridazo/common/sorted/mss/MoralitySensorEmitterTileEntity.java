package net.bridazo.common.sorted.mss;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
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
import net.ralvazo.util.LocalIndicatorHelper;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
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
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

/**
 * Controller of a standalone morality sensitivity sensor: a facing pair of emitters with a sensor
 * field between them. Each complete crossing of the field plane by a detected target toggles the
 * stored output, which is written as POWERED on both emitters and every field cell (antlines read
 * it), and rings the sensor bell.
 * <p>
 * Only the main half of the emitter facing a positive direction owns this tile entity. Activation
 * follows a linked indicator first (LinkageIndicatorHelper.getDirectDesiredActive, the sensor-only
 * path), then local indicators, and a pair with neither switches on by itself.
 * <p>
 * The crossing logic is the standalone twin of the combination fizzler's sensor mode: per target a
 * start side is recorded, and a pass completes once the target has reached the opposite side and is
 * fully clear of the plane there. Fast players are also reported by FastFieldPlayerTickHandler, which
 * calls onPlayerSweptThrough, clearPlayerCrossing and getBlockPos by reflection.
 */
public class MoralitySensorEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

    /**
     * Which targets the sensor reacts to; the wrench cycles through them.
     */
    public enum DetectionMode {
        PLAYERS("players"),
        ENTITIES("entities");

        private final String id;

        DetectionMode(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        public DetectionMode next() {
            // Cycles in declaration order: PLAYERS, then ENTITIES, then PLAYERS again.
            return values()[(this.ordinal() + 1) % values().length];
        }

        /**
         * Unknown or missing ids fall back to PLAYERS.
         */
        public static DetectionMode byId(String id) {
            for (DetectionMode mode : values()) {
                if (mode.id.equals(id))
                    return mode;
            }
            return PLAYERS;
        }
    }

    public static final int MAX_DISTANCE = 16;

    /**
     * Ticks without any target before entry re-arms, and ticks a lost target keeps its crossing
     * entry.
     */
    private static final int SENSOR_RESET_GRACE_TICKS = 6;
    /**
     * Widening within the plane, so targets at the edges of the field still reach the scan.
     */
    private static final double SENSOR_SCAN_INFLATE = 0.35D;
    /**
     * Widening along the plane normal; also the widening of a cell that has no field shape.
     */
    private static final double SENSOR_SCAN_NORMAL_INFLATE = 0.02D;
    /**
     * Dead zone around the plane: a centre within this distance is on no side.
     */
    private static final double CROSSING_SIDE_EPSILON = 0.08D;
    /**
     * Tiny dead zone for previous samples: any centre that was measurably off the plane has a
     * side.
     */
    private static final double TRUSTED_PREVIOUS_SIDE_EPSILON = 1e-06D;
    /**
     * Half of a plane 2/16 thick.
     */
    private static final double SENSOR_PLANE_HALF_THICKNESS = 0.0625D;
    private static final double FULL_EXIT_MARGIN = 0.01D;
    /**
     * Minimum gap between two bells: at 8 ticks, bells at ticks 100 and 105 ring once, at 100 and
     * 108 twice.
     */
    private static final long BELL_COOLDOWN_TICKS = 8L;

    private DetectionMode detectionMode = DetectionMode.PLAYERS;
    private boolean storedPowered = false;
    /**
     * Span found by the last activation, 0 when the sensor is off or has no partner.
     */
    private int knownDistance = 0;
    /**
     * Set while this controller rewrites its own span, so the neighbour updates it causes do not
     * read as a broken field.
     */
    private boolean changingSpan = false;

    private boolean sensorSawTargetThisTick = false;
    /**
     * Starting at the grace count means entry is armed from the first tick.
     */
    private int sensorTicksWithoutTarget = SENSOR_RESET_GRACE_TICKS;
    private boolean sensorEntryArmed = true;
    /**
     * Far in the past, so the first bell is never held back by the cooldown.
     */
    private long lastBellGameTime = -1000L;
    /**
     * One entry per target UUID; it is never saved and is cleared whenever the sensor turns off.
     */
    private final Map<UUID, SensorCrossingState> crossings = new HashMap<>();

    public MoralitySensorEmitterTileEntity() {
        super(TileEntityTypeInit.MORALITY_SENSOR_EMITTER.get());
    }

    public static MoralitySensorEmitterTileEntity create() {
        return new MoralitySensorEmitterTileEntity();
    }

    /**
     * Public so that FastFieldPlayerTickHandler can key controllers by position through reflection.
     */
    public BlockPos getBlockPos() {
        return this.func_174877_v();
    }

    @Override
    public void func_73660_a() {
        // All sensor logic runs on the server only.
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K)
            return;
        // Activation runs first, so the scan sees this tick's ACTIVE value and span.
        this.handleAntlineActivation();
        this.handleSensorScan();
    }

    // ---------------------------------------------------------------------------------------------
    // Activation and span

    private void handleAntlineActivation() {
        World world = this.field_145850_b;
        BlockState state = this.func_195044_w();
        BlockPos pos = this.func_174877_v();
        if (!(state.func_177230_c() instanceof MoralitySensorEmitterBlock))
            return;

        boolean active = state.func_177229_b(MoralitySensorEmitterBlock.ACTIVE);
        Direction facing = state.func_177229_b(MoralitySensorEmitterBlock.FACING);
        Direction upDirection = ((MoralitySensorEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = this.distanceToOtherSide(facing, upDirection);

        // Sensor pairs never take a cached linked value; the direct sensor-only read is used.
        Boolean linkageDesired = LinkageIndicatorHelper.getDirectDesiredActive(world, this);
        if (linkageDesired != null) {
            if (distance > 0 && linkageDesired != active)
                this.setActive(linkageDesired, distance, facing, upDirection);
            return;
        }

        if (distance == 0)
            return;

        IndicatorInfo indicatorInfo = LocalIndicatorHelper.checkLocalEmitterPair(world, pos, state, facing, distance, this);
        if (indicatorInfo.hasIndicators) {
            if (indicatorInfo.allIndicatorsActivated != active)
                this.setActive(indicatorInfo.allIndicatorsActivated, distance, facing, upDirection);
            return;
        }

        if (!active)
            this.setActive(true, distance, facing, upDirection);
    }

    /**
     * Writes the field, then both emitters' ACTIVE and POWERED, then notifies neighbours. Turning
     * on restores the stored output; turning off shows it as unpowered but keeps it stored.
     */
    public void setActive(boolean active, int distance, Direction facing, Direction upDirection) {
        if (distance <= 0)
            return;
        // While set, shutDownSensorFromBrokenField ignores the neighbour updates this rewrite
        // causes; finally clears it even if a write throws.
        this.changingSpan = true;
        try {
            this.setField(active, distance, facing, upDirection);

            BlockPos oppositeEmitterPos = this.func_174877_v().func_177967_a(facing, distance);
            // An inactive sensor always shows unpowered; storedPowered itself is kept for the next
            // activation.
            boolean powered = active && this.storedPowered;
            this.writeEmitterState(oppositeEmitterPos, upDirection, active, powered);
            this.writeEmitterState(this.func_174877_v(), upDirection, active, powered);

            SoundEvent soundEvent = active ? SoundInit.FIZZLER_ACTIVATE.get() : SoundInit.FIZZLER_DEACTIVATE.get();
            float pitch = (ModUtil.randomSoundPitch() + 2f) / 3f;
            this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2), soundEvent, SoundCategory.BLOCKS, 1, pitch);

            // Zero when turning off, so hasKnownCompletedSpan reports no span.
            this.knownDistance = active ? distance : 0;
            this.notifySpan(facing, distance, upDirection);
        } finally {
            this.changingSpan = false;
        }
        // Crossings in progress belong to the old field, so turning off drops them.
        if (!active)
            this.resetSensorTracking();
        // Marks the tile dirty, so storedPowered and knownDistance are saved.
        this.func_70296_d();
    }

    /**
     * Sets ACTIVE and POWERED on both halves of one emitter with flag 2; neighbours are notified
     * once the whole span is written.
     */
    private void writeEmitterState(BlockPos mainPos, Direction upDirection, boolean active, boolean powered) {
        // The main half and the half one step along upDirection.
        BlockPos[] parts = {mainPos, mainPos.func_177972_a(upDirection)};
        for (BlockPos part : parts) {
            BlockState state = this.field_145850_b.func_180495_p(part);
            if (state.func_177230_c() instanceof MoralitySensorEmitterBlock) {
                BlockState updated = state.func_206870_a(MoralitySensorEmitterBlock.ACTIVE, active)
                        .func_206870_a(MoralitySensorEmitterBlock.POWERED, powered);
                // Unchanged states are not written, so clients are not sent an update for nothing.
                if (!updated.equals(state))
                    this.field_145850_b.func_180501_a(part, updated, 2);
            }
        }
    }

    /**
     * Fills or clears the two-high column at each offset strictly between the emitters. The lower
     * row is mounted on the side below the field, the upper row on the side above it, so antlines
     * can meet either row.
     */
    public void setField(boolean active, int distance, Direction facing, Direction upDirection) {
        boolean rotated = this.func_195044_w().func_177229_b(MoralitySensorEmitterBlock.ROTATED);
        // Cells placed while on carry the stored output at once.
        boolean powered = active && this.storedPowered;
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = this.func_174877_v().func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            if (active) {
                BlockState field = BlockInit.MORALITY_SENSOR_FIELD.get().func_176223_P()
                        .func_206870_a(MoralitySensorFieldBlock.ROTATED, rotated)
                        .func_206870_a(MoralitySensorFieldBlock.AXIS, facing.func_176740_k())
                        .func_206870_a(MoralitySensorFieldBlock.POWERED, powered);
                // The lower row mounts on the side opposite upDirection and is never roof-mounted.
                this.field_145850_b.func_180501_a(lowerPos, field
                        .func_206870_a(MoralitySensorFieldBlock.MOUNTED_SIDE, upDirection.func_176734_d())
                        .func_206870_a(MoralitySensorFieldBlock.ROOF_MOUNTED, false), 2);
                // The upper row mounts on the upDirection side; it is roof-mounted only when that
                // side is UP.
                this.field_145850_b.func_180501_a(upperPos, field
                        .func_206870_a(MoralitySensorFieldBlock.HALF, DoubleBlockHalf.UPPER)
                        .func_206870_a(MoralitySensorFieldBlock.MOUNTED_SIDE, upDirection)
                        .func_206870_a(MoralitySensorFieldBlock.ROOF_MOUNTED, upDirection == Direction.UP), 2);
            } else {
                // Only sensor field cells are cleared; any other block in the gap is left in
                // place.
                if (this.field_145850_b.func_180495_p(lowerPos).func_177230_c() instanceof MoralitySensorFieldBlock)
                    this.field_145850_b.func_180501_a(lowerPos, Blocks.field_150350_a.func_176223_P(), 2);
                if (this.field_145850_b.func_180495_p(upperPos).func_177230_c() instanceof MoralitySensorFieldBlock)
                    this.field_145850_b.func_180501_a(upperPos, Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    public int distanceToOtherSide(Direction direction, Direction upDirection) {
        // The bound is inclusive, so a partner exactly MAX_DISTANCE blocks away is still found.
        for (int i = 1; i <= MAX_DISTANCE; i++) {
            BlockState lowerState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i));
            BlockState upperState = this.field_145850_b.func_180495_p(this.func_174877_v().func_177967_a(direction, i).func_177972_a(upDirection));
            // The partner check comes first, since an emitter is not replaceable.
            if (this.isOtherSide(lowerState, direction, false) && this.isOtherSide(upperState, direction, true))
                return i;
            if (this.isBlockingField(lowerState, direction, false) || this.isBlockingField(upperState, direction, true))
                return 0;
        }
        return 0;
    }

    /**
     * Sensor field of the same axis and matching half is open space, so an active sensor can find
     * its partner again; any other block blocks unless its material is replaceable.
     */
    public boolean isBlockingField(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof MoralitySensorFieldBlock) {
            return state.func_177229_b(MoralitySensorFieldBlock.AXIS) != direction.func_176740_k()
                    || upper != (state.func_177229_b(MoralitySensorFieldBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return !state.func_185904_a().func_76222_j();
    }

    public boolean isOtherSide(BlockState state, Direction direction, boolean upper) {
        if (state.func_177230_c() instanceof MoralitySensorEmitterBlock) {
            return state.func_177229_b(MoralitySensorEmitterBlock.FACING) == direction.func_176734_d()
                    && upper == (state.func_177229_b(MoralitySensorEmitterBlock.HALF) == DoubleBlockHalf.UPPER);
        }
        return false;
    }

    @Override
    public List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        Direction up = ((MoralitySensorEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        Direction backwards = state.func_177229_b(MoralitySensorEmitterBlock.FACING).func_176734_d();
        // Example: up UP (0,1,0) and backwards NORTH (0,0,-1) give (-1,0,0), so side is WEST.
        Vector3i perpendicular = up.func_176730_m().func_177955_d(backwards.func_176730_m());
        Direction side = Direction.func_218383_a(perpendicular.func_177958_n(), perpendicular.func_177956_o(), perpendicular.func_177952_p());
        // Both sides of the emitter and both sides one block behind it, at both heights.
        return new ArrayList<>(Arrays.asList(
                pos.func_177972_a(side), pos.func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(side.func_176734_d()), pos.func_177972_a(side.func_176734_d()).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side), pos.func_177972_a(backwards).func_177972_a(side).func_177972_a(up),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()),
                pos.func_177972_a(backwards).func_177972_a(side.func_176734_d()).func_177972_a(up)));
    }

    /**
     * True while this controller knows a span it activated itself, so breaking a block of it means
     * the field was really broken.
     */
    public boolean hasKnownCompletedSpan() {
        return this.knownDistance > 0;
    }

    /**
     * Turns the whole sensor off after a part of its span was broken: field cells are cleared,
     * both emitters lose ACTIVE and POWERED, and the stored output and all crossings are dropped.
     * Does nothing while the controller itself is rewriting the span.
     */
    public void shutDownSensorFromBrokenField() {
        if (this.changingSpan || this.field_145850_b == null || this.field_145850_b.field_72995_K)
            return;
        BlockState state = this.func_195044_w();
        if (!(state.func_177230_c() instanceof MoralitySensorEmitterBlock))
            return;

        Direction facing = state.func_177229_b(MoralitySensorEmitterBlock.FACING);
        Direction upDirection = ((MoralitySensorEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        // The saved span is used, because a fresh search may no longer reach the partner once a
        // cell is gone.
        int distance = this.knownDistance;
        // Unlike setActive(false), a broken field also clears the stored output.
        this.storedPowered = false;
        this.changingSpan = true;
        try {
            if (distance > 0) {
                this.setField(false, distance, facing, upDirection);
                this.writeEmitterState(this.func_174877_v().func_177967_a(facing, distance), upDirection, false, false);
            }
            this.writeEmitterState(this.func_174877_v(), upDirection, false, false);
            this.knownDistance = 0;
            // Without a known span, only this emitter's position is notified.
            if (distance > 0)
                this.notifySpan(facing, distance, upDirection);
            else
                this.notifyPosition(this.func_174877_v());
        } finally {
            this.changingSpan = false;
        }
        this.resetSensorTracking();
        this.func_70296_d();
    }

    // ---------------------------------------------------------------------------------------------
    // Wrench

    /**
     * Flips the stored output by hand. Returns the new value, or null when the sensor has no live
     * span to show it on.
     */
    public Boolean togglePoweredByWrench() {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K)
            return null;
        BlockState state = this.func_195044_w();
        // Null while inactive: the wrench cannot change the output of a sensor that is switched
        // off.
        if (!(state.func_177230_c() instanceof MoralitySensorEmitterBlock) || !state.func_177229_b(MoralitySensorEmitterBlock.ACTIVE))
            return null;
        Direction facing = state.func_177229_b(MoralitySensorEmitterBlock.FACING);
        Direction upDirection = ((MoralitySensorEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        // A fresh search, so the wrench does nothing while the path is blocked.
        int distance = this.distanceToOtherSide(facing, upDirection);
        if (distance <= 0)
            return null;
        boolean next = !this.storedPowered;
        // A wrench toggle is silent; only a completed crossing rings the bell.
        this.setSensorPowered(next, distance, facing, upDirection, false);
        return next;
    }

    /**
     * Cycles the detection mode; crossings in progress are dropped, since they were tracked for
     * the old set of targets.
     */
    public DetectionMode toggleDetectionModeByWrench() {
        this.detectionMode = this.detectionMode.next();
        this.resetSensorTracking();
        this.func_70296_d();
        return this.detectionMode;
    }

    // ---------------------------------------------------------------------------------------------
    // Detection callbacks

    public void onPlayerInside(PlayerEntity player) {
        // Dead players and spectators never count, whatever the detection mode.
        if (player == null || !player.func_70089_S() || player.func_175149_v())
            return;
        this.onTargetInside(player);
    }

    public void onEntityInside(Entity entity) {
        // Players always go through onPlayerInside, with its own checks.
        if (entity == null || entity instanceof PlayerEntity)
            return;
        this.onTargetInside(entity);
    }

    /**
     * Handles a player movement segment from previousCenterPosition to the current centre that may
     * have crossed the plane; a fast player can cross without ever being inside a field cell.
     */
    public void onPlayerSweptThrough(PlayerEntity player, Vector3d previousCenterPosition) {
        if (player == null || previousCenterPosition == null || this.field_145850_b == null || this.field_145850_b.field_72995_K)
            return;
        if (!player.func_70089_S() || player.func_175149_v())
            return;
        if (this.liveSpan() == null)
            return;

        // The controller is remembered before the portal guard check, so the handler knows it even
        // for a guarded player.
        FastFieldPlayerTickHandler.rememberSensorController(player, this);
        if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(player)) {
            // A player under the portal guard loses any crossing progress here.
            this.crossings.remove(player.func_110124_au());
            return;
        }
        this.onSweptThrough(player, previousCenterPosition);
    }

    /**
     * The same swept crossing for a non-player entity the sensor detects; FastFieldEntityTickHandler
     * calls it (by reflection) with the start of the entity's whole move.
     */
    public void onEntitySweptThrough(Entity entity, Vector3d previousCenterPosition) {
        if (entity == null || entity instanceof PlayerEntity || previousCenterPosition == null
                || this.field_145850_b == null || this.field_145850_b.field_72995_K || !this.detects(entity))
            return;
        this.onSweptThrough(entity, previousCenterPosition);
    }

    private void onSweptThrough(Entity target, Vector3d previousCenterPosition) {
        SpanInfo span = this.liveSpan();
        if (span == null)
            return;

        // The previous sample uses the narrow dead zone and the current one the wide one: for
        // -0.05 then +0.3, the previous side is -1 and the current side is +1.
        double previousSigned = this.signedDistance(previousCenterPosition, span);
        double currentSigned = this.signedDistance(target, span);
        int previousSide = classifyTrustedPreviousSide(previousSigned);
        int currentSide = classifySide(currentSigned);

        this.sensorSawTargetThisTick = true;
        this.sensorTicksWithoutTarget = 0;

        long gameTime = this.field_145850_b.func_82737_E();
        // The start side prefers the previous sample's side and falls back to the current one;
        // both 0 gives an untrusted entry.
        SensorCrossingState crossing = this.crossingFor(target, previousSide != 0 ? previousSide : currentSide, gameTime);
        double fullExitDistance = this.fullExitDistance(target, span);
        // Until the target re-arms fully out on the far side, a toggled pass only keeps its entry
        // alive.
        if (crossing.toggledThisPass && !tryRearm(crossing, previousSigned, fullExitDistance, gameTime)) {
            crossing.touchedThisTick = true;
            crossing.missingTicks = 0;
            return;
        }
        crossing.touchedThisTick = true;
        crossing.missingTicks = 0;

        // One swept update per tick for each target, even when the handler reports it more than
        // once.
        if (crossing.lastSweptGameTime != gameTime) {
            if (previousSide != 0) {
                // On the tick an entry is created, the exact segment start replaces the side
                // guessed from the scan.
                if (crossing.createdGameTime == gameTime)
                    correctStart(crossing, previousSide, previousSigned);
                else
                    trustStart(crossing, previousSide, previousSigned);
                observe(crossing, previousSigned);
            }
            observe(crossing, currentSigned);
            crossing.lastSweptGameTime = gameTime;
            crossing.lastMovementGameTime = gameTime;
        }

        // completeCrossing sets toggledThisPass, so the same pass cannot toggle twice.
        if (this.sensorEntryArmed && isCompleted(crossing, currentSigned, fullExitDistance))
            this.completeCrossing(crossing, gameTime, span);
    }

    /**
     * Drops one player's crossing progress so their next contact starts a new pass.
     */
    public void clearPlayerCrossing(UUID playerId) {
        if (playerId != null)
            this.crossings.remove(playerId);
    }

    /**
     * Drops one entity's crossing progress (FastFieldEntityTickHandler, by reflection).
     */
    public void clearEntityCrossing(UUID entityId) {
        this.clearPlayerCrossing(entityId);
    }

    private void onTargetInside(Entity target) {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K || !this.detects(target))
            return;
        SpanInfo span = this.liveSpan();
        // Marked as seen before the span check, so a target still holds the grace count.
        this.sensorSawTargetThisTick = true;
        this.sensorTicksWithoutTarget = 0;
        if (span == null)
            return;

        UUID id = target.func_110124_au();
        Vector3d previousCenter = null;
        if (target instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) target;
            FastFieldPlayerTickHandler.rememberSensorController(player, this);
            // A portal jump never counts as a crossing.
            if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(player)) {
                this.crossings.remove(id);
                return;
            }
            previousCenter = FastFieldPlayerTickHandler.getContinuousPreviousCenter(player);
        } else {
            // The previous centre is the previous position raised by half the height: a 1.8-high
            // target with its feet at y 64 gives 64.9.
            previousCenter = new Vector3d(target.field_70169_q, target.field_70167_r, target.field_70166_s)
                    .func_72441_c(0, target.func_213302_cg() * 0.5D, 0);
        }

        double currentSigned = this.signedDistance(target, span);
        int currentSide = classifySide(currentSigned);
        // NaN when no previous centre is known, which classifies as no side.
        double previousSigned = previousCenter == null ? Double.NaN : this.signedDistance(previousCenter, span);
        int previousSide = classifyTrustedPreviousSide(previousSigned);

        long gameTime = this.field_145850_b.func_82737_E();
        SensorCrossingState crossing = this.crossingFor(target, previousSide != 0 ? previousSide : currentSide, gameTime);
        double fullExitDistance = this.fullExitDistance(target, span);
        if (crossing.toggledThisPass) {
            // Re-arming judges the previous sample when there is one, otherwise the current
            // sample.
            double rearmDistance = Double.isNaN(previousSigned) ? currentSigned : previousSigned;
            if (!tryRearm(crossing, rearmDistance, fullExitDistance, gameTime)) {
                crossing.touchedThisTick = true;
                crossing.missingTicks = 0;
                return;
            }
        }
        crossing.touchedThisTick = true;
        crossing.missingTicks = 0;

        // At most one movement update per tick, even for a target found in several cells.
        if (crossing.lastMovementGameTime != gameTime) {
            // A previous side gives a start to trust and two samples to observe this tick.
            if (previousSide != 0) {
                trustStart(crossing, previousSide, previousSigned);
                observe(crossing, previousSigned);
                observe(crossing, currentSigned);
                crossing.lastMovementGameTime = gameTime;
            } else if (crossing.startSideTrusted) {
                observe(crossing, currentSigned);
                crossing.lastMovementGameTime = gameTime;
            }
        }
    }

    /**
     * PLAYERS reacts to players only; ENTITIES reacts to every entity that is still alive, players
     * included. Spectators never count.
     */
    private boolean detects(Entity target) {
        if (target == null || !target.func_70089_S())
            return false;
        if (target instanceof PlayerEntity)
            return !((PlayerEntity) target).func_175149_v();
        // Non-players count only in ENTITIES mode.
        return this.detectionMode == DetectionMode.ENTITIES;
    }

    private SensorCrossingState crossingFor(Entity target, int firstKnownSide, long gameTime) {
        UUID id = target.func_110124_au();
        SensorCrossingState crossing = this.crossings.get(id);
        if (crossing == null) {
            // A target first seen on the plane gets an untrusted entry with side 0.
            crossing = new SensorCrossingState(target, firstKnownSide);
            crossing.createdGameTime = gameTime;
            this.crossings.put(id, crossing);
        }
        return crossing;
    }

    private void completeCrossing(SensorCrossingState crossing, long gameTime, SpanInfo span) {
        crossing.toggledThisPass = true;
        crossing.completedGameTime = gameTime;
        crossing.lastMovementGameTime = gameTime;
        // Each completed pass flips the stored output and rings the bell.
        this.setSensorPowered(!this.storedPowered, span.distance, span.facing, span.up, true);
        // A repeat toggle is blocked by toggledThisPass until the target rearms on the far side.
        this.sensorEntryArmed = true;
    }

    // ---------------------------------------------------------------------------------------------
    // Per-tick scan

    private void handleSensorScan() {
        SpanInfo span = this.liveSpan();
        if (span == null) {
            this.resetSensorTracking();
            return;
        }

        // Each target is handled once per scan, even when it overlaps several cells.
        Set<UUID> scanned = new HashSet<>();
        // Both emitters' cells are scanned too, at both heights, not only the gap cells.
        this.scanCell(this.func_174877_v(), scanned);
        this.scanCell(this.func_174877_v().func_177972_a(span.up), scanned);
        BlockPos otherEmitter = this.func_174877_v().func_177967_a(span.facing, span.distance);
        this.scanCell(otherEmitter, scanned);
        this.scanCell(otherEmitter.func_177972_a(span.up), scanned);
        for (int i = 1; i < span.distance; i++) {
            BlockPos lowerPos = this.func_174877_v().func_177967_a(span.facing, i);
            this.scanCell(lowerPos, scanned);
            this.scanCell(lowerPos.func_177972_a(span.up), scanned);
        }

        // Entry re-arms after SENSOR_RESET_GRACE_TICKS ticks without any target.
        if (this.sensorSawTargetThisTick) {
            this.sensorTicksWithoutTarget = 0;
        } else if (this.sensorTicksWithoutTarget < SENSOR_RESET_GRACE_TICKS) {
            this.sensorTicksWithoutTarget++;
        }
        if (this.sensorTicksWithoutTarget >= SENSOR_RESET_GRACE_TICKS)
            this.sensorEntryArmed = true;
        this.sensorSawTargetThisTick = false;

        this.pruneCrossings(span);
    }

    private void scanCell(BlockPos pos, Set<UUID> scanned) {
        AxisAlignedBB box = this.detectionBox(pos);
        // PLAYERS mode queries players only; ENTITIES queries every entity.
        Class<? extends Entity> type = this.detectionMode == DetectionMode.PLAYERS ? PlayerEntity.class : Entity.class;
        for (Entity target : this.field_145850_b.func_217357_a(type, box)) {
            if (target == null || !this.detects(target) || !scanned.add(target.func_110124_au()))
                continue;
            this.onTargetInside(target);
        }
    }

    /**
     * The field part of the cell, widened a little along the plane normal and more within the
     * plane, so targets at the edges are still caught.
     */
    private AxisAlignedBB detectionBox(BlockPos pos) {
        BlockState state = this.field_145850_b.func_180495_p(pos);
        VoxelShape shape = null;
        if (state.func_177230_c() instanceof MoralitySensorEmitterBlock)
            shape = ((MoralitySensorEmitterBlock) state.func_177230_c()).getFieldShape(state);
        else if (state.func_177230_c() instanceof MoralitySensorFieldBlock)
            shape = ((MoralitySensorFieldBlock) state.func_177230_c()).getFieldShape(state);
        // A cell without a field shape is scanned as the whole block, widened by the normal
        // inflate.
        if (shape == null || shape.func_197766_b())
            return new AxisAlignedBB(pos).func_186662_g(SENSOR_SCAN_NORMAL_INFLATE);

        AxisAlignedBB field = shape.func_197752_a().func_186670_a(pos);
        double sizeX = field.func_216364_b();
        double sizeY = field.func_216360_c();
        double sizeZ = field.func_216362_d();
        double smallest = Math.min(sizeX, Math.min(sizeY, sizeZ));
        double epsilon = 1.0E-5D;
        // The thinnest axis is the plane normal and gets the small inflate. Example: a sheet 2/16
        // thick on X grows 0.02 on X and 0.35 on Y and Z.
        double inflateX = sizeX <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        double inflateY = sizeY <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        double inflateZ = sizeZ <= smallest + epsilon ? SENSOR_SCAN_NORMAL_INFLATE : SENSOR_SCAN_INFLATE;
        return new AxisAlignedBB(
                field.field_72340_a - inflateX, field.field_72338_b - inflateY, field.field_72339_c - inflateZ,
                field.field_72336_d + inflateX, field.field_72337_e + inflateY, field.field_72334_f + inflateZ);
    }

    /**
     * Advances or drops crossing entries once per tick, and completes crossings the contact
     * callbacks missed. It reads touchedThisTick and then clears it.
     */
    private void pruneCrossings(SpanInfo span) {
        long gameTime = this.field_145850_b.func_82737_E();
        Iterator<Map.Entry<UUID, SensorCrossingState>> iterator = this.crossings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, SensorCrossingState> entry = iterator.next();
            SensorCrossingState crossing = entry.getValue();
            // A guarded player's entry is dropped here even when that player was touched this
            // tick.
            if (FastFieldPlayerTickHandler.isPortalSensorGuardActive(this.field_145850_b, entry.getKey())) {
                iterator.remove();
                continue;
            }
            // touchedThisTick is consumed here; the contact callbacks set it again next tick.
            boolean touched = crossing.touchedThisTick;
            crossing.touchedThisTick = false;

            // Gone or dead targets are kept for a few ticks so a short gap does not lose a pass.
            Entity target = crossing.target.get();
            // A target that is gone, dead or in another world keeps its entry for up to
            // SENSOR_RESET_GRACE_TICKS prunes.
            if (target == null || !target.func_70089_S() || target.field_70170_p != this.field_145850_b) {
                crossing.missingTicks++;
                if (crossing.missingTicks >= SENSOR_RESET_GRACE_TICKS)
                    iterator.remove();
                continue;
            }

            double signed = this.signedDistance(target, span);
            double fullExit = this.fullExitDistance(target, span);
            // A toggled pass only tries to re-arm; it cannot complete again or be dropped as
            // turned back.
            if (crossing.toggledThisPass) {
                tryRearm(crossing, signed, fullExit, gameTime);
                continue;
            }
            observe(crossing, signed);

            // An untrusted entry stays while touched or still within the full exit distance, and
            // is dropped once clear of the plane.
            if (!crossing.startSideTrusted) {
                crossing.missingTicks = 0;
                if (touched || Math.abs(signed) < fullExit)
                    continue;
                iterator.remove();
                continue;
            }

            // Untouched and outside the in-plane span: the target walked off sideways.
            if (!touched && !this.isWithinInPlaneSpan(target, span)) {
                iterator.remove();
                continue;
            }

            // Completes crossings the contact callbacks missed, for example when the target left
            // the cells between ticks.
            if (isCompleted(crossing, signed, fullExit)) {
                this.completeCrossing(crossing, gameTime, span);
                continue;
            }

            // Fully back on the start side without being touched: the pass was turned back.
            if (!touched && crossing.startSide * signed >= fullExit) {
                iterator.remove();
                continue;
            }

            // Near the plane or touched keeps the entry; otherwise it is dropped after
            // SENSOR_RESET_GRACE_TICKS such ticks.
            if (Math.abs(signed) < fullExit || touched) {
                crossing.missingTicks = 0;
            } else {
                crossing.missingTicks++;
                if (crossing.missingTicks >= SENSOR_RESET_GRACE_TICKS)
                    iterator.remove();
            }
        }
    }

    private void resetSensorTracking() {
        this.sensorSawTargetThisTick = false;
        // Set to the grace count, so entry is armed again at once.
        this.sensorTicksWithoutTarget = SENSOR_RESET_GRACE_TICKS;
        this.sensorEntryArmed = true;
        this.crossings.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // Output

    /**
     * Stores the output and writes POWERED to every sensor part of the span, then notifies the
     * span so antlines see it.
     */
    private void setSensorPowered(boolean powered, int distance, Direction facing, Direction upDirection, boolean ringBell) {
        // The new output is stored before any writes, so cells placed later by setField carry it.
        this.storedPowered = powered;
        BlockPos start = this.func_174877_v();
        BlockPos otherEmitter = start.func_177967_a(facing, distance);
        this.writePowered(start, powered);
        this.writePowered(start.func_177972_a(upDirection), powered);
        this.writePowered(otherEmitter, powered);
        this.writePowered(otherEmitter.func_177972_a(upDirection), powered);
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = start.func_177967_a(facing, i);
            this.writePowered(lowerPos, powered);
            this.writePowered(lowerPos.func_177972_a(upDirection), powered);
        }
        // Notifying the span must not read as a broken field, so changingSpan is set around it.
        this.changingSpan = true;
        try {
            this.notifySpan(facing, distance, upDirection);
        } finally {
            this.changingSpan = false;
        }
        if (ringBell)
            this.ringBell(powered, distance, facing);
        this.func_70296_d();
    }

    /**
     * Writes only on change; flag 18 syncs clients without shape updates.
     */
    private void writePowered(BlockPos pos, boolean powered) {
        BlockState state = this.field_145850_b.func_180495_p(pos);
        BlockState updated = null;
        if (state.func_177230_c() instanceof MoralitySensorEmitterBlock)
            updated = state.func_206870_a(MoralitySensorEmitterBlock.POWERED, powered);
        else if (state.func_177230_c() instanceof MoralitySensorFieldBlock)
            updated = state.func_206870_a(MoralitySensorFieldBlock.POWERED, powered);
        if (updated != null && !updated.equals(state))
            this.field_145850_b.func_180501_a(pos, updated, 18);
    }

    /**
     * At most one bell per BELL_COOLDOWN_TICKS; higher pitch for on, lower for off.
     */
    private void ringBell(boolean powered, int distance, Direction facing) {
        long now = this.field_145850_b.func_82737_E();
        // Cooldown example: after a bell at tick 100, tick 105 stays silent and tick 108 rings.
        if (now - this.lastBellGameTime < BELL_COOLDOWN_TICKS)
            return;
        this.lastBellGameTime = now;
        this.field_145850_b.func_184133_a(null, this.func_174877_v().func_177967_a(facing, distance / 2),
                net.ralvazo.init.SoundInit.MORALITY_SENSOR_BELL.get(), SoundCategory.BLOCKS, 1.0F, powered ? 1.0F : 0.8F);
    }

    private void notifySpan(Direction facing, int distance, Direction upDirection) {
        BlockPos start = this.func_174877_v();
        BlockPos otherEmitter = start.func_177967_a(facing, distance);
        this.notifyPosition(start);
        this.notifyPosition(start.func_177972_a(upDirection));
        this.notifyPosition(otherEmitter);
        this.notifyPosition(otherEmitter.func_177972_a(upDirection));
        for (int i = 1; i < distance; i++) {
            BlockPos lowerPos = start.func_177967_a(facing, i);
            this.notifyPosition(lowerPos);
            this.notifyPosition(lowerPos.func_177972_a(upDirection));
        }
    }

    /**
     * Notifies the position and its six neighbours, whatever block is there now, so cells that
     * just became air are reached as well.
     */
    private void notifyPosition(BlockPos pos) {
        Block source = this.field_145850_b.func_180495_p(pos).func_177230_c();
        // A cell that is now air reports itself to its neighbours as a sensor field block.
        if (source == Blocks.field_150350_a)
            source = BlockInit.MORALITY_SENSOR_FIELD.get();
        this.field_145850_b.func_195593_d(pos, source);
        for (Direction direction : Direction.values())
            this.field_145850_b.func_195593_d(pos.func_177972_a(direction), source);
    }

    // ---------------------------------------------------------------------------------------------
    // Geometry

    /**
     * The span as it stands now, or null while the emitter is off or has no partner.
     */
    private SpanInfo liveSpan() {
        if (this.field_145850_b == null)
            return null;
        BlockState state = this.func_195044_w();
        if (!(state.func_177230_c() instanceof MoralitySensorEmitterBlock) || !state.func_177229_b(MoralitySensorEmitterBlock.ACTIVE))
            return null;
        Direction facing = state.func_177229_b(MoralitySensorEmitterBlock.FACING);
        Direction up = ((MoralitySensorEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        // A fresh search each call: a blocked path returns null even while ACTIVE is still set.
        int distance = this.distanceToOtherSide(facing, up);
        return distance > 0 ? new SpanInfo(facing, up, distance) : null;
    }

    /**
     * Signed distance of a point from the plane through this emitter's block centre, along the
     * unit normal up x facing.
     */
    private double signedDistance(Vector3d point, SpanInfo span) {
        // Example: up UP and facing EAST give the normal (0,0,-1), so a centre 0.3 north of the
        // emitter's centre has signed distance +0.3.
        Vector3i normal = span.up.func_176730_m().func_177955_d(span.facing.func_176730_m());
        BlockPos origin = this.func_174877_v();
        // Measured from this emitter's block centre; the normal has a single nonzero axis, so the
        // plane runs through the centre of every span cell.
        double dx = point.field_72450_a - (origin.func_177958_n() + 0.5D);
        double dy = point.field_72448_b - (origin.func_177956_o() + 0.5D);
        double dz = point.field_72449_c - (origin.func_177952_p() + 0.5D);
        return dx * normal.func_177958_n() + dy * normal.func_177956_o() + dz * normal.func_177952_p();
    }

    private double signedDistance(Entity target, SpanInfo span) {
        return this.signedDistance(target.func_174813_aQ().func_189972_c(), span);
    }

    /**
     * Distance from the plane at which the target's box has fully left it: half the box along the
     * normal plus the plane thickness and margins.
     */
    private double fullExitDistance(Entity target, SpanInfo span) {
        Vector3i normal = span.up.func_176730_m().func_177955_d(span.facing.func_176730_m());
        AxisAlignedBB box = target.func_174813_aQ();
        // Only the box extent along the normal counts. Example: a box 0.6 wide gives 0.3 + 0.0625
        // + 0.02 + 0.01 = 0.3925.
        double halfExtent = Math.abs(normal.func_177958_n()) * box.func_216364_b() * 0.5D
                + Math.abs(normal.func_177956_o()) * box.func_216360_c() * 0.5D
                + Math.abs(normal.func_177952_p()) * box.func_216362_d() * 0.5D;
        return halfExtent + SENSOR_PLANE_HALF_THICKNESS + SENSOR_SCAN_NORMAL_INFLATE + FULL_EXIT_MARGIN;
    }

    /**
     * Whether the target's box overlaps the span rectangle in the two in-plane axes, widened by
     * SENSOR_SCAN_INFLATE.
     */
    private boolean isWithinInPlaneSpan(Entity target, SpanInfo span) {
        BlockPos origin = this.func_174877_v();
        BlockPos opposite = origin.func_177967_a(span.facing, span.distance);
        // The four emitter cells span the whole field rectangle, since the gap cells lie between
        // them.
        AxisAlignedBB area = new AxisAlignedBB(origin)
                .func_111270_a(new AxisAlignedBB(origin.func_177972_a(span.up)))
                .func_111270_a(new AxisAlignedBB(opposite))
                .func_111270_a(new AxisAlignedBB(opposite.func_177972_a(span.up)));
        AxisAlignedBB box = target.func_174813_aQ();
        Vector3i normal = span.up.func_176730_m().func_177955_d(span.facing.func_176730_m());
        double t = SENSOR_SCAN_INFLATE;
        boolean x = overlaps(box.field_72340_a, box.field_72336_d, area.field_72340_a - t, area.field_72336_d + t);
        boolean y = overlaps(box.field_72338_b, box.field_72337_e, area.field_72338_b - t, area.field_72337_e + t);
        boolean z = overlaps(box.field_72339_c, box.field_72334_f, area.field_72339_c - t, area.field_72334_f + t);
        // The normal axis is left out; only the two in-plane axes have to overlap.
        if (normal.func_177958_n() != 0)
            return y && z;
        if (normal.func_177956_o() != 0)
            return x && z;
        return x && y;
    }

    private static boolean overlaps(double firstMin, double firstMax, double secondMin, double secondMax) {
        // Inclusive bounds: boxes that only touch count as overlapping.
        return firstMax >= secondMin && firstMin <= secondMax;
    }

    // ---------------------------------------------------------------------------------------------
    // Crossing state machine

    private static int classifySide(double signedDistance) {
        // Example: 0.05 lies inside the 0.08 dead zone and gives 0; 0.1 gives +1.
        if (signedDistance > CROSSING_SIDE_EPSILON)
            return 1;
        if (signedDistance < -CROSSING_SIDE_EPSILON)
            return -1;
        return 0;
    }

    /**
     * Much narrower dead zone for a previous sample; NaN means no side.
     */
    private static int classifyTrustedPreviousSide(double signedDistance) {
        if (Double.isNaN(signedDistance))
            return 0;
        if (signedDistance > TRUSTED_PREVIOUS_SIDE_EPSILON)
            return 1;
        if (signedDistance < -TRUSTED_PREVIOUS_SIDE_EPSILON)
            return -1;
        return 0;
    }

    private static void trustStart(SensorCrossingState crossing, int side, double signedDistance) {
        // A trusted start is never replaced here; only correctStart or tryRearm move it.
        if (crossing.startSideTrusted || side == 0)
            return;
        crossing.startSide = side;
        crossing.startSideTrusted = true;
        crossing.reachedOppositeSide = false;
    }

    /**
     * Restarts a pass that has not toggled yet from the exact start side of a swept segment.
     */
    private static void correctStart(SensorCrossingState crossing, int side, double signedDistance) {
        // Unlike trustStart, this replaces a start that is already trusted.
        if (crossing.toggledThisPass || side == 0)
            return;
        crossing.startSide = side;
        crossing.startSideTrusted = true;
        crossing.reachedOppositeSide = false;
    }

    /**
     * Once the target is seen clearly past the dead zone on the far side, reachedOppositeSide
     * stays set.
     */
    private static void observe(SensorCrossingState crossing, double signedDistance) {
        if (!crossing.startSideTrusted || Double.isNaN(signedDistance))
            return;
        int side = classifySide(signedDistance);
        if (side != 0 && side != crossing.startSide)
            crossing.reachedOppositeSide = true;
    }

    private static boolean isCompleted(SensorCrossingState crossing, double signedDistance, double fullExitDistance) {
        if (!crossing.startSideTrusted || crossing.toggledThisPass)
            return false;
        // Completion needs the far side: for startSide -1, signedDistance must reach at least
        // +fullExitDistance.
        return crossing.reachedOppositeSide && -crossing.startSide * signedDistance >= fullExitDistance;
    }

    /**
     * On a later tick, with the target fully out on the far side, the far side becomes the new
     * start side, so the next crossing back toggles again.
     */
    private static boolean tryRearm(SensorCrossingState crossing, double signedDistance, double fullExitDistance, long gameTime) {
        // Never on the completion tick itself, so one sample cannot both complete a pass and
        // re-arm it.
        if (!crossing.toggledThisPass || gameTime <= crossing.completedGameTime || crossing.startSide == 0 || Double.isNaN(signedDistance))
            return false;
        int exitSide = -crossing.startSide;
        if (classifySide(signedDistance) != exitSide || exitSide * signedDistance < fullExitDistance)
            return false;
        crossing.startSide = exitSide;
        crossing.startSideTrusted = true;
        crossing.toggledThisPass = false;
        crossing.reachedOppositeSide = false;
        crossing.missingTicks = 0;
        // The timestamps are reset so movement on the next tick is observed, and createdGameTime
        // lets a swept segment this tick correct the start.
        crossing.lastMovementGameTime = Long.MIN_VALUE;
        crossing.lastSweptGameTime = Long.MIN_VALUE;
        crossing.createdGameTime = gameTime;
        crossing.completedGameTime = Long.MIN_VALUE;
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Saving

    @Override
    public CompoundNBT func_189515_b(CompoundNBT compound) {
        super.func_189515_b(compound);
        compound.func_74778_a("DetectionMode", this.detectionMode.getId());
        compound.func_74757_a("SensorStoredPowered", this.storedPowered);
        // KnownDistance is saved so that a field broken after loading can still be shut down over
        // its full span.
        compound.func_74768_a("KnownDistance", this.knownDistance);
        return compound;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT compound) {
        super.func_230337_a_(state, compound);
        this.detectionMode = DetectionMode.byId(compound.func_74779_i("DetectionMode"));
        this.storedPowered = compound.func_74767_n("SensorStoredPowered");
        this.knownDistance = compound.func_74762_e("KnownDistance");
        // Crossing progress is not saved; every target starts a new pass after loading.
        this.resetSensorTracking();
    }

    private static final class SpanInfo {
        final Direction facing;
        final Direction up;
        final int distance;

        SpanInfo(Direction facing, Direction up, int distance) {
            this.facing = facing;
            this.up = up;
            this.distance = distance;
        }
    }

    /**
     * Progress of one target through one pass; startSide is -1, 0 or +1 relative to the plane
     * normal. The target is held weakly so a removed entity can be collected.
     */
    private static final class SensorCrossingState {
        final WeakReference<Entity> target;
        int startSide;
        boolean startSideTrusted;
        boolean toggledThisPass;
        boolean touchedThisTick;
        boolean reachedOppositeSide;
        int missingTicks;
        long lastMovementGameTime = Long.MIN_VALUE;
        long lastSweptGameTime = Long.MIN_VALUE;
        long createdGameTime = Long.MIN_VALUE;
        long completedGameTime = Long.MIN_VALUE;

        SensorCrossingState(Entity target, int side) {
            this.target = new WeakReference<>(target);
            this.startSide = side;
            // A target first seen on the plane (side 0) stays untrusted until a side is known.
            this.startSideTrusted = side != 0;
            // Starts as touched, so the first pruning after creation keeps the entry.
            this.touchedThisTick = true;
        }
    }
}
