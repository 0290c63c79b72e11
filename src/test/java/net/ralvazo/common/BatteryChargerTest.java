package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.cube.glacier.BatteryCubeBase;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.common.sorted.battery.BatteryChargerBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** Battery charger, powered through a lit laser catcher next to it. Region x 4100-4119. */
class BatteryChargerTest {
    @Test
    void poweredChargerRechargesTheBatteryCubeInsideAndShowsItsStage() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // The catcher is one block east of the charger and the emitter five blocks east, so the
        // beam runs west along z 5 into the catcher.
        BlockPos charger = new BlockPos(4100, 70, 5), c = new BlockPos(4101, 70, 5), e = new BlockPos(4105, 70, 5);
        w.func_175656_a(charger, BlockInit.BATTERY_CHARGER.get().func_176223_P());
        BatteryCubeBase cube = EntityInit.BATTERY_CUBE_5S.get().func_200721_a(w);
        cube.func_189654_d(true);
        cube.func_70107_b(4100.5, 70.1, 5.5);
        w.func_217376_c(cube);
        try {
            // Sixty unpowered ticks let the cube lose charge first. The later equality therefore
            // shows a real refill, not a battery that was never drained.
            LaserTest.tick(w, 60);
            int drained = cube.getRemainingTicks();
            assertTrue(drained < cube.getTotalChargeTicks());
            assertFalse(w.func_180495_p(charger).func_177229_b(BatteryChargerBlock.POWERED));
            // Unpowered with a partly drained cube, the stage reads 1; once powered and full it
            // must read 3.
            assertEquals(1, (int) w.func_180495_p(charger).func_177229_b(BatteryChargerBlock.CHARGE_STAGE));

            w.func_175656_a(c, LaserTest.catcher(BlockInit.LASER_CATCHER.get(), Direction.EAST));
            w.func_175656_a(e, LaserTest.emitter(BlockInit.LASER_EMITTER.get(), Direction.WEST));
            // Twelve ticks must cover the beam reaching the catcher, the charger powering and the
            // refill finishing, with remaining ticks equal to the total.
            LaserTest.tick(w, 12);
            assertTrue(w.func_180495_p(charger).func_177229_b(BatteryChargerBlock.POWERED));
            assertEquals(cube.getTotalChargeTicks(), cube.getRemainingTicks());
            assertEquals(3, (int) w.func_180495_p(charger).func_177229_b(BatteryChargerBlock.CHARGE_STAGE));
        } finally {
            cube.func_70106_y();
            LaserTest.clear(w, e, c, charger);
            LaserTest.tick(w, 1);
        }
    }

    @Test
    void mirroredEastFacingChargerFlipsOnlyFrontToBack() {
        GlacierStart.load();
        BlockState east = BlockInit.BATTERY_CHARGER.get().func_176223_P().func_206870_a(BatteryChargerBlock.FACING, Direction.EAST);
        // Only FRONT_BACK turns an east-facing charger around (EAST to WEST); LEFT_RIGHT leaves
        // EAST as it is.
        assertEquals(Direction.EAST, east.func_177230_c().func_185471_a(east, Mirror.LEFT_RIGHT).func_177229_b(BatteryChargerBlock.FACING));
        assertEquals(Direction.WEST, east.func_177230_c().func_185471_a(east, Mirror.FRONT_BACK).func_177229_b(BatteryChargerBlock.FACING));
    }
}
