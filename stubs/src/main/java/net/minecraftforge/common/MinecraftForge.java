// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: world, entity, player, tick, input and render events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
