/*
 * Freezes antline timer blocks whose state is disabled: isActive answers false, and both the
 * activation callback and the count step are cancelled at their heads. Disabled timers therefore
 * look inactive and do no activation or count work, while timers that are not disabled behave as
 * usual.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.AntlineTimerBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineTimerBlock.class, remap = false)
public abstract class AntlineTimerDisabledMixin {

    @Inject(
            method = "isActive",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledActive(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // Forced false even if the timer had been active before it was disabled.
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
        // The activation handler does not run, so an incoming antline change has no effect on a
        // disabled timer.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            ci.cancel();
        }
    }

    @Inject(
            method = "count",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledCount(World world, BlockPos pos, BlockState state, CallbackInfo ci) {
        // Skips the whole count step, so none of its work happens while the timer is disabled.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            ci.cancel();
        }
    }
}
