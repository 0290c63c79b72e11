/*
 * Builds a fizzle-proof cube fizzler pair, ticks once, checks that its field block is present, and
 * then expects a plain cube to cross without fizzling while a fizzle-proof cube fizzles. Both
 * cubes are removed in a finally block.
 */
package net.bridazo.common.sorted.fizzleproofcubefizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class FizzleProofCubeFizzlerTest {
    @Test
    void pairSpansFieldThatFizzlesOnlyFizzleProofCubes() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2400, 65, 5);
        FieldPairs.pairAlongX(BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        Cube proof = FieldPairs.spawn(EntityInit.FIZZLE_PROOF_CUBE.get(), 0, 0, 0);
        try {
            // A true result means the plain cube got through; it must also not be fizzling.
            assertTrue(FieldPairs.crosses(cube, west));
            assertFalse(cube.isFizzling());
            FieldPairs.crosses(proof, west);
            assertTrue(proof.isFizzling());
        } finally {
            cube.func_70106_y();
            proof.func_70106_y();
        }
    }
}
