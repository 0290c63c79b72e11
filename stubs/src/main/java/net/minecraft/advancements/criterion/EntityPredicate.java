// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements.criterion;

public class EntityPredicate {
    public static class AndPredicate {
        public static final AndPredicate field_234582_a_ = new AndPredicate();
    }
}
