// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item.crafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/** A crafting recipe whose result is computed by code rather than read from JSON. */
public abstract class SpecialRecipe implements IRecipe<IInventory> {
    public SpecialRecipe(ResourceLocation id) {
    }

    @Override
    public boolean func_77569_a(IInventory inv, World worldIn) {
        // Never matches unless overridden; Minecraft leaves matching to each subclass.
        return false;
    }

    @Override
    public ItemStack func_77572_b(IInventory inv) {
        return ItemStack.field_190927_a;
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return true;
    }

    @Override
    public abstract IRecipeSerializer<?> func_199559_b();
}
