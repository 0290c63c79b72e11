// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel.container;

import net.minecraft.block.Block;
import net.minecraft.item.Item;

/** Item holding a gel; remembers the gel block and its colour. */
public class GelContainer extends Item {
    private final Block gel;
    private final int color;

    public GelContainer(Block gel, Item.Properties properties, int color) {
        super(properties);
        this.gel = gel;
        this.color = color;
    }

    public Block getGel() {
        return gel;
    }

    public int getColor() {
        return color;
    }
}
