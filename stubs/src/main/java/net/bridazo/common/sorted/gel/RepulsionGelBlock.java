// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel;

import net.bridazo.core.init.SoundInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.entity.Entity;
import net.minecraft.util.SoundCategory;

/** Blue gel: bounces what lands on it. */
public class RepulsionGelBlock extends AbstractGelBlock {
    public RepulsionGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    public static void playBounceSound(Entity entity) {
        entity.field_70170_p.func_184133_a(null, entity.func_233580_cy_(),
                SoundInit.REPULSION_GEL_BOUNCE.get(), SoundCategory.BLOCKS, 1.0F, 1.0F);
    }
}
