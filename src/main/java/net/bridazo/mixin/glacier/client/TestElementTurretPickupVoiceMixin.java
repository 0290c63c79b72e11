/*
 * Forwards turret moments to GlacierTurretVoice: a successful pickUp starts chatter, each rideTick
 * advances it, stopRiding stops it, and fizzleTick may lengthen the fizzle. Each hook returns
 * early unless the entity is a TurretEntity whose world is non-null with field_72995_K set. With
 * require = 0, a hook whose target method is not found is simply not applied.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.turret.GlacierTurretVoice;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.turret.TurretEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drives the client-side held turret voice from TestElement pickup, ride, drop and fizzle events.
 */
@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementTurretPickupVoiceMixin {
	@Inject(method = "pickUp", at = @At("RETURN"), require = 0)
	private void glacier$startTurretHeldVoice(PlayerEntity player, CallbackInfoReturnable<Boolean> cir) {
		TestElementEntity self = (TestElementEntity)(Object)this;
		if(!(self instanceof TurretEntity) || self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
			return;
		}
		// Chatter starts only when pickUp returned TRUE; a false or null result leaves it silent.
		if(!Boolean.TRUE.equals(cir.getReturnValue())) {
			return;
		}
		GlacierTurretVoice.startHeldChatter((TurretEntity)self);
	}

	@Inject(method = "rideTick", at = @At("RETURN"), require = 0)
	private void glacier$tickTurretHeldVoice(CallbackInfo ci) {
		TestElementEntity self = (TestElementEntity)(Object)this;
		if(!(self instanceof TurretEntity) || self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
			return;
		}
		// The flag is whether func_184187_bx returns a PlayerEntity; any other result, including
		// null, reports false.
		GlacierTurretVoice.tickHeldChatter((TurretEntity)self, self.func_184187_bx() instanceof PlayerEntity);
	}

	/**
	 * Injected at HEAD so the chatter stops before the original stopRiding body runs.
	 */
	@Inject(method = "stopRiding", at = @At("HEAD"), require = 0)
	private void glacier$stopTurretHeldVoice(CallbackInfo ci) {
		TestElementEntity self = (TestElementEntity)(Object)this;
		if(!(self instanceof TurretEntity) || self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
			return;
		}
		GlacierTurretVoice.stopHeldChatter((TurretEntity)self);
	}

	@Inject(method = "fizzleTick", at = @At("HEAD"), require = 0)
	private void glacier$tickTurretFizzleVoiceBeforeKill(CallbackInfo ci) {
		TestElementEntity self = (TestElementEntity)(Object)this;
		if(!(self instanceof TurretEntity) || self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
			return;
		}
		TurretEntity turret = (TurretEntity)self;
		// Example: with getFizzleTicks() at 30 and maxFizzleTime at 20, max(20, 40) raises it to
		// 40; a larger existing value is kept.
		if(GlacierTurretVoice.tickFizzleVoice(turret)) {
			// Keep the fizzle running long enough for the voice line to finish.
			turret.maxFizzleTime = Math.max(turret.maxFizzleTime, turret.getFizzleTicks() + 10);
		}
	}
}
