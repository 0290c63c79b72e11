/*
 * Hooks fire handling on every Entity but acts only on cubes touching lava, found through
 * func_180799_ab or CubeFluidContact. For those cubes, positive ignition requests are dropped and
 * isOnFire reports false. Both hooks first call func_70066_B on the entity.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.CubeFluidContact;
import net.minecraft.entity.Entity;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keep Portal cubes from behaving like burning vanilla entities in lava.
 *
 * This suppresses only cube entities touching lava and leaves the rest of vanilla entity fire
 * behaviour untouched.
 */
@Mixin(Entity.class)
public abstract class EntityCubeLavaFireMixin {

    @Inject(
            method = "setSecondsOnFire(I)V",
            at     = @At("HEAD"),
            cancellable = true
    )
    private void glacier$rejectCubeLavaIgnition(int seconds, CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;
        // Only positive durations are cancelled. A call with zero or a negative value reaches the
        // original method even for a cube in lava.
        if (seconds > 0 && glacier$isCubeTouchingLava(entity)) {
            entity.func_70066_B();
            ci.cancel();
        }
    }

    @Inject(
            method = "isOnFire()Z",
            at     = @At("HEAD"),
            cancellable = true
    )
    private void glacier$hideCubeLavaFire(CallbackInfoReturnable<Boolean> cir) {
        Entity entity = (Entity) (Object) this;
        // This runs on every isOnFire query, so a lava-touching cube reports false whatever its
        // stored fire state, and func_70066_B runs on each such query.
        if (glacier$isCubeTouchingLava(entity)) {
            entity.func_70066_B();
            cir.setReturnValue(Boolean.FALSE);
        }
    }

    /**
     * Returns false for any entity that is not a Cube. Otherwise the two lava checks are ORed, so
     * either one alone is enough.
     */
    @Unique
    private static boolean glacier$isCubeTouchingLava(Entity entity) {
        if (!(entity instanceof Cube)) {
            return false;
        }
        Cube cube = (Cube) entity;
        return cube.func_180799_ab() || CubeFluidContact.isTouchingLava(cube);
    }
}
