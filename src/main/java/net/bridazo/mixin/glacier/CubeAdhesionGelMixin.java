/*
 * Connects cubes to the gel systems. At the end of each cube tick, the adhesion handler runs and
 * then the cohesion handler runs. Because both run at the tail, they see the cube after its own
 * tick has updated it, and adhesion always goes first.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.event.CohesionGelHandler;
import net.ralvazo.event.CubeAdhesionGelHandler;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cube.class)
public abstract class CubeAdhesionGelMixin {

    /**
     * Runs the adhesion and cohesion gel handlers for the cube after each tick.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void glacier$stickReleasedCubeToAdhesionGel(CallbackInfo ci) {
        CubeAdhesionGelHandler.tick((Cube)(Object)this);
        CohesionGelHandler.tickCube((Cube)(Object)this);
    }
}
