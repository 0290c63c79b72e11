// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public enum Hand {
    MAIN_HAND, OFF_HAND
}
