/*
 * Checks how a dark fizzler emitter is placed from its item. placeAs puts the item in the player's
 * main hand and uses it on a face of a block position, as a click at that block's centre would.
 * Three placements follow: on the floor with the player looking east, on a wall while sneaking,
 * and into a gap walled on four sides, each checked through FieldPairs.at. The player is removed
 * in the finally block whatever the assertions do.
 */
package net.bridazo.common.sorted.darkfizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.BlockItem;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

class DarkFizzlerPlacementTest {
    /**
     * Builds a BlockItemUseContext from a hit at the centre of pos on face and calls func_195942_a
     * on the emitter's BlockItem with the stack that was just put in hand.
     */
    private static void placeAs(ServerPlayerEntity player, BlockPos pos, Direction face) {
        ItemStack stack = new ItemStack(BlockInit.DARK_FIZZLER_EMITTER.get().func_199767_j());
        player.func_184611_a(Hand.MAIN_HAND, stack);
        ((BlockItem) stack.func_77973_b()).func_195942_a(new BlockItemUseContext(FieldPairs.world(), player, Hand.MAIN_HAND, stack,
                new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false)));
    }

    @Test
    void emitterLiesAlongThePlayersLookOnFloorsSidewaysWhenSneakingAndNotAtAllWithoutRoom() {
        FieldPairs.world();
        BlockPos base = new BlockPos(2920, 66, 5);
        // Clears a box from x -1 to +8, y 0 to +4 and z -3 to +3 around base, which covers all
        // three placements.
        FieldPairs.clear(base.func_177982_a(-1, 0, -3), base.func_177982_a(8, 4, 3));
        ServerPlayerEntity player = FieldPairs.newPlayer("placer");
        try {
            // on the floor, looking east: the pair axis runs east-west and the second half lies east
            player.func_70080_a(2915, 66, 5, -90, 0);
            placeAs(player, base, Direction.UP);
            BlockState floor = FieldPairs.at(base);
            // FACING follows the clicked face, UP, and ROTATED is set for this floor placement.
            assertEquals(Direction.UP, floor.func_177229_b(DarkFizzlerEmitterBlock.FACING));
            assertTrue(floor.func_177229_b(DarkFizzlerEmitterBlock.ROTATED));
            assertEquals(DoubleBlockHalf.UPPER, FieldPairs.at(base.func_177972_a(Direction.EAST)).func_177229_b(DarkFizzlerEmitterBlock.HALF));

            // on a wall, sneaking: lies sideways instead of upright
            BlockPos wall = base.func_177982_a(4, 0, 0);
            // Sneaking is switched on only for the wall placement and switched off again straight
            // after it.
            player.func_226284_e_(true);
            placeAs(player, wall, Direction.EAST);
            assertTrue(FieldPairs.at(wall).func_177229_b(DarkFizzlerEmitterBlock.ROTATED));
            // Lying sideways on an east face puts the second emitter block to the south, and the
            // space above the first stays empty.
            assertSame(BlockInit.DARK_FIZZLER_EMITTER.get(), FieldPairs.at(wall.func_177972_a(Direction.SOUTH)).func_177230_c());
            assertTrue(FieldPairs.at(wall.func_177984_a()).func_196958_f());
            player.func_226284_e_(false);

            // boxed in on all four sides: nothing is placed
            BlockPos boxed = base.func_177982_a(7, 1, 0);
            // Glass on the up, down, north and south sides leaves the clicked spot with no free
            // neighbour on any of those four sides.
            for (Direction d : new Direction[] {Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH}) {
                FieldPairs.world().func_175656_a(boxed.func_177972_a(d), Blocks.field_150359_w.func_176223_P());
            }
            placeAs(player, boxed, Direction.EAST);
            // The clicked spot stays empty: without room the emitter is not placed at all, not
            // even as a single half.
            assertTrue(FieldPairs.at(boxed).func_196958_f());
        } finally {
            player.func_70106_y();
        }
    }
}
