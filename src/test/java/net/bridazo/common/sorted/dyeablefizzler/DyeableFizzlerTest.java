/*
 * Checks that a red fizzler emitter pair, after one tick, spans a red fizzler field that makes red
 * and plain cubes fizzle while a blue cube crosses unharmed. A wrench is then used on the east
 * emitter by a player holding it in the main hand, and a fresh blue cube must fizzle afterwards.
 * Every spawned entity and the player are removed in the finally block, even when an assertion
 * fails.
 */
package net.bridazo.common.sorted.dyeablefizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.bridazo.core.init.ItemInit;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

class DyeableFizzlerTest {
    @Test
    void redPairFizzlesRedCubesUntilTheWrenchMakesItFizzleTheOtherColours() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2480, 65, 5);
        FieldPairs.pairAlongX(BlockInit.RED_FIZZLER_EMITTER.get(), west, 5);
        // The field only appears after a tick, so the assertSame below would fail without it.
        FieldPairs.tick(1);
        assertSame(BlockInit.RED_FIZZLER_FIELD.get(), FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        Cube red = FieldPairs.spawn(EntityInit.RED_CUBE.get(), 0, 0, 0);
        Cube blue = FieldPairs.spawn(EntityInit.BLUE_CUBE.get(), 0, 0, 0);
        Cube plain = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        // A separate blue cube is kept for after the wrench, because the first one's crossing
        // already ran under the old setting.
        Cube blueAfterWrench = FieldPairs.spawn(EntityInit.BLUE_CUBE.get(), 0, 0, 0);
        ServerPlayerEntity player = FieldPairs.newPlayer("dyeable");
        try {
            FieldPairs.crosses(red, west);
            assertTrue(red.isFizzling());
            // crosses returns whether the cube got through; the blue cube must pass and not
            // fizzle.
            assertTrue(FieldPairs.crosses(blue, west));
            assertFalse(blue.isFizzling());
            FieldPairs.crosses(plain, west);
            assertTrue(plain.isFizzling());

            // the wrench on the far (controller-less) emitter switches the whole pair
            BlockPos east = west.func_177982_a(5, 0, 0);
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.WRENCH.get()));
            // The hit targets the east emitter itself, which is built five along from west, yet
            // the crossing checked afterwards is still measured from west.
            FieldPairs.at(east).func_227031_a_(FieldPairs.world(), player, Hand.MAIN_HAND,
                    new BlockRayTraceResult(Vector3d.func_237489_a_(east), Direction.WEST, east, false));
            FieldPairs.crosses(blueAfterWrench, west);
            assertTrue(blueAfterWrench.isFizzling());
        } finally {
            red.func_70106_y();
            blue.func_70106_y();
            plain.func_70106_y();
            blueAfterWrench.func_70106_y();
            player.func_70106_y();
        }
    }
}
