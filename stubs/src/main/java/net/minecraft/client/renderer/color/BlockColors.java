// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.color;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;

/** Colour handlers by block. */
public class BlockColors {
    private final Map<Block, IBlockColor> colors = new HashMap<>();

    /** register */
    public void func_186722_a(IBlockColor color, Block... blocks) {
        for (Block b : blocks) colors.put(b, color);
    }

    /** Handler for a block, or null (stand-in helper). */
    public IBlockColor get(Block block) {
        return colors.get(block);
    }

}
