// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

public class EntityViewRenderEvent {
    public static class CameraSetup {
    }
    public static class FogColors {
    }
    public static class FogDensity {
    }
}
