/*
 * Removes the antlines that LaserAntlineUtil finds mounted on a laser emitter or laser catcher
 * when that block is replaced on the server. The injector runs at the start of
 * AbstractBlock.onRemove for every block, so it filters for the two laser types itself.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.laser.LaserAntlineUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractBlock.class)
public abstract class LaserElementAntlineSupportCleanupMixin {

    // Server side only, and only when the block itself is replaced by a different one.
    @Inject(method = "onRemove", at = @At("HEAD"))
    private void glacier$removeMountedAntlineFace(BlockState state, World world, BlockPos pos, BlockState newState,
            boolean moving, CallbackInfo ci) {
        if (world == null || world.field_72995_K || state == null || newState == null
                || state.func_177230_c() == newState.func_177230_c()) {
            return;
        }

        // Only the block being removed is checked; the type of the replacement block plays no
        // part.
        Block block = state.func_177230_c();
        if (block instanceof LaserEmitterBlock || block instanceof LaserCatcherBlock) {
            LaserAntlineUtil.removeAntlinesMountedOnLaserBlock(world, pos);
        }
    }
}
