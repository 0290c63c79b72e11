/*
 * Defines a special 3x3 crafting recipe that restyles a tri-shot portal gun placed in the centre
 * slot. matches accepts the grid only when the gun is there and every other filled slot holds an
 * allowed modifier. assemble then copies the gun and writes colour, lock, fire-mask and
 * portal-reset tags into the copy's NBT. The two overridden IInventory methods cast and forward to
 * these, and the serializer comes from the RecipeInit registry.
 */
package net.ralvazo.recipe;

import net.ralvazo.init.RecipeInit;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.inventory.CraftingInventory;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.DyeItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.SpecialRecipe;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class TriShotPortalGunModifyRecipe extends SpecialRecipe {
    /**
     * Matches stacks of the one item it is built from; it both validates a barrel slot in matches
     * and detects a lock in assemble.
     */
    public static final Ingredient CHAIN_INGREDIENT = Ingredient.func_199804_a(Items.field_234729_dO_);

    /**
     * Slot indexes of the row-major 3x3 grid: 1 is top-middle, 3 middle-left, 4 centre, 5
     * middle-right and 7 bottom-middle. Any other slot must stay empty.
     */
    private static final int ACCENT_SLOT = 1;
    private static final int PRIMARY_SLOT = 3;
    private static final int GUN_SLOT = 4;
    private static final int SECONDARY_SLOT = 5;
    private static final int TERTIARY_SLOT = 7;

    public TriShotPortalGunModifyRecipe(ResourceLocation id) {
        super(id);
    }

    public boolean matches(CraftingInventory inventory, World world) {
        ItemStack gun = inventory.func_70301_a(GUN_SLOT);
        if (gun.func_190926_b() || !(gun.func_77973_b() instanceof TriShotPortalGun)) {
            return false;
        }

        // hasModifier stays false when the gun is the only item, so the gun alone never matches;
        // hasChain caps the grid at one chain.
        boolean hasModifier = false;
        boolean hasChain = false;
        for (int i = 0; i < inventory.func_70302_i_(); ++i) {
            ItemStack item = inventory.func_70301_a(i);
            if (item.func_190926_b() || i == GUN_SLOT) {
                continue;
            }
            hasModifier = true;
            // The top slot only styles the accent and rejects anything but a dye.
            if (i == ACCENT_SLOT) {
                if (!(item.func_77973_b() instanceof DyeItem)) {
                    return false;
                }
                continue;
            }
            // Barrel slots accept a dye, or a single chain to lock that barrel
            if (i == PRIMARY_SLOT || i == SECONDARY_SLOT || i == TERTIARY_SLOT) {
                if (item.func_77973_b() instanceof DyeItem) {
                    continue;
                }
                // A second chain fails this test and falls through to the rejection below, so
                // chains in both slot 3 and slot 5 make the recipe not match.
                if (CHAIN_INGREDIENT.test(item) && !hasChain) {
                    hasChain = true;
                    continue;
                }
            }
            // Reached for any filled slot outside the five named ones, or for a barrel item that
            // is neither a dye nor the first chain.
            return false;
        }
        return hasModifier;
    }

    public ItemStack assemble(CraftingInventory inventory) {
        // Works on a copy so the grid's gun stack is left as is; existing tags on the copy are
        // kept and only the keys below are overwritten.
        ItemStack result = inventory.func_70301_a(GUN_SLOT).func_77946_l();
        CompoundNBT nbt = result.func_196082_o();

        ItemStack accent = inventory.func_70301_a(ACCENT_SLOT);
        ItemStack primary = inventory.func_70301_a(PRIMARY_SLOT);
        ItemStack secondary = inventory.func_70301_a(SECONDARY_SLOT);
        ItemStack tertiary = inventory.func_70301_a(TERTIARY_SLOT);

        if (!accent.func_190926_b() && accent.func_77973_b() instanceof DyeItem) {
            nbt.func_74778_a("AccentColor", ((DyeItem) accent.func_77973_b()).func_195962_g().func_176762_d());
        }
        // The primary slot, left of centre, writes LeftColor and the secondary slot, right of
        // centre, writes RightColor.
        if (!primary.func_190926_b() && primary.func_77973_b() instanceof DyeItem) {
            nbt.func_74778_a("LeftColor", ((DyeItem) primary.func_77973_b()).func_195962_g().func_176762_d());
        }
        if (!secondary.func_190926_b() && secondary.func_77973_b() instanceof DyeItem) {
            nbt.func_74778_a("RightColor", ((DyeItem) secondary.func_77973_b()).func_195962_g().func_176762_d());
        }
        if (!tertiary.func_190926_b() && tertiary.func_77973_b() instanceof DyeItem) {
            nbt.func_74778_a("TertiaryColor", ((DyeItem) tertiary.func_77973_b()).func_195962_g().func_176762_d());
        }

        // Each chain check overwrites the one before, so if several chains were present Tertiary
        // would beat Right and Right would beat Left; matches allows only one. With no chain,
        // Locked is reset to None instead of kept from an earlier craft.
        String lock = "None";
        if (!primary.func_190926_b() && CHAIN_INGREDIENT.test(primary)) {
            lock = "Left";
        }
        if (!secondary.func_190926_b() && CHAIN_INGREDIENT.test(secondary)) {
            lock = "Right";
        }
        if (!tertiary.func_190926_b() && CHAIN_INGREDIENT.test(tertiary)) {
            lock = "Tertiary";
        }
        nbt.func_74778_a("Locked", lock);
        nbt.func_82580_o("GlacierPortalFireMask");
        // Each locked value is 7 with one bit cleared: Left clears 1 giving 6, Right clears 2
        // giving 5, Tertiary clears 4 giving 3. With no lock all three bits stay set.
        PortalGunHammerConfiguration.setFireMask(result, "Left".equals(lock) ? 6
                : "Right".equals(lock) ? 5
                : "Tertiary".equals(lock) ? 3 : 7);
        // Every crafted output also has LastPortal reset to 0.
        nbt.func_74768_a("LastPortal", 0);
        return result;
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        // Only an exactly 3x3 grid has a slot 7, so smaller grids are refused.
        return width == 3 && height == 3;
    }

    @Override
    public IRecipeSerializer<?> func_199559_b() {
        return RecipeInit.TRI_SHOT_PORTAL_GUN_MODIFY.get();
    }

    @Override
    public ItemStack func_77572_b(IInventory inventory) {
        // Callers must pass a CraftingInventory; any other inventory fails this cast.
        return this.assemble((CraftingInventory) inventory);
    }

    @Override
    public boolean func_77569_a(IInventory inventory, World world) {
        return this.matches((CraftingInventory) inventory, world);
    }
}
