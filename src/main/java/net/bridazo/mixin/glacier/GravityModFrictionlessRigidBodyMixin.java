/*
 * Disables friction solving for a qualifying cube during one CubeRigidBody step. The injector at
 * the start of step stores the cube in an instance field, but only when the cube passes the same
 * checks the zero-friction CubePhysics injector uses. Any solveFriction call made while that field
 * is set is cancelled, so no tangential impulse is applied. The injector at the return of step
 * clears the field again. The field therefore holds a cube only between the start of step and its
 * return.
 */
package net.bridazo.mixin.glacier;

import java.util.List;

import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.CubeRigidBody", remap = false)
public abstract class GravityModFrictionlessRigidBodyMixin {

    /**
     * Holds the cube of the step in progress, or null when friction should run normally. Because
     * it is an instance field, each CubeRigidBody tracks its own step.
     */
    @Unique
    private Entity glacier$frictionlessStepCube;

    @Inject(method = "step(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/vector/Vector3d;Lnet/minecraft/util/math/vector/Vector3d;Luk/co/mysterymayhem/gravitymod/api/EnumGravityDirection;Ljava/util/List;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("HEAD"), require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubeRigidBody#step")
    private void glacier$beginFrictionlessRigidStep(Entity cube, Vector3d center, Vector3d movement,
            EnumGravityDirection direction, List<?> obstacles, CallbackInfoReturnable<Vector3d> cir) {
        this.glacier$frictionlessStepCube = cube != null
                && cube.func_70089_S()
                && IcePickConfig.isFrictionless(cube)
                && !CubeLockdown.isPositionLocked(cube)
                && !CubeLockdown.hasNoEntityCollision(cube)
                && !cube.func_184218_aH()
                ? cube : null;
    }

    @Inject(method = "solveFriction", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubeRigidBody#solveFriction")
    private void glacier$skipTangentialImpulse(CallbackInfo ci) {
        // solveFriction gets no cube argument, so the field set at the start of step is its only
        // link to the cube being solved.
        if (this.glacier$frictionlessStepCube != null) {
            ci.cancel();
        }
    }

    @Inject(method = "step(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/vector/Vector3d;Lnet/minecraft/util/math/vector/Vector3d;Luk/co/mysterymayhem/gravitymod/api/EnumGravityDirection;Ljava/util/List;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("RETURN"), require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubeRigidBody#step")
    private void glacier$endFrictionlessRigidStep(Entity cube, Vector3d center, Vector3d movement,
            EnumGravityDirection direction, List<?> obstacles, CallbackInfoReturnable<Vector3d> cir) {
        // Cleared on each return so that a later solveFriction outside a frictionless step is not
        // skipped.
        this.glacier$frictionlessStepCube = null;
    }
}
