/*
 * Checks that the hammer screen sets the timer of a 10-second copy cube. The test spawns the cube
 * on the server world at the centre of the block and opens the hammer screen on it. It edits the
 * seconds field and presses "+" and Done. The cube's stored timer must then be 42, and the cube is
 * removed in a finally block.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.field;
import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.HammerScreen;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeTimerConfig;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HammerScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerScreenSetsACopyCubesTimer() {
        BlockPos pos = new BlockPos(6030, 64, 10);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            Entity cube = EntityInit.COPY_CUBE_10S.get().func_200721_a(StandInServer.world);
            cube.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
            StandInServer.world.func_217376_c(cube);
            try {
                IcePickNetwork.openHammer(StandInServer.player, cube);
                assertTrue(screen() instanceof HammerScreen);
                // The first text field shows the cube's starting timer of 10.
                assertEquals("10", field(0).func_146179_b());
                // Typing 41 and then pressing "+" gives 42, so the button works from the typed
                // value, not from the starting 10.
                field(0).func_146180_a("41");
                press("+");
                press("Done");
                assertNull(screen());
                assertEquals(42, CubeTimerConfig.getSeconds(cube));
            } finally {
                cube.func_70106_y();
            }
        });
    }
}
