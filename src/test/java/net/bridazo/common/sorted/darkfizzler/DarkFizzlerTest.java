/*
 * Checks a dark fizzler pair whose two emitters are five blocks apart along x: after one tick
 * DARK_FIZZLER_FIELD fills the space between them. FieldPairs.crosses is then called against the
 * pair at west for a dirty cube, a fizzle-proof cube and a player; the dirty cube fizzles, the
 * fizzle-proof cube does not, and the player still passes func_70089_S. All three entities are
 * removed in the finally block.
 */
package net.bridazo.common.sorted.darkfizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class DarkFizzlerTest {
    @Test
    void pairSpansFieldThatFizzlesCubesButNotFizzleProofOnesOrPlayers() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2240, 65, 5);
        FieldPairs.pairAlongX(BlockInit.DARK_FIZZLER_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        // The field block checked is two east of and one above the west emitter.
        assertSame(BlockInit.DARK_FIZZLER_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        Cube proof = FieldPairs.spawn(EntityInit.FIZZLE_PROOF_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("dark");
        try {
            FieldPairs.crosses(cube, west);
            assertTrue(cube.isFizzling());
            // For the fizzle-proof cube and the player, crosses must also return true, while its
            // result for the dirty cube is not checked.
            assertTrue(FieldPairs.crosses(proof, west));
            assertFalse(proof.isFizzling());
            assertTrue(FieldPairs.crosses(player, west));
            assertTrue(player.func_70089_S());
        } finally {
            cube.func_70106_y();
            proof.func_70106_y();
            player.func_70106_y();
        }
    }
}
