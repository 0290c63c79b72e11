// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public enum HandSide {
    LEFT, RIGHT;
}
