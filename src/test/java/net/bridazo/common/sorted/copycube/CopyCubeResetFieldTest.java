/*
 * Checks that a copy cube reset field, built with the same FieldPairs emitter-pair setup, clears
 * what a permanent copy cube has copied without making it fizzle. The copy first takes on a dirty
 * cube touching it and is then sent across the field. Both cubes are removed in a finally block.
 */
package net.bridazo.common.sorted.copycube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class CopyCubeResetFieldTest {
    @Test
    void pairSpansFieldThatResetsACopyCubeWithoutFizzlingIt() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2440, 65, 5);
        FieldPairs.pairAlongX(BlockInit.COPY_CUBE_RESET_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.COPY_CUBE_RESET_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        CopyCubeBase copy = FieldPairs.spawn(EntityInit.PERMANENT_COPY_CUBE.get(), 2443.5, 65, 1.5);
        // The source sits 0.85 blocks along z from the copy (z 1.5 to 2.35), close enough that one
        // tick makes the copy take it on.
        Cube source = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 2443.5, 65, 2.35);
        try {
            FieldPairs.tick(1);
            assertNotNull(copy.getCopiedEntityId(), "the copy cube took on the touched cube");
            // With the source gone before the crossing, the copy cannot take it on again, so a
            // null copied id afterwards comes from the field.
            source.func_70106_y();
            assertTrue(FieldPairs.crosses(copy, west));
            assertNull(copy.getCopiedEntityId());
            assertFalse(copy.isFizzling());
        } finally {
            copy.func_70106_y();
            source.func_70106_y();
        }
    }
}
