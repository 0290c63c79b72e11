// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class DamageSource {
    public static final DamageSource field_76372_a = new DamageSource("inFire");
    public static final DamageSource field_76370_b = new DamageSource("onFire");
    public static final DamageSource field_76371_c = new DamageSource("lava");
    public static final DamageSource field_76369_e = new DamageSource("drown");
    public static final DamageSource field_76377_j = new DamageSource("generic");

    public final String field_76373_n;
    private Entity trueSource;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    public static DamageSource func_76358_a(LivingEntity mob) {
        DamageSource s = new DamageSource("mob");
        s.trueSource = mob;
        return s;
    }

    /**
     * Sets no flag here; the game marks the source as bypassing armor.
     */
    public DamageSource func_76348_h() {
        return this;
    }

    /**
     * Likewise sets no flag; the game marks the source as absolute.
     */
    public DamageSource func_151518_m() {
        return this;
    }

    @Nullable
    public Entity func_76346_g() {
        return trueSource;
    }

    public ITextComponent func_151519_b(LivingEntity entity) {
        return new TranslationTextComponent("death.attack." + field_76373_n);
    }

    @Override
    public String toString() {
        return "DamageSource (" + field_76373_n + ")";
    }
}
