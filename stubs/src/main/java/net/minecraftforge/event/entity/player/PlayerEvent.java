// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class Clone {
    }
    public static class PlayerChangedDimensionEvent {
    }
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
    public static class PlayerRespawnEvent {
    }
}
