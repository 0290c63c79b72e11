/*
 * Reuses all of IceCube's behaviour and changes only the pick-block result, which becomes a new
 * stack of ItemInit.OLD_APERTURE_ICE_CUBE. The constructor passes its arguments straight through.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class OldApertureIceCube extends IceCube {
	public OldApertureIceCube(EntityType<? extends LivingEntity> entityType, World level) {
		super(entityType, level);
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.OLD_APERTURE_ICE_CUBE.get());
	}
}
