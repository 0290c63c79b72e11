// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math;

public class RayTraceResult {
    public static class Type {
    }
}
