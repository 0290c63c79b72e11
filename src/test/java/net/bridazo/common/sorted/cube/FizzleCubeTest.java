/*
 * Checks that a fizzle cube fizzles the cubes it touches, spares a fizzle-proof cube and a cube
 * two blocks away, and is fizzled itself only once a second fizzle cube touches it. Each touching
 * cube is spawned 0.82 from the fizzle cube's centre along one axis.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.DirtyCube;
import net.bridazo.common.sorted.cube.glacier.FizzleCube;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C15 fizzle cube: it fizzles the cubes it touches except fizzle-proof ones, and two fizzle cubes fizzle each other. Region x 12060-12069. */
class FizzleCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void fizzleCubeFizzlesTouchingCubesButNotFizzleProofOnes() {
        w.floor(12060, 12068, 65, 2, 8);
        FizzleCube fizzle = w.spawn(EntityInit.FIZZLE_CUBE, 12062.5, 65, 5.5);
        // plain is 0.82 east and proof is 0.82 west of fizzle, so both touch it, while apart is 2
        // along z and does not.
        DirtyCube plain = w.spawn(EntityInit.DIRTY_CUBE, 12063.32, 65, 5.5);
        FizzleProofCube proof = w.spawn(EntityInit.FIZZLE_PROOF_CUBE, 12061.68, 65, 5.5);
        DirtyCube apart = w.spawn(EntityInit.DIRTY_CUBE, 12062.5, 65, 7.5);
        w.tick(2);
        assertTrue(plain.isFizzling());
        assertFalse(proof.isFizzling());
        assertFalse(apart.isFizzling());
        // Fizzling other cubes does not fizzle the fizzle cube itself.
        assertFalse(fizzle.isFizzling());
        // other is 0.82 north of fizzle along z, so the two fizzle cubes touch and each fizzles
        // the other.
        FizzleCube other = w.spawn(EntityInit.FIZZLE_CUBE, 12062.5, 65, 4.68);
        w.tick(2);
        assertTrue(fizzle.isFizzling());
        assertTrue(other.isFizzling());
    }
}
