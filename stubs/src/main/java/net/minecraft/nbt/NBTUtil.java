// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

/**
 * Holds none of Minecraft's helper methods.
 */
public final class NBTUtil {
    private NBTUtil() {
    }
}
