/*
 * Drives a turret's voice lines through GlacierTurretVoice by hooking TestElementEntity methods.
 * Every hook returns early unless the entity is a TurretEntity and its world is non-null with
 * field_72995_K true. A successful pickUp starts the held chatter. Each rideTick advances it,
 * passing whether the current vehicle is a player. The head of stopRiding stops it. fizzleTick
 * advances a separate fizzle voice that can push back the fizzle limit.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.turret.GlacierTurretVoice;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.turret.TurretEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementTurretPickupVoiceMixin {

    @Inject(method = "pickUp", at = @At("RETURN"), require = 0)
    private void glacier$startTurretHeldVoice(PlayerEntity player, CallbackInfoReturnable<Boolean> cir) {
        TestElementEntity self = (TestElementEntity) (Object) this;
        if (!(self instanceof TurretEntity)) {
            return;
        }

        if (self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
            return;
        }

        // Only a true pickUp result starts the chatter; a false or null result is ignored.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }

        GlacierTurretVoice.startHeldChatter((TurretEntity) self);
    }

    @Inject(method = "rideTick", at = @At("RETURN"), require = 0)
    private void glacier$tickTurretHeldVoice(CallbackInfo ci) {
        TestElementEntity self = (TestElementEntity) (Object) this;
        if (!(self instanceof TurretEntity)) {
            return;
        }

        if (self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
            return;
        }

        // The flag is false when the turret rides something other than a player or rides nothing.
        GlacierTurretVoice.tickHeldChatter((TurretEntity) self, self.func_184187_bx() instanceof PlayerEntity);
    }

    @Inject(method = "stopRiding", at = @At("HEAD"), require = 0)
    private void glacier$stopTurretHeldVoice(CallbackInfo ci) {
        TestElementEntity self = (TestElementEntity) (Object) this;
        if (!(self instanceof TurretEntity)) {
            return;
        }

        if (self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
            return;
        }

        GlacierTurretVoice.stopHeldChatter((TurretEntity) self);
    }

    @Inject(method = "fizzleTick", at = @At("HEAD"), require = 0)
    private void glacier$tickTurretFizzleVoiceBeforeKill(CallbackInfo ci) {
        TestElementEntity self = (TestElementEntity) (Object) this;
        if (!(self instanceof TurretEntity)) {
            return;
        }

        if (self.field_70170_p == null || !self.field_70170_p.field_72995_K) {
            return;
        }

        TurretEntity turret = (TurretEntity) self;
        if (GlacierTurretVoice.tickFizzleVoice(turret)) {
            // When the fizzle voice asks for more time, maxFizzleTime is raised to at least the
            // current fizzle ticks plus 10, and it is never lowered. For example, ticks 38 and a
            // max of 40 give a new max of 48.
            turret.maxFizzleTime = Math.max(turret.maxFizzleTime, turret.getFizzleTicks() + 10);
        }
    }
}
