/*
 * Checks a death fizzler pair whose emitters are five blocks apart along x: after one tick
 * DEATH_FIZZLER_FIELD fills the gap. Calling FieldPairs.crosses against the pair fizzles a dirty
 * cube and leaves a player not set to creative failing func_70089_S, while a player switched to
 * creative crosses and still passes it. The entities are removed in the finally block.
 */
package net.bridazo.common.sorted.deathfizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class DeathFizzlerTest {
    @Test
    void pairSpansFieldThatKillsSurvivalPlayersAndFizzlesCubes() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2280, 65, 5);
        FieldPairs.pairAlongX(BlockInit.DEATH_FIZZLER_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        assertSame(BlockInit.DEATH_FIZZLER_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity survivor = FieldPairs.newPlayer("death");
        ServerPlayerEntity creative = FieldPairs.newPlayer("deathCreative");
        // Only this player is switched to creative, which is the one difference from survivor.
        creative.func_71033_a(GameType.CREATIVE);
        try {
            FieldPairs.crosses(cube, west);
            assertTrue(cube.isFizzling());
            FieldPairs.crosses(survivor, west);
            assertFalse(survivor.func_70089_S());
            // crosses must return true for the creative player, and that player still passes
            // func_70089_S afterwards.
            assertTrue(FieldPairs.crosses(creative, west));
            assertTrue(creative.func_70089_S());
        } finally {
            cube.func_70106_y();
            survivor.func_70106_y();
            creative.func_70106_y();
        }
    }
}
