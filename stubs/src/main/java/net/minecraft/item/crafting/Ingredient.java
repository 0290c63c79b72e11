// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;

/** Matches stacks of any of its items. */
public class Ingredient implements Predicate<ItemStack> {
    private final Item[] items;

    protected Ingredient(Item[] items) {
        this.items = items;
    }

    public static Ingredient func_199804_a(IItemProvider... providers) {
        return new Ingredient(Arrays.stream(providers).map(IItemProvider::func_199767_j).toArray(Item[]::new));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (items.length == 0) return stack.func_190926_b();
        for (Item i : items) if (stack.func_77973_b() == i) return true;
        return false;
    }
}
