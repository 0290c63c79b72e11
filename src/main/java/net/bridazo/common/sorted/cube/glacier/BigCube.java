/*
 * Heavy cube entity that loses part of its horizontal speed on each server update and picks as the
 * big cube item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class BigCube extends Cube {

	/**
	 * Share of horizontal velocity kept each update: 1.0 becomes 0.65, then 0.4225, while vertical
	 * speed is untouched.
	 */
	private static final double HEAVY_HORIZONTAL_DAMPING = 0.65D;

	public BigCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();

		// Skipped on the client, when func_184218_aH() is true, and while fizzling.
		if (this.field_70170_p.field_72995_K || this.func_184218_aH() || this.isFizzling())
			return;

		Vector3d movement = this.func_213322_ci();
		this.func_213293_j(movement.field_72450_a * HEAVY_HORIZONTAL_DAMPING, movement.field_72448_b,
				movement.field_72449_c * HEAVY_HORIZONTAL_DAMPING);
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.BIG_CUBE.get());
	}
}
