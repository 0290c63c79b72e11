// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

public class StringNBT {
}
