/*
 * Makes fizzler emitters treat copy-cube reset emitters and fields as a boundary and never as a
 * partner. The opposite-side check refuses them and the blocking-field check accepts them. Both
 * HEAD hooks override the result only for reset-family blocks, and every other block state runs
 * the original logic.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetFieldBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FizzlerEmitterTileEntity.class)
public abstract class FizzlerEmitterTileEntityCopyResetIsolationMixin {
    @Inject(
        method = "isOtherSide(Lnet/minecraft/block/BlockState;Lnet/minecraft/util/Direction;Z)Z",
        at = @At("HEAD"),
        cancellable = true,
        remap = false)
    private void glacier$rejectCopyResetAsNormalOpposite(BlockState state, Direction direction, boolean upper, CallbackInfoReturnable<Boolean> cir) {
        // Returning false here means a reset block is never taken as the opposite end of a normal
        // fizzler.
        if (isCopyCubeResetFamily(state.func_177230_c())) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
        method = "isBlockingField(Lnet/minecraft/block/BlockState;Lnet/minecraft/util/Direction;Z)Z",
        at = @At("HEAD"),
        cancellable = true,
        remap = false)
    private void glacier$treatCopyResetAsNormalBoundary(BlockState state, Direction direction, boolean upper, CallbackInfoReturnable<Boolean> cir) {
        // Returning true makes a reset block end the field the same way a normal blocking block
        // does.
        if (isCopyCubeResetFamily(state.func_177230_c())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Both the emitter and field blocks of the copy-cube reset set count as one family.
     */
    private static boolean isCopyCubeResetFamily(Block block) {
        return block instanceof CopyCubeResetEmitterBlock || block instanceof CopyCubeResetFieldBlock;
    }
}
