// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;

/** Orange gel: speeds up what moves on it. */
public class PropulsionGelBlock extends AbstractGelBlock {
    public PropulsionGelBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /** Whether the entity stands on the top face coat of this gel. */
    public static boolean actuallyOnSpeedGel(BlockPos pos, BlockState state, Entity entity) {
        return state.func_177230_c() instanceof PropulsionGelBlock && state.func_177229_b(STATES.get(Direction.DOWN))
                && entity.func_174813_aQ().field_72338_b <= pos.func_177956_o() + 1 / 16.0 + 1.0E-3;
    }

    public static void onPreTick(LivingEntity entity) {
    }

    public static void removeGelSpeedBoost(LivingEntity entity) {
    }

    public static void removeBounceSpeedBoost(LivingEntity entity) {
    }
}
