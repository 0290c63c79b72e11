// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import net.minecraft.world.World;

public class MobEntity extends LivingEntity {
    public MobEntity(EntityType<? extends MobEntity> type, World world) {
        super(type, world);
        this.func_184651_r();
    }

    protected void func_184651_r() {
    }

    /**
     * Empty here; Minecraft stores the flag.
     */
    public void func_94061_f(boolean noAI) {
    }

}
