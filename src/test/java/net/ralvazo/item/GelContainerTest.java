/*
 * Sets blocks through CubeWorld and applies gel container items to faces of one block. It then
 * checks that each gel lands in the neighbouring cell with its face set toward that block. A
 * player then jumps on the cohesion gel, and the upward speed must be halved. CubeWorld.cleanUp
 * after each test undoes the blocks set and the player tracked through it.
 */
package net.ralvazo.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.bridazo.common.sorted.cube.CubeWorld;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Gel containers coat the clicked face with their own gel. Region x 13010-13019. */
class GelContainerTest {
    /**
     * JUnit builds a new test instance for each test method by default, so each test gets its own
     * CubeWorld to clean up.
     */
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    private static BlockState at(BlockPos pos) {
        return StandInServer.world.func_180495_p(pos);
    }

    @Test
    void eachContainerCoatsTheClickedFaceWithItsGel() {
        BlockPos block = new BlockPos(13010, 70, 5);
        // block is at 13010, 70, 5; above and below are at y 71 and 69, and east is at x 13011.
        BlockPos above = block.func_177984_a(), below = block.func_177972_a(Direction.DOWN), east = block.func_177972_a(Direction.EAST);
        w.set(block, Blocks.field_180401_cv.func_176223_P());
        // The three neighbour cells are set through w so that cleanUp also covers them.
        for (BlockPos cell : new BlockPos[] {above, below, east}) {
            w.set(cell, Blocks.field_150350_a.func_176223_P()); // cleared again afterwards
        }
        // Each call names the clicked face of block. UP puts cohesion gel in above, DOWN puts
        // adhesion gel in below, and EAST puts reflection gel in east.
        CubeWorld.use(new ItemStack(ItemInit.COHESION_GEL.get()), block, Direction.UP);
        CubeWorld.use(new ItemStack(ItemInit.ADHESION_GEL.get()), block, Direction.DOWN);
        CubeWorld.use(new ItemStack(ItemInit.REFLECTION_GEL.get()), block, Direction.EAST);

        assertEquals(BlockInit.COHESION_GEL.get(), at(above).func_177230_c());
        // The STATES entry set on each gel is the face pointing back at block, opposite the
        // clicked face: DOWN for above, UP for below, WEST for east.
        assertTrue(at(above).func_177229_b(AbstractGelBlock.STATES.get(Direction.DOWN)));
        assertEquals(BlockInit.ADHESION_GEL.get(), at(below).func_177230_c());
        assertTrue(at(below).func_177229_b(AbstractGelBlock.STATES.get(Direction.UP)));
        assertEquals(BlockInit.REFLECTION_GEL.get(), at(east).func_177230_c());
        assertTrue(at(east).func_177229_b(AbstractGelBlock.STATES.get(Direction.WEST)));

        // the cohesion gel on the floor is where glacier looks for it: a jump off it is halved
        ServerPlayerEntity player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.nameUUIDFromBytes("gelcoater".getBytes()), "GelCoater")));
        // The player stands at y 71.0, on top of block, in the cell holding the cohesion gel.
        player.func_70107_b(13010.5, 71.0, 5.5);
        // An upward speed of 0.42 is set before the jump event. The handler must leave 0.42 / 2 =
        // 0.21, checked to within 1e-9.
        player.func_213317_d(new Vector3d(0.0, 0.42, 0.0));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        assertEquals(0.21, player.func_213322_ci().field_72448_b, 1e-9);
    }
}
