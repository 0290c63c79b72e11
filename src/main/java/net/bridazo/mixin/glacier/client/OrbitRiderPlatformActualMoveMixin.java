/*
 * Lets OrbitRiderClientController see how far a tracked Cube actually moved during one tick. The
 * position is recorded at the head of tick() and passed with the cube to afterPlatformClientTick
 * at the tail. A null stored position means nothing was captured: either field_72995_K is false or
 * the controller did not select the cube.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.client.OrbitRiderClientController;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Cube.class, priority = 2300)
public abstract class OrbitRiderPlatformActualMoveMixin {
	@Unique private Vector3d glacier$positionBeforeOrbitRiderTick;

	@Inject(method = "tick()V", at = @At("HEAD"))
	private void glacier$capturePositionBeforeTrackedCubeTick(CallbackInfo ci) {
		Entity cube = (Entity) (Object) this;
		if(!cube.field_70170_p.field_72995_K || !OrbitRiderClientController.shouldCapturePlatformClientTick(cube)) {
			glacier$positionBeforeOrbitRiderTick = null;
			return;
		}
		glacier$positionBeforeOrbitRiderTick = cube.func_213303_ch();
	}

	@Inject(method = "tick()V", at = @At("TAIL"))
	private void glacier$carryRiderAfterTrackedCubeTick(CallbackInfo ci) {
		Vector3d before = glacier$positionBeforeOrbitRiderTick;
		// Cleared before use, so a captured position is consumed once and never carries into a
		// later tick.
		glacier$positionBeforeOrbitRiderTick = null;
		if(before == null) {
			return;
		}
		OrbitRiderClientController.afterPlatformClientTick((Entity) (Object) this, before);
	}
}
