/*
 * Hooks the start of PropulsionGelBlock.onPreTick for entities that IcePickConfig.ignoresGels
 * reports. For these entities it removes both speed boosts and then cancels the rest of the
 * pre-tick. Because require is 1, loading fails if the target method is not found.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.LivingEntity;
import net.bridazo.common.sorted.gel.PropulsionGelBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Entities configured to ignore gels lose any gel and bounce speed boosts and
/// skip the gel pre-tick.
@Mixin(value = PropulsionGelBlock.class, remap = false)
public abstract class PropulsionGelIcePickIgnoreMixin {

    @Inject(method = "onPreTick(Lnet/minecraft/entity/LivingEntity;)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private static void glacier$ignorePropulsionGel(LivingEntity livingEntity, CallbackInfo ci) {
        // Other entities run the native pre-tick unchanged.
        if(!IcePickConfig.ignoresGels(livingEntity)) return;
        PropulsionGelBlock.removeGelSpeedBoost(livingEntity);
        PropulsionGelBlock.removeBounceSpeedBoost(livingEntity);
        ci.cancel();
    }
}
