/*
 * A Cube entity whose pick-block result is a fresh stack of the POINT_EIGHT_FIVE_CUBE item. The
 * constructor casts the entity type to a raw EntityType to hand it to Cube.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class PointEightFiveCube extends Cube
{
    public PointEightFiveCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super((EntityType) entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(ItemInit.POINT_EIGHT_FIVE_CUBE.get());
    }
}
