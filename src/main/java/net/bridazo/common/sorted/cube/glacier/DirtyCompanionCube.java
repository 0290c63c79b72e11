/*
 * Companion cube variant that differs from the base cube only by returning the dirty companion
 * cube item on pick block.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class DirtyCompanionCube extends Cube {
    public DirtyCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
        // The raw cast sidesteps generic type checking on the constructor argument.
        super((EntityType) entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.DIRTY_COMPANION_CUBE.get());
    }
}
