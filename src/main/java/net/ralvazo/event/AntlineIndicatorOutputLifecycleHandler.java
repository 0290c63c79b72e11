/*
 * Keeps clients' copies of antline indicator output masks in step with the server. When an
 * indicator block is placed or broken in a server world, the stored configuration at that position
 * is reset and the allMask value is broadcast for that one position. When a server player enters
 * any world, it receives the full set through sendFull. Place and break events from client worlds
 * are ignored.
 */
package net.ralvazo.event;

import net.ralvazo.network.AntlineIndicatorOutputNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AntlineIndicatorOutputLifecycleHandler {
    private AntlineIndicatorOutputLifecycleHandler() {
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Client worlds are skipped, so reset and broadcast only ever run on the server.
        if (!(event.getWorld() instanceof ServerWorld)) {
            return;
        }
        BlockState placed = event.getPlacedBlock();
        if (!AntlineIndicatorOutputConfiguration.isIndicator(placed)) {
            return;
        }
        ServerWorld world = (ServerWorld) event.getWorld();
        // Reset comes before the broadcast, so the stored entry is already cleared when clients
        // receive allMask for this single position.
        AntlineIndicatorOutputConfiguration.reset(world, event.getPos());
        AntlineIndicatorOutputNetwork.broadcastSingle(world, event.getPos(), AntlineIndicatorOutputConfiguration.allMask());
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getWorld() instanceof ServerWorld)) {
            return;
        }
        if (!AntlineIndicatorOutputConfiguration.isIndicator(event.getState())) {
            return;
        }
        ServerWorld world = (ServerWorld) event.getWorld();
        // Breaking also resets the entry, so a later indicator placed at the same position does
        // not inherit the old settings.
        AntlineIndicatorOutputConfiguration.reset(world, event.getPos());
        AntlineIndicatorOutputNetwork.broadcastSingle(world, event.getPos(), AntlineIndicatorOutputConfiguration.allMask());
    }

    @SubscribeEvent
    public static void onPlayerJoinWorld(EntityJoinWorldEvent event) {
        // Login and dimension change both bring the player into a world: it gets every mask there.
        if (event.getEntity() instanceof ServerPlayerEntity) {
            AntlineIndicatorOutputNetwork.sendFull((ServerPlayerEntity) event.getEntity());
        }
    }
}
