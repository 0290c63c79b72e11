/*
 * Keeps a turret working while func_184187_bx() is a PlayerEntity. Inside tick, the first setState
 * call is filtered so such a turret keeps its current state. After tick returns, a second pass
 * runs animation, target update and shooting for that turret unless it is fizzling. Both hooks act
 * on the same tick, the redirect during it and the combat pass after it.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretHeldCombatMixin {

	// While a player carries the turret, only falling or dead states let the state change through
	@Redirect(method = {"tick()V", "func_70071_h_()V"}, require = 1, remap = false, at = @At(value = "INVOKE", target = "Lnet/bridazo/common/sorted/turret/TurretEntity;setState(Lnet/bridazo/common/sorted/turret/TurretState;)V", ordinal = 0))
	private void glacier$keepHeldTurretState(TurretEntity turret, TurretState lostState) {
		boolean heldByPlayer = turret.func_184187_bx() instanceof PlayerEntity;
		// Tests the current state, not lostState. A held turret in SHOOTING ignores the call and
		// stays SHOOTING, while one already FALLING or DEAD still takes lostState.
		if (!heldByPlayer || turret.getState() == TurretState.FALLING || turret.getState() == TurretState.DEAD) {
			turret.setState(lostState);
		}
	}

	@Inject(method = {"tick()V", "func_70071_h_()V"}, at = @At("RETURN"), require = 1, remap = false)
	private void glacier$runHeldTurretCombat(CallbackInfo ci) {
		TurretEntity turret = (TurretEntity)(Object)this;
		// Skips the extra pass for turrets that are not held or that are fizzling.
		if (!(turret.func_184187_bx() instanceof PlayerEntity) || turret.isFizzling()) return;
		turret.animate();
		turret.updateTargetEntity();
		// Fires only in SHOOTING or FALLING, after the target update of this same pass.
		if (turret.getState() == TurretState.SHOOTING || turret.getState() == TurretState.FALLING) turret.shoot();
		// Copied after the update so that the next tick compares against this tick's target.
		turret.previousTargetEntity = turret.targetEntity;
		if (turret.field_70173_aa == 1) turret.func_213323_x_();
	}
}
