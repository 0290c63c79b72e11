/*
 * Checks battery cubes, whose charge is a count of remaining ticks that drops by one each world
 * tick. The charge is kept through an NBT save and load, is raised on a battery charger powered by
 * an adjacent active button, and is kept while the cube is the last one stocked in a closed cube
 * dropper. Each test builds in its own x range through a CubeWorld, whose cleanUp runs after each
 * test. The dropper tile entity is placed on the world directly, not through CubeWorld, so the
 * test removes it itself.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.BatteryCube5;
import net.bridazo.common.sorted.button.StandingButtonBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.material.Material;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.common.sorted.battery.BatteryChargerBlock;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C8 battery cubes: charge, charger, dropper storage. */
class BatteryCubeTest {
    /** The parent mod's pedestal button, as an antline activator next to the charger. */
    private static final StandingButtonBlock BUTTON = new StandingButtonBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));
    /**
     * JUnit creates a new test instance per test by default, so each test gets a fresh CubeWorld
     * with empty tracking lists.
     */
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void batteryCubeRunsDownRechargesOnAPoweredChargerAndFizzlesWhenEmpty() {
        w.floor(8100, 8104, 64, 4, 6);
        BatteryCube5 cube = w.spawn(EntityInit.BATTERY_CUBE_5S, 8100.5, 64, 5.5);
        // A 5 s battery cube starts at 100 ticks (20 ticks per second); after 60 ticks it has 100
        // - 60 = 40 left.
        assertEquals(100, cube.getRemainingTicks());
        w.tick(60);
        assertEquals(40, cube.getRemainingTicks());

        // the charge survives a save and load
        CompoundNBT saved = new CompoundNBT();
        // Writes the entity's data without its type id into saved; a freshly created cube of the
        // same type then reads it back.
        cube.func_189511_e(saved);
        BatteryCube5 loaded = EntityInit.BATTERY_CUBE_5S.get().func_200721_a(StandInServer.world);
        loaded.func_70020_e(saved);
        assertEquals(40, loaded.getRemainingTicks());

        // in a charger powered by its antline it charges at least 8 ticks per tick up to full
        BlockPos charger = new BlockPos(8100, 64, 5);
        // The cube stands inside the charger's block at (8100, 64, 5); the charger's POWERED
        // property is checked right after placement, before any tick.
        w.set(charger.func_177972_a(Direction.WEST), BUTTON.func_176223_P().func_206870_a(StandingButtonBlock.ACTIVE, true));
        w.set(charger, BlockInit.BATTERY_CHARGER.get().func_176223_P());
        assertTrue(StandInServer.world.func_180495_p(charger).func_177229_b(BatteryChargerBlock.POWERED));
        w.tick(3);
        // At 8 ticks per tick, the minimum after 3 ticks is 40 + 3 × 8 = 64; a further 10 ticks
        // add at least 80, so the charge is capped at 100.
        assertTrue(cube.getRemainingTicks() >= 64, "charged to " + cube.getRemainingTicks());
        w.tick(10);
        assertEquals(100, cube.getRemainingTicks());

        // off the charger it runs down and fizzles
        w.set(charger.func_177972_a(Direction.WEST), BUTTON.func_176223_P());
        assertFalse(StandInServer.world.func_180495_p(charger).func_177229_b(BatteryChargerBlock.POWERED));
        w.tick(100);
        assertEquals(0, cube.getRemainingTicks());
        assertTrue(cube.isFizzling());
    }

    @Test
    void batteryCubeStockedInAClosedDropperKeepsItsCharge() {
        w.floor(8110, 8114, 64, 4, 6);
        BatteryCube5 stocked = w.spawn(EntityInit.BATTERY_CUBE_5S, 8110.5, 64, 5.5);
        BatteryCube5 older = w.spawn(EntityInit.BATTERY_CUBE_5S, 8112.5, 64, 5.5);
        // the parent mod's dropper two blocks above, holding both; the last one stocked is inside
        BlockPos dropperPos = new BlockPos(8111, 66, 5);
        // The dropper is built with a null argument and filled by hand; older is added first and
        // stocked last, so stocked counts as the cube inside.
        CubeDropperTileEntity dropper = new CubeDropperTileEntity(null);
        dropper.entityUUIDs.add(older.func_110124_au());
        dropper.entityUUIDs.add(stocked.func_110124_au());
        StandInServer.world.func_175690_a(dropperPos, dropper);
        try {
            // Over 30 ticks only the cube outside drains, from 100 to 70, while the stocked one
            // stays full.
            w.tick(30);
            assertEquals(100, stocked.getRemainingTicks());
            assertEquals(70, older.getRemainingTicks());
            // Once openTicks is set, the stocked cube is expected to drain by one on each of the
            // 10 ticks, from 100 to 90.
            dropper.openTicks = 5;
            w.tick(10);
            assertEquals(90, stocked.getRemainingTicks());
        } finally {
            StandInServer.world.func_175713_t(dropperPos);
        }
    }
}
