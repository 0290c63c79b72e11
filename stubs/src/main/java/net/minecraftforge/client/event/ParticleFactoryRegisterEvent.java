// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus when particle factories may be registered. */
public class ParticleFactoryRegisterEvent extends Event {
    public ParticleFactoryRegisterEvent() {
    }
}
