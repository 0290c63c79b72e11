/*
 * Makes antline decoder blocks whose state the test-element configuration marks as disabled inert:
 * both signal queries return 0 and activation callbacks are cancelled before the block's own code
 * runs. States that are not disabled fall through untouched. The class-level remap is off, but the
 * two signal hooks turn remapping back on; onAntlineActivation is targeted without remapping.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineDecoderBlock.class, remap = false)
public abstract class AntlineDecoderDisabledMixin {

    @Inject(
            method = "getSignal(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/IBlockReader;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/Direction;)I",
            at = @At("HEAD"),
            cancellable = true,
            remap = true
    )
    private void glacier$disabledSignal(BlockState state, IBlockReader world, BlockPos pos, Direction face,
                                        CallbackInfoReturnable<Integer> cir) {
        // A disabled decoder gives a weak signal of 0 from every face, whatever its antline input.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            cir.setReturnValue(0);
        }
    }

    @Inject(
            method = "getDirectSignal(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/IBlockReader;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/Direction;)I",
            at = @At("HEAD"),
            cancellable = true,
            remap = true
    )
    private void glacier$disabledDirectSignal(BlockState state, IBlockReader world, BlockPos pos, Direction face,
                                              CallbackInfoReturnable<Integer> cir) {
        // The direct signal is forced to 0 as well, so a disabled decoder gives no strong signal
        // either.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            cir.setReturnValue(0);
        }
    }

    @Inject(
            method = "onAntlineActivation",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledActivation(boolean active, BlockState state, World world, BlockPos pos, CallbackInfo ci) {
        // Cancelling here means none of the decoder's activation handling runs while it is
        // disabled.
        if (TestElementDisableConfiguration.isDisabled(state)) {
            ci.cancel();
        }
    }
}
