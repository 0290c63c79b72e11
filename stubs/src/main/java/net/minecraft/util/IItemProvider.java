// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class IItemProvider {
}
