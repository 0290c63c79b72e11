/*
 * Covers a laser field pair in two tests: a plain cube crosses the sheet unharmed while a player
 * who crosses is no longer alive, and a player whose single move jumps over the sheet between
 * ticks is still killed. Each test removes its entities in a finally block.
 */
package net.bridazo.common.sorted.laserfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.MoverType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class LaserFieldTest {
    @Test
    void pairSpansFieldThatKillsPlayersAndLeavesCubesAlone() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2320, 65, 5);
        FieldPairs.pairAlongX(BlockInit.LASER_FIELD_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.LASER_FIELD_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("laser");
        try {
            assertTrue(FieldPairs.crosses(cube, west));
            assertFalse(cube.isFizzling());
            FieldPairs.crosses(player, west);
            // The player's crossing result is ignored; only its alive check afterwards matters.
            assertFalse(player.func_70089_S());
        } finally {
            cube.func_70106_y();
            player.func_70106_y();
        }
    }

    @Test
    void playerFastEnoughToSkipTheSheetBetweenTicksIsStillCaught() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2720, 65, 5);
        FieldPairs.pairAlongX(BlockInit.LASER_FIELD_EMITTER.get(), west, 5);
        ServerPlayerEntity player = FieldPairs.newPlayer("fastLaser");
        ServerPlayerEntity far = FieldPairs.newPlayer("farLaser");
        try {
            // Both players start at z 3.0, before the sheet at z 5.5, and the tick lets the world
            // see them there before either moves.
            player.func_70107_b(2722.5, 65, 3.0);
            far.func_70107_b(2722.5, 65, 3.0);
            FieldPairs.tick(1);
            // 4 blocks in one move: neither end of the move touches the sheet at z 5.5
            player.func_213315_a(MoverType.SELF, new Vector3d(0, 0, 4));
            // the same distance beside the field: no sheet is crossed
            far.func_70107_b(2712.5, 65, 3.0);
            // far is moved ten blocks west to x 2712.5, clear of the pair at x 2720 to 2725, and
            // ticked there before its own move.
            FieldPairs.tick(1);
            far.func_213315_a(MoverType.SELF, new Vector3d(0, 0, 4));
            FieldPairs.tick(1);
            // The fast player must be dead while far, with the same move beside the field, must
            // still be alive.
            assertFalse(player.func_70089_S());
            assertTrue(far.func_70089_S());
        } finally {
            player.func_70106_y();
            far.func_70106_y();
        }
    }
}
