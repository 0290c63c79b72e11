/*
 * An entity built on CopyCubeBase that only forwards its type and world, fixing the base
 * constructor's third argument at -1.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class PermanentCopyCube
        extends CopyCubeBase
{
    public PermanentCopyCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super(entityType, level, -1);
    }
}
