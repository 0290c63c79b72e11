/*
 * Cancels some damage to Cube entities and calls func_70066_B on them while CubeFluidContact
 * reports lava contact. The damage source field_76371_c is cancelled wherever the cube is, while
 * field_76372_a and field_76370_b are cancelled only during lava contact.
 */
package net.ralvazo.event;

import net.ralvazo.common.CubeFluidContact;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.bridazo.common.sorted.cube.Cube;

public final class CubeLavaImmunityEventHandler {
	private CubeLavaImmunityEventHandler() {
	}

	@SubscribeEvent
	public static void onLivingAttack(LivingAttackEvent event) {
		if (!(event.getEntityLiving() instanceof Cube)) {
			return;
		}

		Cube cube = (Cube) event.getEntityLiving();
		DamageSource source = event.getSource();
		// Whenever an attack is cancelled, func_70066_B is also called on the cube in the same
		// step.
		if (source == DamageSource.field_76371_c || (CubeFluidContact.isTouchingLava(cube) &&
				(source == DamageSource.field_76372_a || source == DamageSource.field_76370_b))) {
			event.setCanceled(true);
			cube.func_70066_B();
		}
	}

	@SubscribeEvent
	public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
		if (!(event.getEntityLiving() instanceof Cube) ||
				!CubeFluidContact.isTouchingLava((Cube) event.getEntityLiving())) {
			return;
		}
		// Runs every living update while lava contact lasts.
		event.getEntityLiving().func_70066_B();
	}
}
