/*
 * Cancels canCollideWith at its head with false when the other entity is a player and the cube is
 * either locked down or uses model collision. If no return value is set, the original method runs.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hide locked-down and profiled Portal cubes from the player's legacy entity collision.
 *
 * Other entities and normal cubes still get the original decision.
 */
@Mixin(Cube.class)
public abstract class CubeModelLegacyCollisionGateMixin {

    @Inject(
            method = "canCollideWith(Lnet/minecraft/entity/Entity;)Z",
            at     = @At("HEAD"),
            cancellable = true,
            require     = 0
    )
    private void glacier$hideLegacyAabbDuringModelPlayerMovement(Entity other, CallbackInfoReturnable<Boolean> cir) {
        Cube cube = (Cube) (Object) this;
        // Non-player entities leave before any check, so the original method decides for them.
        if (!(other instanceof PlayerEntity)) {
            return;
        }

        // Lockdown is checked first and returns at once, so a locked-down cube reports false to
        // players even without a collision profile.
        if (CubeLockdown.hasNoEntityCollision(cube)) {
            cir.setReturnValue(Boolean.FALSE);
            return;
        }

        // A cube that passes neither check falls through without a return value, so the original
        // method runs.
        if (ModelCubeCollisionProfiles.usesModelCollision(cube)) {
            cir.setReturnValue(Boolean.FALSE);
        }
    }
}
