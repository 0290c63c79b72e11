/*
 * Gel block that hands its properties to AbstractGelBlock and adds no behaviour of its own.
 */
package net.ralvazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;
import net.bridazo.common.sorted.gel.AbstractGelBlock;

public class AdhesionGelBlock extends AbstractGelBlock {

    public AdhesionGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
