/*
 * Checks that the hammer picks the cube an empty cube dropper will drop. The test opens the hammer
 * screen on the dropper and clicks its first cube slot to reach the selection screen. It then
 * probes the cube list with clicks until one is taken, and closes both screens with Done.
 * Afterwards the dropper must hold exactly one selected cube id, and the dropper is removed in a
 * finally block.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.lastButton;
import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.CubeDropperSelectionScreen;
import net.ralvazo.client.screen.HammerScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeDropperConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CubeDropperSelectionScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerPicksTheCubeAnEmptyDropperDrops() {
        BlockPos pos = new BlockPos(6120, 64, 10);
        // The dropper entity is built directly and attached to the world at the position, so it
        // starts with no selected cubes.
        CubeDropperTileEntity dropper = new CubeDropperTileEntity(null);
        StandInServer.world.func_175690_a(pos, dropper);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                assertTrue(CubeDropperConfiguration.getSelectedCubeIds(dropper).isEmpty());
                assertTrue(IcePickNetwork.openHammer(StandInServer.player, dropper));
                assertTrue(screen() instanceof HammerScreen);
                // The first cube slot sits right of the selection row's "-" button.
                Widget minus = lastButton("-");
                // The slot is clicked at fixed offsets from the "-" button's position instead of
                // through a labelled button.
                screen().func_231044_a_(minus.field_230690_l_ + 32, minus.field_230691_m_ + 5, 0);
                assertTrue(screen() instanceof CubeDropperSelectionScreen);
                // The list's left and top edges are worked out from two buttons' positions, so the
                // probe follows the screen's layout.
                int left = lastButton("Remove Active Cube").field_230690_l_ - 52;
                int top = lastButton("-").field_230691_m_ - 63;
                boolean picked = false;
                // Clicks down a column at left + 20, every 2 pixels from top + 86 until a click is
                // handled or top + 200 is reached, so no exact row position is assumed.
                for (int y = top + 86; y < top + 200 && !picked; y += 2) {
                    picked = screen().func_231044_a_(left + 20, y, 0);
                }
                assertTrue(picked);
                // The first Done returns to the hammer screen and the second closes it, which is
                // when the choice is checked on the dropper.
                press("Done");
                assertTrue(screen() instanceof HammerScreen);
                press("Done");
                assertNull(screen());
                assertEquals(1, CubeDropperConfiguration.getSelectedCubeIds(dropper).size());
            } finally {
                StandInServer.world.func_175713_t(pos);
            }
        });
    }
}
