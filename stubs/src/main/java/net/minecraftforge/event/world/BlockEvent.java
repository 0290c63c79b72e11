// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.world;

public class BlockEvent {
    public static class BreakEvent {
    }
    public static class EntityPlaceEvent {
    }
}
