/*
 * Checks when elemental cubes start fizzling: a fire cube touching water, an ice cube touching a
 * fire cube, and fizzle-proof cubes inside two kinds of fizzler field. Each test lays a floor,
 * places blocks and spawns cubes at exact coordinates, advances the world with w.tick, and then
 * reads isFizzling on each cube. Spacings of 0.82 between cube centres are what these tests treat
 * as contact, and cleanUp runs w.cleanUp after every test.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.FireCube;
import net.bridazo.common.sorted.cube.glacier.IceCube;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C4 fire and ice cubes, C14 fizzle-proof cubes. */
class ElementalCubeTest {
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * CubeWorld, and cleanUp disposes of it.
     */
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void fireCubeFizzlesInWaterAndIceCubeFizzlesAgainstAFireCube() {
        w.floor(8200, 8210, 64, 0, 10);
        FireCube dry = w.spawn(EntityInit.FIRE_CUBE, 8200.5, 64, 2.5);
        // pushed flush against a water block: within 0.03 of a face counts as touching
        FireCube wet = w.spawn(EntityInit.FIRE_CUBE, 8204.58, 64, 2.5);
        // The water block sits at x 8205, just east of wet at 8204.58.
        w.set(new BlockPos(8205, 64, 2), Blocks.field_150355_j.func_176223_P());
        IceCube farIce = w.spawn(EntityInit.ICE_CUBE, 8202.5, 64, 2.5);
        // At z 3.32 this ice cube is 0.82 along z from dry at 2.5, so it touches dry, while farIce
        // at x 8202.5 is two blocks from any fire cube.
        IceCube ice = w.spawn(EntityInit.ICE_CUBE, 8200.5, 64, 3.32);
        w.tick(1);
        assertTrue(wet.isFizzling());
        assertTrue(ice.isFizzling());
        // dry touches ice but does not fizzle, so contact with an ice cube fizzles only the ice
        // side.
        assertFalse(dry.isFizzling());
        assertFalse(farIce.isFizzling());
        // a fizzling fire cube no longer melts ice
        IceCube late = w.spawn(EntityInit.ICE_CUBE, 8204.5, 64, 3.32);
        w.tick(1);
        // late is 0.82 along z from wet, the same spacing that fizzled ice, so only wet already
        // fizzling keeps late from fizzling.
        assertFalse(late.isFizzling());
        // the fizzle ends with the cube gone
        w.tick(60);
        // After sixty more ticks wet's func_70089_S is false, while dry, which never fizzled,
        // still passes it.
        assertFalse(wet.func_70089_S());
        assertTrue(dry.func_70089_S());
    }

    @Test
    void fizzleProofCubePassesOrdinaryFizzlersButNotTheFizzleProofCubeFizzler() {
        w.floor(8220, 8230, 64, 0, 10);
        // The dark field and the fizzle-proof field sit four blocks apart on one row, and each
        // cube is spawned at its block's centre.
        BlockPos dark = new BlockPos(8220, 64, 5);
        BlockPos special = new BlockPos(8224, 64, 5);
        w.set(dark, BlockInit.DARK_FIZZLER_FIELD.get().func_176223_P());
        w.set(special, BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_FIELD.get().func_176223_P());
        FizzleProofCube proofInDark = w.spawn(EntityInit.FIZZLE_PROOF_CUBE, 8220.5, 64, 5.5);
        FizzleProofCube proofInSpecial = w.spawn(EntityInit.FIZZLE_PROOF_CUBE, 8224.5, 64, 5.5);
        // A plain cube placed in the same dark field is the contrast for proofInDark.
        Cube plainInDark = w.spawn(EntityInit.DIRTY_CUBE, 8220.5, 64, 5.5);
        w.tick(2);
        assertTrue(plainInDark.isFizzling());
        assertFalse(proofInDark.isFizzling());
        // The fizzle-proof cube fizzler is the field that still fizzles a fizzle-proof cube.
        assertTrue(proofInSpecial.isFizzling());
    }
}
