/*
 * Tests the dual input indicator in two ways. The first checks how it lies when placed on a floor
 * or a ceiling. The second checks how it drives a combination fizzler pair: its top input powers
 * the field in the pair's primary mode, and its side input switches the field to the secondary
 * mode. The fizzler's two modes are set beforehand by right-clicking the west emitter with emitter
 * items, plainly and while sneaking.
 */
package net.bridazo.common.sorted.secondaryinputindicator;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.cube.CubeWorld;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

class DualInputIndicatorTest {
    /**
     * Returns null when the cell holds anything other than the combination fizzler field, so null
     * reads as the field being off.
     */
    private static CombinationFizzlerMode fieldMode(BlockPos cell) {
        BlockState state = FieldPairs.at(cell);
        return state.func_177230_c() == BlockInit.COMBINATION_FIZZLER_FIELD.get()
                ? state.func_177229_b(CombinationFizzlerFieldBlock.MODE) : null;
    }

    @Test
    void placedOnAFloorOrCeilingItLiesFlatFacingThePlacersWay() {
        FieldPairs.world();
        // A spot outside the field-pair region, so it is built by hand and cleared in the finally
        // block.
        BlockPos block = new BlockPos(13040, 70, 5);
        FieldPairs.world().func_175656_a(block, Blocks.field_180401_cv.func_176223_P());
        Direction placer = StandInServer.player.func_174811_aO();
        try {
            // A click on the UP face places the indicator in the cell above the block; the DOWN
            // click below places one in the cell beneath.
            CubeWorld.use(new ItemStack(ItemInit.DUAL_INPUT_INDICATOR.get()), block, Direction.UP);
            CubeWorld.use(new ItemStack(ItemInit.DUAL_INPUT_INDICATOR.get()), block, Direction.DOWN);
            BlockState floor = FieldPairs.at(block.func_177984_a());
            BlockState ceiling = FieldPairs.at(block.func_177972_a(Direction.DOWN));
            assertEquals(AttachFace.FLOOR, floor.func_177229_b(DualInputIndicatorBlock.field_196366_M));
            assertEquals(placer, floor.func_177229_b(DualInputIndicatorBlock.field_185512_D));
            assertEquals(AttachFace.CEILING, ceiling.func_177229_b(DualInputIndicatorBlock.field_196366_M));
            assertEquals(placer, ceiling.func_177229_b(DualInputIndicatorBlock.field_185512_D));
        } finally {
            // Clears the support block and both placed indicators, whatever the outcome.
            for (BlockPos pos : new BlockPos[] {block, block.func_177984_a(), block.func_177972_a(Direction.DOWN)}) {
                FieldPairs.world().func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        }
    }

    @Test
    void topInputPowersTheCombinationFizzlerAndSideInputSwitchesItsMode() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2760, 65, 5);
        // The lower cell two blocks east of the west emitter, inside the span.
        BlockPos cell = west.func_177982_a(2, 0, 0);
        FieldPairs.pairAlongX(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), west, 5);
        // on the wall north of the emitter: its top side is the power input, its left (north) side the mode input
        BlockPos indicatorPos = west.func_177972_a(Direction.NORTH);
        // Set directly as a wall-mounted indicator facing east, rather than placed with the item.
        FieldPairs.world().func_175656_a(indicatorPos, BlockInit.DUAL_INPUT_INDICATOR.get().func_176223_P()
                .func_206870_a(DualInputIndicatorBlock.field_196366_M, AttachFace.WALL)
                .func_206870_a(DualInputIndicatorBlock.field_185512_D, Direction.EAST));
        // Each antline lies on its block's west face and runs towards the indicator: down from
        // above into the top input, and south from the north into the side input. Both start
        // unpowered.
        BlockPos powerLine = indicatorPos.func_177984_a();
        BlockPos modeLine = indicatorPos.func_177972_a(Direction.NORTH);
        FieldPairs.antline(powerLine, Direction.WEST, Direction.DOWN, false);
        FieldPairs.antline(modeLine, Direction.WEST, Direction.SOUTH, false);
        ServerPlayerEntity player = FieldPairs.newPlayer("dualInput");
        try {
            // A plain click with one emitter item sets the pair's primary mode, and a sneaking
            // click with another sets its secondary mode; the later assertions show these as
            // FORCE_DEFLECTION and DEATH_FIZZLER.
            FieldPairs.use(player, ItemInit.FORCE_DEFLECTION_FIELD_EMITTER.get(), false, west, Direction.EAST);
            FieldPairs.use(player, ItemInit.DEATH_FIZZLER_EMITTER.get(), true, west, Direction.EAST);
            FieldPairs.tick(1);
            assertNull(fieldMode(cell), "unpowered power input keeps the field off");

            FieldPairs.power(powerLine, Direction.WEST, true);
            FieldPairs.tick(1);
            // With only the top input on, the field runs in the primary mode.
            assertEquals(CombinationFizzlerMode.FORCE_DEFLECTION, fieldMode(cell));

            FieldPairs.power(modeLine, Direction.WEST, true);
            FieldPairs.tick(1);
            // Turning on the side input as well swaps the field to the secondary mode.
            assertEquals(CombinationFizzlerMode.DEATH_FIZZLER, fieldMode(cell));
            // The indicator's own MODE property follows the mode it passes on to the field.
            assertEquals(CombinationFizzlerMode.DEATH_FIZZLER, FieldPairs.at(indicatorPos).func_177229_b(DualInputIndicatorBlock.MODE));
        } finally {
            player.func_70106_y();
        }
    }
}
