/*
 * Activator cube variant whose only change is the item a player gets from pick block.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class DirtyActivatorCube extends ActivatorCube {
    public DirtyActivatorCube(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level);
    }

    /**
     * Pick block yields the dirty activator cube item.
     */
    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.DIRTY_ACTIVATOR_CUBE.get());
    }
}
