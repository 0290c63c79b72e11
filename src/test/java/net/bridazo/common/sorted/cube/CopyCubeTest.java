/*
 * Checks copy cubes, which take on the behaviour of a cube they touch. A 5 s copy and a permanent
 * copy both take on a space cube and float. The timed copy keeps its copy through a save and load
 * and loses it once its timer ends. A fire copy fizzles in water and an ice copy fizzles beside a
 * fire cube, which itself does not fizzle. Positions are chosen so that each copy touches its
 * source within one tick.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.CopyCube5;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.FireCube;
import net.bridazo.common.sorted.cube.glacier.PermanentCopyCube;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.nbt.CompoundNBT;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C7 copy cubes. */
class CopyCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void copyCubeTakesOnATouchedSpaceCubeUntilItsTimerRunsOut() {
        // The space cube at x 8301.3 sits between the timed copy at 8300.5 and the permanent one
        // at 8302.1, so one tick brings both into contact.
        w.floor(8300, 8310, 64, 0, 10);
        w.spawn(EntityInit.SPACE_CUBE, 8301.3, 64, 2.5);
        CopyCube5 copy = w.spawn(EntityInit.COPY_CUBE_5S, 8300.5, 64, 2.5);
        PermanentCopyCube permanent = w.spawn(EntityInit.PERMANENT_COPY_CUBE, 8302.1, 64, 2.5);
        w.tick(1);
        assertTrue(copy.isCopiedSpaceProfile());
        assertTrue(permanent.isCopiedSpaceProfile());

        // lifted away from the space cube, it floats like one
        copy.func_70012_b(8300.5, 70, 6.5, 0, 0);
        permanent.func_70012_b(8303.5, 70, 6.5, 0, 0);
        // Motion is zeroed after the move, so staying at y 70 for 20 ticks shows floating rather
        // than leftover speed.
        copy.func_213293_j(0, 0, 0);
        permanent.func_213293_j(0, 0, 0);
        w.tick(20);
        assertEquals(70.0, copy.func_226278_cu_(), 1e-6);

        // the copy survives a save and load
        CompoundNBT saved = new CompoundNBT();
        copy.func_189511_e(saved);
        CopyCubeBase loaded = EntityInit.COPY_CUBE_5S.get().func_200721_a(StandInServer.world);
        loaded.func_70020_e(saved);
        assertTrue(loaded.isCopiedSpaceProfile());

        // after 5 s the timed copy is plain again and falls; the permanent one keeps floating
        w.tick(100);
        assertFalse(copy.isCopiedSpaceProfile());
        assertFalse(copy.hasCopiedTexture());
        assertTrue(copy.func_226278_cu_() < 69.0);
        assertTrue(permanent.isCopiedSpaceProfile());
        assertEquals(70.0, permanent.func_226278_cu_(), 1e-6);
    }

    @Test
    void copiesOfFireAndIceCubesReactToWaterAndFireLikeTheOriginals() {
        w.floor(8320, 8334, 64, 0, 10);
        w.spawn(EntityInit.FIRE_CUBE, 8321.3, 64, 2.5);
        w.spawn(EntityInit.ICE_CUBE, 8326.3, 64, 2.5);
        CopyCube5 fireCopy = w.spawn(EntityInit.COPY_CUBE_5S, 8320.5, 64, 2.5);
        CopyCube5 iceCopy = w.spawn(EntityInit.COPY_CUBE_5S, 8325.5, 64, 2.5);
        w.tick(1);
        assertTrue(fireCopy.isCopiedFireProfile());
        assertTrue(iceCopy.isCopiedIceProfile());

        // the fire copy stepped into water, the ice copy set against another fire cube
        w.set(new BlockPos(8330, 64, 8), Blocks.field_150355_j.func_176223_P());
        fireCopy.func_70012_b(8330.5, 64, 8.5, 0, 0);
        FireCube fire = w.spawn(EntityInit.FIRE_CUBE, 8321.5, 64, 8.5);
        iceCopy.func_70012_b(8322.3, 64, 8.5, 0, 0);
        // Two ticks are allowed for both reactions.
        w.tick(2);
        assertTrue(fireCopy.isFizzling());
        assertTrue(iceCopy.isFizzling());
        assertFalse(fire.isFizzling());
    }
}
