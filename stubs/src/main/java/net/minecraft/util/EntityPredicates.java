// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import java.util.function.Predicate;

import net.minecraft.entity.Entity;

public final class EntityPredicates {
    public static final Predicate<Entity> field_180132_d = entity -> !entity.func_175149_v();

    private EntityPredicates() {
    }
}
