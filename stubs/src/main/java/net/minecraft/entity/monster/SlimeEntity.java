// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.world.World;

public class SlimeEntity extends MobEntity {
    private int size = 1;

    public SlimeEntity(EntityType<? extends SlimeEntity> type, World world) {
        super(type, world);
    }

    /**
     * Always 1 in this stub.
     */
    public int func_70809_q() {
        return this.size;
    }

}
