/*
 * Checks that the ice pick's test-element screen can turn off a block's function while leaving its
 * look alone. A standing button is placed at pos and the screen is opened with
 * IcePickNetwork.openTestElementIcePick. The test presses Function Disabled and then Done, and
 * reads both flags from TestElementDisableConfiguration. The finally block undoes the change
 * through the configuration's own snapshot and apply before it resets the block.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.button.StandingButtonBlock;
import net.bridazo.core.init.BlockInit;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.TestElementDisableScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.TestElementDisableConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TestElementDisableScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void icePickScreenDisablesATestElementsFunctionOnly() {
        BlockPos pos = new BlockPos(6040, 64, 10);
        // The button block is built here with stoneCopy properties rather than taken from
        // BlockInit, and only its state is put into the world.
        StandInServer.world.func_175656_a(pos, new StandingButtonBlock(BlockInit.stoneCopy(MaterialColor.field_151646_E)).func_176223_P());
        ClientTestSupport.asEditor(pos, ItemInit.ICE_PICK.get(), () -> {
            try {
                assertTrue(IcePickNetwork.openTestElementIcePick(StandInServer.player, StandInServer.world, pos));
                assertTrue(screen() instanceof TestElementDisableScreen);
                press("Function Disabled");
                press("Done");
                assertNull(screen());
                // The functional flag must be set while the visual flag stays clear, so the two
                // flags change independently.
                assertTrue(TestElementDisableConfiguration.manualFunctionallyDisabled(StandInServer.world, pos));
                assertFalse(TestElementDisableConfiguration.manualVisuallyDisabled(StandInServer.world, pos));
            } finally {
                // Writing DISABLED_NBT as false into a snapshot and applying it clears the manual
                // disable before the block goes, so no disabled setting is left behind for pos.
                CompoundNBT clear = TestElementDisableConfiguration.snapshot(StandInServer.world, pos);
                clear.func_74757_a(TestElementDisableConfiguration.DISABLED_NBT, false);
                TestElementDisableConfiguration.apply(StandInServer.world, clear);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
