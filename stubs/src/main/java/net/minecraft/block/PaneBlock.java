// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

/**
 * No side or waterlogged properties.
 */
public class PaneBlock extends Block {
    public PaneBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
