/*
 * Rewrites the scalar passed to Vec3.mul before the method body runs. It hands the vector and the
 * original distance to CubeHoldDistanceContext.prepareBridaZoHoldVector and uses its result as the
 * factor. With require = 0, a missing target does not stop loading.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.CubeHoldDistanceContext;
import net.bridazo.core.math.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Vec3.class, remap = false)
public abstract class BridaZoVec3HoldDistanceMixin {
    @ModifyVariable(method = "mul(D)Lnet/bridazo/core/math/Vec3;", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0, remap = false)
    private double glacier$prepareHeldCubeVector(double originalDistance) {
        return CubeHoldDistanceContext.prepareBridaZoHoldVector(
                (Vec3) (Object) this, originalDistance);
    }
}
