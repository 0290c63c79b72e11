/*
 * Makes the water of managed blocks follow their waterlogged property, through two hooks on the
 * shared block base class. The fluid hook reports still water for a waterlogged managed state
 * before the block's own code runs. The shape hook runs after the block's own neighbour-update
 * code. It puts back water that this code cleared and then schedules a water tick at the position,
 * so the water can spread.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.ManagedWaterlogging;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.fluid.FluidState;
import net.minecraft.fluid.Fluids;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorld;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractBlock.class)
public abstract class ManagedWaterloggedFluidMixin {
	@SuppressWarnings("deprecation")
	@Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
	private void glacier$getManagedWaterFluid(BlockState state, CallbackInfoReturnable<FluidState> cir) {
		// The hooks sit on the base class, so an instance that is not a Block keeps its normal
		// path.
		if (!((Object) this instanceof Block)) {
			return;
		}

		Block self = (Block) (Object) this;
		if (ManagedWaterlogging.isManaged(self)
				&& state.func_235901_b_(BlockStateProperties.field_208198_y)
				&& state.func_177229_b(BlockStateProperties.field_208198_y)) {
			// Setting the return value cancels the original method and yields a non-falling water
			// source. Dry or unmanaged states fall through to the block's own result.
			cir.setReturnValue(Fluids.field_204546_a.func_207204_a(false));
		}
	}

	@SuppressWarnings("deprecation")
	@Inject(
			method = "updateShape",
			at = @At("RETURN"),
			cancellable = true)
	private void glacier$updateManagedWater(BlockState state, Direction direction, BlockState newState,
			IWorld world, BlockPos pos, BlockPos newPos, CallbackInfoReturnable<BlockState> cir) {
		if (!((Object) this instanceof Block)) {
			return;
		}

		Block self = (Block) (Object) this;
		if (!ManagedWaterlogging.isManaged(self) || !state.func_235901_b_(BlockStateProperties.field_208198_y)) {
			return;
		}

		BlockState result = cir.getReturnValue();
		// Water is restored only when the result is still the same block. Example: incoming
		// waterlogged true and resulting false on the same block gives true. If the update turned
		// the block into another block, that result stands.
		if (result != null
				&& result.func_177230_c() == state.func_177230_c()
				&& result.func_235901_b_(BlockStateProperties.field_208198_y)
				&& state.func_177229_b(BlockStateProperties.field_208198_y)
				&& !result.func_177229_b(BlockStateProperties.field_208198_y)) {
			// Keep the water the incoming state had if the shape update dropped it.
			result = result.func_206870_a(BlockStateProperties.field_208198_y, true);
			cir.setReturnValue(result);
		}

		// This check runs on the possibly restored result, so a restored state is scheduled too.
		if (result != null && result.func_235901_b_(BlockStateProperties.field_208198_y)
				&& result.func_177229_b(BlockStateProperties.field_208198_y)) {
			// The tick uses water's own delay for this world.
			world.func_205219_F_().func_205360_a(
					pos,
					Fluids.field_204546_a,
					Fluids.field_204546_a.func_205569_a(world));
		}
	}
}
