// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item.crafting;

import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class SpecialRecipeSerializer<T extends IRecipe<?>> extends ForgeRegistryEntry<IRecipeSerializer<?>> implements IRecipeSerializer<T> {
    private final Function<ResourceLocation, T> factory;

    public SpecialRecipeSerializer(Function<ResourceLocation, T> factory) {
        this.factory = factory;
    }

    @Override
    public T func_199425_a_(ResourceLocation recipeId, JsonObject json) {
        return factory.apply(recipeId);
    }
}
