/*
 * Configures BatteryCubeBase with the value 600, twenty times the figure in this class name, and
 * the BATTERY_CUBE_30S item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube30 extends BatteryCubeBase {

    public BatteryCube30(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 600, ItemInit.BATTERY_CUBE_30S);
    }
}
