/*
 * Intercepts maybeBackOffFromEdge for SELF and PLAYER movement of a player whose supporting
 * platform, from OrbitRiderSupportTracker, shares field_70170_p, passes func_70089_S and is
 * cleared by shouldProtectEdgeBy. In alternate gravity it returns the request unchanged, but only
 * while crouch is requested. In down gravity it adds a correction that pulls the moved box back
 * until it overlaps the platform by a minimum amount on each tangential axis. Each value it
 * returns is also handed to GravityModCompat.setBackedOffMoveDelta. In every case where no value
 * is set, the original method runs.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the sneak edge backoff for a supported orbit rider with a clamp that keeps the
 * player's footprint overlapping the platform.
 */
@Mixin(value = PlayerEntity.class, priority = 2000)
public abstract class OrbitRiderSneakEdgeMixin {
    /**
     * Minimum overlap kept along each tangential axis: 0.05 while crouch is requested, 0.001
     * otherwise.
     */
    private static final double CROUCH_EDGE_OVERLAP = 0.05D;
    private static final double STANDING_EDGE_OVERLAP = 0.001D;
    /**
     * Lower bound of the vertical gap; the upper bound used below is MAX_STICKY_HORIZONTAL_GAP.
     */
    private static final double BELOW_TOP_TOLERANCE = 0.35D;
    private static final double ABOVE_TOP_TOLERANCE = 0.55D;
    private static final double MAX_STICKY_HORIZONTAL_GAP = 0.55D;
    /**
     * Upward speed in the player's local frame above which the player is left to the original
     * backoff.
     */
    private static final double JUMP_OFF_SPEED = 0.16D;

    @Inject(
            method = "maybeBackOffFromEdge(Lnet/minecraft/util/math/vector/Vector3d;"
                    + "Lnet/minecraft/entity/MoverType;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$replaceStaticSneakEdgeMovement(Vector3d requestedMovement, MoverType moverType,
                                                        CallbackInfoReturnable<Vector3d> cir) {
        PlayerEntity player = (PlayerEntity)(Object)this;
        // Other mover types return without a value, so the original backoff handles them.
        if (moverType != MoverType.SELF && moverType != MoverType.PLAYER) {
            return;
        }

        Entity platform = OrbitRiderSupportTracker.getSupportedPlatform(player);
        if (platform == null || platform.field_70170_p != player.field_70170_p || !platform.func_70089_S()
                || !OrbitRiderSupportTracker.shouldProtectEdgeBy(player, platform)) {
            return;
        }
        // Without a crouch request, alternate gravity falls through to the original backoff.
        if (GravityModCompat.isNonDownGravity(player)) {
            // In alternate gravity a crouching rider keeps its requested movement unchanged.
            if (OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform)) {
                GravityModCompat.setBackedOffMoveDelta(player, requestedMovement);
                cir.setReturnValue(requestedMovement);
            }
            return;
        }

        Vector3d up = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(0.0D, 1.0D, 0.0D)),
                new Vector3d(0.0D, 1.0D, 0.0D));
        Vector3d right = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(1.0D, 0.0D, 0.0D)),
                new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forward = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, 1.0D)),
                new Vector3d(0.0D, 0.0D, 1.0D));
        AxisAlignedBB platformBox = platform.func_174813_aQ();
        AxisAlignedBB playerBox = player.func_174813_aQ();

        // The gap between the player's lowest extent and the platform's highest extent along up
        // must lie within [-0.35, 0.55].
        double verticalGap = minimumProjection(playerBox, up) - maximumProjection(platformBox, up);
        if (verticalGap < -BELOW_TOP_TOLERANCE || verticalGap > MAX_STICKY_HORIZONTAL_GAP) {
            return;
        }
        Vector3d localMovement = GravityModCompat.worldToLocal(player, requestedMovement);
        // Example: a local upward component of 0.2 exceeds 0.16 and returns here; 0.1 continues to
        // the clamp.
        if (localMovement.field_72448_b > JUMP_OFF_SPEED) {
            // Moving up fast enough leaves the platform untouched.
            return;
        }
        // Players more than 0.55 off the platform on either tangential axis are not held.
        if (projectionOverlap(platformBox, playerBox, right) < -MAX_STICKY_HORIZONTAL_GAP
                || projectionOverlap(platformBox, playerBox, forward)
                < -MAX_STICKY_HORIZONTAL_GAP) {
            return;
        }

        double requiredOverlap = OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform)
                ? CROUCH_EDGE_OVERLAP : STANDING_EDGE_OVERLAP;
        // Right is corrected first, and the target box is moved by that correction before forward
        // is measured, so the forward step sees the adjusted position; result is the request plus
        // both corrections.
        AxisAlignedBB targetBox = playerBox.func_191194_a(requestedMovement);
        Vector3d correction = edgeCorrection(platformBox, targetBox, right, requiredOverlap);
        targetBox = targetBox.func_191194_a(correction);
        correction = correction.func_178787_e(edgeCorrection(platformBox, targetBox, forward, requiredOverlap));
        Vector3d result = requestedMovement.func_178787_e(correction);
        GravityModCompat.setBackedOffMoveDelta(player, result);
        cir.setReturnValue(result);
    }

    /**
     * Squared-length floor of 1.0E-6, so axes shorter than 0.001 use the fallback.
     */
    private static Vector3d normalizedAxis(Vector3d axis, Vector3d fallback) {
        return axis.func_189985_c() < 1.0E-6D ? fallback : axis.func_72432_b();
    }

    /**
     * Clamps the offset between the two func_189972_c projections to ±(radius sum − required
     * overlap) and returns the shift along axis that reaches the clamped offset. Example: radii
     * 0.5 + 0.3 = 0.8 with 0.05 required give maxOffset 0.75; an offset of 0.9 clamps to 0.75, so
     * the correction is -0.15 along axis, leaving 0.05 overlap. If the radii sum is below the
     * required overlap, maxOffset is 0 and the projections are pulled together.
     */
    private static Vector3d edgeCorrection(AxisAlignedBB platformBox, AxisAlignedBB playerBox,
                                           Vector3d axis, double requiredOverlap) {
        double radii = projectionRadius(platformBox, axis) + projectionRadius(playerBox, axis);
        double maxOffset = Math.max(0.0D, radii - requiredOverlap);
        double centerOffset = playerBox.func_189972_c().func_178788_d(platformBox.func_189972_c()).func_72430_b(axis);
        double clamped = Math.max(-maxOffset, Math.min(maxOffset, centerOffset));
        return axis.func_186678_a(clamped - centerOffset);
    }

    /**
     * Radius sum minus projected distance: positive is overlap, negative is gap width.
     */
    private static double projectionOverlap(AxisAlignedBB first, AxisAlignedBB second, Vector3d axis) {
        double distance = Math.abs(first.func_189972_c().func_178788_d(second.func_189972_c()).func_72430_b(axis));
        return projectionRadius(first, axis) + projectionRadius(second, axis) - distance;
    }

    /**
     * Projected func_189972_c minus projectionRadius.
     */
    private static double minimumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) - projectionRadius(box, axis);
    }

    /**
     * Projected func_189972_c plus projectionRadius.
     */
    private static double maximumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) + projectionRadius(box, axis);
    }

    /**
     * Half of each size term weighted by the absolute axis component.
     */
    private static double projectionRadius(AxisAlignedBB box, Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
                + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
                + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }
}
