/*
 * Checks when two dark fizzler emitters make a field, and how a field is torn down and rebuilt.
 * The first test lays four setups on separate z rows (a pair 16 apart, one 17 apart, two emitters
 * both facing east, and a pair with a block in the path) and ticks once before checking one field
 * spot in each. The second builds a pair 6 apart, puts a block into the field, checks that every
 * segment and both emitters' ACTIVE go off, then removes the block and checks the field comes
 * back.
 */
package net.bridazo.common.sorted.darkfizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

class FieldPairingRulesTest {
    /**
     * True only when the block at pos is the dark fizzler field block itself.
     */
    private static boolean fieldAt(BlockPos pos) {
        return FieldPairs.at(pos).func_177230_c() == BlockInit.DARK_FIZZLER_FIELD.get();
    }

    @Test
    void onlyFacingPairsWithinSixteenBlocksAndAClearPathMakeAField() {
        FieldPairs.world();
        Block emitter = BlockInit.DARK_FIZZLER_EMITTER.get();
        // sixteen apart is the farthest pair; seventeen is none
        BlockPos far = new BlockPos(2880, 65, 5);
        FieldPairs.pairAlongX(emitter, far, 16);
        BlockPos tooFar = new BlockPos(2880, 65, 10);
        FieldPairs.pairAlongX(emitter, tooFar, 17);
        // both facing east: no partner
        BlockPos sameWay = new BlockPos(2880, 65, 15);
        // Clears the row first, then puts down two emitters 5 apart that both face east, so
        // neither faces the other.
        FieldPairs.clear(sameWay.func_177982_a(-1, 0, -2), sameWay.func_177982_a(6, 3, 2));
        FieldPairs.place(emitter, sameWay, Direction.EAST);
        FieldPairs.place(emitter, sameWay.func_177982_a(5, 0, 0), Direction.EAST);
        // a solid block in the way
        BlockPos blocked = new BlockPos(2880, 65, 20);
        FieldPairs.pairAlongX(emitter, blocked, 5);
        // The glass goes at x +3, y +1, between the two emitters of the blocked pair.
        FieldPairs.world().func_175656_a(blocked.func_177982_a(3, 1, 0), Blocks.field_150359_w.func_176223_P());
        FieldPairs.tick(1);

        // x +15 is the last spot before the far pair's second emitter, 16 away.
        assertTrue(fieldAt(far.func_177982_a(15, 1, 0)));
        assertFalse(fieldAt(tooFar.func_177982_a(8, 0, 0)));
        assertFalse(fieldAt(sameWay.func_177982_a(2, 0, 0)));
        assertFalse(fieldAt(blocked.func_177982_a(1, 0, 0)));
    }

    @Test
    void aBlockPutIntoTheFieldTearsItDownUntilItIsRemoved() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2880, 65, 30);
        FieldPairs.pairAlongX(BlockInit.DARK_FIZZLER_EMITTER.get(), west, 6);
        FieldPairs.tick(1);
        assertTrue(fieldAt(west.func_177982_a(1, 0, 0)));

        BlockPos glass = west.func_177982_a(3, 0, 0);
        // The glass at x +3 sits inside the field between the emitters at x 0 and x +6.
        FieldPairs.world().func_175656_a(glass, Blocks.field_150359_w.func_176223_P());
        FieldPairs.tick(2);
        // Segments 1 to 5, one block up, are every spot between the two emitters, so none of the
        // field survives.
        for (int i = 1; i < 6; i++) {
            assertFalse(fieldAt(west.func_177982_a(i, 1, 0)), "segment " + i);
        }
        assertFalse(FieldPairs.at(west).func_177229_b(DarkFizzlerEmitterBlock.ACTIVE));
        // The east emitter is read at x +6, y +1, and like the west one it has lost ACTIVE.
        assertFalse(FieldPairs.at(west.func_177982_a(6, 1, 0)).func_177229_b(DarkFizzlerEmitterBlock.ACTIVE));

        FieldPairs.world().func_175656_a(glass, Blocks.field_150350_a.func_176223_P());
        // A single tick after the glass is replaced by field_150350_a, the field is back.
        FieldPairs.tick(1);
        assertTrue(fieldAt(west.func_177982_a(3, 1, 0)));
    }
}
