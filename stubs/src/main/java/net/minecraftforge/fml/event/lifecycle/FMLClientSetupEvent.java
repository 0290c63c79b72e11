// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus during client setup. */
public class FMLClientSetupEvent extends Event {
    public FMLClientSetupEvent() {
    }
}
