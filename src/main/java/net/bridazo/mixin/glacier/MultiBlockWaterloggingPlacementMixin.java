/*
 * Replaces multiblock placement for managed blocks whose state has the waterlogged property. Each
 * other part is placed waterlogged only when its own position already holds water, and the block's
 * own placement code is then skipped. Unmanaged blocks, and states without the property, fall
 * through to that code.
 */
package net.bridazo.mixin.glacier;

import java.util.Map;

import javax.annotation.Nullable;

import net.ralvazo.util.ManagedWaterlogging;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.LivingEntity;
import net.minecraft.fluid.Fluids;
import net.minecraft.item.ItemStack;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.blocks.MultiBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MultiBlock.class, remap = false)
public abstract class MultiBlockWaterloggingPlacementMixin {
	/**
	 * Both method names are listed so the hook binds under either naming. require = 1 makes
	 * loading fail if neither one matches.
	 */
	@Inject(
			method = {
					"setPlacedBy(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;"
							+ "Lnet/minecraft/block/BlockState;Lnet/minecraft/entity/LivingEntity;"
							+ "Lnet/minecraft/item/ItemStack;)V",
					"func_180633_a(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;"
							+ "Lnet/minecraft/block/BlockState;Lnet/minecraft/entity/LivingEntity;"
							+ "Lnet/minecraft/item/ItemStack;)V"
			},
			at = @At("HEAD"),
			cancellable = true,
			remap = false,
			require = 1)
	private void glacier$placeEachPartWithItsOwnWater(World world, BlockPos controllerPos,
			BlockState state, @Nullable LivingEntity placer, ItemStack stack, CallbackInfo ci) {
		Block selfBlock = (Block) (Object) this;
		if (!ManagedWaterlogging.isManaged(selfBlock)
				|| !state.func_235901_b_(BlockStateProperties.field_208198_y)) {
			return;
		}

		MultiBlock self = (MultiBlock) (Object) this;
		// On the client, a multiblock whose location depends on look direction places no parts,
		// and the original code is still cancelled.
		if (world.field_72995_K && self.lookDirectionInfluencesLocation()) {
			ci.cancel();
			return;
		}

		// Each part is waterlogged only if its own position holds water.
		for (Map.Entry<BlockPos, BlockState> entry : self
				.getOtherParts(state, controllerPos).entrySet()) {
			BlockPos pos = entry.getKey();
			BlockState partState = entry.getValue();
			if (partState.func_235901_b_(BlockStateProperties.field_208198_y)) {
				// Flowing water has its own fluid type, so only a water source counts. Example: a
				// water source gives true, while flowing water, lava or air give false.
				boolean waterlogged = world.func_204610_c(pos).func_206886_c()
						== Fluids.field_204546_a;
				partState = partState.func_206870_a(BlockStateProperties.field_208198_y,
						waterlogged);
			}
			// Parts without the property are placed exactly as the multiblock returned them.
			world.func_175656_a(pos, partState);
		}
		// The controller position is never written here; only the other parts are.
		ci.cancel();
	}
}
