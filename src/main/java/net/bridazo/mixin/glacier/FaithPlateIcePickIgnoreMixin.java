/*
 * Hooks both ends of the Faith Plate's launchEntity. The HEAD hook cancels the whole launch when
 * IcePickConfig.ignoresFaithPlates holds for the entity. The TAIL hook runs only when the method
 * reaches its final return: it marks players in BridaZoNativeMomentumGuard and wakes cubes in the
 * model collision resolver. Both hooks use require = 1, so mixin application fails if the target
 * method is not found.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skip the Faith Plate launch when Ice Pick says that Faith Plates should not function for this
 * entity, and wake launched entities afterwards.
 */
@Mixin(targets = "net.bridazo.common.sorted.faithplate.FaithPlateTileEntity", remap = false)
public abstract class FaithPlateIcePickIgnoreMixin {

    @Inject(
            method      = "launchEntity(Lnet/minecraft/entity/Entity;)V",
            at          = @At("HEAD"),
            cancellable = true,
            require     = 1,
            remap       = false
    )
    private void glacier$cancelIgnoredFaithPlateLaunch(Entity entity, CallbackInfo ci) {
        if (IcePickConfig.ignoresFaithPlates(entity)) {
            ci.cancel();
        }
    }

    @Inject(
            method      = "launchEntity(Lnet/minecraft/entity/Entity;)V",
            at          = @At("TAIL"),
            require     = 1,
            remap       = false
    )
    private void glacier$wakeModelCollisionAfterFaithPlateLaunch(Entity entity, CallbackInfo ci) {
        // Players are marked without checking the Ice Pick setting here. An ignored launch was
        // already cancelled at HEAD before the method could reach this point.
        if (entity instanceof PlayerEntity) {
            BridaZoNativeMomentumGuard.mark((PlayerEntity) entity);
        }
        // The ignore check is repeated for cubes, so a cube for which ignoresFaithPlates is true
        // is never woken here.
        if (entity instanceof Cube && !IcePickConfig.ignoresFaithPlates(entity)) {
            ModelCubeCollisionResolver.wakeAfterExternalLaunch((Cube) entity);
        }
    }
}
