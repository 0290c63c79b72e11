/*
 * Checks that the hammer screen for an antline indicator can turn off all of its allowed outputs.
 * The test puts an indicator block at a fixed spot and opens its screen through IcePickNetwork as
 * the editor. It presses the outputs button and Done, then reads the mask from both the server
 * world and the client world. The finally block writes the full mask back on both sides and clears
 * the spot, because getMask is read per world and position.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.core.init.BlockInit;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.AntlineIndicatorOutputScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.AntlineIndicatorOutputNetwork;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AntlineIndicatorOutputScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerScreenBlocksAllOutputsOfAnIndicatorOnServerAndClient() {
        // x 6050 keeps this block apart from the spots the other client tests use: 6010, 6130,
        // 6150 and 6170.
        BlockPos pos = new BlockPos(6050, 64, 10);
        // all is kept so the mask can be restored afterwards; the assertions expect the one button
        // press to take the mask from this value to 0.
        int all = AntlineIndicatorOutputConfiguration.allMask();
        StandInServer.world.func_175656_a(pos, new AntlineIndicatorBlock(BlockInit.stoneCopy(MaterialColor.field_151646_E)).func_176223_P());
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                assertTrue(IcePickNetwork.openIndicatorHammer(StandInServer.player, StandInServer.world, pos));
                assertTrue(screen() instanceof AntlineIndicatorOutputScreen);
                press("Allowed Outputs");
                press("Done");
                assertNull(screen());
                // Checked on the server world here and on the client world next: a 0 on both means
                // the change was applied and also sent across.
                assertEquals(0, AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, pos));
                assertEquals(0, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, pos));
            } finally {
                AntlineIndicatorOutputConfiguration.setMask(StandInServer.world, pos, all);
                AntlineIndicatorOutputNetwork.broadcastSingle(StandInServer.world, pos, all);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
