/*
 * Makes antline indicator blocks whose state is disabled report themselves as inactive and ignore
 * activation callbacks, with both hooks at the head of the target method. States that are not
 * disabled use the block's own behaviour.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineIndicatorBlock.class, remap = false)
public abstract class AntlineIndicatorDisabledMixin {

    @Inject(
            method = "isActive",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledIsActive(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // Reports inactive whatever the stored activation state.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "onAntlineActivation",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledActivation(boolean active, BlockState state, World world, BlockPos pos, CallbackInfo ci) {
        // Cancelling drops the activation change, so the indicator's own handler never runs for a
        // disabled state.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            ci.cancel();
        }
    }
}
