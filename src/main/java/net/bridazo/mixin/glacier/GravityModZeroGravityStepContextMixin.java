/*
 * Brackets each CubePhysics.step call with enter and exit calls for the moving cube on two shared
 * contexts: GravityCubePhysicsCollisionContext and ZeroGravityLinearMotionBridge. Code that runs
 * during step can consult these contexts while the step is open. One example is the
 * CubeRigidBody.step redirect, whose rigidStepMovement call receives only a vector.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.compat.GravityCubePhysicsCollisionContext;
import net.ralvazo.compat.ZeroGravityLinearMotionBridge;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.CubePhysics", remap = false)
public abstract class GravityModZeroGravityStepContextMixin {

    @Inject(method = "step", at = @At("HEAD"), require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubePhysics#step")
    private static void glacier$enterZeroGravityRigidStep(Entity cube, Vector3d movement,
            EnumGravityDirection direction, CallbackInfoReturnable<Vector3d> cir) {
        // The collision context is entered before the bridge's rigid step starts.
        GravityCubePhysicsCollisionContext.enter(cube);
        ZeroGravityLinearMotionBridge.enterRigidStep(cube);
    }

    @Inject(method = "step", at = @At("RETURN"), require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubePhysics#step")
    private static void glacier$leaveZeroGravityRigidStep(Entity cube, Vector3d movement,
            EnumGravityDirection direction, CallbackInfoReturnable<Vector3d> cir) {
        // The exits run in the reverse order of the enters, so the bridge's step closes while the
        // collision context is still open and the two stay nested.
        ZeroGravityLinearMotionBridge.exitRigidStep(cube);
        GravityCubePhysicsCollisionContext.exit(cube);
    }
}
