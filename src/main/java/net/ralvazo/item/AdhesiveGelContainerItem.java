/*
 * Deprecated subclass that adds nothing and inherits the cohesion gel constructor and tooltip
 * unchanged.
 */
package net.ralvazo.item;

import net.minecraft.block.Block;
import net.minecraft.item.Item;

@Deprecated
public class AdhesiveGelContainerItem extends CohesionGelContainerItem {
    public AdhesiveGelContainerItem(Block block, Item.Properties properties, int color) {
        super(block, properties, color);
    }
}
