/*
 * Activator cube variant that keeps its parent's behaviour and changes only the item returned by
 * pick-block.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class ClassicActivatorCube extends ActivatorCube {
    public ClassicActivatorCube(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Pick-block yields a new stack of the old-style activator cube item.
        return new ItemStack(ItemInit.OLD_APERTURE_ACTIVATOR_CUBE.get());
    }
}
