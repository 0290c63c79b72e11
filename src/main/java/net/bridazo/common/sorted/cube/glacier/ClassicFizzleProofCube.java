/*
 * Creates a FizzleProofCube variant that keeps all inherited behaviour and changes only the item
 * given for this entity by pick-block.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;

public class ClassicFizzleProofCube extends FizzleProofCube {

    public ClassicFizzleProofCube(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.OLD_APERTURE_FIZZLE_PROOF_CUBE.get());
    }
}
