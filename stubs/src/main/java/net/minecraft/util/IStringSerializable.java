// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public interface IStringSerializable {
    String func_176610_l();
}
