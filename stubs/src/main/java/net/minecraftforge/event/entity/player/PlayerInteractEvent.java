// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
    public static class EntityInteract {
    }
    public static class LeftClickBlock {
    }
    public static class RightClickBlock {
    }
    public static class RightClickItem {
    }
}
