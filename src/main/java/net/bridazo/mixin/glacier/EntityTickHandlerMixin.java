package net.bridazo.mixin.glacier;

import java.util.function.Consumer;

import net.ralvazo.event.FastFieldEntityTickHandler;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps each entity tick with the lockdown pin and the fast-field sweep: the guarded tick of every
 * top-level entity, and on the server the ride tick of a passenger such as a carried cube. The pin
 * runs first, so the sweep never sees the pin's own correction as movement. Each hook uses
 * require = 0, since each target declares only one of the two methods.
 */
@Mixin({World.class, ServerWorld.class})
public abstract class EntityTickHandlerMixin {

    // A RETURN injection fires on normal returns only, so a tick that throws skips the after
    // hooks.
    @Inject(
            method = "guardEntityTick(Ljava/util/function/Consumer;Lnet/minecraft/entity/Entity;)V",
            at = @At("HEAD"),
            require = 0
    )
    private void glacier$beforeEntityTick(Consumer<Entity> tickAction, Entity entity, CallbackInfo ci) {
        glacier$beforeTick(entity);
    }

    @Inject(
            method = "guardEntityTick(Ljava/util/function/Consumer;Lnet/minecraft/entity/Entity;)V",
            at = @At("RETURN"),
            require = 0
    )
    private void glacier$afterEntityTick(Consumer<Entity> tickAction, Entity entity, CallbackInfo ci) {
        glacier$afterTick(entity);
    }

    // Injected just before rideTick is invoked; the AFTER shift below places the partner just
    // after it, so the pair brackets only that call.
    @Inject(
            method = "tickPassenger(Lnet/minecraft/entity/Entity;Lnet/minecraft/entity/Entity;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;rideTick()V"),
            require = 0
    )
    private void glacier$beforePassengerTick(Entity vehicle, Entity passenger, CallbackInfo ci) {
        glacier$beforeTick(passenger);
    }

    @Inject(
            method = "tickPassenger(Lnet/minecraft/entity/Entity;Lnet/minecraft/entity/Entity;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;rideTick()V", shift = At.Shift.AFTER),
            require = 0
    )
    private void glacier$afterPassengerTick(Entity vehicle, Entity passenger, CallbackInfo ci) {
        glacier$afterTick(passenger);
    }

    private static void glacier$beforeTick(Entity entity) {
        CubeLockdown.beforeEntityTick(entity);
        FastFieldEntityTickHandler.beforeEntityTick(entity);
    }

    private static void glacier$afterTick(Entity entity) {
        // Same order after the tick: the pin corrects first, then the sweep compares against its
        // before snapshot.
        CubeLockdown.afterEntityTick(entity);
        FastFieldEntityTickHandler.afterEntityTick(entity);
    }
}
