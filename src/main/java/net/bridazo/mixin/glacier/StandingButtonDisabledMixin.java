/*
 * Gates StandingButtonBlock behaviour on TestElementDisableConfiguration.isDisabled for the block
 * state passed in. A disabled button reports that it cannot be pressed, ignores press calls and
 * reports its antline inactive. Each injection runs at the head of its method, and enabled states
 * fall through to the native code untouched.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.button.StandingButtonBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StandingButtonBlock.class, remap = false)
public abstract class StandingButtonDisabledMixin {
    /**
     * The target is matched by name alone, so every canPress overload with a compatible signature
     * is hooked.
     */
    @Inject(method = "canPress", at = @At("HEAD"), cancellable = true)
    private void glacier$disabledCannotPress(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if(TestElementDisableConfiguration.isDisabled(state)) cir.setReturnValue(false);
    }

    @Inject(method = "press", at = @At("HEAD"), cancellable = true)
    private void glacier$disabledPress(BlockState state, World world, BlockPos pos, CallbackInfo ci) {
        if(TestElementDisableConfiguration.isDisabled(state)) ci.cancel();
    }

    @Inject(method = "isAntlineActive", at = @At("HEAD"), cancellable = true)
    private void glacier$disabledCannotPower(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if(TestElementDisableConfiguration.isDisabled(state)) cir.setReturnValue(false);
    }
}
