// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.IStringSerializable;

/** What a trigger field reacts to. */
public enum TriggerType implements IStringSerializable {
    PLAYER(e -> e instanceof PlayerEntity),
    MOB(e -> e instanceof LivingEntity && !(e instanceof PlayerEntity));

    private final Predicate<Entity> predicate;

    TriggerType(Predicate<Entity> predicate) {
        this.predicate = predicate;
    }

    public Predicate<Entity> getPredicate() {
        return predicate;
    }

    @Override
    public String func_176610_l() {
        return name().toLowerCase(Locale.ROOT);
    }
}
