/*
 * A Cube variant that, on the server side, now and then deals 1.0 damage to one nearby living,
 * non-func_175149_v player, then waits 200 ticks before it can do so again. Pick-block returns a
 * stack of ItemInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class OldApertureDirtyCompanionCube extends Cube {
	/**
	 * The per-tick success chance. nextFloat() below 0.0003 succeeds on average about once every
	 * 3333 eligible ticks.
	 */
	private static final float STAB_CHANCE_PER_TICK = 0.0003F;

	/**
	 * The number of ticks left before another roll is allowed. It is set to 200 after each hit.
	 */
	private int stabCooldown = 0;

	public OldApertureDirtyCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		// The cooldown is only counted down past this guard. While field_72995_K, fizzling or
		// func_184218_aH() is true, the cooldown pauses.
		if (this.field_70170_p.field_72995_K || this.isFizzling() || this.func_184218_aH()) {
			return;
		}

		if (this.stabCooldown > 0) {
			this.stabCooldown--;
			return;
		}

		// The roll comes before the player search. A successful roll with nobody in range is used
		// up without any cooldown.
		if (this.field_70146_Z.nextFloat() >= STAB_CHANCE_PER_TICK) {
			return;
		}

		// The search box is the cube's bounds widened by 0.35 horizontally and 0.25 vertically.
		AxisAlignedBB stabBox = this.func_174813_aQ().func_72314_b(0.35D, 0.25D, 0.35D);
		List<PlayerEntity> players = this.field_70170_p.func_175647_a(PlayerEntity.class, stabBox,
			player -> player != null && !player.func_175149_v() && player.func_70089_S());
		if (players.isEmpty()) {
			return;
		}

		// If several players qualify, one is chosen at random.
		PlayerEntity target = players.get(this.field_70146_Z.nextInt(players.size()));
		target.func_70097_a(DamageSource.field_76377_j, 1.0f);
		this.stabCooldown = 200;
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.get());
	}
}
