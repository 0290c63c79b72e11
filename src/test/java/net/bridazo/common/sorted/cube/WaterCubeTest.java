package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C15 water cube: it dissolves in water, but recovers if taken out in time. Region x 12080-12089. */
class WaterCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void waterCubeDissolvesInWaterUnlessItLeavesSoonEnough() {
        w.floor(12080, 12086, 65, 4, 6);
        w.set(new BlockPos(12081, 65, 5), Blocks.field_150355_j.func_176223_P());
        WaterCube cube = w.spawn(EntityInit.WATER_CUBE, 12081.5, 65, 5.5);
        w.tick(10);
        assertTrue(cube.isWaterDissolving());
        cube.func_70107_b(12084.5, 65, 5.5);
        w.tick(12);
        assertFalse(cube.isWaterDissolving());
        assertTrue(cube.func_70089_S());
        cube.func_70107_b(12081.5, 65, 5.5);
        w.tick(30);
        assertFalse(cube.func_70089_S());
    }
}
