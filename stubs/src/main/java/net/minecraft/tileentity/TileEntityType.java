// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tileentity;

public class TileEntityType<T> {
    public static class Builder {
    }
}
