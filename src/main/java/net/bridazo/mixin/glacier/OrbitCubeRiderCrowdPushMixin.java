/*
 * Redirects the push call inside Cube's tick. A player candidate is skipped when
 * OrbitRiderPushSuppressionContext flags the pair or when the player counts as an authorised
 * rider; every other candidate still goes through func_70108_f. Authorisation asks
 * OrbitRiderSupportTracker first. Failing that, for a Cube that OrbitCube.isOwnedOrbitingEntity
 * accepts, it compares the boxes along the rider's gravity-relative axes and records a match with
 * markSupported. One fixed tolerance set is used whatever the gravity direction.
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
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Skips the push a Cube applies during its tick for authorized orbit riders; other entities are
 * still pushed normally.
 */
@Mixin(value = Cube.class, priority = 2200)
public abstract class OrbitCubeRiderCrowdPushMixin {
    /**
     * The rider's lowest extent may sit 0.6 below to 0.6 above the platform face, with a
     * tangential gap of up to 0.4 on each axis.
     */
    private static final double RIDER_BELOW_FACE_TOLERANCE = 0.6D;
    private static final double RIDER_ABOVE_FACE_TOLERANCE = 0.6D;
    private static final double RIDER_TANGENTIAL_GAP_TOLERANCE = 0.4D;

    /**
     * require = 1 makes applying this mixin fail unless at least one matching push call inside
     * tick is redirected.
     */
    @Redirect(
            method = "tick()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/bridazo/common/sorted/cube/Cube;push(Lnet/minecraft/entity/"
                            + "Entity;)V"
            ),
            require = 1
    )
    private void glacier$skipOwnedPlatformRiderCrowdPush(Cube platform, Entity candidate) {
        // Non-player candidates never skip; returning early drops only this candidate's push, and
        // the tick continues with the others.
        if (candidate instanceof PlayerEntity
                && (OrbitRiderPushSuppressionContext.shouldSuppress(platform, candidate)
                || glacier$isAuthorizedRider((PlayerEntity)candidate, platform))) {
            return;
        }
        // Forwards the redirected call unchanged for every candidate that is not skipped.
        platform.func_70108_f(candidate);
    }

    private static boolean glacier$isAuthorizedRider(PlayerEntity rider, Cube platform) {
        // Null arguments, a differing field_70170_p, or a failed func_70089_S on either entity
        // rule the rider out.
        if (rider == null || platform == null || rider.field_70170_p != platform.field_70170_p
                || !rider.func_70089_S() || !platform.func_70089_S()) {
            return false;
        }
        if (OrbitRiderSupportTracker.isSupportedBy(rider, platform)) {
            return true;
        }
        // A geometric match is recorded so that later ticks take the tracker branch above.
        if (OrbitCube.isOwnedOrbitingEntity(platform)
                && glacier$isOnGravityRelativeFace(rider, platform)) {
            OrbitRiderSupportTracker.markSupported(rider, platform);
            return true;
        }
        return false;
    }

    /**
     * Local axes map to world space with a world-axis fallback. Example: a rider's lowest extent
     * of 10.5 against a platform top of 10.0 gives faceGap 0.5, inside ±0.6; 0.7 fails.
     */
    private static boolean glacier$isOnGravityRelativeFace(PlayerEntity rider, Cube platform) {
        Vector3d up = glacier$axis(GravityModCompat.localToWorld(rider,
                new Vector3d(0.0D, 1.0D, 0.0D)), new Vector3d(0.0D, 1.0D, 0.0D));
        Vector3d right = glacier$axis(GravityModCompat.localToWorld(rider,
                new Vector3d(1.0D, 0.0D, 0.0D)), new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forward = glacier$axis(GravityModCompat.localToWorld(rider,
                new Vector3d(0.0D, 0.0D, 1.0D)), new Vector3d(0.0D, 0.0D, 1.0D));

        AxisAlignedBB riderBox = rider.func_174813_aQ();
        AxisAlignedBB platformBox = platform.func_174813_aQ();
        double faceGap = glacier$minimumProjection(riderBox, up)
                - glacier$maximumProjection(platformBox, up);
        if (faceGap < -RIDER_BELOW_FACE_TOLERANCE || faceGap > RIDER_ABOVE_FACE_TOLERANCE) {
            return false;
        }
        return glacier$projectionOverlap(platformBox, riderBox, right)
                >= -RIDER_TANGENTIAL_GAP_TOLERANCE
                && glacier$projectionOverlap(platformBox, riderBox, forward)
                >= -RIDER_TANGENTIAL_GAP_TOLERANCE;
    }

    /**
     * A squared-length floor of 1.0E-7 treats any axis shorter than about 0.000316 as degenerate.
     */
    private static Vector3d glacier$axis(Vector3d value, Vector3d fallback) {
        return value == null || value.func_189985_c() < 1.0E-7D ? fallback : value.func_72432_b();
    }

    /**
     * Projected func_189972_c minus projectionRadius gives the lowest extent.
     */
    private static double glacier$minimumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) - glacier$projectionRadius(box, axis);
    }

    /**
     * Projected func_189972_c plus projectionRadius gives the highest extent.
     */
    private static double glacier$maximumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) + glacier$projectionRadius(box, axis);
    }

    /**
     * Interval form: the lower of the two highest extents minus the higher of the two lowest.
     * Example: intervals [0, 1] and [1.2, 2] give 1 - 1.2 = -0.2, a 0.2 gap within the 0.4
     * tolerance.
     */
    private static double glacier$projectionOverlap(AxisAlignedBB first, AxisAlignedBB second,
                                                    Vector3d axis) {
        return Math.min(glacier$maximumProjection(first, axis),
                glacier$maximumProjection(second, axis))
                - Math.max(glacier$minimumProjection(first, axis),
                glacier$minimumProjection(second, axis));
    }

    /**
     * Half of each size term weighted by the absolute axis component.
     */
    private static double glacier$projectionRadius(AxisAlignedBB box, Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
                + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
                + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }
}
