/*
 * Reuses all of FizzleProofCube's behaviour and changes only the pick-block result, which becomes
 * a new stack of ItemInit.OLD_APERTURE_FIZZLE_PROOF_CUBE. The constructor forwards its entity type
 * and world without any cast.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;

public class OldApertureFizzleProofCube extends FizzleProofCube {
	public OldApertureFizzleProofCube(EntityType<? extends LivingEntity> entityType, World level) {
		super(entityType, level);
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.OLD_APERTURE_FIZZLE_PROOF_CUBE.get());
	}
}
