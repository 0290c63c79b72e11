/*
 * Checks that a white laser beam passing through a red stained glass cube comes out red. lit
 * builds one row with a white emitter at x 12010 facing east, a red glass cube at x 12013 and a
 * catcher at x 12017 facing west, ticks six times and returns the catcher's ENABLED value. The red
 * catcher on row z 4 lights, and the white catcher on row z 8 does not.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.block.Block;
import net.minecraft.item.DyeColor;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C10 stained glass cube: a white beam passes through it and takes on its colour. Region x 12010-12019. */
class StainedGlassCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    /**
     * Each call builds a separate row at the given z with its own emitter, cube and catcher, so
     * the two calls share no blocks.
     */
    private boolean lit(int z, Block catcher) {
        BlockPos pos = new BlockPos(12017, 70, z);
        w.set(new BlockPos(12010, 70, z), BlockInit.DYED_LASER_EMITTERS.get(DyeColor.WHITE).get().func_176223_P()
                .func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
        w.set(pos, catcher.func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.WEST));
        w.spawn(EntityInit.RED_STAINED_GLASS_CUBE, 12013.5, 70, z + 0.5);
        w.tick(6);
        // ENABLED is read from the catcher's block state after the ticks, so it shows whether the
        // beam from this row reached it.
        return StandInServer.world.func_180495_p(pos).func_177229_b(LaserCatcherBlock.ENABLED);
    }

    @Test
    void whiteBeamThroughARedCubeLightsOnlyARedCatcher() {
        w.floor(12010, 12018, 70, 3, 9);
        assertTrue(lit(4, BlockInit.DYED_LASER_CATCHERS.get(DyeColor.RED).get()));
        // The white catcher stays off because the beam leaving the red cube is no longer white.
        assertFalse(lit(8, BlockInit.DYED_LASER_CATCHERS.get(DyeColor.WHITE).get()));
    }
}
