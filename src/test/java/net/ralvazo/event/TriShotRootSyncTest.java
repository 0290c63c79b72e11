package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.portal.TriShotPortalRuntime;
import org.junit.jupiter.api.Test;

/** A respawning player's client is sent the server's tri-shot portal roots again. */
class TriShotRootSyncTest {
    @Test
    void respawnResendsTheServerRootsToTheClient() {
        GlacierStart.load();
        UUID root = UUID.nameUUIDFromBytes("commontests-trishot-root".getBytes());
        // Registered through the server path, so the respawn handler has a server root to send
        // again.
        TriShotPortalRuntime.registerServerRootAndBroadcast(root);
        try {
            // The client side forgets the root (client and server share this process's set).
            TriShotPortalRuntime.unregisterRoot(root);
            assertFalse(TriShotPortalRuntime.isRegisteredRoot(root));
            // Nothing else re-registers the root between the two checks, so only the respawn can
            // bring it back.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(StandInServer.player, false));
            assertTrue(TriShotPortalRuntime.isRegisteredRoot(root));
        } finally {
            // Removed through the server path too, so the root does not leak into other tests
            // through the shared set.
            TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
        }
    }
}
