/*
 * Tests the morality sensor emitter pair, whose antline output turns on when something crosses its
 * field. By default only a player triggers it. A plain wrench click switches the pair to detecting
 * other entities too, so a cube then triggers it. A sneaking wrench click turns the pair's power
 * off. Each test builds its own pair at a separate X so the two tests cannot collide.
 */
package net.bridazo.common.sorted.mss;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.init.ItemInit;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

class MoralitySensorTest {
    @Test
    void playerCrossingTheSensorTogglesItsAntlineOutput() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2520, 65, 5);
        FieldPairs.pairAlongX(BlockInit.MORALITY_SENSOR_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.MORALITY_SENSOR_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        MoralitySensorEmitterBlock emitter = (MoralitySensorEmitterBlock) BlockInit.MORALITY_SENSOR_EMITTER.get();
        // Nothing has crossed yet, so the output starts off.
        assertFalse(emitter.isAntlineActive(FieldPairs.at(west)));
        ServerPlayerEntity player = FieldPairs.newPlayer("sensor");
        try {
            assertTrue(FieldPairs.crosses(player, west));
            // Two ticks pass after the crossing before the output is read as active.
            FieldPairs.tick(2);
            assertTrue(emitter.isAntlineActive(FieldPairs.at(west)));
            // The east emitter's upper half, at (5, 1, 0), reports the output too, so both ends of
            // the pair carry it.
            assertTrue(emitter.isAntlineActive(FieldPairs.at(west.func_177982_a(5, 1, 0))));
        } finally {
            player.func_70106_y();
        }
    }

    @Test
    void wrenchSwitchesToEntityDetectionAndSneakingWithItTogglesThePower() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2840, 65, 5);
        FieldPairs.pairAlongX(BlockInit.MORALITY_SENSOR_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        MoralitySensorEmitterBlock emitter = (MoralitySensorEmitterBlock) BlockInit.MORALITY_SENSOR_EMITTER.get();
        ServerPlayerEntity player = FieldPairs.newPlayer("sensorWrench");
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        try {
            // A cube crosses in the default mode and, per the next check, must not turn the output
            // on.
            FieldPairs.crosses(cube, west);
            FieldPairs.tick(2);
            assertFalse(emitter.isAntlineActive(FieldPairs.at(west)), "players only at first");

            // A plain wrench click on the west emitter's east face changes what the sensor
            // detects, so the same cube crossing now turns the output on.
            FieldPairs.use(player, ItemInit.WRENCH.get(), false, west, Direction.EAST);
            FieldPairs.crosses(cube, west);
            FieldPairs.tick(2);
            assertTrue(emitter.isAntlineActive(FieldPairs.at(west)));

            // A sneaking click, this time on the east emitter's upper half, turns power off; the
            // check follows at once, with no tick in between.
            FieldPairs.use(player, ItemInit.WRENCH.get(), true, west.func_177982_a(5, 1, 0), Direction.WEST);
            assertFalse(emitter.isAntlineActive(FieldPairs.at(west)));
        } finally {
            player.func_70106_y();
            cube.func_70106_y();
        }
    }
}
