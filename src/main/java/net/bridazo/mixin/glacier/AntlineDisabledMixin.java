/*
 * Stops antline signal propagation at disabled antline blocks. At the head of each
 * recursiveSignalChain step, the state at pos is checked; if it is disabled, the side is marked
 * inactive and that step is cancelled, so the chain does not continue from that block.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AntlineBlock.class, remap = false)
public abstract class AntlineDisabledMixin {

    @Inject(
            method = "recursiveSignalChain",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$disabledRecursive(World world, AntlineTileEntity.Side side, BlockPos pos, Direction preDirection, boolean active, int length, CallbackInfo ci) {
        if (TestElementDisableConfiguration.isDisabled(world.func_180495_p(pos))) {
            // The side may be null, so it is only deactivated when present; the step is cancelled
            // either way.
            if (side != null) side.setActive(false);
            ci.cancel();
        }
    }
}
