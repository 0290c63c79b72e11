/*
 * Replaces the Faith Plate's checkIndicators implementation outright instead of injecting into it.
 * The plate's own getIndicatorPositions still picks the positions, and
 * AntlineIndicatorOutputConfiguration.checkPositions evaluates them under the FAITH_PLATES
 * category.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Filter only the Antline query for Faith Plate activity. The plate object and its launch behaviour
 * remain unchanged.
 */
@Mixin(value = FaithPlateTileEntity.class, remap = false)
public abstract class FaithPlateIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        // The cast through Object is needed because the mixin class is not statically a
        // FaithPlateTileEntity. At runtime, this is the plate itself.
        FaithPlateTileEntity self = (FaithPlateTileEntity) (Object) this;
        return AntlineIndicatorOutputConfiguration.checkPositions(
                world,
                self.getIndicatorPositions(state, world, pos),
                AntlineIndicatorOutputConfiguration.Category.FAITH_PLATES
        );
    }
}
