/*
 * Tests the linkage indicator on two closed solid field pairs stacked one on the other. Without an
 * indicator, each pair switches itself on. Once an indicator with an unpowered antline is mounted
 * beside the lower pair, both pairs go off. Powering that antline turns both pairs back on, so the
 * indicator controls the upper pair through the pair beneath it.
 */
package net.bridazo.common.sorted.secondaryinputindicator;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Block;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

class LinkageIndicatorTest {
    @Test
    void linkageIndicatorBesideOnePairSwitchesThePairStackedOnIt() {
        FieldPairs.world();
        BlockPos lowerPair = new BlockPos(2640, 65, 5);
        // The emitters are two blocks tall, so a pair two blocks up sits directly on the lower
        // pair.
        BlockPos upperPair = lowerPair.func_177982_a(0, 2, 0);
        Block emitter = BlockInit.CLOSED_SOLID_FIELD_EMITTER.get();
        Block field = BlockInit.CLOSED_SOLID_FIELD_FIELD.get();
        FieldPairs.pairAlongX(emitter, lowerPair, 5);
        // Placed one at a time, because pairAlongX would lay its stone floor one block below the
        // upper pair, over the top halves of the lower emitters.
        FieldPairs.place(emitter, upperPair, Direction.EAST);
        FieldPairs.place(emitter, upperPair.func_177982_a(5, 0, 0), Direction.WEST);
        FieldPairs.tick(1);
        assertSame(field, FieldPairs.at(upperPair.func_177982_a(2, 0, 0)).func_177230_c(), "unlinked pairs switch themselves on");

        BlockPos indicatorPos = lowerPair.func_177972_a(Direction.NORTH);
        FieldPairs.world().func_175656_a(indicatorPos, BlockInit.LINKAGE_INDICATOR.get().func_176223_P()
                .func_206870_a(LinkageIndicatorBlock.field_196366_M, AttachFace.WALL)
                .func_206870_a(LinkageIndicatorBlock.field_185512_D, Direction.EAST));
        BlockPos antlinePos = indicatorPos.func_177972_a(Direction.NORTH);
        // An unpowered antline runs south into the indicator's north side; its presence alone must
        // switch both pairs off.
        FieldPairs.antline(antlinePos, Direction.WEST, Direction.SOUTH, false);
        FieldPairs.tick(1);
        // Neither pair shows its field once the indicator holds them unpowered.
        assertNotSame(field, FieldPairs.at(lowerPair.func_177982_a(2, 0, 0)).func_177230_c());
        assertNotSame(field, FieldPairs.at(upperPair.func_177982_a(2, 0, 0)).func_177230_c());

        // Powering the antline lets both the lower pair and the pair stacked on it switch on.
        FieldPairs.power(antlinePos, Direction.WEST, true);
        FieldPairs.tick(1);
        assertSame(field, FieldPairs.at(lowerPair.func_177982_a(2, 0, 0)).func_177230_c());
        assertSame(field, FieldPairs.at(upperPair.func_177982_a(2, 0, 0)).func_177230_c());
    }
}
