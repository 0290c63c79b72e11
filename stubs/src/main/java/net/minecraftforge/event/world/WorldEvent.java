// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.world;

public class WorldEvent {
    public static class Unload {
    }
}
