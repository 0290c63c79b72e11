// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements;

import net.minecraft.util.ResourceLocation;

public interface ICriterionTrigger<T> {
    ResourceLocation func_192163_a();
}
