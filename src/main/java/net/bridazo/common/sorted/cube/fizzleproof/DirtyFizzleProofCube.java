/*
 * Entity variant of FizzleProofCube that keeps all of its fizzler handling and changes only what
 * the pick-block action yields.
 */
package net.bridazo.common.sorted.cube.fizzleproof;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class DirtyFizzleProofCube extends FizzleProofCube {
	public DirtyFizzleProofCube(EntityType<? extends LivingEntity> entityType, World level) {
		super(entityType, level);
	}
	
	/**
	 * Middle-click picking returns the dirty cube item instead of the plain fizzle-proof item the
	 * parent returns.
	 */
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.DIRTY_FIZZLE_PROOF_CUBE.get());
	}
}
