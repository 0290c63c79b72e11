/*
 * Hooks world block placement at both ends for managed devices. Before placement, a waterlogged
 * managed device being replaced by air is instead replaced by a water block, with the same flags.
 * After a successful placement, the state stored at the position is read back. If it is a
 * waterlogged managed device, water is scheduled there.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.ManagedWaterlogging;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(World.class)
public abstract class ManagedWaterloggedWorldSetBlockMixin {
	@SuppressWarnings("deprecation")
	@Inject(
			method = "setBlock(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;I)Z",
			at = @At("HEAD"),
			cancellable = true)
	private void glacier$restoreManagedDeviceWater(BlockPos pos, BlockState newState, int flags,
			CallbackInfoReturnable<Boolean> cir) {
		World world = (World) (Object) this;
		BlockState oldState = world.func_180495_p(pos);

		// A waterlogged managed device replaced by air becomes water instead.
		if (newState.func_196958_f()
				&& ManagedWaterlogging.isManaged(oldState.func_177230_c())
				&& ManagedWaterlogging.isWaterlogged(oldState)) {
			// The nested call places water, not air, so the air check fails inside it and no
			// further redirect occurs. Its boolean becomes the result of the outer call.
			cir.setReturnValue(world.func_180501_a(pos, Blocks.field_150355_j.func_176223_P(), flags));
		}
	}

	@Inject(
			method = "setBlock(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;I)Z",
			at = @At("RETURN"))
	private void glacier$scheduleManagedWater(BlockPos pos, BlockState newState, int flags,
			CallbackInfoReturnable<Boolean> cir) {
		// A false result means the position did not change, so nothing is scheduled.
		if (!cir.getReturnValue()) {
			return;
		}

		World world = (World) (Object) this;
		// The state read back, not the argument, decides whether water is scheduled.
		BlockState storedState = world.func_180495_p(pos);
		if (ManagedWaterlogging.isManaged(storedState.func_177230_c())
				&& ManagedWaterlogging.isWaterlogged(storedState)) {
			ManagedWaterlogging.scheduleWater(world, pos);
		}
	}
}
