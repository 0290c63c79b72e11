// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements.criterion;

import net.minecraft.util.ResourceLocation;

public class CriterionInstance {
    /**
     * Both arguments are ignored here, unlike Minecraft, which keeps them and returns them from
     * its getters.
     */
    public CriterionInstance(ResourceLocation criterion, EntityPredicate.AndPredicate playerCondition) {
    }
}
