/*
 * Sets the DISABLED and VISUALLY_DISABLED properties to false before a block model lookup, so
 * disabled test elements resolve to the model of their normal state. Each property is cleared only
 * if the state has it, and other blocks pass through unchanged.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.BlockModelShapes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(BlockModelShapes.class)
public abstract class TestElementDisabledModelLookupMixin {
    @ModifyVariable(
            method = "getBlockModel(Lnet/minecraft/block/BlockState;)Lnet/minecraft/client/renderer/model/IBakedModel;",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private BlockState glacier$lookupNormalModelForDisabledState(BlockState state) {
        // A null state is returned as is, before any property access.
        if (state == null) {
            return null;
        }

        // The two checks are separate, so a state carrying only one property still has it cleared;
        // for example, DISABLED=true with no VISUALLY_DISABLED becomes DISABLED=false.
        if (state.func_235901_b_(TestElementDisableConfiguration.DISABLED)) {
            state = state.func_206870_a(TestElementDisableConfiguration.DISABLED, false);
        }
        if (state.func_235901_b_(TestElementDisableConfiguration.VISUALLY_DISABLED)) {
            state = state.func_206870_a(TestElementDisableConfiguration.VISUALLY_DISABLED, false);
        }
        return state;
    }
}
