/*
 * Mirrors the emitter isolation for fields: FizzlerFieldBlock.isValidConnection refuses links
 * between copy-cube reset blocks and ordinary fizzler parts.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetFieldBlock;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FizzlerFieldBlock.class)
public abstract class CopyCubeResetFieldIsolationMixin {
    @Inject(
        method = "isValidConnection(Lnet/minecraft/block/BlockState;Lnet/minecraft/block/BlockState;Lnet/minecraft/util/Direction;)Z",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void glacier$isolateCopyCubeResetFieldFamily(BlockState state,
                                                         BlockState neighbor,
                                                         Direction direction,
                                                         CallbackInfoReturnable<Boolean> cir) {
        // The direction plays no part here. A pair is rejected only when exactly one side is a
        // reset emitter or field, such as a reset field next to a plain fizzler field. Matching
        // pairs fall through to the original check, which may still refuse them.
        if (isCopyCubeResetFamily(state.func_177230_c()) != isCopyCubeResetFamily(neighbor.func_177230_c())) {
            cir.setReturnValue(false);
        }
    }

    private static boolean isCopyCubeResetFamily(Block block) {
        return block instanceof CopyCubeResetEmitterBlock
            || block instanceof CopyCubeResetFieldBlock;
    }
}
