/*
 * Checks that edits made in a hammer screen reach an auto portal only when Done is pressed while
 * the server player still holds the hammer and is within reach. The same edits are made three
 * times, ending in Cancel, in Done without the hammer, and in Done from too far away. Each time
 * the screen must close. Afterwards the portal must still hold its starting values.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.field;
import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A hammer screen's edits reach the block only on Done, with the hammer in hand and the block in reach. */
class HammerSaveRulesTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /**
     * Types "other lab" into the first text field and presses Secondary, runs the hook, presses
     * the finishing button, and requires the screen to be closed afterwards.
     */
    private static void editAndFinish(String button, Runnable beforeFinish) {
        field(0).func_146180_a("other lab");
        press("Secondary");
        beforeFinish.run();
        press(button);
        assertNull(screen());
    }

    @Test
    void cancelledOrUnreachableOrHammerlessSavesLeaveTheAutoPortalAlone() {
        BlockPos pos = new BlockPos(6140, 64, 10);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            AutoPortalTileEntity portal = new AutoPortalTileEntity(null);
            StandInServer.world.func_175690_a(pos, portal);
            try {
                IcePickNetwork.openHammer(StandInServer.player, portal);
                editAndFinish("Cancel", () -> { });

                IcePickNetwork.openHammer(StandInServer.player, portal);
                // The hook swaps the server player's hammer for an ice pick just before Done, and
                // the hammer is given back before the next attempt.
                editAndFinish("Done", () -> StandInServer.player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.ICE_PICK.get())));
                StandInServer.player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));

                IcePickNetwork.openHammer(StandInServer.player, portal);
                // The hook moves the server player to z 23.0, 13 blocks from the portal at z 10,
                // just before Done.
                editAndFinish("Done", () -> StandInServer.player.func_70107_b(6140.5, 64, 23.0));

                // None of the three attempts was saved, so the portal still has no gun id and its
                // end is still primary.
                assertEquals(null, portal.gunUUID);
                assertEquals(PortalEnd.PRIMARY, portal.end);
            } finally {
                StandInServer.world.func_175713_t(pos);
            }
        });
    }
}
