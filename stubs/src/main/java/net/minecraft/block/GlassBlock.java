// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

public class GlassBlock extends Block {
    public GlassBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
