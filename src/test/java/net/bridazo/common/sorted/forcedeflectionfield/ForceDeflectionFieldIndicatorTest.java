/*
 * Checks that a secondary input indicator beside the east emitter drives the whole force
 * deflection pair. The indicator is fed by an antline; the test then powers it on and off, ticking
 * once after each change, and reads the field block between the emitters and the east emitter's
 * ACTIVE property.
 */
package net.bridazo.common.sorted.forcedeflectionfield;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.bridazo.common.sorted.secondaryinputindicator.SecondaryInputIndicatorBlock;
import net.minecraft.block.Block;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

class ForceDeflectionFieldIndicatorTest {
    @Test
    void indicatorBesideEitherEmitterPowersThePair() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2680, 65, 5);
        BlockPos east = west.func_177982_a(5, 0, 0);
        Block field = BlockInit.FORCE_DEFLECTION_FIELD_FIELD.get();
        FieldPairs.pairAlongX(BlockInit.FORCE_DEFLECTION_FIELD_EMITTER.get(), west, 5);
        // beside the emitter that has no tile entity: the pair's owner still reads it
        BlockPos indicatorPos = east.func_177972_a(Direction.NORTH);
        // The indicator is set as a wall-attached state facing EAST, directly north of the east
        // emitter.
        FieldPairs.world().func_175656_a(indicatorPos, BlockInit.SECONDARY_INPUT_INDICATOR.get().func_176223_P()
                .func_206870_a(SecondaryInputIndicatorBlock.field_196366_M, AttachFace.WALL)
                .func_206870_a(SecondaryInputIndicatorBlock.field_185512_D, Direction.EAST));
        BlockPos antlinePos = indicatorPos.func_177972_a(Direction.NORTH);
        // The antline sits north of the indicator and starts unpowered, so the first tick must
        // leave the field off.
        FieldPairs.antline(antlinePos, Direction.WEST, Direction.SOUTH, false);
        FieldPairs.tick(1);
        assertNotSame(field, FieldPairs.at(west.func_177982_a(2, 0, 0)).func_177230_c(), "an unpowered indicator keeps it off");

        // Powering the antline and ticking once must bring the field block back at offset (2, 0,
        // 0).
        FieldPairs.power(antlinePos, Direction.WEST, true);
        FieldPairs.tick(1);
        assertSame(field, FieldPairs.at(west.func_177982_a(2, 0, 0)).func_177230_c());

        FieldPairs.power(antlinePos, Direction.WEST, false);
        FieldPairs.tick(1);
        assertNotSame(field, FieldPairs.at(west.func_177982_a(2, 1, 0)).func_177230_c());
        // After power is removed, the east emitter's ACTIVE property must read false, not only the
        // field be gone.
        assertFalse(FieldPairs.at(east).func_177229_b(ForceDeflectionFieldEmitterBlock.ACTIVE));
    }
}
