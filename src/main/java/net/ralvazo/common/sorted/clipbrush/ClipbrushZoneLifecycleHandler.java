/*
 * Clears per-world state when a world unloads, so the zone manager, both fast-field tick handlers,
 * the player zone effect handler and the orbit rider support tracker drop what they hold for that
 * world. Unload events whose world is not a World return early.
 */
package net.ralvazo.common.sorted.clipbrush;

import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.event.ClipbrushPlayerZoneEffectHandler;
import net.ralvazo.event.FastFieldEntityTickHandler;
import net.ralvazo.event.FastFieldPlayerTickHandler;
import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClipbrushZoneLifecycleHandler {
	private ClipbrushZoneLifecycleHandler() {
	}

	@SubscribeEvent
	public static void onWorldUnload(WorldEvent.Unload event) {
		if (!(event.getWorld() instanceof World)) {
			return;
		}

		World world = (World) event.getWorld();
		ClipbrushZoneManager.clearWorld(world);
		FastFieldEntityTickHandler.clearWorld(world);
		FastFieldPlayerTickHandler.clearWorld(world);
		ClipbrushPlayerZoneEffectHandler.clearWorld(world);
		OrbitRiderSupportTracker.clearWorld(world);
	}
}
