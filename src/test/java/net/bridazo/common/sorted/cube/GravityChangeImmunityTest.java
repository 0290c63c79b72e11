/*
 * Checks that a block on GRAVITY_CHANGE_IMMUNITY_WHITELIST does not pull a gravity-changing cube.
 * A wall of field_180401_cv is built 3.5 blocks west of the cube, and after ten ticks the cube's
 * gravity still points DOWN and its x has not moved. The whitelist is read when the test instance
 * is made and set back in cleanUp.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import net.bridazo.common.sorted.cube.glacier.GravityChangingCube;
import net.minecraft.block.Blocks;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.GlacierConfig;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Blocks on the common config's gravity-change immunity whitelist never pull a gravity-changing cube. Region x 11070-11079. */
class GravityChangeImmunityTest {
    private final CubeWorld w = new CubeWorld();
    /**
     * Kept so that cleanUp can put the whitelist back after the test replaces it.
     */
    private final List<? extends String> immune = GlacierConfig.GRAVITY_CHANGE_IMMUNITY_WHITELIST.get();

    @AfterEach
    void cleanUp() {
        GlacierConfig.GRAVITY_CHANGE_IMMUNITY_WHITELIST.set(immune);
        w.cleanUp();
    }

    @Test
    void aWallOfAnImmuneBlockDoesNotPullTheCube() {
        GlacierConfig.GRAVITY_CHANGE_IMMUNITY_WHITELIST.set(Collections.singletonList("minecraft:barrier"));
        // The wall fills x 11070 from y 68 to 76 and z 2 to 9, covering the cube's height and
        // width at 11073.5, 72, 5.5.
        for (int y = 68; y <= 76; y++)
            for (int z = 2; z <= 9; z++)
                w.set(new BlockPos(11070, y, z), Blocks.field_180401_cv.func_176223_P());
        GravityChangingCube cube = w.spawn(EntityInit.GRAVITY_CHANGING_CUBE, 11073.5, 72, 5.5);
        w.tick(10);
        assertEquals(Direction.DOWN, cube.getGravityDirection());
        // An x unchanged to within 1e-6 shows the cube was not drawn towards the wall either.
        assertEquals(11073.5, cube.func_226277_ct_(), 1e-6);
    }
}
