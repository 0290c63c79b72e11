/*
 * Sends the same three snapshots to a server player whenever that player's client may have lost
 * them: on joining a world, after changing dimension, and after respawning. These are the tri-shot
 * root, the tri-shot appearance and the portal-gun appearance. Each trigger sends them in the same
 * order, and nothing here tracks whether a player already has them, so repeated triggers simply
 * resend.
 */
package net.ralvazo.event;

import net.ralvazo.network.GlacierNetwork;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TriShotPortalRootSyncHandler {
    private TriShotPortalRootSyncHandler() {
    }

    @SubscribeEvent
    public static void onPlayerJoinWorld(EntityJoinWorldEvent event) {
        // EntityJoinWorldEvent fires for every entity on both sides. Skipping client worlds and
        // non-server players leaves only a player joining on the server.
        if (event.getWorld().func_201670_d() || !(event.getEntity() instanceof ServerPlayerEntity)) {
            return;
        }

        ServerPlayerEntity player = (ServerPlayerEntity) event.getEntity();
        GlacierNetwork.sendTriShotRootSnapshot(player);
        GlacierNetwork.sendTriShotCpgsAppearanceSnapshot(player);
        GlacierNetwork.sendPortalGunCpgsAppearanceSnapshot(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The cast needs a server-side player; other players are skipped.
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }

        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        GlacierNetwork.sendTriShotRootSnapshot(player);
        GlacierNetwork.sendTriShotCpgsAppearanceSnapshot(player);
        GlacierNetwork.sendPortalGunCpgsAppearanceSnapshot(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // As on dimension change, a respawned player gets a fresh set of snapshots.
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            return;
        }

        ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
        GlacierNetwork.sendTriShotRootSnapshot(player);
        GlacierNetwork.sendTriShotCpgsAppearanceSnapshot(player);
        GlacierNetwork.sendPortalGunCpgsAppearanceSnapshot(player);
    }
}
