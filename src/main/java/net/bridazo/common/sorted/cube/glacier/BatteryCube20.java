/*
 * Configures BatteryCubeBase with the value 400, twenty times the figure in this class name, and
 * the BATTERY_CUBE_20S item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube20 extends BatteryCubeBase {

    public BatteryCube20(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 400, ItemInit.BATTERY_CUBE_20S);
    }
}
