// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.item.minecart;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class AbstractMinecartEntity extends Entity {
    public AbstractMinecartEntity(EntityType<?> type, World world) {
        super(type, world);
    }
}
