// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

public class ITag<T> {
}
