/*
 * Checks that a redirection cube turns a laser beam. An emitter at x 12000 fires east along row z
 * 5 into the cube at x 12004, and the cube, at yaw 0, sends the beam south to a catcher at z 10
 * that faces north. After six ticks the cube must report isActive and the catcher's ENABLED
 * property must be true.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C11 laser redirection cube: a beam that hits it leaves along the cube's facing. Region x 12000-12009. */
class RedirectionCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void beamHittingTheCubeLeavesAlongItsFacingToACatcherAroundTheCorner() {
        w.floor(12000, 12008, 70, 3, 12);
        BlockPos catcher = new BlockPos(12004, 70, 10);
        // The emitter and the cube share row z 5, so the beam meets the cube four blocks along.
        w.set(new BlockPos(12000, 70, 5), BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
        w.set(catcher, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.NORTH));
        RedirectionCube cube = w.spawn(EntityInit.REDIRECTION_CUBE, 12004.5, 70, 5.5);
        // yaw 0 faces south (+z), towards the catcher
        cube.field_70761_aq = 0.0F;
        w.tick(6);
        assertTrue(cube.isActive(), "the beam should reach the cube");
        // ENABLED is read from the catcher's block state in the world, which shows that the turned
        // beam reached it.
        assertTrue(StandInServer.world.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED));
    }
}
