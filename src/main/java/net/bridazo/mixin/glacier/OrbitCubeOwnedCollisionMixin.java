/*
 * Cancels an entity push at its start when the pair is flagged by
 * OrbitRiderPushSuppressionContext, matches OrbitCube.shouldIgnoreOwnerOrbiterCollision, or is a
 * player resting on a Cube. The resting test asks OrbitRiderSupportTracker first. If the tracker
 * has no record and OrbitCube.isOwnedOrbitingEntity accepts the Cube, it compares the two boxes
 * along the rider's up, right and forward axes, which GravityModCompat maps from the rider's local
 * frame to world space. A geometric match is written back with markSupported, so later calls for
 * that pair are settled by the tracker without geometry.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.OrbitRiderPushSuppressionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels entity push between a player and an orbit Cube that it owns or is riding.
 */
@Mixin(Entity.class)
public abstract class OrbitCubeOwnedCollisionMixin {
    /**
     * Down-gravity window: the rider's lowest extent may sit up to 0.3 below or 0.4 above the
     * platform's highest extent along up, and the footprints may be apart by at most 0.1 on each
     * tangential axis.
     */
    private static final double DOWN_RIDER_BELOW_TOP_TOLERANCE = 0.3D;
    private static final double DOWN_RIDER_ABOVE_TOP_TOLERANCE = 0.4D;
    private static final double DOWN_RIDER_HORIZONTAL_GAP_TOLERANCE = 0.1D;

    /**
     * Wider window used instead whenever GravityModCompat.isNonDownGravity reports true for the
     * rider.
     */
    private static final double ALT_RIDER_BELOW_TOP_TOLERANCE = 0.6D;
    private static final double ALT_RIDER_ABOVE_TOP_TOLERANCE = 0.6D;
    private static final double ALT_RIDER_HORIZONTAL_GAP_TOLERANCE = 0.35D;

    /**
     * The three tests short-circuit in order, so the geometric check runs only when neither the
     * suppression context nor the owner rule matched; cancelling at HEAD skips the whole push for
     * this call.
     */
    @Inject(method = "push(Lnet/minecraft/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
    private void glacier$ignoreOwnedOrbitCubePush(Entity other, CallbackInfo ci) {
        Entity self = (Entity)(Object)this;
        if (OrbitRiderPushSuppressionContext.shouldSuppress(self, other)
                || OrbitCube.shouldIgnoreOwnerOrbiterCollision(self, other)
                || glacier$isSupportedOrbitRiderPair(self, other)) {
            ci.cancel();
        }
    }

    /** Uses support truth when available and requires footprint overlap in every gravity. */
    private static boolean glacier$isSupportedOrbitRiderPair(Entity first, Entity second) {
        // Accepts the player and Cube in either argument order; any other pairing returns false
        // before any lookup.
        PlayerEntity rider;
        Cube platform;
        if (first instanceof PlayerEntity && second instanceof Cube) {
            rider = (PlayerEntity)first;
            platform = (Cube)second;
        } else if (second instanceof PlayerEntity && first instanceof Cube) {
            rider = (PlayerEntity)second;
            platform = (Cube)first;
        } else {
            return false;
        }

        // Both entities must share field_70170_p and both must pass func_70089_S.
        if (rider.field_70170_p != platform.field_70170_p || !rider.func_70089_S() || !platform.func_70089_S()) {
            return false;
        }
        // A pair the tracker already records returns true without any box math.
        if (OrbitRiderSupportTracker.isSupportedBy(rider, platform)) {
            return true;
        }

        // Only Cubes that OrbitCube.isOwnedOrbitingEntity accepts get the geometric test, and only
        // a passing test is recorded.
        if (OrbitCube.isOwnedOrbitingEntity(platform)
                && glacier$isStandingOnPlatform(rider, platform)) {
            OrbitRiderSupportTracker.markSupported(rider, platform);
            return true;
        }
        return false;
    }

    /**
     * Each local unit axis is mapped to world space and normalised, falling back to the matching
     * world axis when the mapping gives null or near-zero length. Example in down gravity with up
     * (0,1,0): a rider's lowest extent of 65.2 over a platform top of 65.0 gives verticalGap 0.2,
     * inside [-0.3, 0.4]; a gap of 0.5 or -0.4 fails.
     */
    private static boolean glacier$isStandingOnPlatform(PlayerEntity rider, Cube platform) {
        Vector3d up = glacier$normalizedAxis(GravityModCompat.localToWorld(rider,
                new Vector3d(0.0D, 1.0D, 0.0D)), new Vector3d(0.0D, 1.0D, 0.0D));
        Vector3d right = glacier$normalizedAxis(GravityModCompat.localToWorld(rider,
                new Vector3d(1.0D, 0.0D, 0.0D)), new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forward = glacier$normalizedAxis(GravityModCompat.localToWorld(rider,
                new Vector3d(0.0D, 0.0D, 1.0D)), new Vector3d(0.0D, 0.0D, 1.0D));

        AxisAlignedBB platformBox = platform.func_174813_aQ();
        AxisAlignedBB riderBox = rider.func_174813_aQ();
        boolean nonDownGravity = GravityModCompat.isNonDownGravity(rider);
        double belowTopTolerance = nonDownGravity
                ? ALT_RIDER_BELOW_TOP_TOLERANCE : DOWN_RIDER_BELOW_TOP_TOLERANCE;
        double aboveTopTolerance = nonDownGravity
                ? ALT_RIDER_ABOVE_TOP_TOLERANCE : DOWN_RIDER_ABOVE_TOP_TOLERANCE;
        double horizontalTolerance = nonDownGravity
                ? ALT_RIDER_HORIZONTAL_GAP_TOLERANCE : DOWN_RIDER_HORIZONTAL_GAP_TOLERANCE;

        double riderBottom = glacier$minimumProjection(riderBox, up);
        double platformTop = glacier$maximumProjection(platformBox, up);
        double verticalGap = riderBottom - platformTop;
        if (verticalGap < -belowTopTolerance || verticalGap > aboveTopTolerance) {
            return false;
        }

        // A negative overlap is a gap. The footprint passes while the gap on both right and
        // forward stays within horizontalTolerance, so in down gravity -0.05 passes and -0.2
        // fails.
        return glacier$projectionOverlap(platformBox, riderBox, right) >= -horizontalTolerance
                && glacier$projectionOverlap(platformBox, riderBox, forward) >= -horizontalTolerance;
    }

    /**
     * The threshold is on squared length, so any axis shorter than 0.001 counts as degenerate.
     */
    private static Vector3d glacier$normalizedAxis(Vector3d axis, Vector3d fallback) {
        return axis == null || axis.func_189985_c() < 1.0E-6D ? fallback : axis.func_72432_b();
    }

    /**
     * Sum of both radii minus the distance between the func_189972_c projections: positive is
     * overlap depth, negative is gap width. Example: radii 0.3 and 0.5 with distance 0.9 give
     * -0.1.
     */
    private static double glacier$projectionOverlap(AxisAlignedBB first, AxisAlignedBB second,
                                                    Vector3d axis) {
        double centerDistance = Math.abs(first.func_189972_c().func_178788_d(second.func_189972_c()).func_72430_b(axis));
        return glacier$projectionRadius(first, axis) + glacier$projectionRadius(second, axis)
                - centerDistance;
    }

    /**
     * Lowest extent along axis: the projected func_189972_c minus projectionRadius.
     */
    private static double glacier$minimumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) - glacier$projectionRadius(box, axis);
    }

    /**
     * Highest extent along axis: the projected func_189972_c plus projectionRadius.
     */
    private static double glacier$maximumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) + glacier$projectionRadius(box, axis);
    }

    /**
     * Each of the three size terms is halved and weighted by the absolute axis component. With
     * axis (0,1,0) only the middle term remains, so a func_216360_c of 1.8 gives 0.9.
     */
    private static double glacier$projectionRadius(AxisAlignedBB box, Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
                + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
                + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }
}
