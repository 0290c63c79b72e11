/*
 * Extends the block-state definitions of the six device classes named in the targets so that each
 * one also carries the waterlogged property. Blocks picked by the disable configuration also get
 * both disable flags. The hook runs at the tail, after each target's own definition code has added
 * its properties.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.IWaterLoggable;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
		"net.bridazo.common.sorted.antline.indicator.AntlineDevice",
		"net.bridazo.common.sorted.button.SuperButtonBlock",
		"net.bridazo.common.sorted.button.StandingButtonBlock",
		"net.ralvazo.common.sorted.laser.LaserEmitterBlock",
		"net.ralvazo.common.sorted.laser.LaserCatcherBlock",
		"net.ralvazo.common.sorted.laser.LaserRelayBlock"
}, remap = false)
public abstract class ManagedPortalBlockStateWaterloggingMixin implements IWaterLoggable {
	// Both names of the definition method are listed so the hook binds under either naming.
	// require = 1 makes loading fail if neither one matches.
	@SuppressWarnings({"unchecked", "deprecation"})
	@Inject(method = {
			"createBlockStateDefinition",
			"func_206840_a"
	}, at = @At("TAIL"), remap = false, require = 1)
	private void glacier$addWaterloggedProperty(StateContainer.Builder<Block, BlockState> builder, CallbackInfo ci) {
		builder.func_206894_a(BlockStateProperties.field_208198_y);

		// The mixin instance is the target block, so the cast through Object hands it to the
		// configuration check.
		Block self = (Block) (Object) this;
		if (TestElementDisableConfiguration.shouldHaveDisabledProperty(self)) {
			builder.func_206894_a(
					TestElementDisableConfiguration.DISABLED,
					TestElementDisableConfiguration.VISUALLY_DISABLED);
		}
	}
}
