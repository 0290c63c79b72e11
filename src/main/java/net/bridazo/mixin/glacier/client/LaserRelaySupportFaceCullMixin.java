/*
 * Hides the face of the block that a laser relay, wall laser emitter or wall laser catcher is
 * mounted on, on the side that touches the device. At the head of Block.shouldRenderFace it reads
 * the neighbour across the rendered face. It forces false only when that neighbour's FACING leads
 * back to the checked position through the same face; in every other case the original culling
 * decides.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.laser.LaserRelayBlock;
import net.ralvazo.common.sorted.laser.WallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.WallLaserEmitterBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Block.class)
public abstract class LaserRelaySupportFaceCullMixin {
	@Inject(method = "shouldRenderFace(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/IBlockReader;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/Direction;)Z", at = @At("HEAD"), cancellable = true)
	private static void glacier$hideRelaySupportFace(BlockState state, IBlockReader world, BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
		BlockPos adjacentPos = pos.func_177972_a(face);
		if(shouldHideSupportFace(world, pos, face, adjacentPos)) {
			cir.setReturnValue(false);
		}
	}

	private static boolean shouldHideSupportFace(IBlockReader world, BlockPos supportPos, Direction renderedFace, BlockPos adjacentPos) {
		// Any null input leaves the decision to the original method.
		if(world == null || supportPos == null || renderedFace == null || adjacentPos == null) {
			return false;
		}
		BlockState relayState = world.func_180495_p(adjacentPos);
		if(!(relayState.func_177230_c() instanceof LaserRelayBlock)
				&& !(relayState.func_177230_c() instanceof WallLaserEmitterBlock)
				&& !(relayState.func_177230_c() instanceof WallLaserCatcherBlock)) {
			return false;
		}
		// All three block types are read through LaserRelayBlock.FACING, so each one's state must
		// carry that property or the lookup throws.
		Direction relayFacing = relayState.func_177229_b(LaserRelayBlock.FACING);
		BlockPos expectedSupportPos = adjacentPos.func_177972_a(relayFacing.func_176734_d());
		// Example: a relay at (0,5,0) facing UP expects support at (0,4,0). Rendering the UP face
		// of (0,4,0) matches both checks, so that face is hidden. The relay's other neighbours
		// fail the position check.
		return supportPos.equals(expectedSupportPos) && renderedFace == relayFacing;
	}
}
