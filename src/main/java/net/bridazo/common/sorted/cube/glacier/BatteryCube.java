/*
 * Battery cube that passes 0 and the ItemInit.BATTERY_CUBE entry to BatteryCubeBase, adding
 * nothing of its own.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class BatteryCube extends BatteryCubeBase {
    public BatteryCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 0, ItemInit.BATTERY_CUBE);
    }
}
