/*
 * Supplies the dropper's checkIndicators, which passes its indicator positions to
 * AntlineIndicatorOutputConfiguration under the CUBE_DROPPERS category and returns the
 * IndicatorInfo from that check.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = CubeDropperTileEntity.class, remap = false)
public abstract class CubeDropperIndicatorOutputFilterMixin implements IndicatorActivated {
    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
        // State, world and position go to getIndicatorPositions unchanged; the only choice made
        // here is the category.
        return AntlineIndicatorOutputConfiguration.checkPositions(
                world,
                self.getIndicatorPositions(state, world, pos),
                AntlineIndicatorOutputConfiguration.Category.CUBE_DROPPERS);
    }
}
