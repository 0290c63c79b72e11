/*
 * Carries one held cube's state through a chain of client-side hooks within a tick.
 * armAfterCubeTick records that a player carries the cube, prepareBridaZoHoldVector swaps the
 * default hold distance for the cube's own and smooths the aim, buildDirectBridaZoHeldTarget
 * smooths the eye origin, consumeHeldMovement strips a center correction from the move, and
 * adjustBridaZoReleaseDistance turns the remaining error into a drop decision. Each step checks
 * flags the earlier step set in a thread-local ActiveHold, so out-of-order calls fall back to
 * unmodified values. A per-cube HoldHistory persists across ticks to detect new pickups and to
 * guard releases while a resize cube shrinks.
 */
package net.ralvazo.common;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.compat.PehkuiCompat;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.AbstractResizeCube;
import net.bridazo.common.sorted.cube.glacier.BoulderCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.core.math.Vec3;

public final class CubeHoldDistanceContext {

    /**
     * Only a requested distance within DISTANCE_EPSILON of this value is replaced by the cube's
     * own hold distance.
     */
    private static final double BRIDAZO_HOLD_DISTANCE = 1.5D;
    private static final double DISTANCE_EPSILON = 1.0E-7D;
    private static final double RESIZE_MAX_RAY_DISTANCE = 64.0D;
    private static final float RESIZE_MIN_SCALE = 0.25F;
    private static final float RESIZE_MAX_SCALE = 1.7F;
    private static final float RESIZE_SHRINK_EPSILON = 0.015F;
    private static final int RESIZE_SHRINK_RELEASE_GUARD_TICKS = 3;
    /**
     * Release distances are normalized so that 1 is the drop threshold: 0.999 keeps a guarded cube
     * just inside it and 1.01 pushes a forced release just past it.
     */
    private static final double GUARDED_RELEASE_DISTANCE = 0.999D;
    /**
     * A cube weighing at least this counts as heavy; a view dot below 0.2 means the cube lies more
     * than about 78 degrees off the look direction.
     */
    private static final double HEAVY_OUT_OF_VIEW_MIN_WEIGHT = 2.95D;
    private static final double HEAVY_OUT_OF_VIEW_DOT = 0.2D;
    private static final double FORCED_RELEASE_DISTANCE = 1.01D;
    /**
     * At most one armed cube per thread; arming another cube replaces it.
     */
    private static final ThreadLocal<ActiveHold> ACTIVE = new ThreadLocal<>();
    /**
     * Weak keys let a cube's history drop once nothing else references the cube; compound updates
     * still lock the map, because the synchronized wrapper guards only single calls.
     */
    private static final Map<Cube, HoldHistory> HISTORY = Collections.synchronizedMap(new WeakHashMap<>());

    private CubeHoldDistanceContext() {
    }

    /**
     * Treats the cube as held only on the client while it rides a player; otherwise it disarms
     * this cube and marks its history as not held, so the next real hold counts as a new pickup.
     */
    public static void armAfterCubeTick(Cube cube) {
        if (cube == null || cube.field_70170_p == null
                || !cube.field_70170_p.field_72995_K
                || !cube.func_184218_aH()
                || !(cube.func_184187_bx() instanceof PlayerEntity)) {
            ActiveHold active = ACTIVE.get();
            if (active != null && active.cube == cube) {
                ACTIVE.remove();
            }
            if (cube != null) {
                synchronized (HISTORY) {
                    HoldHistory history = HISTORY.get(cube);
                    if (history != null) {
                        history.wasHeldLastCubeTick = false;
                    }
                }
            }
            return;
        }

        Entity holder = cube.func_184187_bx();
        HoldHistory history;
        boolean newPickup;
        synchronized (HISTORY) {
            history = HISTORY.get(cube);
            if (history == null) {
                history = new HoldHistory();
                HISTORY.put(cube, history);
            }
            // A pickup is new when the hold was interrupted, changed hands or skipped a tick.
            newPickup = !history.wasHeldLastCubeTick
                    || history.holderEntityId != holder.func_145782_y()
                    || cube.field_70173_aa - history.lastHeldCubeTick > 1;
            // lastHeldCubeTick starts at Integer.MIN_VALUE, so the gap subtraction overflows on a
            // fresh history, but wasHeldLastCubeTick already marks that case as new. Example: held
            // at tick 40 and seen again at 42 gives a gap of 2, which restarts grace moves and
            // smoothing.
            if (newPickup) {
                // Two grace moves let the first two aim updates snap straight to the player's look
                // instead of smoothing from stale data.
                history.acquisitionGraceMoves = 2;
                history.heldDirection = null;
                history.heldEyeOrigin = null;
                resetResizeShrinkGuard(history);
            }
            history.holderEntityId = holder.func_145782_y();
            history.lastHeldCubeTick = cube.field_70173_aa;
            history.wasHeldLastCubeTick = true;
        }
        // Runs outside the lock because it ray traces; it only touches this cube's history.
        updateResizeShrinkGuard(cube, (PlayerEntity) holder, history, newPickup);
        // A fresh ActiveHold clears all consumed flags, so re-arming later in the same tick
        // restarts the step chain while the zero tick gap keeps the history on the same pickup.
        ACTIVE.set(new ActiveHold(cube, history));
    }

    /**
     * Arms and prepares in one call, then scales the direction, which the prepare step may already
     * have rewritten in place with the smoothed aim.
     */
    public static Vec3 buildDirectBridaZoHeldVector(Cube cube, Vec3 direction, double originalDistance) {
        if (cube == null || direction == null) {
            return direction != null ? direction.mul(originalDistance) : null;
        }
        armAfterCubeTick(cube);
        double adjustedDistance = prepareBridaZoHoldVector(direction, originalDistance);
        return direction.mul(adjustedDistance);
    }

    /**
     * Smooths the origin only after this cube's distance was prepared; it snaps when the preceding
     * prepare call was still in its grace period.
     */
    public static Vec3 buildDirectBridaZoHeldTarget(Cube cube, Vec3 eyeOrigin, Vec3 ridingVector) {
        if (eyeOrigin == null) {
            return ridingVector != null ? ridingVector.clone() : null;
        }
        if (cube == null || ridingVector == null) {
            return ridingVector != null ? eyeOrigin.add(ridingVector) : eyeOrigin;
        }

        ActiveHold active = ACTIVE.get();
        if (active == null || active.cube != cube || !active.distanceConsumed) {
            return eyeOrigin.add(ridingVector);
        }

        Vector3d requestedOrigin = new Vector3d(eyeOrigin.x, eyeOrigin.y, eyeOrigin.z);
        Vector3d heldOrigin = CubePhysicalProperties.getHeavyHeldOrigin(
                cube,
                active.history.heldEyeOrigin,
                requestedOrigin,
                active.snapTargetOrigin);
        active.history.heldEyeOrigin = heldOrigin;
        return new Vec3(heldOrigin).add(ridingVector);
    }

    /**
     * Acts once per arming: after distanceConsumed is set, later calls return the original
     * distance unchanged.
     */
    public static double prepareBridaZoHoldVector(Vec3 direction, double originalDistance) {
        ActiveHold active = ACTIVE.get();
        if (active == null || active.distanceConsumed || direction == null) {
            return originalDistance;
        }

        // Only the default hold distance is replaced with the cube's own distance.
        if (Math.abs(originalDistance - BRIDAZO_HOLD_DISTANCE) > DISTANCE_EPSILON) {
            return originalDistance;
        }

        Vector3d requestedDirection = new Vector3d(direction.x, direction.y, direction.z);
        Vector3d heldDirection = requestedDirection;
        // A near-zero direction cannot be normalized, so it stays as given while the distance is
        // still swapped and the hold still marked consumed.
        if (requestedDirection.func_189985_c() > 1.0E-12D) {
            requestedDirection = requestedDirection.func_72432_b();

            boolean snapToAim = active.history.acquisitionGraceMoves > 0;
            active.snapTargetOrigin = snapToAim;
            if (snapToAim) {
                active.history.acquisitionGraceMoves--;
            }

            heldDirection = CubePhysicalProperties.getHeavyHeldDirection(
                    active.cube,
                    active.history.heldDirection,
                    requestedDirection,
                    snapToAim);
            // The caller's Vec3 is changed in place so the smoothed aim reaches whatever scales
            // it.
            active.history.heldDirection = heldDirection;
            direction.x = heldDirection.field_72450_a;
            direction.y = heldDirection.field_72448_b;
            direction.z = heldDirection.field_72449_c;
        }
        active.distanceConsumed = true;
        return CubePhysicalProperties.getHoldDistance(active.cube);
    }

    public static boolean isExpectedHeldMove(Cube cube) {
        ActiveHold active = ACTIVE.get();
        return active != null && active.cube == cube && active.distanceConsumed;
    }

    /**
     * Subtracts the cube's center correction from the move and remembers it, because the release
     * check adds it back to measure error from the corrected center; a null move becomes the zero
     * vector.
     */
    public static Vector3d consumeHeldMovement(Cube cube, Vector3d requestedMovement) {
        ActiveHold active = ACTIVE.get();
        if (active == null || active.cube != cube || !active.distanceConsumed) {
            return requestedMovement;
        }

        active.movementConsumed = true;
        active.centerCorrection = CubePhysicalProperties.getHeldCenterCorrection(cube);
        return requestedMovement == null
                ? Vector3d.field_186680_a
                : requestedMovement.func_178788_d(active.centerCorrection);
    }

    public static void markHeldMoveFinished(Cube cube) {
        ActiveHold active = ACTIVE.get();
        if (active != null && active.cube == cube && active.movementConsumed) {
            active.moveFinished = true;
        }
    }

    /**
     * Acts once per hold: when the move is finished and one endpoint is the cube's position, it
     * clears the thread's hold. Example: corrected error 0.6 with tolerance 0.5 gives 1.2; a
     * shrink guard caps that at 0.999, but a forced out-of-view release is checked first and
     * raises any value to at least 1.01.
     */
    public static double adjustBridaZoReleaseDistance(Vector3d from, Vector3d to, double rawDistance) {
        ActiveHold active = ACTIVE.get();
        if (active == null
                || !active.movementConsumed
                || !active.moveFinished
                || from == null
                || to == null
                || !Double.isFinite(rawDistance)) {
            return rawDistance;
        }

        Vector3d cubePosition = active.cube.func_213303_ch();
        boolean fromIsCube = approximatelySamePosition(from, cubePosition);
        boolean toIsCube = approximatelySamePosition(to, cubePosition);
        if (!fromIsCube && !toIsCube) {
            return rawDistance;
        }

        // Either branch yields cube position minus target, so the offset always points from the
        // target toward the cube before the correction is added back.
        Vector3d cubeToTarget = fromIsCube
                ? from.func_178788_d(to)
                : to.func_178788_d(from);
        Vector3d correctedError = cubeToTarget.func_178787_e(active.centerCorrection);
        double correctedDistance = correctedError.func_72433_c();
        boolean guardResizeShrink = active.history.resizeShrinkReleaseGuardTicks > 0;
        // No forced release while grace moves remain, so a heavy cube that was just picked up is
        // not forced out while it still snaps to the aim.
        boolean forceOutOfViewRelease = active.history.acquisitionGraceMoves <= 0
                && isHeavyCubeOutsideHolderView(active.cube);
        double releaseTolerance = CubePhysicalProperties.getHeldReleaseTolerance(active.cube);
        // Cleared before the validity checks, so an unusable tolerance still ends this hold's
        // adjustment.
        ACTIVE.remove();
        if (!Double.isFinite(correctedDistance)
                || !Double.isFinite(releaseTolerance)
                || releaseTolerance <= 0.0D) {
            return rawDistance;
        }
        // Scaled so that a value above 1 means the cube is dropped.
        double normalizedDistance = correctedDistance / releaseTolerance;
        if (forceOutOfViewRelease) {
            return Math.max(normalizedDistance, FORCED_RELEASE_DISTANCE);
        }
        return guardResizeShrink
                ? Math.min(normalizedDistance, GUARDED_RELEASE_DISTANCE)
                : normalizedDistance;
    }

    /**
     * Heavy means a BoulderCube, a cube for which isThreeXOrLarger holds, or a weight of at least
     * 2.95; the negated less-than also treats a NaN weight as heavy.
     */
    private static boolean isHeavyCubeOutsideHolderView(Cube cube) {
        if (cube == null
                || !(cube instanceof BoulderCube
                        || CubePhysicalProperties.isThreeXOrLarger(cube)
                        || !(CubePhysicalProperties.getWeight(cube) < HEAVY_OUT_OF_VIEW_MIN_WEIGHT))
                || !(cube.func_184187_bx() instanceof PlayerEntity)) {
            return false;
        }

        PlayerEntity holder = (PlayerEntity) cube.func_184187_bx();
        Vector3d eye = holder.func_174824_e(1.0F);
        Vector3d view = holder.func_70676_i(1.0F);
        if (view == null || view.func_189985_c() <= 1.0E-12D) {
            return false;
        }

        AxisAlignedBB physicalBounds = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        Vector3d center = physicalBounds != null
                ? physicalBounds.func_189972_c()
                : cube.func_174813_aQ().func_189972_c();
        Vector3d eyeToCube = center.func_178788_d(eye);
        // A center within half a block of the eye (squared 0.25) is never reported as out of view.
        if (eyeToCube.func_189985_c() <= 0.25D) {
            return false;
        }
        return view.func_72432_b().func_72430_b(eyeToCube.func_72432_b()) < HEAVY_OUT_OF_VIEW_DOT;
    }

    /**
     * Only for resize cubes with Pehkui loaded: it compares the scale implied by the current look
     * distance with the actual scale, and it sets a three-tick guard while the implied scale is
     * clearly smaller, counting down otherwise.
     */
    private static void updateResizeShrinkGuard(Cube cube, PlayerEntity holder, HoldHistory history, boolean newPickup) {
        if (!isDynamicResizeCube(cube) || !PehkuiCompat.isLoaded()) {
            resetResizeShrinkGuard(history);
            return;
        }

        float currentScale = clampResizeScale(PehkuiCompat.getScale(cube, (float) CubePhysicalProperties.getLinearScale(cube)));
        double currentDistance = getResizeLookDistance(cube, holder, history);

        if (newPickup || !history.resizeGrabInitialized) {
            history.resizeGrabInitialized = true;
            history.resizeGrabScale = currentScale;
            // The 0.25 floor keeps the later division by this distance away from zero.
            history.resizeGrabDistance = Math.max(0.25, currentDistance);
            history.resizeShrinkReleaseGuardTicks = 0;
            return;
        }

        // Example: grabbed at scale 1.0 and distance 4.0, then looking at a wall 2.0 away gives
        // target 0.5, which is below 1.0 minus 0.015, so the guard is set to 3.
        float targetScale = clampResizeScale((float) (history.resizeGrabScale * (currentDistance / history.resizeGrabDistance)));
        boolean activelyShrinking = targetScale < currentScale - RESIZE_SHRINK_EPSILON;
        if (activelyShrinking) {
            history.resizeShrinkReleaseGuardTicks = RESIZE_SHRINK_RELEASE_GUARD_TICKS;
        } else if (history.resizeShrinkReleaseGuardTicks > 0) {
            history.resizeShrinkReleaseGuardTicks--;
        }
    }

    private static boolean isDynamicResizeCube(Cube cube) {
        if (cube instanceof AbstractResizeCube) {
            return true;
        }
        return cube instanceof CopyCubeBase && ((CopyCubeBase) cube).glacier$isCopiedResizeHoldProfile();
    }

    /**
     * Casts up to 64 blocks along the look against block colliders, ignoring fluids; a miss keeps
     * the previous baseline, or 4.0 before one exists.
     */
    private static double getResizeLookDistance(Cube cube, PlayerEntity holder, HoldHistory history) {
        if (cube == null || cube.field_70170_p == null || holder == null) {
            return history.resizeGrabInitialized ? history.resizeGrabDistance : 4.0;
        }
        Vector3d eye = holder.func_174824_e(1.0F);
        Vector3d view = holder.func_70676_i(1.0F).func_72432_b();
        Vector3d end = eye.func_178787_e(view.func_186678_a(RESIZE_MAX_RAY_DISTANCE));
        RayTraceResult result = cube.field_70170_p.func_217299_a(new RayTraceContext(
                eye,
                end,
                RayTraceContext.BlockMode.COLLIDER,
                RayTraceContext.FluidMode.NONE,
                holder));

        if (result != null && result.func_216346_c() != RayTraceResult.Type.MISS) {
            return Math.max(0.25, eye.func_72438_d(result.func_216347_e()));
        }

        return history.resizeGrabInitialized ? history.resizeGrabDistance : 4.0;
    }

    private static void resetResizeShrinkGuard(HoldHistory history) {
        history.resizeGrabInitialized = false;
        history.resizeGrabDistance = 4.0;
        history.resizeGrabScale = 1.0F;
        history.resizeShrinkReleaseGuardTicks = 0;
    }

    private static float clampResizeScale(float value) {
        return Math.max(RESIZE_MIN_SCALE, Math.min(RESIZE_MAX_SCALE, value));
    }

    /**
     * True when the points lie within 1e-5 of each other (squared 1e-10).
     */
    private static boolean approximatelySamePosition(Vector3d first, Vector3d second) {
        return first.func_178788_d(second).func_189985_c() <= 1.0E-10D;
    }

    /**
     * State for one arming; distanceConsumed, movementConsumed and moveFinished are set in that
     * order, and each later step requires the earlier flag.
     */
    private static final class ActiveHold {
        private final Cube cube;
        private final HoldHistory history;
        private boolean distanceConsumed;
        private boolean movementConsumed;
        private boolean moveFinished;
        private boolean snapTargetOrigin;
        private Vector3d centerCorrection = Vector3d.field_186680_a;

        private ActiveHold(Cube cube, HoldHistory history) {
            this.cube = cube;
            this.history = history;
        }
    }

    /**
     * Lives across ticks for one cube and is partly reset on every new pickup.
     */
    private static final class HoldHistory {
        private int holderEntityId = Integer.MIN_VALUE;
        private int lastHeldCubeTick = Integer.MIN_VALUE;
        private int acquisitionGraceMoves;
        private boolean wasHeldLastCubeTick;
        private Vector3d heldDirection;
        private Vector3d heldEyeOrigin;
        private boolean resizeGrabInitialized;
        private double resizeGrabDistance = 4.0;
        private float resizeGrabScale = 1.0F;
        private int resizeShrinkReleaseGuardTicks;
    }
}
