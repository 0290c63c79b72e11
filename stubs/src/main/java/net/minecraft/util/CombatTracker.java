// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.LivingEntity;

/** Remembers the damage a living entity took. */
public class CombatTracker {
    private final List<Entry> combatEntries = new ArrayList<>();
    private final LivingEntity fighter;

    public CombatTracker(LivingEntity fighter) {
        this.fighter = fighter;
    }

    public void func_94547_a(DamageSource source, float healthBefore, float damage) {
        combatEntries.add(new Entry(source, healthBefore, damage));
    }

    public List<Entry> entries() {
        return combatEntries;
    }

    public static final class Entry {
        public final DamageSource source;
        public final float healthBefore;
        public final float damage;

        Entry(DamageSource source, float healthBefore, float damage) {
            this.source = source;
            this.healthBefore = healthBefore;
            this.damage = damage;
        }
    }
}
