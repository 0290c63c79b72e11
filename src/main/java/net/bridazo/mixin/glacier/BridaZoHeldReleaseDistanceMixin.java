package net.bridazo.mixin.glacier;

import net.ralvazo.common.CubeHoldDistanceContext;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies to every Vector3d distance query in the game, not only BridaZo's, so the adjuster must
 * return the original for unrelated calls.
 */
@Mixin(Vector3d.class)
public abstract class BridaZoHeldReleaseDistanceMixin {

    /**
     * Passes every distanceTo result through CubeHoldDistanceContext, which may
     * correct the release distance BridaZo measures for held cubes. The result
     * is only replaced when the adjusted value differs.
     */
    @Inject(method = "distanceTo(Lnet/minecraft/util/math/vector/Vector3d;)D",
            at = @At("RETURN"), cancellable = true, require = 0)
    private void glacier$ignoreIntentionalHeldCenterOffset(Vector3d destination,
                                                           CallbackInfoReturnable<Double> cir) {
        Vector3d source = (Vector3d) (Object) this;
        double original = cir.getReturnValue();
        double adjusted = CubeHoldDistanceContext.adjustBridaZoReleaseDistance(source, destination, original);
        // Bitwise comparison treats NaN as equal to itself and keeps 0.0 and -0.0 distinct, so the
        // value is replaced only on a real change.
        if (Double.doubleToLongBits(adjusted) != Double.doubleToLongBits(original)) {
            cir.setReturnValue(adjusted);
        }
    }
}
