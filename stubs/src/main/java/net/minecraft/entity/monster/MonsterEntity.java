// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.world.World;

public class MonsterEntity extends MobEntity {
    public MonsterEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
    }

    @Override
    public EntityClassification getClassification(boolean forSpawnCount) {
        // Always MONSTER here; Forge takes it from the entity type.
        return EntityClassification.MONSTER;
    }
}
