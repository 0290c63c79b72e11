/*
 * Holds a Cube's motion steady through each tick when IcePickConfig marks it zero-gravity and it
 * is not a SpaceCube with native space physics. HEAD records the mode, restores motion from
 * ZeroGravityInertiaState.prepare, calls func_230245_c_(false), opens
 * ZeroGravityLinearMotionBridge and enforces zero-gravity physics. TAIL closes the bridge, then
 * picks which motion to keep and commits it as the new inertia. Cubes that are neither
 * zero-gravity nor natively space-physics cubes have their PortalGunThrowState cleared each tick.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.CubeBuoyancyState;
import net.ralvazo.compat.ZeroGravityLinearMotionBridge;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.PortalGunThrowState;
import net.ralvazo.util.ZeroGravityInertiaState;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.portal.ITeleportable2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

@Mixin(Cube.class)
public abstract class CubeIcePickZeroGravityMixin {

    @Unique
    private Vector3d glacier$zeroGravityPreTickMotion = Vector3d.field_186680_a;

    /**
     * Set at HEAD so that TAIL ends the bridge exactly when HEAD began it.
     */
    @Unique
    private boolean glacier$zeroGravityTickActive;

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void glacier$prepareZeroGravity(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        boolean nativeSpacePhysics = cube instanceof net.bridazo.common.sorted.cube.glacier.SpaceCube
                && ((net.bridazo.common.sorted.cube.glacier.SpaceCube) cube).hasNativeSpaceCubePhysics();
        glacier$zeroGravityTickActive = IcePickConfig.isZeroGravity(cube) && !nativeSpacePhysics;
        if (!glacier$zeroGravityTickActive) {
            if (!nativeSpacePhysics) {
                PortalGunThrowState.clear(cube);
            }
            return;
        }
        glacier$zeroGravityPreTickMotion = ZeroGravityInertiaState.prepare(cube, cube.func_213322_ci());
        // Motion is reset only when the prepared value differs from the current one.
        if (!glacier$zeroGravityPreTickMotion.equals(cube.func_213322_ci())) {
            cube.func_213317_d(glacier$zeroGravityPreTickMotion);
        }
        cube.func_230245_c_(false);
        ZeroGravityLinearMotionBridge.begin(cube, glacier$zeroGravityPreTickMotion);
        IcePickConfig.enforceZeroGravityPhysics(cube);
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void glacier$finishZeroGravity(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        // The bridge is ended whenever it was begun, even if the cube stopped being zero-gravity
        // during the tick.
        if (glacier$zeroGravityTickActive) {
            ZeroGravityLinearMotionBridge.end(cube);
        }
        if (!glacier$zeroGravityTickActive || !IcePickConfig.isZeroGravity(cube)) {
            return;
        }
        IcePickConfig.enforceZeroGravityPhysics(cube);
        // While buoyancy acts, the tick's own result is committed unchanged.
        if (cube instanceof CubeBuoyancyState
                && ((CubeBuoyancyState) cube).glacier$isBuoyancyActiveThisTick()) {
            ZeroGravityInertiaState.commit(cube, cube.func_213322_ci());
            cube.field_70160_al = true;
            return;
        }
        // Fizzling, func_184218_aH or a position lock drops the stored inertia and leaves the
        // tick's motion as it is.
        if (cube.isFizzling()
                || cube.func_184218_aH()
                || CubeLockdown.isPositionLocked(cube)) {
            ZeroGravityInertiaState.clear(cube);
            return;
        }
        Vector3d postTickMotion = cube.func_213322_ci();
        // Checked in order: fresh portal-gun throw motion, then a recent portal use that keeps
        // post-tick motion, then a collision that PortalGunThrowState resolves. In any other case
        // the pre-tick motion is restored, so free flight keeps its speed however the tick changed
        // it.
        if (PortalGunThrowState.applyFreshMotion(cube, postTickMotion)) {
            ZeroGravityInertiaState.commit(cube, cube.func_213322_ci());
        } else if (((ITeleportable2) cube).hasJustUsedPortal()) {
            cube.func_213317_d(postTickMotion);
            ZeroGravityInertiaState.commit(cube, postTickMotion);
        } else if (cube.field_70123_F || cube.field_70124_G) {
            cube.func_213317_d(PortalGunThrowState.resolvePersistentMotion(
                    cube,
                    glacier$zeroGravityPreTickMotion,
                    postTickMotion));
            ZeroGravityInertiaState.commit(cube, cube.func_213322_ci());
        } else {
            cube.func_213317_d(glacier$zeroGravityPreTickMotion);
            ZeroGravityInertiaState.commit(cube, glacier$zeroGravityPreTickMotion);
        }
        cube.field_70160_al = true;
    }
}
