/*
 * A ResizeCube whose only change is the pick-block result: picking this entity gives the dirty
 * resize cube item, and all other behaviour comes from ResizeCube.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class DirtyResizeCube extends ResizeCube {
	public DirtyResizeCube(EntityType<? extends LivingEntity> entityType, World level) {
		super(entityType, level);
	}
	
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.DIRTY_RESIZE_CUBE.get());
	}
}
