/*
 * Replaces the battery charger's indicator check so that the positions the charger reports go
 * through the shared output filter under the BATTERY_CHARGERS category. The charger still supplies
 * its own positions, and the filter decides which of them produce an indicator result.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.battery.BatteryChargerTileEntity;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = BatteryChargerTileEntity.class, remap = false)
public abstract class BatteryChargerIndicatorOutputFilterMixin implements IndicatorActivated {

    @Override
    public IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        BatteryChargerTileEntity self = (BatteryChargerTileEntity)(Object)this;
        return AntlineIndicatorOutputConfiguration.checkPositions(
            world,
            self.getIndicatorPositions(state, world, pos),
            AntlineIndicatorOutputConfiguration.Category.BATTERY_CHARGERS
        );
    }
}
