/*
 * Tracks each player's position between server ticks and sweeps the space the player moved
 * through, so a fast step cannot jump past field and sensor blocks. At the end of each tick,
 * onPlayerTick compares the stored previous state with the current one and decides whether the
 * step counts as continuous movement. For a continuous step it records the segment and scans every
 * block cell along an interpolated path. Matching blocks, found by registry path, either damage
 * the player or have their sensor controllers notified through methods looked up by reflection.
 * Portal teleports set a short-lived marker and guard that break continuity and clear controller
 * crossings, and all state sits in static maps keyed by player UUID that are purged on logout or
 * by clearWorld.
 */
package net.ralvazo.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.ralvazo.util.GlacierDamageSources;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.Property;
import net.minecraft.util.Direction;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FastFieldPlayerTickHandler {
    /**
     * Squared distance, so 16 blocks; any step up to this length counts as continuous whatever the
     * velocity.
     */
    private static final double MAX_CONTINUOUS_SCAN_DISTANCE_SQR = 16.0D * 16.0D;
    // Larger continuity cap used only while a creative player is flying.
    private static final double MAX_CREATIVE_FLIGHT_SCAN_DISTANCE_SQR = 1024.0D * 1024.0D;
    // Upper bound for velocity-backed continuity; the per-cell scan below remains bounded by
    // the interpolated path and MAX_SCANNED_BLOCKS.
    private static final double MAX_MOMENTUM_SCAN_DISTANCE_SQR = 1024.0D * 1024.0D;
    /**
     * A sweep is split so that each piece moves at most this far along its longest axis; for
     * example, a 10-block step becomes ceil(10 / 4) = 3 pieces.
     */
    private static final double MAX_SWEEP_SEGMENT_AXIS_LENGTH = 4.0D;
    /**
     * Cap on the distinct cells scanned in one sweep; once it is exceeded, the scan stops for this
     * tick.
     */
    private static final long MAX_SCANNED_BLOCKS = 131072L;
    /**
     * Outset that sensorDetectionBox applies to the larger dimensions of a field box.
     */
    private static final double SENSOR_CELL_INFLATE = 0.35D;
    /**
     * Outset applied to the thinnest dimension or dimensions of a field box, so a thin sensor
     * plane grows only slightly across its normal.
     */
    private static final double SENSOR_NORMAL_INFLATE = 0.02D;
    /**
     * Number of ticks after a teleport mark during which the sensor guard reports active.
     */
    private static final long PORTAL_SENSOR_GUARD_TICKS = 6L;
    /**
     * Registry paths in the "glacier" namespace that scanSweptPath dispatches on; each is matched
     * exactly against the block id's path.
     */
    private static final String MORTALITY_EMITTER = "mortality_sensitive_sensor_emitter";
    private static final String MORTALITY_FIELD = "morality_sensitivity_sensor_field";
    private static final String DEATH_EMITTER = "death_fizzler_emitter";
    private static final String DEATH_FIELD = "death_fizzler_field";
    private static final String LASER_EMITTER = "laser_field_emitter";
    private static final String LASER_FIELD = "laser_field_field";
    private static final String COMBINATION_EMITTER = "combination_fizzler_emitter";
    private static final String COMBINATION_FIELD = "combination_fizzler_field";
    /**
     * Last observed world, position and box for each player, used as the baseline for the next
     * tick's continuity test.
     */
    private static final Map<UUID, PreviousPlayerState> PREVIOUS_POSITIONS = new ConcurrentHashMap<>();
    /**
     * The segment swept at a given game time; getContinuousPreviousCenter reads it back only
     * during that same tick.
     */
    private static final Map<UUID, ContinuousPlayerSegment> CONTINUOUS_SEGMENTS = new ConcurrentHashMap<>();
    /**
     * Pending teleport markers, waiting to be consumed by the next movement away from the marked
     * position.
     */
    private static final Map<UUID, PortalDiscontinuity> PORTAL_DISCONTINUITIES = new ConcurrentHashMap<>();
    /**
     * Per-player windows that hold off sensor handling after a teleport.
     */
    private static final Map<UUID, PortalSensorGuard> PORTAL_SENSOR_GUARDS = new ConcurrentHashMap<>();
    /**
     * Sensor controllers a player has swept through, keyed by controller position and held weakly,
     * so this map does not keep them reachable.
     */
    private static final Map<UUID, Map<BlockPos, WeakReference<Object>>> SENSOR_CONTROLLERS = new ConcurrentHashMap<>();

    private FastFieldPlayerTickHandler() {
    }

    /**
     * Runs in the END phase for each player. The previous state is replaced before the portal and
     * liveness checks, so even a tick that scans nothing becomes the baseline for the next one.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        PlayerEntity player = event.player;
        // Nothing is recorded when there is no player or world, or when the world's field_72995_K
        // flag is set.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        Vector3d currentPosition = player.func_213303_ch();
        AxisAlignedBB currentBox = player.func_174813_aQ();
        PreviousPlayerState previousState = PREVIOUS_POSITIONS.get(player.func_110124_au());

        // Without a previous state from the same world, both ends default to the current values
        // and the step is treated as not continuous.
        Vector3d observedPreviousPosition = currentPosition;
        AxisAlignedBB previousBox = currentBox;
        boolean continuousMovement = false;
        if (previousState != null && previousState.world == player.field_70170_p) {
            observedPreviousPosition = previousState.position;
            // observedPreviousPosition is taken even for a non-continuous step, so the portal
            // check still sees the real displacement.
            if (isContinuousMovement(player, previousState.position, currentPosition)) {
                previousBox = previousState.boundingBox;
                continuousMovement = true;
            }
        }
        PREVIOUS_POSITIONS.put(player.func_110124_au(), new PreviousPlayerState(player.field_70170_p, currentPosition, currentBox));

        // A consumed teleport marker ends the tick without scanning, so the jump across the portal
        // is never swept.
        if (consumePortalDiscontinuity(player, observedPreviousPosition, currentPosition)) {
            CONTINUOUS_SEGMENTS.remove(player.func_110124_au());
            return;
        }
        // When func_70089_S is false, func_175149_v is true or the step was not continuous, any
        // stale segment is dropped, so getContinuousPreviousCenter returns null this tick.
        if (!player.func_70089_S() || player.func_175149_v() || !continuousMovement) {
            CONTINUOUS_SEGMENTS.remove(player.func_110124_au());
            return;
        }

        // The segment is stamped with the world's func_82737_E value so that readers can tell it
        // belongs to the current tick.
        CONTINUOUS_SEGMENTS.put(player.func_110124_au(), new ContinuousPlayerSegment(
                player.field_70170_p,
                player.field_70170_p.func_82737_E(),
                previousBox,
                currentBox));
        scanSweptPath(player, previousBox, currentBox);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() != null) {
            UUID playerId = event.getPlayer().func_110124_au();
            PREVIOUS_POSITIONS.remove(playerId);
            CONTINUOUS_SEGMENTS.remove(playerId);
            PORTAL_DISCONTINUITIES.remove(playerId);
            PORTAL_SENSOR_GUARDS.remove(playerId);
            SENSOR_CONTROLLERS.remove(playerId);
        }
    }

    /**
     * Drops every record tied to an unloading world, including remembered sensor controllers that
     * live in it.
     */
    public static void clearWorld(World world) {
        // Entries for the matching world are removed, and so are null values.
        if (world == null) return;
        PREVIOUS_POSITIONS.values().removeIf(state -> state == null || state.world == world);
        CONTINUOUS_SEGMENTS.values().removeIf(segment -> segment == null || segment.world == world);
        PORTAL_DISCONTINUITIES.values().removeIf(discontinuity -> discontinuity == null || discontinuity.world == world);
        PORTAL_SENSOR_GUARDS.values().removeIf(guard -> guard == null || guard.world == world);
        for (Map<BlockPos, WeakReference<Object>> controllers : SENSOR_CONTROLLERS.values()) {
            // Collected references are dropped, as are TileEntity controllers whose func_145831_w
            // equals the world; controllers of other types stay until they are collected.
            controllers.values().removeIf(reference -> reference == null || reference.get() == null
                    || (reference.get() instanceof net.minecraft.tileentity.TileEntity
                    && ((net.minecraft.tileentity.TileEntity) reference.get()).func_145831_w() == world));
        }
        // Player entries left with no controllers are removed afterwards.
        SENSOR_CONTROLLERS.values().removeIf(Map::isEmpty);
    }

    /**
     * Drops the current segment, stores a marker with the current time and position, and opens a
     * guard lasting until 6 ticks later. It then asks every remembered controller to forget this
     * player's crossing, and it does nothing when the world's field_72995_K flag is set.
     */
    public static void markPortalTeleport(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        UUID playerId = player.func_110124_au();
        long gameTime = player.field_70170_p.func_82737_E();
        CONTINUOUS_SEGMENTS.remove(playerId);
        PORTAL_DISCONTINUITIES.put(playerId, new PortalDiscontinuity(player.field_70170_p, gameTime, player.func_213303_ch()));
        PORTAL_SENSOR_GUARDS.put(playerId, new PortalSensorGuard(player.field_70170_p, gameTime + PORTAL_SENSOR_GUARD_TICKS));
        clearTrackedSensorCrossings(playerId);
    }

    /**
     * A guard counts only in its own world and up to untilGameTime inclusive; for example, a guard
     * marked at time 100 is active through 106 and is removed on the first check at 107. The
     * two-argument remove deletes only this guard, so a newer guard put in meanwhile survives.
     */
    public static boolean isPortalSensorGuardActive(PlayerEntity player) {
        if (player == null || player.field_70170_p == null) return false;
        PortalSensorGuard guard = PORTAL_SENSOR_GUARDS.get(player.func_110124_au());
        if (guard == null) return false;
        if (guard.world != player.field_70170_p || player.field_70170_p.func_82737_E() > guard.untilGameTime) {
            PORTAL_SENSOR_GUARDS.remove(player.func_110124_au(), guard);
            return false;
        }
        return true;
    }

    /**
     * Applies the same test as the player overload, for callers holding only a world and a UUID.
     */
    public static boolean isPortalSensorGuardActive(World world, UUID playerId) {
        if (world == null || playerId == null) return false;
        PortalSensorGuard guard = PORTAL_SENSOR_GUARDS.get(playerId);
        if (guard == null) return false;
        if (guard.world != world || world.func_82737_E() > guard.untilGameTime) {
            PORTAL_SENSOR_GUARDS.remove(playerId, guard);
            return false;
        }
        return true;
    }

    /**
     * Returns the previous box center of this tick's swept segment. It returns null when a portal
     * guard is active, when no segment exists for the current game time, when the player has moved
     * off the recorded end, or when the segment has no length.
     */
    public static Vector3d getContinuousPreviousCenter(PlayerEntity player) {
        if (player == null || player.field_70170_p == null || isPortalSensorGuardActive(player)) return null;
        ContinuousPlayerSegment segment = CONTINUOUS_SEGMENTS.get(player.func_110124_au());
        if (segment == null || segment.world != player.field_70170_p || segment.gameTime != player.field_70170_p.func_82737_E()) {
            return null;
        }
        // Only reuse the previous endpoint while the recorded segment still ends at the player's current box.
        Vector3d currentCenter = player.func_174813_aQ().func_189972_c();
        Vector3d recordedCurrentCenter = segment.currentBox.func_189972_c();
        // 1.0e-4 is a squared distance, so the box may drift at most 0.01 blocks from the recorded
        // end.
        if (recordedCurrentCenter.func_72436_e(currentCenter) > 1.0e-4D) return null;
        Vector3d previousCenter = segment.previousBox.func_189972_c();
        // A segment shorter than 1.0e-4 blocks gives null, because it has no direction of travel.
        return previousCenter.func_72436_e(recordedCurrentCenter) < 1.0e-8D ? null : previousCenter;
    }

    /**
     * Records the controller for the player under its getBlockPos position, replacing any earlier
     * entry at that position; controllers without that method are not recorded.
     */
    public static void rememberSensorController(PlayerEntity player, Object controller) {
        if (player == null || controller == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        BlockPos controllerPos = controllerBlockPos(controller);
        if (controllerPos == null) return;
        SENSOR_CONTROLLERS
                .computeIfAbsent(player.func_110124_au(), ignored -> new ConcurrentHashMap<>())
                .put(controllerPos, new WeakReference<>(controller));
    }

    /**
     * Calls clearPlayerCrossing(UUID) on each remembered controller that is still reachable and
     * removes collected references, which ConcurrentHashMap allows during iteration. Controllers
     * lacking the method are skipped and stay remembered.
     */
    private static void clearTrackedSensorCrossings(UUID playerId) {
        if (playerId == null) return;
        Map<BlockPos, WeakReference<Object>> controllers = SENSOR_CONTROLLERS.get(playerId);
        if (controllers == null || controllers.isEmpty()) return;
        for (Map.Entry<BlockPos, WeakReference<Object>> entry : controllers.entrySet()) {
            WeakReference<Object> reference = entry.getValue();
            Object controller = reference == null ? null : reference.get();
            if (controller == null) {
                controllers.remove(entry.getKey(), reference);
                continue;
            }
            try {
                Method method = controller.getClass().getMethod("clearPlayerCrossing", UUID.class);
                method.invoke(controller, playerId);
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
    }

    /**
     * Returns true only when a marker from this world, at most 4 ticks old, has been passed by
     * real movement. It then clears the marker, guard and segment, resets the baseline to the
     * current position and clears crossings. Markers from another world, or outside the 0 to 4
     * tick range, are removed and return false.
     */
    private static boolean consumePortalDiscontinuity(PlayerEntity player, Vector3d previousPosition, Vector3d currentPosition) {
        PortalDiscontinuity discontinuity = PORTAL_DISCONTINUITIES.get(player.func_110124_au());
        if (discontinuity == null) return false;
        if (discontinuity.world != player.field_70170_p) {
            PORTAL_DISCONTINUITIES.remove(player.func_110124_au(), discontinuity);
            return false;
        }
        long age = player.field_70170_p.func_82737_E() - discontinuity.gameTime;
        if (age < 0 || age > 4L) {
            PORTAL_DISCONTINUITIES.remove(player.func_110124_au(), discontinuity);
            return false;
        }
        double observedMovementSqr = previousPosition.func_72436_e(currentPosition);
        double movementSinceMarkerSqr = discontinuity.positionAtMark.func_72436_e(currentPosition);
        // The marker stays pending while the player has not yet moved away from the marked position.
        if (movementSinceMarkerSqr < 1.0e-4D && observedMovementSqr < 0.25D * 0.25D) return false;
        PORTAL_DISCONTINUITIES.remove(player.func_110124_au(), discontinuity);
        PORTAL_SENSOR_GUARDS.remove(player.func_110124_au());
        CONTINUOUS_SEGMENTS.remove(player.func_110124_au());
        PREVIOUS_POSITIONS.put(player.func_110124_au(), new PreviousPlayerState(player.field_70170_p, currentPosition, player.func_174813_aQ()));
        clearTrackedSensorCrossings(player.func_110124_au());
        return true;
    }

    /**
     * Accepts any step up to 16 blocks. Beyond that, a player passing the creative-flight check is
     * allowed up to 1024 blocks with no velocity test, while other players need enough velocity.
     * For example, a velocity of 6 gives an allowance of max(16, 6 * 3 + 2) = 20, so a 19-block
     * step passes and a 21-block step fails; a velocity below 0.25 rejects any step over 16.
     */
    private static boolean isContinuousMovement(PlayerEntity player, Vector3d previousPosition, Vector3d currentPosition) {
        if (player == null || previousPosition == null || currentPosition == null) return false;
        double movementSqr = previousPosition.func_72436_e(currentPosition);
        if (movementSqr <= MAX_CONTINUOUS_SCAN_DISTANCE_SQR) return true;
        if (player.func_184812_l_() && player.field_71075_bZ.field_75100_b) return movementSqr <= MAX_CREATIVE_FLIGHT_SCAN_DISTANCE_SQR;
        if (movementSqr > MAX_MOMENTUM_SCAN_DISTANCE_SQR) return false;
        double observedDistance = Math.sqrt(movementSqr);
        double velocity = player.func_213322_ci().func_72433_c();
        if (velocity < 0.25D) return false;
        // Longer steps count as continuous only when the current velocity roughly accounts for them.
        double velocityBackedAllowance = Math.max(16.0D, (velocity * 3.0D) + 2.0D);
        return observedDistance <= velocityBackedAllowance;
    }

    /**
     * Splits the move into pieces, unions each piece's start and end boxes, pads the union by 0.36
     * and visits each cell in it once. For example, centers 10 blocks apart in x and 3 apart in y
     * give ceil(10 / 4) = 3 pieces, with t = 0, 1/3, 2/3 and 1. Every hit still tests the full
     * previousBox-to-currentBox sweep, so the pieces only limit which cells are examined.
     */
    private static void scanSweptPath(PlayerEntity player, AxisAlignedBB previousBox, AxisAlignedBB currentBox) {
        Vector3d previousCenter = previousBox.func_189972_c();
        Vector3d currentCenter = currentBox.func_189972_c();
        double maxAxisDistance = Math.max(
                Math.abs(currentCenter.field_72450_a - previousCenter.field_72450_a),
                Math.max(Math.abs(currentCenter.field_72448_b - previousCenter.field_72448_b), Math.abs(currentCenter.field_72449_c - previousCenter.field_72449_c)));
        int segmentCount = Math.max(1, (int) Math.ceil(maxAxisDistance / MAX_SWEEP_SEGMENT_AXIS_LENGTH));

        // visitedCells stops overlapping pieces from testing a cell twice, and
        // handledSensorControllers gives each controller at most one sweep call per scan.
        Set<BlockPos> visitedCells = new HashSet<>();
        Set<BlockPos> handledSensorControllers = new HashSet<>();
        World world = player.field_70170_p;
        for (int segment = 0; segment < segmentCount; segment++) {
            double startT = segment / (double) segmentCount;
            double endT = (segment + 1) / (double) segmentCount;
            AxisAlignedBB segmentStart = interpolateBox(previousBox, currentBox, startT);
            AxisAlignedBB segmentEnd = interpolateBox(previousBox, currentBox, endT);
            // The 0.36 padding is wider than SENSOR_CELL_INFLATE.
            AxisAlignedBB broadPhase = segmentStart.func_111270_a(segmentEnd).func_186662_g(0.36D);

            // Flooring both bounds makes each range include the cells that hold the box edges.
            int minX = MathHelper.func_76128_c(broadPhase.field_72340_a);
            int minY = MathHelper.func_76128_c(broadPhase.field_72338_b);
            int minZ = MathHelper.func_76128_c(broadPhase.field_72339_c);
            int maxX = MathHelper.func_76128_c(broadPhase.field_72336_d);
            int maxY = MathHelper.func_76128_c(broadPhase.field_72337_e);
            int maxZ = MathHelper.func_76128_c(broadPhase.field_72334_f);
            BlockPos.Mutable mutable = new BlockPos.Mutable();

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        mutable.func_181079_c(x, y, z);
                        // The set keeps pos, not the mutable instance that is reset on every
                        // iteration.
                        BlockPos pos = mutable.func_185334_h();
                        if (!visitedCells.add(pos)) continue;
                        // Returns from the whole scan, not just this piece, once more than
                        // MAX_SCANNED_BLOCKS distinct cells have been seen.
                        if (visitedCells.size() > MAX_SCANNED_BLOCKS) return;

                        BlockState state = world.func_180495_p(pos);
                        Block block = state.func_177230_c();
                        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
                        // Blocks outside the "glacier" namespace, or with no registry key, are
                        // skipped.
                        if (id == null || !"glacier".equals(id.func_110624_b())) continue;
                        String path = id.func_110623_a();
                        if (MORTALITY_FIELD.equals(path)) {
                            handleStandaloneMortality(block, world, pos, state, player, previousBox, currentBox, handledSensorControllers, false);
                        } else if (MORTALITY_EMITTER.equals(path)) {
                            // An emitter counts only while its "active" property is true; a
                            // missing property reads as false.
                            if (booleanProperty(state, "active", false)) {
                                handleStandaloneMortality(block, world, pos, state, player, previousBox, currentBox, handledSensorControllers, true);
                            }
                        } else if (DEATH_FIELD.equals(path) || LASER_FIELD.equals(path)) {
                            // A field block must have a valid connection on both sides along its
                            // axis before it can kill.
                            if (hasActiveFieldConnection(block, world, pos, state) && sweptPlayerIntersects(previousBox, currentBox, fieldBox(block, state, pos))) {
                                killNonCreativePlayer(player);
                                // Stops scanning once func_70089_S is false, so no further blocks
                                // act on a player who has been killed.
                                if (!player.func_70089_S()) return;
                            }
                        } else if (DEATH_EMITTER.equals(path) || LASER_EMITTER.equals(path)) {
                            if (booleanProperty(state, "active", false) && sweptPlayerIntersects(previousBox, currentBox, fieldBox(block, state, pos))) {
                                killNonCreativePlayer(player);
                                if (!player.func_70089_S()) return;
                            }
                        } else if (COMBINATION_FIELD.equals(path)) {
                            handleCombination(block, world, pos, state, player, previousBox, currentBox, handledSensorControllers, false);
                            if (!player.func_70089_S()) return;
                        } else if (COMBINATION_EMITTER.equals(path) && booleanProperty(state, "active", false)) {
                            handleCombination(block, world, pos, state, player, previousBox, currentBox, handledSensorControllers, true);
                            if (!player.func_70089_S()) return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Interpolates each of the six bounds separately; t = 0 gives start and t = 1 gives end.
     */
    private static AxisAlignedBB interpolateBox(AxisAlignedBB start, AxisAlignedBB end, double t) {
        return new AxisAlignedBB(
                lerp(start.field_72340_a, end.field_72340_a, t), lerp(start.field_72338_b, end.field_72338_b, t), lerp(start.field_72339_c, end.field_72339_c, t),
                lerp(start.field_72336_d, end.field_72336_d, t), lerp(start.field_72337_e, end.field_72337_e, t), lerp(start.field_72334_f, end.field_72334_f, t));
    }

    private static double lerp(double start, double end, double t) {
        return start + (end - start) * t;
    }

    /**
     * Notifies the sensor's controller, passing the previous center, when the sweep crosses the
     * sensor's inflated box. Both field and emitter look up the controller with findController.
     */
    private static void handleStandaloneMortality(Block block, World world, BlockPos pos, BlockState state,
                                                  PlayerEntity player, AxisAlignedBB previousBox, AxisAlignedBB currentBox,
                                                  Set<BlockPos> handledControllers, boolean emitter) {
        AxisAlignedBB cell = sensorDetectionBox(block, state, pos);
        if (!sweptPlayerIntersects(previousBox, currentBox, cell)) return;
        Object controller = invokeController(block, emitter ? "findController" : "findController", world, pos, state);
        invokeSensorSweep(controller, "onPlayerSweptThrough", player, previousBox.func_189972_c(), handledControllers);
    }

    /**
     * Acts on the block's "mode" property. A missing mode or "none" does nothing, sensor modes
     * notify the controller, death_fizzler and laser_field modes damage the player, and any other
     * value does nothing. Emitters get their controller through getController and skip the
     * connection test, while fields use findController and must be connected.
     */
    private static void handleCombination(Block block, World world, BlockPos pos, BlockState state,
                                          PlayerEntity player, AxisAlignedBB previousBox, AxisAlignedBB currentBox,
                                          Set<BlockPos> handledControllers, boolean emitter) {
        String mode = serializedProperty(state, "mode");
        if (mode == null || "none".equals(mode)) return;
        if (isMortalityMode(mode)) {
            AxisAlignedBB cell = sensorDetectionBox(block, state, pos);
            if (!sweptPlayerIntersects(previousBox, currentBox, cell)) return;
            Object controller = invokeController(block, emitter ? "getController" : "findController", world, pos, state);
            invokeSensorSweep(controller, "onMoralitySensorPlayerSweptThrough", player, previousBox.func_189972_c(), handledControllers);
        } else if ("death_fizzler".equals(mode) || "laser_field".equals(mode)) {
            if (!emitter && !hasActiveFieldConnection(block, world, pos, state)) return;
            if (!sweptPlayerIntersects(previousBox, currentBox, fieldBox(block, state, pos))) return;
            killNonCreativePlayer(player);
        }
    }

    /**
     * Accepts three spellings as the sensor mode.
     */
    private static boolean isMortalityMode(String mode) {
        return "morality_sensitivity_sensor".equals(mode) || "mortality_sensitive_sensor".equals(mode) || "morality_sensor".equals(mode);
    }

    /**
     * Calls a public method with the given name that takes (World, BlockPos, BlockState) on the
     * block; returns null if the block lacks that method or the call fails.
     */
    private static Object invokeController(Block block, String methodName, World world, BlockPos pos, BlockState state) {
        try {
            Method method = block.getClass().getMethod(methodName, World.class, BlockPos.class, BlockState.class);
            return method.invoke(block, world, pos, state);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Skips a controller whose position was already handled in this scan; controllers without
     * getBlockPos are never deduplicated. The controller is remembered before the call, so a later
     * teleport can clear its crossing even if the call throws.
     */
    private static void invokeSensorSweep(Object controller, String methodName, PlayerEntity player,
                                          Vector3d previousCenter, Set<BlockPos> handledControllers) {
        if (controller == null) return;
        BlockPos controllerPos = controllerBlockPos(controller);
        if (controllerPos != null && !handledControllers.add(controllerPos)) return;
        rememberSensorController(player, controller);
        try {
            Method method = controller.getClass().getMethod(methodName, PlayerEntity.class, Vector3d.class);
            method.invoke(controller, player, previousCenter);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    /**
     * Returns the result of a public no-argument getBlockPos, or null when that method is absent
     * or its result is not a BlockPos.
     */
    private static BlockPos controllerBlockPos(Object controller) {
        try {
            Method method = controller.getClass().getMethod("getBlockPos");
            Object value = method.invoke(controller);
            return value instanceof BlockPos ? (BlockPos) value : null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Grows the field box by SENSOR_NORMAL_INFLATE on its smallest dimension or dimensions and by
     * SENSOR_CELL_INFLATE on the others. For example, a 1 x 1 x 0.125 box grows by 0.35 in x and y
     * and by 0.02 in z, while a full cube has every side equal to the smallest and grows by 0.02
     * on each axis.
     */
    private static AxisAlignedBB sensorDetectionBox(Block block, BlockState state, BlockPos pos) {
        AxisAlignedBB field = fieldBox(block, state, pos);
        double sizeX = field.func_216364_b();
        double sizeY = field.func_216360_c();
        double sizeZ = field.func_216362_d();
        double smallest = Math.min(sizeX, Math.min(sizeY, sizeZ));
        // This tolerance makes dimensions that differ only by rounding all count as the smallest.
        double epsilon = 1.0e-5D;
        double inflateX = sizeX <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
        double inflateY = sizeY <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
        double inflateZ = sizeZ <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
        return new AxisAlignedBB(
                field.field_72340_a - inflateX, field.field_72338_b - inflateY, field.field_72339_c - inflateZ,
                field.field_72336_d + inflateX, field.field_72337_e + inflateY, field.field_72334_f + inflateZ);
    }

    /**
     * Uses the bounds of the block's getFieldShape(BlockState), moved to pos. It falls back to the
     * full cell at pos when that method is absent, fails, or returns a shape for which
     * func_197766_b is true.
     */
    private static AxisAlignedBB fieldBox(Block block, BlockState state, BlockPos pos) {
        try {
            Method method = block.getClass().getMethod("getFieldShape", BlockState.class);
            Object value = method.invoke(block, state);
            if (value instanceof VoxelShape) {
                VoxelShape shape = (VoxelShape) value;
                if (!shape.func_197766_b()) return shape.func_197752_a().func_186670_a(pos);
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return new AxisAlignedBB(pos);
    }

    /**
     * Calls isValidConnection toward both neighbors along the state's "axis" property and requires
     * both to return true. Without an axis property, or when the method is missing or fails, the
     * field is treated as connected.
     */
    private static boolean hasActiveFieldConnection(Block block, World world, BlockPos pos, BlockState state) {
        Direction.Axis axis = axisProperty(state, "axis");
        if (axis == null) return true;
        Direction positive = Direction.func_211699_a(axis, Direction.AxisDirection.POSITIVE);
        try {
            Method method = block.getClass().getMethod("isValidConnection", BlockState.class, BlockState.class, Direction.class);
            Object first = method.invoke(block, state, world.func_180495_p(pos.func_177972_a(positive)), positive);
            Object second = method.invoke(block, state, world.func_180495_p(pos.func_177972_a(positive.func_176734_d())), positive.func_176734_d());
            return Boolean.TRUE.equals(first) && Boolean.TRUE.equals(second);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return true;
        }
    }

    /**
     * Scans the state's properties for one with this name and returns its value, or null when no
     * property matches.
     */
    private static Object propertyValue(BlockState state, String propertyName) {
        for (Property<?> property : state.func_235904_r_()) {
            if (propertyName.equals(property.func_177701_a())) return state.func_177229_b(property);
        }
        return null;
    }

    /**
     * Returns fallback when the property is missing or is not a Boolean.
     */
    private static boolean booleanProperty(BlockState state, String propertyName, boolean fallback) {
        Object value = propertyValue(state, propertyName);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    private static Direction.Axis axisProperty(BlockState state, String propertyName) {
        Object value = propertyValue(state, propertyName);
        return value instanceof Direction.Axis ? (Direction.Axis) value : null;
    }

    /**
     * A serializable value gives its func_176610_l string, any other value gives String.valueOf,
     * and a missing property gives null.
     */
    private static String serializedProperty(BlockState state, String propertyName) {
        Object value = propertyValue(state, propertyName);
        if (value instanceof IStringSerializable) return ((IStringSerializable) value).func_176610_l();
        return value == null ? null : String.valueOf(value);
    }

    /**
     * First tests whether either end box overlaps the field. Otherwise it grows the field by the
     * larger half-size of the two boxes on each axis, reducing the player to its center, and tests
     * both centers and the segment between them. For example, a player 0.6 wide moving from x = 0
     * to x = 5 past a field spanning x = 2 to 2.1, at the same height and depth, overlaps neither
     * end box, yet its center path crosses the grown field at x = 1.7 to 2.4.
     */
    private static boolean sweptPlayerIntersects(AxisAlignedBB previous, AxisAlignedBB current, AxisAlignedBB field) {
        if (previous.func_72326_a(field) || current.func_72326_a(field)) return true;
        Vector3d previousCenter = previous.func_189972_c();
        Vector3d currentCenter = current.func_189972_c();
        double halfX = Math.max(previous.func_216364_b(), current.func_216364_b()) * 0.5D;
        double halfY = Math.max(previous.func_216360_c(), current.func_216360_c()) * 0.5D;
        double halfZ = Math.max(previous.func_216362_d(), current.func_216362_d()) * 0.5D;
        AxisAlignedBB expandedForPlayer = new AxisAlignedBB(
                field.field_72340_a - halfX, field.field_72338_b - halfY, field.field_72339_c - halfZ,
                field.field_72336_d + halfX, field.field_72337_e + halfY, field.field_72334_f + halfZ);
        return expandedForPlayer.func_72318_a(previousCenter)
                || expandedForPlayer.func_72318_a(currentCenter)
                || expandedForPlayer.func_216365_b(previousCenter, currentCenter).isPresent();
    }

    /**
     * Deals Float.MAX_VALUE damage with the FIZZLED source.
     */
    private static void killNonCreativePlayer(PlayerEntity player) {
        // Creative players pass through the field unharmed.
        if (!player.func_184812_l_()) {
            player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
        }
    }

    /**
     * One tick's swept segment, tagged with its world and game time so that stale entries can be
     * ignored.
     */
    private static final class ContinuousPlayerSegment {
        final World world;
        final long gameTime;
        final AxisAlignedBB previousBox;
        final AxisAlignedBB currentBox;

        ContinuousPlayerSegment(World world, long gameTime, AxisAlignedBB previousBox, AxisAlignedBB currentBox) {
            this.world = world;
            this.gameTime = gameTime;
            this.previousBox = previousBox;
            this.currentBox = currentBox;
        }
    }

    /**
     * The player's world, position and box from the previous tick.
     */
    private static final class PreviousPlayerState {
        final World world;
        final Vector3d position;
        final AxisAlignedBB boundingBox;

        PreviousPlayerState(World world, Vector3d position, AxisAlignedBB boundingBox) {
            this.world = world;
            this.position = position;
            this.boundingBox = boundingBox;
        }
    }

    /**
     * Teleport marker holding the world, the game time of the mark and the position at the mark.
     */
    private static final class PortalDiscontinuity {
        final World world;
        final long gameTime;
        final Vector3d positionAtMark;

        PortalDiscontinuity(World world, long gameTime, Vector3d positionAtMark) {
            this.world = world;
            this.gameTime = gameTime;
            this.positionAtMark = positionAtMark;
        }
    }

    /**
     * Guard window that ends after untilGameTime.
     */
    private static final class PortalSensorGuard {
        final World world;
        final long untilGameTime;

        PortalSensorGuard(World world, long untilGameTime) {
            this.world = world;
            this.untilGameTime = untilGameTime;
        }
    }
}
