// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements.criterion;

import net.minecraft.util.ResourceLocation;

public class CriterionInstance {
    private final ResourceLocation criterion;

    public CriterionInstance(ResourceLocation criterion, EntityPredicate.AndPredicate playerCondition) {
        this.criterion = criterion;
    }

    public ResourceLocation func_192244_a() {
        return this.criterion;
    }

}
