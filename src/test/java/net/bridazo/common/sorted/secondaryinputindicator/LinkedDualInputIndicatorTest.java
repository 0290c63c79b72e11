/*
 * Tests the linked dual input indicator on two stacked combination fizzler pairs. Each pair first
 * gets CLOSED_SOLID as its primary mode through a plain click and LASER_FIELD as its secondary
 * mode through a sneaking click. An indicator mounted beside the lower pair has an antline on its
 * top input. While that antline is unpowered the upper pair stays off; powering it turns both
 * pairs on in the primary mode.
 */
package net.bridazo.common.sorted.secondaryinputindicator;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

class LinkedDualInputIndicatorTest {
    /**
     * Null when the cell holds something other than the combination fizzler field, meaning that
     * field is off.
     */
    private static CombinationFizzlerMode fieldMode(BlockPos cell) {
        BlockState state = FieldPairs.at(cell);
        return state.func_177230_c() == BlockInit.COMBINATION_FIZZLER_FIELD.get()
                ? state.func_177229_b(CombinationFizzlerFieldBlock.MODE) : null;
    }

    @Test
    void linkedDualIndicatorTopInputPowersThePairStackedOnIt() {
        FieldPairs.world();
        BlockPos lowerPair = new BlockPos(3040, 65, 5);
        // Two blocks up sits directly on the lower pair, since each emitter is two blocks tall.
        BlockPos upperPair = lowerPair.func_177982_a(0, 2, 0);
        Block emitter = BlockInit.COMBINATION_FIZZLER_EMITTER.get();
        FieldPairs.pairAlongX(emitter, lowerPair, 5);
        // Placed singly, since pairAlongX would lay stone over the top halves of the lower pair.
        FieldPairs.place(emitter, upperPair, Direction.EAST);
        FieldPairs.place(emitter, upperPair.func_177982_a(5, 0, 0), Direction.WEST);
        ServerPlayerEntity player = FieldPairs.newPlayer("linkedDual");
        try {
            // Both pairs get the same modes, so the results below cannot come from differing
            // settings.
            for (BlockPos pair : new BlockPos[] {lowerPair, upperPair}) {
                FieldPairs.use(player, ItemInit.CLOSED_SOLID_FIELD_EMITTER.get(), false, pair, Direction.EAST);
                FieldPairs.use(player, ItemInit.LASER_FIELD_EMITTER.get(), true, pair, Direction.EAST);
            }
            BlockPos indicatorPos = lowerPair.func_177972_a(Direction.NORTH);
            // Mounted beside the lower pair only; the upper pair is reached only through the pairs
            // being stacked.
            FieldPairs.world().func_175656_a(indicatorPos, BlockInit.LINKED_DUAL_INPUT_INDICATOR.get().func_176223_P()
                    .func_206870_a(LinkedDualInputIndicatorBlock.field_196366_M, AttachFace.WALL)
                    .func_206870_a(LinkedDualInputIndicatorBlock.field_185512_D, Direction.EAST));
            // the top side is the power input
            BlockPos antlinePos = indicatorPos.func_177984_a();
            // The antline runs down into the top input and starts unpowered.
            FieldPairs.antline(antlinePos, Direction.WEST, Direction.DOWN, false);
            FieldPairs.tick(1);
            // With the power input off, the upper pair's field does not form.
            assertNull(fieldMode(upperPair.func_177982_a(2, 0, 0)));

            FieldPairs.power(antlinePos, Direction.WEST, true);
            FieldPairs.tick(1);
            // Both pairs come on in CLOSED_SOLID, the primary mode, because only the power input
            // is active and nothing has selected the secondary mode.
            assertEquals(CombinationFizzlerMode.CLOSED_SOLID, fieldMode(lowerPair.func_177982_a(2, 0, 0)));
            assertEquals(CombinationFizzlerMode.CLOSED_SOLID, fieldMode(upperPair.func_177982_a(2, 0, 0)));
        } finally {
            player.func_70106_y();
        }
    }
}
