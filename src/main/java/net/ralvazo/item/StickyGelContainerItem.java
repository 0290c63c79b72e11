/*
 * Deprecated variant of CohesionGelContainerItem that passes its block, properties and color
 * straight to the parent, with no behavior of its own.
 */
package net.ralvazo.item;

import net.minecraft.block.Block;
import net.minecraft.item.Item;

@Deprecated
public class StickyGelContainerItem extends CohesionGelContainerItem {
    public StickyGelContainerItem(Block filledBlock, Item.Properties properties, int color) {
        super(filledBlock, properties, color);
    }
}
