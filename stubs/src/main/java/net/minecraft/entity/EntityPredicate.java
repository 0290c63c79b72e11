// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import java.util.function.Predicate;

/**
 * Unlike Minecraft's, this stub skips range, team, invulnerability and line-of-sight checks.
 */
public class EntityPredicate {
    public static final EntityPredicate field_221016_a = new EntityPredicate();

    private Predicate<LivingEntity> customPredicate;

    public EntityPredicate func_221012_a(Predicate<LivingEntity> predicate) {
        this.customPredicate = predicate;
        return this;
    }

    public boolean func_221015_a(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || target == null || !target.func_70089_S() || target.func_175149_v()) {
            return false;
        }
        return this.customPredicate == null || this.customPredicate.test(target);
    }
}
