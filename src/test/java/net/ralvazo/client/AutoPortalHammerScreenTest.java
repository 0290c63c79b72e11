package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.field;
import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.AutoPortalHammerScreen;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoPortalHammerScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerScreenLinksTheAutoPortalToTheTypedChannelAndEnd() {
        BlockPos pos = new BlockPos(6010, 64, 10);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            AutoPortalTileEntity portal = new AutoPortalTileEntity(null);
            StandInServer.world.func_175690_a(pos, portal);
            try {
                assertTrue(IcePickNetwork.openHammer(StandInServer.player, portal));
                assertTrue(screen() instanceof AutoPortalHammerScreen);
                field(0).func_146180_a("test lab");
                press("Secondary");
                assertEquals("test lab", field(0).func_146179_b());
                press("Done");
                assertNull(screen());
                assertEquals(PortalGunHammerConfiguration.rootForChannel("test lab"), portal.gunUUID);
                assertEquals(PortalEnd.SECONDARY, portal.end);
            } finally {
                StandInServer.world.func_175713_t(pos);
            }
        });
    }
}
