/*
 * Keeps TestElementDisableConfiguration informed of supported blocks as they appear and disappear
 * on the server. A supported block placed by an entity triggers onPlaced, and a supported block
 * being broken triggers onRemoved with its state. Client worlds and unsupported blocks are
 * ignored.
 */
package net.ralvazo.event;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TestElementDisableLifecycleHandler {
    private TestElementDisableLifecycleHandler() {
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // The instanceof check skips client worlds and makes the ServerWorld cast below valid.
        if (event == null || !(event.getWorld() instanceof ServerWorld)) {
            return;
        }

        if (!TestElementDisableConfiguration.supports(event.getPlacedBlock())) {
            return;
        }

        TestElementDisableConfiguration.onPlaced((ServerWorld) event.getWorld(), event.getPos());
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event == null || !(event.getWorld() instanceof ServerWorld)) {
            return;
        }

        // BreakEvent fires before the block is removed, so this is the state being broken, which
        // is handed on because the position will soon hold something else.
        BlockState state = event.getState();
        if (!TestElementDisableConfiguration.supports(state)) {
            return;
        }

        TestElementDisableConfiguration.onRemoved((ServerWorld) event.getWorld(), event.getPos(), state);
    }
}
