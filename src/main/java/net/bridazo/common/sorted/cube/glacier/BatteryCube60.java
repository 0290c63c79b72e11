/*
 * Configures BatteryCubeBase with the value 1200, twenty times the figure in this class name, and
 * the BATTERY_CUBE_60S item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube60 extends BatteryCubeBase {

    public BatteryCube60(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 1200, ItemInit.BATTERY_CUBE_60S);
    }
}
