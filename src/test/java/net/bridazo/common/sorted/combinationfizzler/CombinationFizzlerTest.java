/*
 * Exercises the combination fizzler emitter pair. Other emitter items clicked on the pair fill a
 * primary and a secondary mode slot held by the west emitter's tile entity, and the field blocks
 * show the active mode in MODE. A powered antline feeding a secondary input indicator switches the
 * field to the secondary mode and back again. In morality sensor mode, a player crossing the beam
 * turns the antline output on at both emitters. The modes also survive an NBT round trip, and tags
 * from old saves with unknown or legacy names still load.
 */
package net.bridazo.common.sorted.combinationfizzler;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.bridazo.common.sorted.secondaryinputindicator.SecondaryInputIndicatorBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

class CombinationFizzlerTest {
    /**
     * Returns the MODE of the cell when it holds a combination field block and null otherwise, so
     * a null result stands for no field at all, not for any particular mode.
     */
    private static CombinationFizzlerMode fieldMode(BlockPos cell) {
        BlockState state = FieldPairs.at(cell);
        return state.func_177230_c() == BlockInit.COMBINATION_FIZZLER_FIELD.get()
                ? state.func_177229_b(CombinationFizzlerFieldBlock.MODE) : null;
    }

    @Test
    void emitterItemClickedOnThePairSetsTheModeItsFieldThenActsWith() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2560, 65, 5);
        BlockPos east = west.func_177982_a(5, 0, 0);
        FieldPairs.pairAlongX(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), west, 5);
        FieldPairs.tick(1);
        // With no mode set, the span stays empty.
        assertNull(fieldMode(west.func_177982_a(2, 0, 0)), "no mode, no field");
        ServerPlayerEntity player = FieldPairs.newPlayer("combination");
        Cube cube = FieldPairs.spawn(EntityInit.DIRTY_CUBE.get(), 0, 0, 0);
        try {
            // clicked on the emitter without the tile entity: it finds its partner's
            FieldPairs.use(player, ItemInit.DARK_FIZZLER_EMITTER.get(), false, east.func_177984_a(), Direction.WEST);
            // The asserts below show how the boolean picks the slot: false fills the primary slot,
            // true fills the secondary one.
            FieldPairs.use(player, ItemInit.PHYSICS_REPULSION_FIELD_EMITTER.get(), true, west, Direction.EAST);
            FieldPairs.tick(1);
            // Both clicks end up in the west emitter's tile entity, even though the first one was
            // made on the east emitter's upper block.
            CombinationFizzlerEmitterTileEntity controller = (CombinationFizzlerEmitterTileEntity) FieldPairs.world().func_175625_s(west);
            assertEquals(CombinationFizzlerMode.DARK_FIZZLER, controller.getPrimaryMode());
            assertEquals(CombinationFizzlerMode.PHYSICS_REPULSION, controller.getSecondaryMode());
            // With no secondary input, the field shows the primary mode. The result of crosses is
            // ignored here; only the fizzling of the cube is checked.
            assertEquals(CombinationFizzlerMode.DARK_FIZZLER, fieldMode(west.func_177982_a(2, 1, 0)));
            FieldPairs.crosses(cube, west);
            assertTrue(cube.isFizzling());
        } finally {
            cube.func_70106_y();
            player.func_70106_y();
        }
    }

    @Test
    void poweredSecondaryInputIndicatorSwitchesTheFieldToTheSecondaryMode() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2600, 65, 5);
        FieldPairs.pairAlongX(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), west, 5);
        // an indicator on the wall north of the west emitter, fed by an antline further north
        BlockPos indicatorPos = west.func_177972_a(Direction.NORTH);
        // The indicator is attached to the wall just north of the west emitter and faces east.
        FieldPairs.world().func_175656_a(indicatorPos, BlockInit.SECONDARY_INPUT_INDICATOR.get().func_176223_P()
                .func_206870_a(SecondaryInputIndicatorBlock.field_196366_M, AttachFace.WALL)
                .func_206870_a(SecondaryInputIndicatorBlock.field_185512_D, Direction.EAST));
        BlockPos antlinePos = indicatorPos.func_177972_a(Direction.NORTH);
        // The antline starts unpowered. Later it is switched on and off through the same position
        // and its WEST side.
        FieldPairs.antline(antlinePos, Direction.WEST, Direction.SOUTH, false);
        ServerPlayerEntity player = FieldPairs.newPlayer("combinationSecondary");
        try {
            FieldPairs.use(player, ItemInit.CLOSED_SOLID_FIELD_EMITTER.get(), false, west, Direction.EAST);
            FieldPairs.use(player, ItemInit.LASER_FIELD_EMITTER.get(), true, west, Direction.EAST);
            FieldPairs.tick(1);
            // Without input power, both the field and the indicator show the primary mode; the
            // indicator mirrors whichever mode is active.
            assertEquals(CombinationFizzlerMode.CLOSED_SOLID, fieldMode(west.func_177982_a(3, 0, 0)));
            assertEquals(CombinationFizzlerMode.CLOSED_SOLID, FieldPairs.at(indicatorPos).func_177229_b(SecondaryInputIndicatorBlock.MODE));

            // One tick after the antline is powered, the secondary mode is active and the
            // indicator reads ACTIVATED.
            FieldPairs.power(antlinePos, Direction.WEST, true);
            FieldPairs.tick(1);
            assertEquals(CombinationFizzlerMode.LASER_FIELD, fieldMode(west.func_177982_a(3, 0, 0)));
            assertEquals(CombinationFizzlerMode.LASER_FIELD, FieldPairs.at(indicatorPos).func_177229_b(SecondaryInputIndicatorBlock.MODE));
            assertTrue(FieldPairs.at(indicatorPos).func_177229_b(SecondaryInputIndicatorBlock.ACTIVATED));

            FieldPairs.power(antlinePos, Direction.WEST, false);
            FieldPairs.tick(1);
            // Cutting the power brings back the primary mode, so the switch works in both
            // directions.
            assertEquals(CombinationFizzlerMode.CLOSED_SOLID, fieldMode(west.func_177982_a(3, 0, 0)));
        } finally {
            player.func_70106_y();
        }
    }

    @Test
    void inSensorModeAPlayerCrossingTheBeamTogglesTheAntlineOutput() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2800, 65, 5);
        FieldPairs.pairAlongX(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), west, 5);
        ServerPlayerEntity setter = FieldPairs.newPlayer("combinationSensorSetter");
        ServerPlayerEntity walker = FieldPairs.newPlayer("combinationSensorWalker");
        CombinationFizzlerEmitterBlock emitter = (CombinationFizzlerEmitterBlock) BlockInit.COMBINATION_FIZZLER_EMITTER.get();
        try {
            FieldPairs.use(setter, ItemInit.MORALITY_SENSOR_EMITTER.get(), false, west, Direction.EAST);
            // The setter is removed right after its click, which leaves the walker as the only
            // player in the test.
            setter.func_70106_y();
            FieldPairs.tick(1);
            assertEquals(CombinationFizzlerMode.MORALITY_SENSOR, fieldMode(west.func_177982_a(2, 0, 0)));
            // Before anyone crosses, the output is off.
            assertFalse(emitter.isAntlineActive(FieldPairs.at(west)));
            // Unlike the solid sheet, the sensor lets the player through.
            assertTrue(FieldPairs.crosses(walker, west));
            FieldPairs.tick(2);
            // After two ticks, the output reads as on at both the west emitter and the east
            // emitter five blocks away.
            assertTrue(emitter.isAntlineActive(FieldPairs.at(west)));
            assertTrue(emitter.isAntlineActive(FieldPairs.at(west.func_177982_a(5, 0, 0))));
        } finally {
            setter.func_70106_y();
            walker.func_70106_y();
        }
    }

    @Test
    void modesSurviveSavingOldSavesStillLoadAndOtherItemsConfigureNothing() {
        FieldPairs.world();
        BlockPos west = new BlockPos(2960, 65, 5);
        FieldPairs.pairAlongX(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), west, 3);
        ServerPlayerEntity player = FieldPairs.newPlayer("combinationSave");
        try {
            // Fills the primary slot with COPY_CUBE_RESET.
            FieldPairs.use(player, ItemInit.COPY_CUBE_RESET_EMITTER.get(), false, west, Direction.EAST);
            // neither a dyed fizzler nor another combination emitter is a mode
            FieldPairs.use(player, ItemInit.RED_FIZZLER_EMITTER.get(), false, west, Direction.EAST);
            // Clicking with a combination emitter item in the secondary slot leaves that slot at
            // NONE.
            FieldPairs.use(player, ItemInit.COMBINATION_FIZZLER_EMITTER.get(), true, west, Direction.EAST);
            CombinationFizzlerEmitterTileEntity controller = (CombinationFizzlerEmitterTileEntity) FieldPairs.world().func_175625_s(west);
            assertEquals(CombinationFizzlerMode.COPY_CUBE_RESET, controller.getPrimaryMode());
            assertEquals(CombinationFizzlerMode.NONE, controller.getSecondaryMode());

            // A fresh tile entity reads what the controller wrote. Its active mode is the primary
            // mode because the secondary input was never powered.
            CombinationFizzlerEmitterTileEntity reloaded = new CombinationFizzlerEmitterTileEntity();
            reloaded.func_230337_a_(FieldPairs.at(west), controller.func_189515_b(new CompoundNBT()));
            assertEquals(CombinationFizzlerMode.COPY_CUBE_RESET, reloaded.getActiveMode());

            // A hand-built old tag holds an unknown primary name, a legacy secondary name and an
            // active secondary input.
            CompoundNBT old = new CompoundNBT();
            old.func_74778_a("PrimaryMode", "no_such_mode");
            old.func_74778_a("SecondaryMode", "mortality_sensitive_sensor");
            old.func_74757_a("SecondaryInputActive", true);
            reloaded.func_230337_a_(FieldPairs.at(west), old);
            // The unknown name loads as NONE, and the legacy name loads as MORALITY_SENSOR.
            // Because SecondaryInputActive is true, the secondary mode becomes the active one and
            // control power reads as active.
            assertEquals(CombinationFizzlerMode.NONE, reloaded.getPrimaryMode());
            assertEquals(CombinationFizzlerMode.MORALITY_SENSOR, reloaded.getActiveMode());
            assertTrue(reloaded.isControlPowerActive());
        } finally {
            player.func_70106_y();
        }
    }
}
