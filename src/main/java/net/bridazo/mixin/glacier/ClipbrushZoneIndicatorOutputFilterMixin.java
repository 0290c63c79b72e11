/*
 * Replaces the clipbrush zone's indicator check so that the positions the zone reports go through
 * the shared output filter under the CLIPBRUSH_ZONES category. The zone still supplies its own
 * positions, and the filter decides which of them produce an indicator result.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ClipbrushZoneTileEntity.class, remap = false)
public abstract class ClipbrushZoneIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        ClipbrushZoneTileEntity self = (ClipbrushZoneTileEntity)(Object)this;
        return AntlineIndicatorOutputConfiguration.checkPositions(
            world,
            self.getIndicatorPositions(state, world, pos),
            AntlineIndicatorOutputConfiguration.Category.CLIPBRUSH_ZONES
        );
    }
}
