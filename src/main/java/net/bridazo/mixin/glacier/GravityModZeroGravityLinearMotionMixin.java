/*
 * Sends the movement vector that CubeRigidBody.step passes to sanitise through
 * ZeroGravityLinearMotionBridge.rigidStepMovement instead, and step uses whatever that call
 * returns. The original sanitise is never called from this point, so any adjustment it would have
 * made to the vector happens only if the bridge makes it.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.compat.ZeroGravityLinearMotionBridge;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.CubeRigidBody", remap = false)
public abstract class GravityModZeroGravityLinearMotionMixin {

    @Redirect(method = "step",
            at = @At(value = "INVOKE",
                    target = "Luk/co/mysterymayhem/gravitymod/util/CubeRigidBody;sanitise(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;"),
            require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubeRigidBody#step")
    private Vector3d glacier$keepZeroGravityLinearFlight(Vector3d movement) {
        return ZeroGravityLinearMotionBridge.rigidStepMovement(movement);
    }
}
