// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

/** The damage a living entity took (nothing reads it back, so none is kept). */
public class CombatTracker {
    public void func_94547_a(DamageSource source, float healthBefore, float damage) {
    }
}
