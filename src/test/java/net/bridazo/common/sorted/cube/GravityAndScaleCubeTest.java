package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;


import net.bridazo.common.sorted.cube.glacier.AirCube;
import net.bridazo.common.sorted.cube.glacier.AscensionCube;
import net.bridazo.common.sorted.cube.glacier.ResizeCube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Cubes that work through the gravity mod (air, ascension) and Pehkui (resize). Region x 18000-18029. */
class GravityAndScaleCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void airCubeFallsSlowerThanAStorageCubeBesideIt() {
        // No floor is built: both cubes fall freely through open air for the same 5 ticks.
        AirCube air = w.spawn(EntityInit.AIR_CUBE, 18000.5, 70, 5.5);
        Cube storage = w.spawn(net.bridazo.core.init.EntityInit.STORAGE_CUBE, 18002.5, 70, 5.5);
        w.tick(5);
        double airDrop = 70.0 - air.func_226278_cu_(), storageDrop = 70.0 - storage.func_226278_cu_();
        // a quarter of the pull, so it falls, at well under half the storage cube's pace
        assertTrue(airDrop > 0.0 && airDrop < storageDrop / 2, airDrop + " vs " + storageDrop);
    }

    @Test
    void ascensionCubeRises() {
        AscensionCube cube = w.spawn(EntityInit.ASCENSION_CUBE, 18010.5, 70, 5.5);
        w.tick(5);
        // More than half a block up after 5 ticks, from a start at y 70 with nothing below.
        assertTrue(cube.func_226278_cu_() > 70.5, String.valueOf(cube.func_226278_cu_()));
    }

    @Test
    void carriedResizeCubeGrowsToItsLimitWhenTheHolderLooksTwiceAsFar() {
        // a wall 3.5 from the eye to the east, one 6.5 away to the west
        for (int y = 64; y <= 66; y++) {
            // The eye is at x 18020.5: the east wall's near face at 18024 is 3.5 away, the west
            // wall's near face at 18014 is 6.5 away.
            w.set(new BlockPos(18024, y, 5), Blocks.field_180401_cv.func_176223_P());
            w.set(new BlockPos(18013, y, 5), Blocks.field_180401_cv.func_176223_P());
        }
        ServerPlayerEntity holder = w.track(FieldPairs.newPlayer("Holder"));
        // Yaw -90 looks east at the near wall; setting yaw 90 later turns to the far west wall.
        holder.func_70012_b(18020.5, 64, 5.5, -90.0F, 0.0F);
        ResizeCube cube = w.spawn(EntityInit.RESIZE_CUBE, 18020.5, 64, 7.5);
        assertTrue(cube.pickUp(holder));
        w.tick(1);
        // Picked up while looking at the 3.5 wall, the cube keeps width 0.8, the grab scale.
        assertEquals(0.8F, cube.func_213311_cf(), 1e-6);
        holder.field_70177_z = 90.0F;
        // 30 ticks let the size settle. 6.5 / 3.5 is about 1.86, over the 1.7 limit, so the
        // expected width is 0.8 * 1.7 = 1.36.
        w.tick(30);
        // 6.5 / 3.5 of the grab scale, held to the resize cube's maximum of 1.7
        assertEquals(0.8F * 1.7F, cube.func_213311_cf(), 1e-4);
        // Height matches width, so the cube grows evenly.
        assertEquals(0.8F * 1.7F, cube.func_213302_cg(), 1e-4);
    }
}
