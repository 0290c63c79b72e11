/*
 * Checks that a laser beam crosses a portal pair. An east-facing emitter at z 5 and a west-facing
 * catcher at z 10 lie on different rows, so the catcher stays off until portals are placed. The
 * primary end, facing west, sits in the beam, and the secondary end, facing east, sits in front of
 * the catcher. Both portals carry the same gun UUID. Each phase runs four world ticks before
 * reading the catcher's ENABLED state. The finally block schedules both portals for removal and
 * resets the two blocks.
 */
package net.ralvazo.common.sorted.laser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portal.PortalPlacer;
import net.bridazo.core.math.Vec3;
import net.minecraft.block.Blocks;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** A beam entering one portal of a pair leaves from the other. Region x 11120-11139. */
class LaserPortalTest {
    /**
     * Reads the catcher's ENABLED property; the test treats true as the beam currently reaching
     * it.
     */
    private static boolean lit(ServerWorld w, BlockPos catcher) {
        return w.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED);
    }

    @Test
    void beamThroughAPortalPairReachesTheCatcherBehindTheExit() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // Emitter row z 5 and catcher row z 10 differ, so a straight eastward beam cannot hit the
        // catcher without the portals.
        BlockPos emitter = new BlockPos(11120, 70, 5), catcher = new BlockPos(11132, 70, 10);
        UUID gun = UUID.nameUUIDFromBytes("laser-portal-gun".getBytes());
        // Left null until placed, so the finally block only removes portals that were actually
        // created.
        PortalEntity in = null, out = null;
        try {
            w.func_175656_a(emitter, BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
            w.func_175656_a(catcher, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.WEST));
            for (int i = 0; i < 4; i++) w.tick();
            // Baseline check: if the catcher were already on, the later check would prove nothing.
            assertFalse(lit(w, catcher));

            in = PortalPlacer.placePortal(w, PortalEnd.PRIMARY, "blue", gun, new Vec3(11124.0, 71.0, 5.5), Direction.WEST, Direction.UP, true, null, null);
            out = PortalPlacer.placePortal(w, PortalEnd.SECONDARY, "orange", gun, new Vec3(11128.0, 71.0, 10.5), Direction.EAST, Direction.UP, true, null, null);
            for (int i = 0; i < 4; i++) w.tick();
            assertTrue(lit(w, catcher));
        } finally {
            // The null checks cover a failure before either placement; removal goes through the
            // portal manager's schedule.
            for (PortalEntity portal : new PortalEntity[] {in, out}) {
                if (portal != null) PortalManager.getInstance().scheduleRemoval(portal);
            }
            w.func_175656_a(emitter, Blocks.field_150350_a.func_176223_P());
            w.func_175656_a(catcher, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }
}
