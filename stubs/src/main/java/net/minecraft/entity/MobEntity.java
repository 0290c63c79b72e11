// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.world.World;

public class MobEntity extends LivingEntity {
    private boolean noAI;

    public MobEntity(EntityType<? extends MobEntity> type, World world) {
        super(type, world);
        this.func_184651_r();
    }

    public static AttributeModifierMap.MutableAttribute func_233666_p_() {
        return LivingEntity.func_233639_cI_();
    }

    protected void func_184651_r() {
    }

    public void func_94061_f(boolean noAI) {
        this.noAI = noAI;
    }

}
