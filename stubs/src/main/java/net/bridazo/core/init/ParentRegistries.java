// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.bridazo.common.sorted.cube.Cube;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Does what the parent mod's constructor does for the registries glacier reads: attaches the parent's
 * deferred registers to the mod bus and gives its cube types their attributes. Forge constructs the
 * parent mod before glacier, so a loader calls this before the registry events are fired.
 */
public final class ParentRegistries {
    private static boolean registered;

    private ParentRegistries() {
    }

    public static synchronized void register(IEventBus modBus) {
        if (registered) return;
        registered = true;
        BlockInit.BLOCKS.register(modBus);
        ItemInit.ITEMS.register(modBus);
        TileEntityTypeInit.TILE_ENTITY_TYPES.register(modBus);
        EntityInit.ENTITIES.register(modBus);
        SoundInit.SOUND_EVENTS.register(modBus);
        ParticleInit.PARTICLES.register(modBus);
        modBus.addListener(ParentRegistries::entityAttributes);
    }

    private static void entityAttributes(EntityAttributeCreationEvent event) {
        event.put(EntityInit.STORAGE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.COMPANION_CUBE.get(), Cube.createAttributes().func_233813_a_());
    }
}
