// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.item;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class ArmorStandEntity extends LivingEntity {
    public ArmorStandEntity(EntityType<? extends ArmorStandEntity> type, World world) {
        super(type, world);
    }
}
