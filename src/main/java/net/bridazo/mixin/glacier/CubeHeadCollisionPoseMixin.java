/*
 * Lets a player stand up when the only thing above them is a head cube, by hooking
 * Entity.canEnterPose. The HEAD hook enters CubeHeadCollisionPoseContext for players and the
 * RETURN hook exits it, so the two bracket the vanilla pose check. When that check fails for a
 * STANDING request and the CUBE_HEAD_COLLISION game rule is on, the RETURN hook rechecks the
 * standing box. It forces true only if no block shape blocks it and every collidable entity
 * overlapping it is a Cube that ModelCubeCollisionResolver accepts as a head-pose candidate.
 */
package net.bridazo.mixin.glacier;

import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.CubeHeadCollisionPoseContext;
import net.ralvazo.init.GameRuleInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.mixins.accessors.EntityAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both injections use require = 0, so if the canEnterPose target is not found they are skipped
 * instead of failing the mixin.
 */
@Mixin(value = Entity.class, priority = 500)
public abstract class CubeHeadCollisionPoseMixin {

    /**
     * Opens the cube-head pose context for the pose fit, so the collision reader drops head cubes
     * from a standing fit; the RETURN hook below closes it first thing.
     */
    @Inject(method = "canEnterPose(Lnet/minecraft/entity/Pose;)Z", at = @At("HEAD"), require = 0)
    private void glacier$beginCubeHeadPoseFit(Pose requestedPose, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof PlayerEntity) {
            CubeHeadCollisionPoseContext.enter((PlayerEntity) self, requestedPose);
        }
    }

    /**
     * Cancellable so that setReturnValue can turn a failed pose check into a pass.
     */
    @Inject(method = "canEnterPose(Lnet/minecraft/entity/Pose;)Z", at = @At("RETURN"), cancellable = true, require = 0)
    private void glacier$allowStandingUnderHeadCube(Pose requestedPose, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        // The pose context opened at HEAD is closed before any of the returns below.
        if (self instanceof PlayerEntity) {
            CubeHeadCollisionPoseContext.exit((PlayerEntity) self, requestedPose);
        }
        // A pose that already fits is never changed; the hook only overrides a false result.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }
        if (!(self instanceof PlayerEntity)
                || requestedPose != Pose.STANDING
                || self.field_70170_p == null
                || !self.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.CUBE_HEAD_COLLISION)) {
            return;
        }

        PlayerEntity player = (PlayerEntity) self;
        AxisAlignedBB standingBounds = ((EntityAccessor) player).pmGetBoundingBoxForPose(Pose.STANDING);
        // A missing standing box or any block shape in it keeps the false result, so head cubes
        // never override a block obstruction.
        if (standingBounds == null || player.field_70170_p.func_241457_a_(player, standingBounds, (state, pos) -> true).findAny().isPresent()) {
            return;
        }

        // Grows the box by 1.0E-7 so that entities just touching it are fetched. The filter keeps
        // only live entities whose boxes overlap the unexpanded standing box and that can collide
        // with the player in either direction.
        List<Entity> candidates = player.field_70170_p.func_175674_a(player, standingBounds.func_186662_g(1.0E-7), entity ->
                entity != null
                        && entity.func_70089_S()
                        && entity.func_174813_aQ().func_72326_a(standingBounds)
                        && (entity.func_241849_j(player) || player.func_241849_j(entity)));

        boolean foundHeadCube = false;
        // Any candidate that is not an accepted head cube leaves the result false. An empty list
        // also leaves it false, because foundHeadCube stays unset when the failure came from
        // something other than an entity.
        for (Entity candidate : candidates) {
            if (candidate instanceof Cube && ModelCubeCollisionResolver.isCubeHeadPoseCollisionCandidate(player, candidate, standingBounds)) {
                foundHeadCube = true;
                continue;
            }
            return;
        }

        if (foundHeadCube) {
            cir.setReturnValue(true);
        }
    }
}
