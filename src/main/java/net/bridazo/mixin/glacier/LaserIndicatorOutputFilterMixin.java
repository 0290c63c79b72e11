/*
 * Replaces the indicator check of LaserEmitterTileEntity. The emitter's own indicator positions go
 * to AntlineIndicatorOutputConfiguration.checkPositions under the LASERS category, so that
 * configuration decides the returned IndicatorInfo.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = LaserEmitterTileEntity.class, remap = false)
public abstract class LaserIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        LaserEmitterTileEntity self = (LaserEmitterTileEntity) (Object) this;
        // Only the category differs from the chamber door's indicator check.
        return AntlineIndicatorOutputConfiguration.checkPositions(world,
                self.getIndicatorPositions(state, world, pos), AntlineIndicatorOutputConfiguration.Category.LASERS);
    }
}
