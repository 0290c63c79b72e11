/*
 * Copy cube that passes 0 to CopyCubeBase and adds no behaviour of its own.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

public class CopyCube extends CopyCubeBase {
    public CopyCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 0);
    }
}
