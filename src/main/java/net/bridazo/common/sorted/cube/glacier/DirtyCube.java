/*
 * A Cube entity that keeps all of Cube's behaviour and changes only what pick-block returns, so
 * picking it yields the dirty cube item rather than Cube's own result.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class DirtyCube extends Cube {
	public DirtyCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}
	
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.DIRTY_CUBE.get());
	}
}
