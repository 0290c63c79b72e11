// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item.crafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public interface IRecipe<C extends IInventory> {
    boolean func_77569_a(C inv, World worldIn);

    ItemStack func_77572_b(C inv);

    boolean func_194133_a(int width, int height);

    IRecipeSerializer<?> func_199559_b();
}
