// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

public class RenderGameOverlayEvent {
    public static class ElementType {
    }
    public static class Post {
    }
    public static class Pre {
    }
}
