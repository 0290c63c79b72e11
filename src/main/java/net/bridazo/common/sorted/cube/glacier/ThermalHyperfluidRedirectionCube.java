/*
 * Behaves as the inherited redirection cube, except that pick-block yields a new one-item stack of
 * ItemInit's HYPERFLUID_REDIRECTION_CUBE.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class ThermalHyperfluidRedirectionCube extends RedirectionCube
{
    public ThermalHyperfluidRedirectionCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super(entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(ItemInit.HYPERFLUID_REDIRECTION_CUBE.get());
    }
}
