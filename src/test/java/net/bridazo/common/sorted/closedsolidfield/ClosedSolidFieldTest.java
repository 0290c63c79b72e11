/*
 * Checks the closed solid field emitter pair on both sides. On the server, a pair five blocks
 * apart fills its span with field blocks that stop both a cube and a player without fizzling the
 * cube. On the client, a copy of the same blocks, ticked once, places no field at all. The two
 * tests use separate rows at z 5 and z 15.
 */
package net.bridazo.common.sorted.closedsolidfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class ClosedSolidFieldTest {
    @Test
    void pairSpansSheetThatStopsCubesAndPlayers() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2080, 65, 5);
        FieldPairs.pairAlongX(BlockInit.CLOSED_SOLID_FIELD_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        // After one server tick, the cell two east and one up of the west emitter must already be
        // a field block.
        assertSame(BlockInit.CLOSED_SOLID_FIELD_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("SolidSheet");
        try {
            // A false result from crosses means the sheet held the mover back.
            assertFalse(FieldPairs.crosses(cube, west));
            assertFalse(FieldPairs.crosses(player, west));
            assertFalse(cube.isFizzling());
        } finally {
            // Runs in finally, so the cube and the player are removed even when an assertion
            // fails.
            cube.func_70106_y();
            player.func_70106_y();
        }
    }

    /** The client's copy of a pair leaves the field to the server: ticking it places no field block. */
    @Test
    void clientCopyOfThePairPlacesNoField() {
        BlockPos west = new BlockPos(2080, 65, 15);
        FieldPairs.pairAlongX(BlockInit.CLOSED_SOLID_FIELD_EMITTER.get(), west, 5);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        Iterable<BlockPos> box = BlockPos.func_218278_a(west, west.func_177982_a(5, 1, 0));
        try {
            // Copies every server block in the box into the client world. Each position is made
            // immutable because the box iteration may hand back one reused mutable position.
            for (BlockPos p : box) client.func_175656_a(p.func_185334_h(), FieldPairs.at(p));
            client.tick();
            // The cell two east of the west emitter, at emitter height, must still be something
            // other than the field block after the client tick.
            assertNotSame(BlockInit.CLOSED_SOLID_FIELD_FIELD.get(), client.func_180495_p(west.func_177982_a(2, 0, 0)).func_177230_c());
        } finally {
            // Resets the client cells to air and clears the server cells, so both worlds are left
            // empty in the box even when an assertion fails.
            for (BlockPos p : box) client.func_175656_a(p.func_185334_h(), Blocks.field_150350_a.func_176223_P());
            FieldPairs.clear(west, west.func_177982_a(5, 1, 0));
        }
    }
}
