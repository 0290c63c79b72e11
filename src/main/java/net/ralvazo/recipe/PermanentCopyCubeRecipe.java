/*
 * Matches a grid holding exactly one bridazo storage cube and four different other cube items from
 * the glacier or bridazo namespaces, and yields one permanent copy cube. matches counts the
 * storage cube on its own and sends every other item through isValidCopyCubeIngredient and a
 * duplicate check.
 */
package net.ralvazo.recipe;

import java.util.HashSet;
import java.util.Set;

import net.ralvazo.init.ItemInit;
import net.ralvazo.init.RecipeInit;
import net.minecraft.inventory.CraftingInventory;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.item.crafting.SpecialRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/**
 * Shapeless special recipe: one bridazo storage cube plus four distinct other "_cube" items from
 * glacier or bridazo makes a permanent copy cube.
 */
public class PermanentCopyCubeRecipe extends SpecialRecipe
{
    private static final ResourceLocation BRIDAZO_STORAGE_CUBE =
            new ResourceLocation("bridazo", "storage_cube");

    public PermanentCopyCubeRecipe(ResourceLocation id)
    {
        super(id);
    }

    public boolean matches(CraftingInventory craftingInventory, World world)
    {
        int storageCubeCount = 0;
        int copyCubeIngredientCount = 0;
        Set<ResourceLocation> ingredientsUsed = new HashSet<>();

        for(int i = 0; i < craftingInventory.func_70302_i_(); i++)
        {
            ItemStack stack = craftingInventory.func_70301_a(i);

            if(stack.func_190926_b())
            {
                continue;
            }

            ResourceLocation itemId = stack.func_77973_b().getRegistryName();
            if(itemId == null)
            {
                return false;
            }

            // The storage cube is counted before the ingredient test, so it never reaches
            // isValidCopyCubeIngredient. A second one passes the loop but leaves the final count
            // at 2, which fails.
            if(BRIDAZO_STORAGE_CUBE.equals(itemId))
            {
                storageCubeCount++;
                continue;
            }

            if(!isValidCopyCubeIngredient(itemId))
            {
                return false;
            }

            // Each id may appear once, so a second glacier:big_cube fails here.
            if(!ingredientsUsed.add(itemId))
            {
                return false;
            }

            copyCubeIngredientCount++;
        }

        // For example, a storage cube with glacier:small_cube, glacier:big_cube, glacier:huge_cube
        // and bridazo:vintage_cube ends at 1 and 4 and matches.
        return storageCubeCount == 1 && copyCubeIngredientCount == 4;
    }

    public ItemStack assemble(CraftingInventory craftingInventory)
    {
        return new ItemStack(ItemInit.PERMANENT_COPY_CUBE.get());
    }

    @Override
    public boolean func_194133_a(int width, int height)
    {
        // True when width times height reaches 5, the ingredient count: 2 by 2 gives 4 and fails.
        return width * height >= 5;
    }

    @Override
    public IRecipeSerializer<?> func_199559_b()
    {
        return RecipeInit.PERMANENT_COPY_CUBE.get();
    }

    /**
     * Every check must pass: the namespace is glacier or bridazo, and the path ends in "_cube" but
     * is not storage_cube, permanent_copy_cube or a path beginning "copy_cube_". For example,
     * glacier:small_cube passes. glacier:storage_cube fails on the storage_cube check, because
     * matches counts only bridazo:storage_cube beforehand. Any other namespace fails the first
     * check.
     */
    private static boolean isValidCopyCubeIngredient(ResourceLocation itemId)
    {
        String namespace = itemId.func_110624_b();
        String path = itemId.func_110623_a();

        if(!"glacier".equals(namespace) && !"bridazo".equals(namespace))
        {
            return false;
        }

        if(!path.endsWith("_cube"))
        {
            return false;
        }

        if("storage_cube".equals(path))
        {
            return false;
        }

        if("permanent_copy_cube".equals(path))
        {
            return false;
        }

        if(path.startsWith("copy_cube_"))
        {
            return false;
        }

        return true;
    }

    /**
     * The cast throws ClassCastException for an inventory that is not a CraftingInventory.
     */
    public ItemStack func_77572_b(IInventory inventory)
    {
        return assemble((CraftingInventory)inventory);
    }

    public boolean func_77569_a(IInventory inventory, World world)
    {
        return matches((CraftingInventory)inventory, world);
    }
}
