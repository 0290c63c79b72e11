/*
 * Matches a grid holding exactly one bridazo storage cube, four different glacier scale cubes from
 * a fixed set of seven, and nothing else, and yields one resize cube. matches does all the
 * checking, and func_77569_a and func_77572_b cast their inventory and delegate to matches and
 * assemble.
 */
package net.ralvazo.recipe;

import java.util.Arrays;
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
 * Shapeless special recipe: one bridazo storage cube plus four different glacier scale cubes, in
 * any arrangement, makes a resize cube.
 */
public class ResizeCubeRecipe extends SpecialRecipe
{
    private static final ResourceLocation BRIDAZO_STORAGE_CUBE =
            new ResourceLocation("bridazo", "storage_cube");

    /**
     * Any four different ids from these seven qualify, which gives 35 possible sets.
     */
    private static final Set<ResourceLocation> VARIED_SCALE_CUBES = new HashSet<>(Arrays.asList(
            new ResourceLocation("glacier", "quarter_cube"),
            new ResourceLocation("glacier", "small_cube"),
            new ResourceLocation("glacier", "point_eight_five_cube"),
            new ResourceLocation("glacier", "medium_cube"),
            new ResourceLocation("glacier", "one_point_eight_five_cube"),
            new ResourceLocation("glacier", "big_cube"),
            new ResourceLocation("glacier", "huge_cube")
    ));

    public ResizeCubeRecipe(ResourceLocation id)
    {
        super(id);
    }

    /**
     * Skips empty slots and fails at once on an unnamed item, an item of another kind, or a
     * repeated scale cube. The storage cube count is checked only at the end. For example,
     * storage, quarter, small, big and huge matches with counts 1 and 4, while three scale cubes
     * end at 3 and fail.
     */
    public boolean matches(CraftingInventory craftingInventory, World world)
    {
        int storageCubeCount = 0;
        int scaleCubeCount = 0;
        Set<ResourceLocation> scaleCubesUsed = new HashSet<>();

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

            if(BRIDAZO_STORAGE_CUBE.equals(itemId))
            {
                storageCubeCount++;
            }
            else if(VARIED_SCALE_CUBES.contains(itemId))
            {
                if(!scaleCubesUsed.add(itemId))
                {
                    return false;
                }

                scaleCubeCount++;
            }
            else
            {
                return false;
            }
        }

        return storageCubeCount == 1 && scaleCubeCount == 4;
    }

    public ItemStack assemble(CraftingInventory craftingInventory)
    {
        // Yields a single item whatever the grid holds.
        return new ItemStack(ItemInit.RESIZE_CUBE.get());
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
        return RecipeInit.RESIZE_CUBE.get();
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
