/*
 * Declares a gel block that adds nothing to AbstractGelBlock and passes its properties straight to
 * it.
 */
package net.ralvazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;
import net.bridazo.common.sorted.gel.AbstractGelBlock;

public class ReflectionGelBlock extends AbstractGelBlock {
    public ReflectionGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
