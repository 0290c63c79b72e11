/*
 * An ordinary Cube entity variant whose only added behaviour is what pick-block returns: a fresh
 * stack of ItemInit.OLD_APERTURE_DIRTY_CUBE. The entity type is passed through as a raw
 * EntityType.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class OldApertureDirtyCube extends Cube {
	public OldApertureDirtyCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.OLD_APERTURE_DIRTY_CUBE.get());
	}
}
