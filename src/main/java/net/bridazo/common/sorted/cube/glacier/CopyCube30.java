/*
 * Defines a CopyCubeBase variant whose only difference is the fixed constructor value 600; all
 * behaviour is inherited.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class CopyCube30 extends CopyCubeBase {

    public CopyCube30(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level, 600);
    }
}
