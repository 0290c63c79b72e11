/*
 * A disabled antline encoder always reports its antline as inactive, because isAntlineActive is
 * answered false at its head.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.bridazo.common.sorted.antline.indicator.AntlineEncoderBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineEncoderBlock.class, remap = false)
public abstract class AntlineEncoderDisabledMixin {

    @Inject(
            method = "isAntlineActive",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledPower(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // States that are not disabled fall through to the encoder's own check.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            cir.setReturnValue(false);
        }
    }
}
