// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.world;

import net.minecraft.world.IWorld;
import net.minecraftforge.eventbus.api.Event;

public class WorldEvent extends Event {
    private final IWorld world;

    public WorldEvent(IWorld world) {
        this.world = world;
    }

    public IWorld getWorld() {
        return world;
    }

    public static class Unload extends WorldEvent {
        public Unload(IWorld world) {
            super(world);
        }
    }
}
