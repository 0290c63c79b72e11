/*
 * Gel block that passes its properties to AbstractGelBlock and adds nothing of its own.
 */
package net.ralvazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;
import net.bridazo.common.sorted.gel.AbstractGelBlock;

public class CohesionGelBlock extends AbstractGelBlock {

    public CohesionGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
