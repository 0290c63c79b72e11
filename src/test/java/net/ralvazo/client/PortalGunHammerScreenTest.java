/*
 * Checks that the tri-shot gun's hammer screen can switch off one shot. A fresh gun's fire mask
 * starts at 7, and after pressing Tertiary and then Done the screen closes and the mask reads 3.
 * asEditor runs the body with the gun in one hand and the hammer in the other.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.PortalGunHammerScreen;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PortalGunHammerScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerInOffHandLocksAShotOfTheHeldTriShotGun() {
        ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        ClientTestSupport.asEditor(new BlockPos(6020, 64, 10), gun, new ItemStack(ItemInit.HAMMER.get()), () -> {
            // The request packet opens the screen within this same call, because the next line
            // already expects it to be open.
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.OpenPortalGunHammerRequestPacket());
            assertTrue(screen() instanceof PortalGunHammerScreen);
            assertEquals(7, PortalGunHammerConfiguration.getFireMask(gun));
            press("Tertiary");
            press("Done");
            assertNull(screen());
            // 7 is binary 111 and 3 is 011, so the press cleared only the bit worth 4 and left the
            // other two shots enabled.
            assertEquals(3, PortalGunHammerConfiguration.getFireMask(gun));
        });
    }
}
