// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

public interface DyeColor {
    public static class LIGHT_GRAY {
    }
}
