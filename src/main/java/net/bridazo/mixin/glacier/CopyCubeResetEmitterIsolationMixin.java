/*
 * Keeps copy-cube reset emitters and fields from linking with ordinary fizzler parts, by
 * overriding FizzlerEmitterBlock.isValidConnection.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetFieldBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FizzlerEmitterBlock.class)
public abstract class CopyCubeResetEmitterIsolationMixin {
    @Inject(
        method = "isValidConnection(Lnet/minecraft/block/BlockState;Lnet/minecraft/block/BlockState;)Z",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void glacier$isolateCopyCubeResetEmitterFamily(BlockState state,
                                                           BlockState neighbor,
                                                           CallbackInfoReturnable<Boolean> cir) {
        // Returns false only when exactly one of the two blocks belongs to the reset family. A
        // reset emitter beside a plain fizzler field gives true versus false and is rejected. Two
        // reset blocks, or two plain blocks, leave the decision to the original method.
        if (isCopyCubeResetFamily(state.func_177230_c()) != isCopyCubeResetFamily(neighbor.func_177230_c())) {
            cir.setReturnValue(false);
        }
    }

    private static boolean isCopyCubeResetFamily(Block block) {
        return block instanceof CopyCubeResetEmitterBlock
            || block instanceof CopyCubeResetFieldBlock;
    }
}
