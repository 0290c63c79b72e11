/*
 * A GoProCube whose only change is the pick-block result: picking this entity gives the dirty
 * GoPro cube item, and all other behaviour comes from GoProCube.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class DirtyGoProCube extends GoProCube {
	public DirtyGoProCube(EntityType<? extends LivingEntity> entityType, World level) {
		super(entityType, level);
	}
	
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.DIRTY_GOPRO_CUBE.get());
	}
}
