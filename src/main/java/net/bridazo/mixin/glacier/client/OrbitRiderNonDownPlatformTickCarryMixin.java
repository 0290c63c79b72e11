/*
 * Brackets each Cube tick for non-down platforms with OrbitRiderClientController hooks when the
 * world's field_72995_K is set. The head records the cube position and the movement from
 * beforeNonDownPlatformClientTick, and enters push suppression for the local player. The tail
 * passes both to afterNonDownPlatformClientTick, then exits suppression. The fields carry state
 * only from head to tail of one tick.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.client.OrbitRiderClientController;
import net.ralvazo.common.OrbitRiderPushSuppressionContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Cube.class, priority = 2290)
public abstract class OrbitRiderNonDownPlatformTickCarryMixin {
	@Unique private Vector3d glacier$nonDownPositionBeforeTick;
	/**
	 * Defaults to the zero vector rather than null, so the tail can forward it without a null
	 * check.
	 */
	@Unique private Vector3d glacier$nonDownPreCarriedMovement = Vector3d.field_186680_a;
	@Unique private boolean glacier$nonDownPushSuppressionActive;

	@Inject(method = "tick()V", at = @At("HEAD"))
	private void glacier$preCarryNonDownRiderAtRealCubeTick(CallbackInfo ci) {
		Entity cube = (Entity) (Object) this;
		// Reset first so that a skipped tick never causes an exit for a context it did not enter.
		glacier$nonDownPushSuppressionActive = false;
		// Clearing the captures here makes the tail skip the controller call for uncaptured ticks.
		if(!cube.field_70170_p.field_72995_K || !OrbitRiderClientController.shouldCaptureNonDownPlatformClientTick(cube)) {
			glacier$nonDownPositionBeforeTick = null;
			glacier$nonDownPreCarriedMovement = Vector3d.field_186680_a;
			return;
		}
		ClientPlayerEntity rider = Minecraft.func_71410_x().field_71439_g;
		// Suppression is entered only for a present local player in the same world; the capture
		// below still proceeds without one.
		if(rider != null && rider.field_70170_p == cube.field_70170_p) {
			OrbitRiderPushSuppressionContext.enter(rider, cube);
			glacier$nonDownPushSuppressionActive = true;
		}
		glacier$nonDownPositionBeforeTick = cube.func_213303_ch();
		glacier$nonDownPreCarriedMovement = OrbitRiderClientController.beforeNonDownPlatformClientTick(cube);
	}

	@Inject(method = "tick()V", at = @At("TAIL"))
	private void glacier$reconcileNonDownRiderAfterRealCubeTick(CallbackInfo ci) {
		Entity cube = (Entity) (Object) this;
		Vector3d before = glacier$nonDownPositionBeforeTick;
		Vector3d preCarried = glacier$nonDownPreCarriedMovement;
		// Cleared before calling out, so an exception in the controller leaves no stale capture
		// for the next tick.
		glacier$nonDownPositionBeforeTick = null;
		glacier$nonDownPreCarriedMovement = Vector3d.field_186680_a;
		try {
			if(before != null) {
				OrbitRiderClientController.afterNonDownPlatformClientTick(cube, before, preCarried);
			}
		} finally {
			// Because this sits in finally, exit pairs with enter even when
			// afterNonDownPlatformClientTick throws.
			if(glacier$nonDownPushSuppressionActive) {
				OrbitRiderPushSuppressionContext.exit(cube);
				glacier$nonDownPushSuppressionActive = false;
			}
		}
	}
}
