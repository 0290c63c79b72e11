// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class AbstractArrowEntity extends ProjectileEntity {
    public AbstractArrowEntity(EntityType<? extends AbstractArrowEntity> type, World world) {
        super(type, world);
    }
}
