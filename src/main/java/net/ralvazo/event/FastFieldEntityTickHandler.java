/*
 * Detects when server-side non-player entities pass through sensor field blocks, including moves
 * fast enough to skip over a block within one tick. beforeEntityTick and afterEntityTick bracket
 * each entity tick: the start snapshot goes into ACTIVE_TICK_STARTS and the end snapshot into
 * PREVIOUS_FINAL_STATES. Movement inside a tick, and movement between one tick's end and the next
 * tick's start, is swept through scanSweptPath. Block controllers are found and notified by
 * reflection, then remembered per entity by weak reference so their crossing records can be
 * cleared later. markPortalTeleport records a marker that suppresses sweeping for up to four
 * ticks, and all state sits in static concurrent maps keyed by entity UUID.
 */
package net.ralvazo.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.Property;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tracks the movement of non-player entities between ticks and sweeps the traversed path for
 * Glacier sensor field and active emitter blocks, notifying their controllers through reflection.
 * Portal teleports are recorded as discontinuities so that the jump is never swept as movement.
 */
public final class FastFieldEntityTickHandler {
  /**
   * Squared distance of 16 blocks: any move up to this length counts as continuous without a
   * velocity check.
   */
  private static final double MAX_CONTINUOUS_SCAN_DISTANCE_SQR = 256.0D;
  /**
   * Squared distance of 1024 blocks: any longer move is never treated as continuous, whatever the
   * velocity.
   */
  private static final double MAX_MOMENTUM_SCAN_DISTANCE_SQR = 1024.0D * 1024.0D;
  /**
   * Each sweep is cut into pieces whose center moves at most this far on any one axis, so each
   * piece's broad-phase box stays small.
   */
  private static final double MAX_SWEEP_SEGMENT_AXIS_LENGTH = 4.0D;
  /**
   * Cap on distinct cells visited in one sweep; once it is exceeded, the whole sweep stops.
   */
  private static final long MAX_SCANNED_BLOCKS = 131072L;
  /**
   * Added on the long axes of a field shape; the thinnest axis gets SENSOR_NORMAL_INFLATE instead.
   */
  private static final double SENSOR_CELL_INFLATE = 0.35D;
  private static final double SENSOR_NORMAL_INFLATE = 0.02D;
  /**
   * Registry paths matched under the glacier namespace: field blocks always match, emitter blocks
   * only while their active property is true.
   */
  private static final String MORTALITY_EMITTER = "mortality_sensitive_sensor_emitter";
  private static final String MORTALITY_FIELD = "morality_sensitivity_sensor_field";
  /**
   * End-of-tick snapshot per entity, read by the next beforeEntityTick to sweep any movement made
   * between ticks.
   */
  private static final Map<UUID, PreviousEntityState> PREVIOUS_FINAL_STATES = new ConcurrentHashMap<>();
  /**
   * Start-of-tick snapshot, present only between beforeEntityTick and afterEntityTick for the same
   * entity.
   */
  private static final Map<UUID, EntityTickStart> ACTIVE_TICK_STARTS = new ConcurrentHashMap<>();
  /**
   * The most recently swept movement, stamped with its game time and read by
   * getContinuousPreviousCenter.
   */
  private static final Map<UUID, ContinuousEntitySegment> CONTINUOUS_SEGMENTS = new ConcurrentHashMap<>();
  /**
   * Portal teleport markers, honoured for ages 0 to 4 ticks in the same world.
   */
  private static final Map<UUID, PortalDiscontinuity> PORTAL_DISCONTINUITIES = new ConcurrentHashMap<>();
  /**
   * Per entity, the controllers it has swept through, keyed by controller position; weak
   * references so this map does not keep controllers alive.
   */
  private static final Map<UUID, Map<BlockPos, WeakReference<Object>>> SENSOR_CONTROLLERS = new ConcurrentHashMap<>();
  /**
   * Last game time each entity was seen; an entry more than 200 ticks old makes cleanupOldState
   * purge every record for that entity.
   */
  private static final Map<UUID, EntityActivity> LAST_ACTIVITY = new ConcurrentHashMap<>();
  /**
   * Lets cleanupOldState run at most once per game time, even though every afterEntityTick call
   * reaches it.
   */
  private static volatile long lastCleanupGameTime = Long.MIN_VALUE;

  private FastFieldEntityTickHandler() {
  }

  /**
   * Must run at the start of an entity's tick, paired with afterEntityTick. It first sweeps any
   * gap between the stored end of the previous tick and the current position, then stores the
   * start snapshot.
   */
  public static void beforeEntityTick(Entity entity) {
    if (!isEligibleTarget(entity)) return;

    UUID entityId = entity.func_110124_au();
    World world = entity.field_70170_p;
    long gameTime = world.func_82737_E();
    Vector3d currentPosition = entity.func_213303_ch();
    AxisAlignedBB currentBox = entity.func_174813_aQ();

    PreviousEntityState previousFinal = PREVIOUS_FINAL_STATES.get(entityId);
    // The gap is only considered for the same world and the directly following tick; for example,
    // a final state at time 500 is used at 501, but not at 502.
    if (previousFinal != null
        && previousFinal.world == world
        && previousFinal.gameTime + 1L == gameTime
        && previousFinal.position.func_72436_e(currentPosition) > 1.0E-8D) {
      // The entity moved between the end of the previous tick and the start of this one.
      // A pending portal teleport discards that movement instead of sweeping it.
      if (discardPendingPortalBaseline(entity)) {
        CONTINUOUS_SEGMENTS.remove(entityId);
      } else if (isContinuousMovement(entity, previousFinal.position, currentPosition, previousFinal.velocity)) {
        // Storing the gap as this tick's segment lets getContinuousPreviousCenter report it until
        // afterEntityTick replaces or removes it.
        CONTINUOUS_SEGMENTS.put(entityId, new ContinuousEntitySegment(world, gameTime,
            previousFinal.boundingBox, currentBox));
        scanSweptPath(entity, previousFinal.boundingBox, currentBox);
      } else {
        CONTINUOUS_SEGMENTS.remove(entityId);
      }
    }

    // Velocity is stored as a scalar speed and later serves as the prior velocity in
    // isContinuousMovement.
    ACTIVE_TICK_STARTS.put(entityId, new EntityTickStart(world, gameTime, currentPosition, currentBox,
        entity.func_213322_ci().func_72433_c()));
    LAST_ACTIVITY.put(entityId, new EntityActivity(world, gameTime));
  }

  /**
   * Does nothing when no start snapshot exists, so an after call without a matching before call is
   * ignored. If the entity became ineligible or changed world during the tick, all of its state is
   * dropped instead of sweeping across worlds.
   */
  public static void afterEntityTick(Entity entity) {
    if (entity == null) return;
    UUID entityId = entity.func_110124_au();
    EntityTickStart start = ACTIVE_TICK_STARTS.remove(entityId);
    if (start == null) return;
    if (!isEligibleTarget(entity) || start.world != entity.field_70170_p) {
      PREVIOUS_FINAL_STATES.remove(entityId);
      CONTINUOUS_SEGMENTS.remove(entityId);
      PORTAL_DISCONTINUITIES.remove(entityId);
      SENSOR_CONTROLLERS.remove(entityId);
      LAST_ACTIVITY.remove(entityId);
      return;
    }

    World world = entity.field_70170_p;
    long gameTime = world.func_82737_E();
    LAST_ACTIVITY.put(entityId, new EntityActivity(world, gameTime));
    // Cleanup runs from here because this is the one point reached once per entity per tick.
    cleanupOldState(world, gameTime);

    AxisAlignedBB currentBox = entity.func_174813_aQ();
    Vector3d currentPosition = entity.func_213303_ch();
    // The end snapshot is stored before the portal and continuity checks, so the next tick still
    // has a baseline even when this tick's movement is discarded.
    PREVIOUS_FINAL_STATES.put(entityId, new PreviousEntityState(world, gameTime, currentPosition, currentBox,
        entity.func_213322_ci().func_72433_c()));

    // A recent teleport means the start-to-end move is a jump, so no sweep runs and any pending
    // segment is dropped.
    if (consumePortalDiscontinuity(entity, start.position, currentPosition)) {
      CONTINUOUS_SEGMENTS.remove(entityId);
      return;
    }

    double movementSqr = start.position.func_72436_e(currentPosition);
    // Movement under 0.0001 blocks (1e-8 squared) counts as standing still; the segment is cleared
    // so a stale one from beforeEntityTick is not reported.
    if (movementSqr < 1.0E-8D) {
      CONTINUOUS_SEGMENTS.remove(entityId);
      return;
    }

    if (!isContinuousMovement(entity, start.position, currentPosition, start.velocity)) {
      CONTINUOUS_SEGMENTS.remove(entityId);
      return;
    }

    // Replaces any gap segment stored by beforeEntityTick for this same tick, so only the in-tick
    // movement is reported afterwards.
    ContinuousEntitySegment segment = new ContinuousEntitySegment(world, gameTime, start.boundingBox, currentBox);
    CONTINUOUS_SEGMENTS.put(entityId, segment);
    scanSweptPath(entity, start.boundingBox, currentBox);
  }

  /**
   * Drops every record tied to an unloading world, including remembered sensor controllers that
   * live in it.
   */
  public static void clearWorld(World world) {
    if (world == null) return;
    PREVIOUS_FINAL_STATES.values().removeIf(state -> state == null || state.world == world);
    ACTIVE_TICK_STARTS.values().removeIf(start -> start == null || start.world == world);
    CONTINUOUS_SEGMENTS.values().removeIf(segment -> segment == null || segment.world == world);
    PORTAL_DISCONTINUITIES.values().removeIf(discontinuity -> discontinuity == null || discontinuity.world == world);
    LAST_ACTIVITY.values().removeIf(activity -> activity == null || activity.world == world);
    for (Map<BlockPos, WeakReference<Object>> controllers : SENSOR_CONTROLLERS.values()) {
      // Controllers are kept unless their reference is cleared or they are tile entities in this
      // world; other controller objects survive the unload.
      controllers.values().removeIf(reference -> reference == null || reference.get() == null
          || (reference.get() instanceof net.minecraft.tileentity.TileEntity
          && ((net.minecraft.tileentity.TileEntity) reference.get()).func_145831_w() == world));
    }
    // Entities whose controller maps are now empty are dropped entirely.
    SENSOR_CONTROLLERS.values().removeIf(Map::isEmpty);
  }

  /**
   * Call when an entity goes through a portal. Stamps the current position and time, and tells
   * every remembered controller to forget this entity's crossing.
   */
  public static void markPortalTeleport(Entity entity) {
    if (!isEligibleTarget(entity)) return;
    UUID entityId = entity.func_110124_au();
    LAST_ACTIVITY.put(entityId, new EntityActivity(entity.field_70170_p, entity.field_70170_p.func_82737_E()));
    // Remember the position at the time of the teleport so later ticks can tell whether the
    // entity has actually moved away from it.
    PORTAL_DISCONTINUITIES.put(entityId, new PortalDiscontinuity(entity.field_70170_p,
        entity.field_70170_p.func_82737_E(), entity.func_213303_ch()));
    // A teleport is not a continuous movement; drop the pending segment and any tracked crossings.
    CONTINUOUS_SEGMENTS.remove(entityId);
    clearTrackedSensorCrossings(entityId);
  }

  /**
   * True for ages 0 to 4 ticks after the mark; for example, marked at 1000 it holds through 1004.
   * A marker from another world is removed, while an expired marker is left for other paths to
   * prune.
   */
  public static boolean isPortalSensorGuardActive(Entity entity) {
    if (entity == null || entity.field_70170_p == null) return false;
    PortalDiscontinuity discontinuity = PORTAL_DISCONTINUITIES.get(entity.func_110124_au());
    if (discontinuity == null) return false;
    if (discontinuity.world != entity.field_70170_p) {
      PORTAL_DISCONTINUITIES.remove(entity.func_110124_au(), discontinuity);
      return false;
    }
    long age = entity.field_70170_p.func_82737_E() - discontinuity.gameTime;
    return age >= 0 && age <= 4;
  }

  /**
   * Same 0 to 4 tick window as the entity overload, for callers that hold only a UUID; unlike that
   * overload, it also removes expired markers.
   */
  public static boolean isPortalSensorGuardActive(World world, UUID entityId) {
    if (world == null || entityId == null) return false;
    PortalDiscontinuity discontinuity = PORTAL_DISCONTINUITIES.get(entityId);
    if (discontinuity == null) return false;
    if (discontinuity.world != world) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }
    long age = world.func_82737_E() - discontinuity.gameTime;
    if (age < 0 || age > 4) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }
    return true;
  }

  /**
   * Returns the box center the entity moved from during the current tick, or null when no
   * continuous movement is known, when the entity is standing still, or while the portal guard is
   * active.
   */
  public static Vector3d getContinuousPreviousCenter(Entity entity) {
    if (!isEligibleTarget(entity) || isPortalSensorGuardActive(entity)) return null;
    UUID entityId = entity.func_110124_au();
    Vector3d currentCenter = entity.func_174813_aQ().func_189972_c();

    // Prefer the start of the tick currently in progress when the entity has moved since then.
    EntityTickStart active = ACTIVE_TICK_STARTS.get(entityId);
    // The start snapshot is only valid during the game tick that recorded it.
    if (active != null && active.world == entity.field_70170_p
        && active.gameTime == entity.field_70170_p.func_82737_E()) {
      Vector3d previousCenter = active.boundingBox.func_189972_c();
      if (previousCenter.func_72436_e(currentCenter) > 1.0E-8D) return previousCenter;
    }

    ContinuousEntitySegment segment = CONTINUOUS_SEGMENTS.get(entityId);
    if (segment == null || segment.world != entity.field_70170_p
        || segment.gameTime != entity.field_70170_p.func_82737_E()) {
      return null;
    }

    // The recorded segment is only valid while the entity still sits at its recorded end.
    Vector3d recordedCurrentCenter = segment.currentBox.func_189972_c();
    // If the entity has moved more than 0.01 blocks (1e-4 squared) since the segment was recorded,
    // the segment no longer describes how it got here.
    if (recordedCurrentCenter.func_72436_e(currentCenter) > 1.0E-4D) return null;

    Vector3d previousCenter = segment.previousBox.func_189972_c();
    // A segment of zero length gives no previous center.
    return previousCenter.func_72436_e(recordedCurrentCenter) < 1.0E-8D ? null : previousCenter;
  }

  /**
   * Controllers must expose getBlockPos returning a BlockPos, otherwise they are not remembered.
   * Keying by position means a later controller at the same position replaces the earlier one.
   */
  public static void rememberSensorController(Entity entity, Object controller) {
    if (!isEligibleTarget(entity) || controller == null) return;
    BlockPos controllerPos = controllerBlockPos(controller);
    if (controllerPos == null) return;
    SENSOR_CONTROLLERS.computeIfAbsent(entity.func_110124_au(), ignored -> new ConcurrentHashMap<>())
        .put(controllerPos, new WeakReference<>(controller));
  }

  /**
   * Called from beforeEntityTick. Within the 0 to 4 tick window, it consumes the marker so the
   * between-tick gap is treated as a jump. A stale or other-world marker is removed and false is
   * returned, so the gap is then judged like any other movement.
   */
  private static boolean discardPendingPortalBaseline(Entity entity) {
    if (entity == null || entity.field_70170_p == null) return false;

    UUID entityId = entity.func_110124_au();
    PortalDiscontinuity discontinuity = PORTAL_DISCONTINUITIES.get(entityId);
    if (discontinuity == null) return false;
    if (discontinuity.world != entity.field_70170_p) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }

    long age = entity.field_70170_p.func_82737_E() - discontinuity.gameTime;
    if (age < 0 || age > 4) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }

    // The teleport is still recent: consume it and drop all movement state instead of sweeping.
    PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
    CONTINUOUS_SEGMENTS.remove(entityId);
    clearTrackedSensorCrossings(entityId);
    return true;
  }

  /**
   * Called from afterEntityTick. Unlike discardPendingPortalBaseline, it can leave the marker in
   * place when the entity has barely moved. In that case false is returned and the normal movement
   * checks run.
   */
  private static boolean consumePortalDiscontinuity(Entity entity, Vector3d previousPosition, Vector3d currentPosition) {
    UUID entityId = entity.func_110124_au();
    PortalDiscontinuity discontinuity = PORTAL_DISCONTINUITIES.get(entityId);
    if (discontinuity == null) return false;
    if (discontinuity.world != entity.field_70170_p) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }

    long age = entity.field_70170_p.func_82737_E() - discontinuity.gameTime;
    if (age < 0 || age > 4) {
      PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
      return false;
    }

    double observedMovementSqr = previousPosition.func_72436_e(currentPosition);
    double movementSinceMarkerSqr = discontinuity.positionAtMark.func_72436_e(currentPosition);
    // After the teleport tick, keep the guard while the entity has barely moved from the marked position.
    boolean fullyConsumedIfNextTickDoesNotMove = age == 0 || observedMovementSqr >= 0.0625D || movementSinceMarkerSqr >= 1.0E-4D;
    if (!fullyConsumedIfNextTickDoesNotMove) {
      return false;
    }

    PORTAL_DISCONTINUITIES.remove(entityId, discontinuity);
    CONTINUOUS_SEGMENTS.remove(entityId);
    clearTrackedSensorCrossings(entityId);
    return true;
  }

  /**
   * Moves up to 16 blocks always count as continuous and moves over 1024 never do. In between, a
   * move needs a speed of at least 0.25 and a length within max(16, 3 × speed + 2). For example, a
   * 20-block move passes with speed 6 (allowance 20) but fails with speed 5 (allowance 17).
   */
  private static boolean isContinuousMovement(Entity entity, Vector3d previousPosition, Vector3d currentPosition,
      double priorVelocity) {
    double movementSqr = previousPosition.func_72436_e(currentPosition);
    if (movementSqr <= MAX_CONTINUOUS_SCAN_DISTANCE_SQR) return true;
    if (movementSqr > MAX_MOMENTUM_SCAN_DISTANCE_SQR) return false;

    double observedDistance = Math.sqrt(movementSqr);
    // Longer jumps count as continuous only when backed by the entity's prior or current velocity.
    double velocity = Math.max(priorVelocity, entity.func_213322_ci().func_72433_c());
    if (velocity < 0.25D) return false;
    double velocityBackedAllowance = Math.max(16.0D, velocity * 3.0D + 2.0D);
    return observedDistance <= velocityBackedAllowance;
  }

  /**
   * Broad phase: for each piece, the union of its interpolated start and end boxes is grown by
   * 0.36, just over SENSOR_CELL_INFLATE, so fields whose inflated box reaches the path are still
   * visited. Matching blocks then face the narrow test against the whole movement before their
   * controller is notified.
   */
  private static void scanSweptPath(Entity entity, AxisAlignedBB previousBox, AxisAlignedBB currentBox) {
    Vector3d previousCenter = previousBox.func_189972_c();
    Vector3d currentCenter = currentBox.func_189972_c();
    double maxAxisDistance = Math.max(Math.abs(currentCenter.field_72450_a - previousCenter.field_72450_a),
        Math.max(Math.abs(currentCenter.field_72448_b - previousCenter.field_72448_b),
            Math.abs(currentCenter.field_72449_c - previousCenter.field_72449_c)));

    // For example, centers 10 blocks apart on x give ceil(2.5) = 3 pieces covering t from 0 to
    // 1/3, 1/3 to 2/3 and 2/3 to 1; no movement still gives one piece.
    int segmentCount = Math.max(1, (int) Math.ceil(maxAxisDistance / MAX_SWEEP_SEGMENT_AXIS_LENGTH));
    // Shared across pieces so cells in overlapping broad-phase boxes are checked once.
    Set<BlockPos> visitedCells = new HashSet<>();
    // Each controller position is notified at most once per sweep, even when many of its cells are
    // crossed; controllers without a readable position are not deduplicated.
    Set<BlockPos> handledControllers = new HashSet<>();
    World world = entity.field_70170_p;

    for (int segment = 0; segment < segmentCount; segment++) {
      double startT = segment / (double) segmentCount;
      double endT = (segment + 1) / (double) segmentCount;
      AxisAlignedBB segmentStart = interpolateBox(previousBox, currentBox, startT);
      AxisAlignedBB segmentEnd = interpolateBox(previousBox, currentBox, endT);
      AxisAlignedBB broadPhase = segmentStart.func_111270_a(segmentEnd).func_186662_g(0.36D);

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
            // An immutable copy is required because the mutable position is reused and the set
            // stores the key.
            BlockPos pos = mutable.func_185334_h();
            if (!visitedCells.add(pos)) continue;
            // Returning here ends the entire sweep, so cells beyond the limit in later pieces are
            // never checked.
            if (visitedCells.size() > MAX_SCANNED_BLOCKS) return;

            BlockState state = world.func_180495_p(pos);
            Block block = state.func_177230_c();
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            if (id == null || !"glacier".equals(id.func_110624_b())) continue;
            String path = id.func_110623_a();
            if (!MORTALITY_FIELD.equals(path) && !(MORTALITY_EMITTER.equals(path)
                && booleanProperty(state, "active", false))) continue;

            AxisAlignedBB cell = sensorDetectionBox(block, state, pos);
            // The narrow test uses the full previous and current boxes, not just this piece.
            if (!sweptEntityIntersects(previousBox, currentBox, cell)) continue;
            Object controller = invokeController(block, world, pos, state);
            // Every notified controller receives the center at the start of the whole movement.
            invokeSensorSweep(controller, entity, previousCenter, handledControllers);
          }
        }
      }
    }
  }

  /**
   * Interpolates each corner linearly; t of 0 gives start, t of 1 gives end.
   */
  private static AxisAlignedBB interpolateBox(AxisAlignedBB start, AxisAlignedBB end, double t) {
    return new AxisAlignedBB(
        lerp(start.field_72340_a, end.field_72340_a, t), lerp(start.field_72338_b, end.field_72338_b, t),
        lerp(start.field_72339_c, end.field_72339_c, t),
        lerp(start.field_72336_d, end.field_72336_d, t), lerp(start.field_72337_e, end.field_72337_e, t),
        lerp(start.field_72334_f, end.field_72334_f, t));
  }

  private static double lerp(double start, double end, double t) {
    return start + (end - start) * t;
  }

  /**
   * The method must be public, because getMethod only finds public ones. Any reflective failure,
   * including an exception thrown by findController itself, yields null, and invokeSensorSweep
   * then ignores the cell.
   */
  private static Object invokeController(Block block, World world, BlockPos pos, BlockState state) {
    try {
      Method method = block.getClass().getMethod("findController", World.class, BlockPos.class, BlockState.class);
      return method.invoke(block, world, pos, state);
    } catch (ReflectiveOperationException | LinkageError ignored) {
      return null;
    }
  }

  /**
   * Deduplicates by controller position, remembers the controller, then notifies it; remembering
   * happens even when the notification method is absent.
   */
  private static void invokeSensorSweep(Object controller, Entity entity, Vector3d previousCenter, Set<BlockPos> handledControllers) {
    if (controller == null) return;
    BlockPos controllerPos = controllerBlockPos(controller);
    if (controllerPos != null && !handledControllers.add(controllerPos)) return;
    rememberSensorController(entity, controller);
    try {
      Method method = controller.getClass().getMethod("onEntitySweptThrough", Entity.class, Vector3d.class);
      method.invoke(controller, entity, previousCenter);
    } catch (ReflectiveOperationException | LinkageError ignored) {
      // Controllers without this method are ignored.
    }
  }

  /**
   * Null when the controller has no public getBlockPos or it returns something other than a
   * BlockPos.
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
   * Asks each live controller to forget this entity's crossing; collected references are removed
   * during iteration, which the concurrent map tolerates.
   */
  private static void clearTrackedSensorCrossings(UUID entityId) {
    Map<BlockPos, WeakReference<Object>> controllers = SENSOR_CONTROLLERS.get(entityId);
    if (controllers == null || controllers.isEmpty()) return;
    for (Map.Entry<BlockPos, WeakReference<Object>> entry : controllers.entrySet()) {
      WeakReference<Object> reference = entry.getValue();
      Object controller = reference == null ? null : reference.get();
      if (controller == null) {
        controllers.remove(entry.getKey(), reference);
        continue;
      }
      try {
        Method method = controller.getClass().getMethod("clearEntityCrossing", UUID.class);
        method.invoke(controller, entityId);
      } catch (ReflectiveOperationException | LinkageError ignored) {
        // Controllers without this method are ignored.
      }
    }
  }

  /**
   * Inflates the field box by 0.02 on its thinnest axis and 0.35 on the others. For example, a 1 ×
   * 1 × 0.125 field becomes 1.7 × 1.7 × 0.165. Axes within 1e-5 of the smallest all count as thin,
   * so a full cube gets 0.02 on every axis.
   */
  private static AxisAlignedBB sensorDetectionBox(Block block, BlockState state, BlockPos pos) {
    AxisAlignedBB field = fieldBox(block, state, pos);
    double sizeX = field.func_216364_b();
    double sizeY = field.func_216360_c();
    double sizeZ = field.func_216362_d();
    double smallest = Math.min(sizeX, Math.min(sizeY, sizeZ));
    double epsilon = 1.0E-5D;
    double inflateX = sizeX <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
    double inflateY = sizeY <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
    double inflateZ = sizeZ <= smallest + epsilon ? SENSOR_NORMAL_INFLATE : SENSOR_CELL_INFLATE;
    return new AxisAlignedBB(field.field_72340_a - inflateX, field.field_72338_b - inflateY,
        field.field_72339_c - inflateZ,
        field.field_72336_d + inflateX, field.field_72337_e + inflateY, field.field_72334_f + inflateZ);
  }

  /**
   * Uses the bounds of getFieldShape moved to pos; falls back to the full block cube when the
   * method is missing, returns something other than a VoxelShape, or gives an empty shape.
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
   * Linear search by property name; null when the state has no such property.
   */
  private static Object propertyValue(BlockState state, String propertyName) {
    for (Property<?> property : state.func_235904_r_()) {
      if (propertyName.equals(property.func_177701_a())) {
        return state.func_177229_b(property);
      }
    }
    return null;
  }

  /**
   * The fallback also applies when the property exists but is not a Boolean.
   */
  private static boolean booleanProperty(BlockState state, String propertyName, boolean fallback) {
    Object value = propertyValue(state, propertyName);
    return value instanceof Boolean ? (Boolean) value : fallback;
  }

  /**
   * First tests plain overlap at both endpoints. Then it grows the field box by half the larger
   * entity size on each axis, which turns the moving box into a moving point, and tests the
   * center-to-center segment against that grown box. This catches boxes that pass fully through a
   * field between the two endpoints.
   */
  private static boolean sweptEntityIntersects(AxisAlignedBB previousBox, AxisAlignedBB currentBox, AxisAlignedBB fieldBox) {
    if (previousBox.func_72326_a(fieldBox) || currentBox.func_72326_a(fieldBox)) return true;

    Vector3d previousCenter = previousBox.func_189972_c();
    Vector3d currentCenter = currentBox.func_189972_c();
    double halfX = Math.max(previousBox.func_216364_b(), currentBox.func_216364_b()) * 0.5D;
    double halfY = Math.max(previousBox.func_216360_c(), currentBox.func_216360_c()) * 0.5D;
    double halfZ = Math.max(previousBox.func_216362_d(), currentBox.func_216362_d()) * 0.5D;
    AxisAlignedBB expanded = new AxisAlignedBB(fieldBox.field_72340_a - halfX, fieldBox.field_72338_b - halfY,
        fieldBox.field_72339_c - halfZ,
        fieldBox.field_72336_d + halfX, fieldBox.field_72337_e + halfY, fieldBox.field_72334_f + halfZ);
    return expanded.func_72318_a(previousCenter)
        || expanded.func_72318_a(currentCenter)
        || expanded.func_216365_b(previousCenter, currentCenter).isPresent();
  }

  /**
   * Rejects null entities, entities without a world, and players; the remaining world and entity
   * flag checks must also pass.
   */
  private static boolean isEligibleTarget(Entity entity) {
    return entity != null
        && entity.field_70170_p != null
        && !entity.field_70170_p.field_72995_K
        && !(entity instanceof PlayerEntity)
        && entity.func_70089_S()
        && !entity.func_175149_v();
  }

  /**
   * Runs only on game times that are multiples of 100, and once per such time. Segments older than
   * 2 ticks and markers older than 4 are pruned only for the given world, but activity entries
   * from every world are compared against this world's time.
   */
  private static void cleanupOldState(World world, long gameTime) {
    if (lastCleanupGameTime == gameTime || (gameTime % 100L) != 0L) return;
    lastCleanupGameTime = gameTime;

    for (Map.Entry<UUID, ContinuousEntitySegment> entry : CONTINUOUS_SEGMENTS.entrySet()) {
      ContinuousEntitySegment segment = entry.getValue();
      if (segment == null || (segment.world == world && gameTime - segment.gameTime > 2L)) {
        CONTINUOUS_SEGMENTS.remove(entry.getKey(), segment);
      }
    }

    for (Map.Entry<UUID, PortalDiscontinuity> entry : PORTAL_DISCONTINUITIES.entrySet()) {
      PortalDiscontinuity discontinuity = entry.getValue();
      if (discontinuity == null || (discontinuity.world == world && gameTime - discontinuity.gameTime > 4L)) {
        PORTAL_DISCONTINUITIES.remove(entry.getKey(), discontinuity);
      }
    }

    for (Map.Entry<UUID, EntityActivity> entry : LAST_ACTIVITY.entrySet()) {
      EntityActivity activity = entry.getValue();
      if (activity == null || gameTime - activity.gameTime > 200L) {
        UUID entityId = entry.getKey();
        LAST_ACTIVITY.remove(entityId, activity);
        // Drop every per-entity record once the entity has been inactive for more than 200 ticks.
        PREVIOUS_FINAL_STATES.remove(entityId);
        ACTIVE_TICK_STARTS.remove(entityId);
        CONTINUOUS_SEGMENTS.remove(entityId);
        PORTAL_DISCONTINUITIES.remove(entityId);
        SENSOR_CONTROLLERS.remove(entityId);
      }
    }

    for (Map.Entry<UUID, Map<BlockPos, WeakReference<Object>>> entry : SENSOR_CONTROLLERS.entrySet()) {
      Map<BlockPos, WeakReference<Object>> controllers = entry.getValue();
      if (controllers == null) {
        SENSOR_CONTROLLERS.remove(entry.getKey());
        continue;
      }
      for (Map.Entry<BlockPos, WeakReference<Object>> controllerEntry : controllers.entrySet()) {
        WeakReference<Object> reference = controllerEntry.getValue();
        if (reference == null || reference.get() == null) controllers.remove(controllerEntry.getKey(), reference);
      }
      if (controllers.isEmpty()) SENSOR_CONTROLLERS.remove(entry.getKey(), controllers);
    }
  }

  /**
   * End-of-tick snapshot; velocity is the scalar speed at that moment.
   */
  private static final class PreviousEntityState {
    final World world;
    final long gameTime;
    final Vector3d position;
    final AxisAlignedBB boundingBox;
    final double velocity;

    PreviousEntityState(World world, long gameTime, Vector3d position, AxisAlignedBB boundingBox, double velocity) {
      this.world = world;
      this.gameTime = gameTime;
      this.position = position;
      this.boundingBox = boundingBox;
      this.velocity = velocity;
    }
  }

  /**
   * Records the world and the game time an entity was last handled, for the 200-tick purge.
   */
  private static final class EntityActivity {
    final World world;
    final long gameTime;

    EntityActivity(World world, long gameTime) {
      this.world = world;
      this.gameTime = gameTime;
    }
  }

  /**
   * Start-of-tick snapshot; velocity is the scalar speed when the tick began.
   */
  private static final class EntityTickStart {
    final World world;
    final long gameTime;
    final Vector3d position;
    final AxisAlignedBB boundingBox;
    final double velocity;

    EntityTickStart(World world, long gameTime, Vector3d position, AxisAlignedBB boundingBox, double velocity) {
      this.world = world;
      this.gameTime = gameTime;
      this.position = position;
      this.boundingBox = boundingBox;
      this.velocity = velocity;
    }
  }

  /**
   * Entity boxes at both ends of one swept movement, stamped with the tick that recorded it.
   */
  private static final class ContinuousEntitySegment {
    final World world;
    final long gameTime;
    final AxisAlignedBB previousBox;
    final AxisAlignedBB currentBox;

    ContinuousEntitySegment(World world, long gameTime, AxisAlignedBB previousBox, AxisAlignedBB currentBox) {
      this.world = world;
      this.gameTime = gameTime;
      this.previousBox = previousBox;
      this.currentBox = currentBox;
    }
  }

  /**
   * Position and time of a portal teleport; positionAtMark lets consumePortalDiscontinuity tell
   * whether the entity has moved on since.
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
}
