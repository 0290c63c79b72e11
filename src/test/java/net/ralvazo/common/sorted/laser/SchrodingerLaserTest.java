/*
 * Checks that a beam hitting one Schrödinger's cube comes out of a second one once the two are
 * linked, which the test does by giving both the same custom name. CubeWorld lays a floor, places
 * an east-facing emitter and a north-facing catcher, and spawns the two cubes; the output cube is
 * turned toward the catcher. The catcher is checked off before the names are set and on after.
 */
package net.ralvazo.common.sorted.laser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.cube.CubeWorld;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A beam that hits one Schrödinger's cube leaves from the cube linked to it. Region x 11090-11099. */
class SchrodingerLaserTest {
    /**
     * A new CubeWorld is made for each test instance, and cleanUp runs after every test whether it
     * passed or failed.
     */
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void beamIntoOneLinkedCubeComesOutOfTheOtherToItsCatcher() {
        w.floor(11090, 11099, 70, 3, 16);
        BlockPos catcher = new BlockPos(11097, 70, 14);
        w.set(new BlockPos(11090, 70, 5), BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
        w.set(catcher, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.NORTH));
        // The input sits at x 11094.5 on the emitter's row z 5.5, in the beam; the output at z
        // 10.5 is in the catcher's column x 11097, 3.5 blocks north of the catcher at z 14.
        SchrodingersCube input = w.spawn(EntityInit.SCHRODINGERS_CUBE, 11094.5, 70, 5.5);
        SchrodingersCube output = w.spawn(EntityInit.SCHRODINGERS_CUBE, 11097.5, 70, 10.5);
        // yaw 0 faces south (+z), towards the catcher
        output.field_70761_aq = 0.0F;
        w.tick(6);
        // Six ticks with the cubes unlinked show that their mere presence does not light the
        // catcher.
        assertFalse(StandInServer.world.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED), "not linked yet");

        // Both names must match; naming only one cube is not what this test exercises.
        input.func_200203_b(new StringTextComponent("laser ring"));
        output.func_200203_b(new StringTextComponent("laser ring"));
        w.tick(6);
        assertTrue(StandInServer.world.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED));
    }
}
