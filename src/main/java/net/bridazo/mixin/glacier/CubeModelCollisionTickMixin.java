/*
 * Saves a cube's position at the start of each tick and, once the tick returns, passes that start
 * position to the model collision resolver for both collision and block interaction handling. Both
 * hooks check ModelCubeCollisionProfiles.usesModelCollision and share one per-instance field, so
 * within a tick the HEAD hook must run before the RETURN hook.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cube.class)
public abstract class CubeModelCollisionTickMixin {
    /**
     * Keeps its default until a profiled cube first ticks. If the profile check changes between
     * HEAD and RETURN, the resolver receives this default or a position from an earlier tick.
     */
    @Unique
    private Vector3d glacier$modelCollisionStartPosition = Vector3d.field_186680_a;

    @Inject(
            method = {"tick()V", "func_70071_h_()V"},
            at    = @At("HEAD"),
            require = 0,
            remap = false
    )
    private void glacier$captureModelCollisionStart(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        if (!ModelCubeCollisionProfiles.usesModelCollision(cube)) {
            return;
        }
        glacier$modelCollisionStartPosition = cube.func_213303_ch();
    }

    @Inject(
            method = {"tick()V", "func_70071_h_()V"},
            at    = @At("RETURN"),
            require = 0,
            remap = false
    )
    private void glacier$resolveModelCollisionAfterTick(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        if (ModelCubeCollisionProfiles.usesModelCollision(cube)) {
            // Both resolver calls get the same start position, and collision resolution runs
            // before block interactions.
            ModelCubeCollisionResolver.afterCubeTick(cube, glacier$modelCollisionStartPosition);
            ModelCubeCollisionResolver.processModelBlockInteractions(cube, glacier$modelCollisionStartPosition);
        }
    }
}
