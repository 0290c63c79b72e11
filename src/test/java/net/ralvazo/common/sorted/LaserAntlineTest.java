/*
 * Checks the chain from a laser catcher through an antline to a second emitter. An antline cell
 * runs south from the catcher to an upward-facing emitter. With no beam, the line must stay off
 * and the emitter powered. Placing an east-facing source four blocks west must light the catcher,
 * activate the line and unpower the emitter. Removing the source must undo all three within twelve
 * ticks, and the finally block clears every position.
 */
package net.ralvazo.common.sorted;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.minecraft.block.Blocks;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** Lasers and antlines: a lit catcher drives the antline at its side, which switches off the emitter it runs into. Region x 10100-10149. */
class LaserAntlineTest {
    @Test
    void litCatcherPowersItsAntlineWhichSwitchesOffTheEmitterItLeadsTo() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos source = new BlockPos(10100, 70, 10), catcher = new BlockPos(10104, 70, 10);
        // line is one block south of the catcher and target one block further south, so catcher,
        // line and target form a straight north-south run.
        BlockPos line = catcher.func_177972_a(Direction.SOUTH), target = line.func_177972_a(Direction.SOUTH);
        BlockPos[] all = {source, catcher, line, target};
        try {
            // the line lies on the floor of its cell, from the catcher (north) to the target emitter (south)
            w.func_175656_a(line, net.bridazo.core.init.BlockInit.ANTLINE.get().func_176223_P());
            // This Side instance is the one stored in the tile entity's side map, so the later
            // isActive calls on this reference read its live state.
            AntlineTileEntity.Side side = new AntlineTileEntity.Side(Direction.DOWN);
            side.setConnection(Direction.NORTH, true);
            side.setConnection(Direction.SOUTH, true);
            ((AntlineTileEntity) w.func_175625_s(line)).getSideMap().put(Direction.DOWN, side);
            w.func_175656_a(target, BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.UP));
            // The catcher faces WEST, towards x 10100, where the east-shining source is placed
            // later.
            w.func_175656_a(catcher, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.WEST));
            // Before any source exists the emitter must be powered. This baseline makes the later
            // false a result of the antline.
            tick(w, 4);
            assertFalse(side.isActive());
            assertTrue(w.func_180495_p(target).func_177229_b(LaserEmitterBlock.POWERED));

            w.func_175656_a(source, BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
            // Six ticks are what the test allows for beam, catcher and antline to settle, against
            // twelve for the switch-off below.
            tick(w, 6);
            assertTrue(w.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED));
            assertTrue(side.isActive(), "the lit catcher drives the antline");
            assertFalse(w.func_180495_p(target).func_177229_b(LaserEmitterBlock.POWERED), "the active antline switches the emitter off");

            w.func_175656_a(source, Blocks.field_150350_a.func_176223_P());
            tick(w, 12);
            assertFalse(w.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED));
            assertFalse(side.isActive());
            assertTrue(w.func_180495_p(target).func_177229_b(LaserEmitterBlock.POWERED));
        } finally {
            for (BlockPos p : all) {
                w.func_175656_a(p, Blocks.field_150350_a.func_176223_P());
            }
            tick(w, 1);
        }
    }

    /**
     * Advances the shared world n times; an n of 0 does nothing.
     */
    private static void tick(ServerWorld w, int n) {
        for (int i = 0; i < n; i++) {
            w.tick();
        }
    }
}
