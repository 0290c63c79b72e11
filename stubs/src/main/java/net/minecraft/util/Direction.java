// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class Direction {
    public static class Axis {
    }
    public static class AxisDirection {
    }
    public static class Plane {
    }
}
