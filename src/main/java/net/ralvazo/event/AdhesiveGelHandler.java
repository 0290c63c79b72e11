package net.ralvazo.event;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.bridazo.common.sorted.cube.Cube;

/**
 * Compatibility entry point under the adhesive name.
 *
 * <p>This thin facade owns no implementation of its own; every call delegates to
 * {@link CohesionGelHandler}.</p>
 *
 * @deprecated Prefer {@link CohesionGelHandler} for new code.
 */
@Deprecated
public final class AdhesiveGelHandler {
    /**
     * Every entry point forwards unchanged, so behaviour changes belong in CohesionGelHandler.
     */
    private AdhesiveGelHandler() {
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
