/*
 * Routes the auto portal's indicator check through the shared output filter under the AUTO_PORTALS
 * category. After each tick, the tile entity also switches the portal's antline power off when
 * that filtered check finds no indicators and the block is still powered. Because the tick hook
 * calls checkIndicators, the same filter decides both what the indicators report and when power is
 * cleared.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.autoportal.AutoPortalBlock;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AutoPortalTileEntity.class, remap = false)
public abstract class AutoPortalIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        AutoPortalTileEntity self = (AutoPortalTileEntity)(Object)this;
        // The tile entity still supplies the positions; the filter only decides which of them
        // count for this category.
        return AntlineIndicatorOutputConfiguration.checkPositions(
            world,
            self.getIndicatorPositions(state, world, pos),
            AntlineIndicatorOutputConfiguration.Category.AUTO_PORTALS
        );
    }

    @Inject(
        method = "tick()V",
        at = @At("TAIL"),
        remap = true
    )
    private void glacier$clearStaleIndicatorPower(CallbackInfo ci) {
        AutoPortalTileEntity self = (AutoPortalTileEntity)(Object)this;
        World world = self.func_145831_w();

        // Stops when no world is attached or when the world flag tested here is set.
        if (world == null || world.field_72995_K) {
            return;
        }

        BlockState state = self.func_195044_w();

        // POWERED belongs to AutoPortalBlock, so any other block at this position is skipped
        // before the property is touched.
        if (!(state.func_177230_c() instanceof AutoPortalBlock)) {
            return;
        }

        // Guards the read below, which would throw on a state that lacks POWERED.
        if (!state.func_235901_b_(AutoPortalBlock.POWERED)) {
            return;
        }

        IndicatorInfo filtered = checkIndicators(state, world, self.func_174877_v());

        // Only a portal that is powered and has no filtered indicators is switched off. An
        // unpowered portal is left alone, so setAntlinePowered is not called on every tick.
        if (!filtered.hasIndicators && state.func_177229_b(AutoPortalBlock.POWERED)) {
            ((AutoPortalBlock)state.func_177230_c()).setAntlinePowered(
                false,
                state,
                world,
                self.func_174877_v()
            );
        }
    }
}
