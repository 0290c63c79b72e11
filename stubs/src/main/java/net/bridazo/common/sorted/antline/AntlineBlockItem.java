// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;

public class AntlineBlockItem extends BlockItem {
    public AntlineBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
