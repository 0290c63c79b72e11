/*
 * Supplies checkIndicators for AntlineDecoderBlock through this mixin. It takes the block's own
 * indicator positions and has the output configuration evaluate them under the ANTLINE_LOGIC
 * category.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = AntlineDecoderBlock.class, remap = false)
public abstract class AntlineDecoderIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState blockState, World world, BlockPos pos) {
        // The cast works because at runtime this mixin's code lives inside AntlineDecoderBlock.
        AntlineDecoderBlock self = (AntlineDecoderBlock) (Object) this;
        return AntlineIndicatorOutputConfiguration.checkPositions(
                world,
                self.getIndicatorPositions(blockState, world, pos),
                AntlineIndicatorOutputConfiguration.Category.ANTLINE_LOGIC
        );
    }
}
