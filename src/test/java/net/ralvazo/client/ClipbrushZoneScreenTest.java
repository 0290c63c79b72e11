/*
 * Checks that the hammer's zone editor turns on the kill-players option of a clipbrush zone
 * through its nested screens. The option starts false in boundary profile 0. The test opens the
 * editor as the server player, goes through Function and Kill Options, toggles Kill Players, and
 * backs out with Done. The flag must then read true on the server-side entity.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.ClipbrushZoneScreen;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClipbrushZoneScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void zoneEditorTurnsOnKillPlayersThroughItsSubScreens() {
        BlockPos pos = new BlockPos(6060, 64, 10);
        StandInServer.world.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                // A freshly placed zone starts with the flag off, so the final assertion can only
                // pass through the screen edit.
                assertFalse(zone.getBoundaryProfile(0).func_74767_n("ClipbrushKillPlayers"));
                assertTrue(IcePickNetwork.openHammer(StandInServer.player, zone));
                assertTrue(screen() instanceof ClipbrushZoneScreen);
                press("Function >");
                press("Kill Options >");
                press("Kill Players");
                // The toggle's label is expected to start with a bracketed check mark once it is
                // on.
                assertTrue(ClientTestSupport.label("Kill Players").startsWith("[\u2714]"));
                // Back returns from the kill options, and Done closes the editor, which must leave
                // no screen open.
                press("Back");
                press("Done");
                assertNull(screen());
                assertTrue(zone.getBoundaryProfile(0).func_74767_n("ClipbrushKillPlayers"));
            } finally {
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
