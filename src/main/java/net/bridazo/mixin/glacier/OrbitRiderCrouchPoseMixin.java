/*
 * Wraps canEnterPose for CROUCHING and STANDING requests by players and rewrites the pose passed
 * to setPose. At HEAD, a platform that OrbitRiderSupportTracker reports as supporting the player
 * is passed to OrbitRiderPoseCollisionContext.enter when the request is CROUCHING or crouch is
 * requested for that platform; otherwise null is passed. At RETURN, exit is called with the same
 * pose. Separately, setPose turns STANDING into CROUCHING while a supported player has crouch
 * requested.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.OrbitRiderPoseCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.minecraft.entity.Entity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a supported orbit rider crouching while crouch is requested, and lets pose fitting leave
 * out the supporting platform's collision.
 */
@Mixin(value = Entity.class, priority = 2000)
public abstract class OrbitRiderCrouchPoseMixin {
    /**
     * require = 0 lets the mixin apply even if this target is not found.
     */
    @Inject(method = "canEnterPose(Lnet/minecraft/entity/Pose;)Z", at = @At("HEAD"),
            require = 0)
    private void glacier$beginOrbitRiderPoseFit(Pose requestedPose,
                                                CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity)(Object)this;
        if (self instanceof PlayerEntity
                && (requestedPose == Pose.CROUCHING || requestedPose == Pose.STANDING)) {
            PlayerEntity player = (PlayerEntity)self;
            Entity supportedPlatform = OrbitRiderSupportTracker.getSupportedPlatform(player);
            // A CROUCHING check leaves the platform out whenever one is supported; a STANDING
            // check leaves it out only while crouch is requested for it.
            boolean suppressSupportedPlatform = supportedPlatform != null
                    && (requestedPose == Pose.CROUCHING
                    || OrbitRiderSupportTracker.isCrouchRequestedBy(player, supportedPlatform));
            // enter is called even with a null platform, and the RETURN hook guards on the same
            // pose and type tests, so each enter here is matched by an exit on normal return.
            OrbitRiderPoseCollisionContext.enter(player,
                    suppressSupportedPlatform ? supportedPlatform : null,
                    requestedPose);
        }
    }

    @Inject(method = "canEnterPose(Lnet/minecraft/entity/Pose;)Z", at = @At("RETURN"),
            require = 0)
    private void glacier$endOrbitRiderPoseFit(Pose requestedPose,
                                              CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity)(Object)this;
        if (self instanceof PlayerEntity
                && (requestedPose == Pose.CROUCHING || requestedPose == Pose.STANDING)) {
            OrbitRiderPoseCollisionContext.exit((PlayerEntity)self, requestedPose);
        }
    }


    /**
     * Only STANDING is rewritten; every other requested pose passes through unchanged.
     */
    @ModifyVariable(
            method = "setPose(Lnet/minecraft/entity/Pose;)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private Pose glacier$preserveOrbitRiderCrouch(Pose requestedPose) {
        Entity self = (Entity)(Object)this;
        if (requestedPose == Pose.STANDING && self instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity)self;
            Entity platform = OrbitRiderSupportTracker.getSupportedPlatform(player);
            if (platform != null
                    && OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform)) {
                return Pose.CROUCHING;
            }
        }
        return requestedPose;
    }
}
