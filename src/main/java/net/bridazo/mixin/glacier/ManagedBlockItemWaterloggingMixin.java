/*
 * Sets the waterlogged property of placed managed blocks from the fluid at the placement position.
 * After BlockItem.getPlacementState returns, the state is checked. If it is non-null, its block is
 * managed by ManagedWaterlogging and it has the field_208198_y property, that property is
 * overwritten with true or false, whatever the block chose.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.ManagedWaterlogging;
import net.minecraft.block.BlockState;
import net.minecraft.fluid.Fluids;
import net.minecraft.item.BlockItem;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class ManagedBlockItemWaterloggingMixin {

    @Inject(method = "getPlacementState", at = @At("RETURN"), cancellable = true)
    private void glacier$setExactPlacementWater(BlockItemUseContext context, CallbackInfoReturnable<BlockState> cir) {
        BlockState state = cir.getReturnValue();

        // Unmanaged blocks, blocks without the property, and a null state from a refused placement
        // keep the original result.
        if (state == null
                || !ManagedWaterlogging.isManaged(state.func_177230_c())
                || !state.func_235901_b_(BlockStateProperties.field_208198_y)) {
            return;
        }

        // Only the fluid type is compared. Flowing water is a different fluid from source water,
        // so a placement into flowing water leaves the block dry.
        boolean waterHere = context.func_195991_k()
                .func_204610_c(context.func_195995_a())
                .func_206886_c() == Fluids.field_204546_a;

        // Waterlogged exactly when the placement position holds source water.
        cir.setReturnValue(state.func_206870_a(BlockStateProperties.field_208198_y, waterHere));
    }
}
