/*
 * Rewrites the default state of every block before the block stores it. Managed blocks start dry,
 * and supported blocks start with both disable flags off. Each property is set only when the state
 * has it, since setting a missing property throws.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.ManagedWaterlogging;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Block.class)
public abstract class ManagedWaterloggedDefaultStateMixin {
	@SuppressWarnings("deprecation")
	@ModifyVariable(
			method = "registerDefaultState",
			at = @At("HEAD"),
			argsOnly = true
	)
	private BlockState glacier$defaultManagedBlocksToDry(BlockState state) {
		Block self = (Block) (Object) this;
		// A null argument passes straight through, so no property check runs on it.
		if (state == null) {
			return null;
		}
		// Example: a managed block whose own default is waterlogged true registers with false.
		if (ManagedWaterlogging.isManaged(self) && state.func_235901_b_(BlockStateProperties.field_208198_y)) {
			state = state.func_206870_a(BlockStateProperties.field_208198_y, false);
		}
		if (TestElementDisableConfiguration.supportsBlock(self)) {
			if (state.func_235901_b_(TestElementDisableConfiguration.DISABLED)) {
				state = state.func_206870_a(TestElementDisableConfiguration.DISABLED, false);
			}
			if (state.func_235901_b_(TestElementDisableConfiguration.VISUALLY_DISABLED)) {
				state = state.func_206870_a(TestElementDisableConfiguration.VISUALLY_DISABLED, false);
			}
		}
		return state;
	}
}
