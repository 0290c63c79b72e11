// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

public class ItemRenderer {
    /** draw an item in a GUI: no-op */
    public void func_180450_b(ItemStack stack, int x, int y) { }
}
