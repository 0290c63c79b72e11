/*
 * Configures BatteryCubeBase with the value 200, twenty times the figure in this class name, and
 * the BATTERY_CUBE_10S item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube10 extends BatteryCubeBase {

    public BatteryCube10(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 200, ItemInit.BATTERY_CUBE_10S);
    }
}
