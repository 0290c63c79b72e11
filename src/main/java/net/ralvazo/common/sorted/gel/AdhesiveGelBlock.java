/*
 * Deprecated gel block with no behaviour beyond CohesionGelBlock, which receives its properties.
 */
package net.ralvazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;

@Deprecated
public class AdhesiveGelBlock extends CohesionGelBlock {

    public AdhesiveGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
