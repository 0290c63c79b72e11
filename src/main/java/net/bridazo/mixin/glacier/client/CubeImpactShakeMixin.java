/*
 * Detects on the client when a cube lands after a fall and passes the fall size to
 * CubeImpactShakeClient. The head of tick records the cube's position, vanilla fall distance,
 * previous vertical speed and grounded flag. The tail measures the downward movement in the cube's
 * own gravity frame, adds it up over airborne ticks, and fires once on the tick the cube goes from
 * airborne to grounded. After that tick, or after any skipped tick, the running total is reset.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.client.CubeImpactShakeClient;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cube.class)
public abstract class CubeImpactShakeMixin {
    /**
     * Starts at the zero vector; the head hook overwrites it before the tail reads it on each
     * tick.
     */
    @Unique private Vector3d glacier$impactTickStart = Vector3d.field_186680_a;
    @Unique private double glacier$accumulatedDropDistance;
    @Unique private float glacier$vanillaFallDistanceBeforeTick;
    @Unique private double glacier$fallSpeedBeforeTick;
    @Unique private boolean glacier$wasGroundedBeforeTick;

    @Inject(method = {"tick()V", "func_70071_h_()V"}, at = @At("HEAD"), require = 0, remap = false)
    private void glacier$captureCubeImpactStart(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        glacier$impactTickStart = cube.func_213303_ch();
        glacier$vanillaFallDistanceBeforeTick = cube.field_70143_R;
        glacier$fallSpeedBeforeTick = cube.oldDeltaY;
        glacier$wasGroundedBeforeTick = cube.wasOnGround;
    }

    @Inject(method = {"tick()V", "func_70071_h_()V"}, at = @At("TAIL"), require = 0, remap = false)
    private void glacier$triggerHeavyCubeImpactShake(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        // Outside the client world, nothing is measured and the running total is cleared.
        if (cube.field_70170_p == null || !cube.field_70170_p.field_72995_K) {
            glacier$accumulatedDropDistance = 0.0;
            return;
        }
        // A riding or fizzling cube never triggers a shake, and any drop gathered so far is
        // discarded.
        if (cube.func_184218_aH() || cube.isFizzling()) {
            glacier$accumulatedDropDistance = 0.0;
            return;
        }

        Vector3d worldDelta = cube.func_213303_ch().func_178788_d(glacier$impactTickStart);
        Vector3d localDelta = GravityModCompat.worldToLocal(cube, worldDelta);
        // The movement is converted to the cube's local frame, so "down" follows the cube's
        // gravity. Upward movement counts as 0.
        double downwardDistance = Math.max(0.0, -localDelta.field_72448_b);
        if (!cube.func_233570_aj_()) {
            glacier$accumulatedDropDistance += downwardDistance;
            return;
        }

        if (!glacier$wasGroundedBeforeTick) {
            // Example: airborne drops of 0.5 and 0.8 give 1.3, and a 0.2 drop on the landing tick
            // gives 1.5; with a vanilla fall distance of 1.4, the result is 1.5.
            double dropDistance = Math.max(glacier$accumulatedDropDistance + downwardDistance,
                    glacier$vanillaFallDistanceBeforeTick);
            double localFallSpeed =
                    localDelta.field_72448_b < 0.0 ? localDelta.field_72448_b : glacier$fallSpeedBeforeTick;
            CubeImpactShakeClient.trigger(cube, dropDistance, localFallSpeed);
        }
        glacier$accumulatedDropDistance = 0.0;
    }
}
