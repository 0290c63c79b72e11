// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

/**
 * No bounce or fall handling.
 */
public class SlimeBlock extends Block {
    public SlimeBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
