// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class ProjectileEntity extends Entity {
    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, World world) {
        super(type, world);
    }
}
