/*
 * Configures BatteryCubeBase with the value 100, twenty times the figure in this class name, and
 * the BATTERY_CUBE_5S item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube5 extends BatteryCubeBase {

    public BatteryCube5(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 100, ItemInit.BATTERY_CUBE_5S);
    }
}
