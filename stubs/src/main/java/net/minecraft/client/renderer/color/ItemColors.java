// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.color;

import net.minecraft.item.Item;

/** Colour handlers by item (nothing is drawn, so none is kept). */
public class ItemColors {
    /** register */
    public void func_199877_a(IItemColor color, Item... items) {
    }
}
