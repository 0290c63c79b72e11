/*
 * Makes every block state whose block is a TriggerBlock report a light emission of 0.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.bridazo.common.sorted.trigger.TriggerBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractBlock.AbstractBlockState.class)
public abstract class TriggerNoLightMixin {
    @Shadow
    public abstract Block func_177230_c();

    /**
     * Cancels at HEAD with 0 only for TriggerBlock states; the original method body runs for every
     * other block.
     */
    @Inject(method = "getLightEmission", at = @At("HEAD"), cancellable = true)
    private void glacier$disableTriggerLight(CallbackInfoReturnable<Integer> cir) {
        if (this.func_177230_c() instanceof TriggerBlock) {
            cir.setReturnValue(0);
        }
    }
}
