/*
 * Builds a physics repulsion emitter pair five blocks apart along X and lets one tick pass. The
 * west emitter must report ACTIVE, and field blocks must fill the span. A dirty cube walked at the
 * field must be stopped, while a player passes through.
 */
package net.bridazo.common.sorted.physicsrepulsionfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class PhysicsRepulsionFieldTest {
    @Test
    void pairSpansFieldThatStopsCubesButLetsPlayersThrough() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2000, 65, 5);
        FieldPairs.pairAlongX(BlockInit.PHYSICS_REPULSION_FIELD_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertTrue(FieldPairs.at(west).func_177229_b(PhysicsRepulsionFieldEmitterBlock.ACTIVE));
        // Cells x+1 through x+4 lie between the emitters at x and x+5; checking y and y+1 shows
        // the field is two blocks tall, matching the two-block emitters.
        for (int i = 1; i < 5; i++) {
            assertSame(BlockInit.PHYSICS_REPULSION_FIELD_FIELD.get(), FieldPairs.at(west.func_177982_a(i, 0, 0)).func_177230_c());
            assertSame(BlockInit.PHYSICS_REPULSION_FIELD_FIELD.get(), FieldPairs.at(west.func_177982_a(i, 1, 0)).func_177230_c());
        }
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("repulsion");
        try {
            // False means the cube never got past the far side of the field.
            assertFalse(FieldPairs.crosses(cube, west));
            assertTrue(FieldPairs.crosses(player, west));
        } finally {
            cube.func_70106_y();
            player.func_70106_y();
        }
    }
}
