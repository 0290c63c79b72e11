/*
 * Checks that an incendiary turret standing in a laser beam catches fire and is finally destroyed.
 * The turret is placed four blocks east of an east-facing emitter, and the world is advanced with
 * LaserTest's helpers. After 20 ticks the turret must be alive and burning. After 200 more it must
 * be gone. The finally block removes the turret and clears the emitter through the same helpers.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.turret.TurretEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** A turret in a beam burns and, after sustained contact, pops instead of taking damage. Region x 4120-4139. */
class TurretLaserContactTest {
    @Test
    void turretInTheBeamPopsAfterSustainedContact() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos e = new BlockPos(4120, 70, 5);
        TurretEntity turret = EntityInit.INCENDIARY_TURRET.get().func_200721_a(w);
        turret.func_189654_d(true);
        // x 4124.5 puts the turret's centre four blocks east of the emitter at x 4120, in the path
        // of its east-facing beam.
        turret.func_70107_b(4124.5, 69.6, 5.5);
        w.func_217376_c(turret);
        w.func_175656_a(e, LaserTest.emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        try {
            LaserTest.tick(w, 20);
            assertTrue(turret.func_70089_S());
            assertTrue(turret.func_70027_ad());
            // The 200 extra ticks are the sustained contact that must end the turret instead of
            // merely damaging it.
            LaserTest.tick(w, 200);
            assertFalse(turret.func_70089_S());
        } finally {
            turret.func_70106_y();
            LaserTest.clear(w, e);
            LaserTest.tick(w, 1);
        }
    }
}
