// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.color;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;

/** Colour handlers by item. */
public class ItemColors {
    private final Map<Item, IItemColor> colors = new HashMap<>();

    /** register */
    public void func_199877_a(IItemColor color, Item... items) {
        for (Item i : items) colors.put(i, color);
    }

    /** Handler for an item, or null (stand-in helper). */
    public IItemColor get(Item item) {
        return colors.get(item);
    }

}
