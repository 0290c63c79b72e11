/*
 * Fire cube variant that keeps its parent's behaviour and only makes pick-block return the
 * old-style fire cube item.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class ClassicFireCube extends FireCube {
    public ClassicFireCube(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.OLD_APERTURE_FIRE_CUBE.get());
    }
}
