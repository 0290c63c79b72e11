/*
 * Deprecated gel block that behaves as CohesionGelBlock, which takes its properties.
 */
package net.ralvazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;

@Deprecated
public class StickyGelBlock extends CohesionGelBlock {

    public StickyGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
