/*
 * Defines a CopyCubeBase variant whose only difference is the fixed constructor value 100; all
 * behaviour is inherited.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class CopyCube5 extends CopyCubeBase {

    public CopyCube5(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level, 100);
    }
}
