/*
 * Builds a light disruption emitter pair five blocks apart along X and lets one tick pass for the
 * field to form. The field's shape, when queried without an entity, must be a sheet 4/16 of a
 * block thick along Z. A dirty cube and a fresh player must both cross it, and the cube must not
 * fizzle.
 */
package net.bridazo.common.sorted.lightdisruptionfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class LightDisruptionFieldTest {
    @Test
    void pairSpansSheetThatOnlyEntityLessQueriesMeet() {
        // Loads the shared world before any position in it is used.
        FieldPairs.world();
        BlockPos west = new BlockPos(2160, 65, 5);
        FieldPairs.pairAlongX(BlockInit.LIGHT_DISRUPTION_FIELD_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        // The upper half of the span, midway between the two emitters.
        BlockPos cell = west.func_177982_a(2, 1, 0);
        assertSame(BlockInit.LIGHT_DISRUPTION_FIELD_FIELD.get(), FieldPairs.at(cell).func_177230_c());
        // what a laser asks: a query with no entity meets a sheet 4.0/16 thick
        AxisAlignedBB sheet = FieldPairs.at(cell).func_196952_d(FieldPairs.world(), cell).func_197752_a();
        // The thickness is measured along Z, the axis that crossing entities travel.
        assertEquals(4.0 / 16, sheet.field_72334_f - sheet.field_72339_c, 1e-6);
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("LightDisruptionField");
        try {
            assertTrue(FieldPairs.crosses(cube, west));
            assertTrue(FieldPairs.crosses(player, west));
            assertFalse(cube.isFizzling());
        } finally {
            // Both entities are removed even if a check fails, so they cannot disturb later tests
            // in the shared world.
            cube.func_70106_y();
            player.func_70106_y();
        }
    }
}
