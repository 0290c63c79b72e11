/*
 * Adds nothing to AbstractLaserPassThroughCube's behaviour; only pick-block is overridden,
 * returning a new one-item stack of ItemInit's WIRE_MESH_CUBE.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class WireMeshCube extends AbstractLaserPassThroughCube
{
    public WireMeshCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super(entityType, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(ItemInit.WIRE_MESH_CUBE.get());
    }
}
