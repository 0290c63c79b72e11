// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

public class InputEvent {
    public static class ClickInputEvent {
    }
    public static class KeyInputEvent {
    }
    public static class MouseScrollEvent {
    }
    public static class RawMouseEvent {
    }
}
