// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent {
    }
    public static class Phase {
    }
    public static class PlayerTickEvent {
    }
    public static class RenderTickEvent {
    }
}
