// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private final IEventBus modEventBus = new EventBus("mod");

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod-lifecycle bus: registry, attribute-creation, setup and client model events. */
    public IEventBus getModEventBus() {
        // Forge gives each mod its own.
        return modEventBus;
    }
}
