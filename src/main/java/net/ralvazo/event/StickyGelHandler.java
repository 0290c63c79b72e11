/*
 * Forwards jump, player-tick and cube-tick calls unchanged to CohesionGelHandler. The class
 * carries no subscription annotations, so these methods run only when called directly.
 */
package net.ralvazo.event;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.bridazo.common.sorted.cube.Cube;

/**
 * Deprecated entry point that delegates to {@link CohesionGelHandler}.
 */
@Deprecated
public final class StickyGelHandler {
    private StickyGelHandler() {
    }

    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        CohesionGelHandler.onLivingJump(event);
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        CohesionGelHandler.onPlayerTick(event);
    }

    public static void tickCube(Cube cube) {
        CohesionGelHandler.tickCube(cube);
    }
}
