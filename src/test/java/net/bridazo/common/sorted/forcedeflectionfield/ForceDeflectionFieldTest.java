/*
 * Builds a force deflection pair, ticks once, checks the field block, then expects both a plain
 * cube and a player to be stopped by the sheet, with the cube not fizzling. Both entities are
 * removed in a finally block.
 */
package net.bridazo.common.sorted.forcedeflectionfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class ForceDeflectionFieldTest {
    @Test
    void pairSpansSheetThatStopsCubesAndPlayers() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2120, 65, 5);
        FieldPairs.pairAlongX(BlockInit.FORCE_DEFLECTION_FIELD_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.FORCE_DEFLECTION_FIELD_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("Deflection");
        try {
            // crosses returns false here because the sheet blocks the entity rather than letting
            // it through.
            assertFalse(FieldPairs.crosses(cube, west));
            assertFalse(FieldPairs.crosses(player, west));
            assertFalse(cube.isFizzling());
        } finally {
            cube.func_70106_y();
            player.func_70106_y();
        }
    }
}
