/*
 * An ordinary Cube entity variant whose only added behaviour is what the pick-block action
 * returns: a fresh stack of ItemInit.OLD_APERTURE_CUBE. The constructor passes the entity type
 * through as a raw EntityType.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class OldApertureCube extends Cube {
	public OldApertureCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.OLD_APERTURE_CUBE.get());
	}
}
