/*
 * Corrects block states after the NBT reader has built them, so it only adjusts a finished state.
 * Null results, unmanaged blocks and states without the property pass through unchanged. A saved
 * waterlogged entry, wet or dry, is kept as read.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.ManagedWaterlogging;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraftforge.common.util.Constants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Managed blocks read from NBT without a saved waterlogged property default to dry.
 */
@Mixin(NBTUtil.class)
public abstract class ManagedWaterloggedLegacyStateMixin {
	@Inject(method = "readBlockState", at = @At("RETURN"), cancellable = true)
	private static void glacier$legacyManagedBlocksDefaultDry(CompoundNBT tag,
			CallbackInfoReturnable<BlockState> cir) {
		BlockState state = cir.getReturnValue();
		if (state == null || !ManagedWaterlogging.isManaged(state.func_177230_c())
				|| !state.func_235901_b_(BlockStateProperties.field_208198_y)) {
			return;
		}

		// A missing Properties compound counts the same as a missing entry, so the check falls
		// through to the dry override.
		if (tag.func_150297_b("Properties", Constants.NBT.TAG_COMPOUND)) {
			CompoundNBT properties = tag.func_74775_l("Properties");
			// Saved property values are strings, so only a string entry counts as saved.
			if (properties.func_150297_b("waterlogged", Constants.NBT.TAG_STRING)) {
				return;
			}
		}

		// A state that is already dry is returned as read; only a wet one gets replaced.
		if (state.func_177229_b(BlockStateProperties.field_208198_y)) {
			cir.setReturnValue(state.func_206870_a(BlockStateProperties.field_208198_y, false));
		}
	}
}
