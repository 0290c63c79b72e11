/*
 * Checks two water cube behaviours. The first places a cube in a water block, expects it to be
 * dissolving after ten ticks, moves it three blocks east onto dry floor so it recovers within
 * twelve ticks, and then puts it back for thirty ticks, after which its func_70089_S is false. The
 * second calls ModelCubeCollisionStreamFilter.filter directly for a moving water cube, passing the
 * boxes of a wire mesh cube and of a water cube stacked on it, and expects only the stacked cube's
 * box back.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.ralvazo.collision.ModelCubeCollisionStreamFilter;
import net.ralvazo.example.StandInServer;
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
        // x 12084 is off the water block at 12081 but still on the floor laid from 12080 to 12086.
        cube.func_70107_b(12084.5, 65, 5.5);
        w.tick(12);
        assertFalse(cube.isWaterDissolving());
        assertTrue(cube.func_70089_S());
        cube.func_70107_b(12081.5, 65, 5.5);
        // This time the cube stays in the water long enough for the dissolving to finish.
        w.tick(30);
        assertFalse(cube.func_70089_S());
    }

    @Test
    void waterCubePassesAWireMeshCubeButNotTheWaterCubeStackedOnIt() {
        WireMeshCube mesh = w.spawn(EntityInit.WIRE_MESH_CUBE, 12087.5, 80, 8.5);
        // stacked is 0.8 above mesh at the same x and z.
        WaterCube stacked = w.spawn(EntityInit.WATER_CUBE, 12087.5, 80.8, 8.5);
        WaterCube moving = w.spawn(EntityInit.WATER_CUBE, 12088.3, 80.2, 8.5);
        // The query box spans x 12087 to 12089, y 79.5 to 82 and z 8 to 9, covering the mesh, the
        // stacked cube and moving.
        AxisAlignedBB query = new AxisAlignedBB(12087, 79.5, 8, 12089, 82, 9);
        // The stream holds two shapes, one built from each cube's bounding box, and the filter
        // decides which of them still collide with moving.
        List<VoxelShape> left = ModelCubeCollisionStreamFilter.filter(StandInServer.world, moving, query, null,
                Stream.of(VoxelShapes.func_197881_a(mesh.func_174813_aQ()), VoxelShapes.func_197881_a(stacked.func_174813_aQ())))
                .collect(Collectors.toList());
        assertEquals(1, left.size());
        // The one shape left is the stacked cube's box, so the mesh's shape was dropped for a
        // water cube.
        assertEquals(stacked.func_174813_aQ(), left.get(0).func_197752_a());
    }
}
