/*
 * Rewrites the block state passed into the model lookup so that indicator blocks resolve to the
 * model for their NONE fizzler mode while the hide-icons config option is on. Two indicator block
 * types are handled, and each is rewritten only if its state carries that type's MODE property. A
 * null state, a disabled option, or any other block returns the argument unchanged, so only the
 * chosen model differs.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.GlacierConfig;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.BlockModelShapes;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.secondaryinputindicator.DualInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.SecondaryInputIndicatorBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(BlockModelShapes.class)
public abstract class IndicatorFizzlerIconConfigMixin {
    @ModifyVariable(
        method = "getBlockModel(Lnet/minecraft/block/BlockState;)Lnet/minecraft/client/renderer/model/IBakedModel;",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0
    )
    private BlockState glacier$hideFizzlerModeIcon(BlockState state) {
        // The null check comes before any property access, and the config value is read on every
        // lookup, so toggling it takes effect on the next model fetch.
        if (state == null || !GlacierConfig.HIDE_FIZZLER_MODE_ICONS_ON_INDICATORS.get()) {
            return state;
        }

        // Checking the property first skips states of this block that lack MODE; the dual
        // indicator is tested first, so a block matching both types takes this branch.
        if (state.func_177230_c() instanceof DualInputIndicatorBlock
            && state.func_235901_b_(DualInputIndicatorBlock.MODE)) {
            return state.func_206870_a(DualInputIndicatorBlock.MODE, CombinationFizzlerMode.NONE);
        }

        if (state.func_177230_c() instanceof SecondaryInputIndicatorBlock
            && state.func_235901_b_(SecondaryInputIndicatorBlock.MODE)) {
            return state.func_206870_a(SecondaryInputIndicatorBlock.MODE, CombinationFizzlerMode.NONE);
        }

        return state;
    }
}
