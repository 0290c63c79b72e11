// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math;

public class RayTraceContext {
    public static class BlockMode {
    }
    public static class FluidMode {
    }
}
