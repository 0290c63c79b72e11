/*
 * Subscribes on the mod event bus of the glacier mod to entity type registration; its listener
 * performs no work.
 */
package net.ralvazo.event;

import net.minecraft.entity.EntityType;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GlacierCommonModEvents
{
    @SubscribeEvent
    public static void onRegisterSpawnEggs(RegistryEvent.Register<EntityType<?>> event)
    {
    }
}
