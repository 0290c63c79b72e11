/*
 * Replaces the indicator check of ChamberDoorTileEntity. The door's own indicator positions are
 * passed to AntlineIndicatorOutputConfiguration.checkPositions under the DOORS category, so that
 * configuration decides the returned IndicatorInfo.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.door.ChamberDoorTileEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ChamberDoorTileEntity.class, remap = false)
public abstract class IndicatorActivatedOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        // The cast through Object is needed because the compiler sees this as the mixin class,
        // while at runtime it is the door tile entity.
        ChamberDoorTileEntity self = (ChamberDoorTileEntity) (Object) this;
        return AntlineIndicatorOutputConfiguration.checkPositions(world,
                self.getIndicatorPositions(state, world, pos), AntlineIndicatorOutputConfiguration.Category.DOORS);
    }
}
