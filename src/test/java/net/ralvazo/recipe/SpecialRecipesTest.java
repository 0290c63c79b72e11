/*
 * Tests the mod's special crafting recipes. Each test reads a recipe's JSON from the test
 * classpath and builds it through the serializer registered under the JSON's type. It then fills
 * 3x3 crafting grids and checks which grids the recipe accepts and what it assembles. grid() lays
 * the given items out row by row, so index 4 is the centre. matches() and assemble() only remove
 * the generics before calling the recipe against StandInServer.world. Rejected grids are built to
 * differ from an accepted one in a single respect.
 */
package net.ralvazo.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.inventory.CraftingInventory;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.PortalGunHammerConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J14/J15: the special crafting recipes, loaded the way a datapack names them. */
class SpecialRecipesTest {
    /** The parent mod's cube items, named as the recipes look them up. */
    private static final Item STORAGE_CUBE = new Item(new Item.Properties()).setRegistryName("bridazo", "storage_cube");
    private static final Item VINTAGE_CUBE = new Item(new Item.Properties()).setRegistryName("bridazo", "vintage_cube");
    /**
     * Real DyeItem instances carrying a colour: the modify test expects BLUE_DYE to end up as
     * "blue" and RED_DYE as "red" in the gun's tag.
     */
    private static final Item RED_DYE = new DyeItem(DyeColor.RED, new Item.Properties()).setRegistryName("minecraft", "red_dye");
    private static final Item BLUE_DYE = new DyeItem(DyeColor.BLUE, new Item.Properties()).setRegistryName("minecraft", "blue_dye");

    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /** Reads data/glacier/recipes/NAME.json and builds the recipe through the serializer its type names. */
    private static IRecipe<?> recipe(String name) throws Exception {
        // The leading slash makes getResourceAsStream resolve from the classpath root, not this
        // class's package; a missing file gives a null stream, and the reader then throws, failing
        // the test.
        String path = "/data/glacier/recipes/" + name + ".json";
        JsonObject json = new JsonParser().parse(new InputStreamReader(
                SpecialRecipesTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)).getAsJsonObject();
        // The JSON's "type" string is used as the serializer's registry name, as a datapack recipe
        // names it.
        IRecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(
                new ResourceLocation(json.get("type").getAsString()));
        // The recipe id is glacier:NAME; the assertSame below then fails the test at once if the
        // built recipe reports a different serializer than the one that read it.
        IRecipe<?> recipe = serializer.func_199425_a_(new ResourceLocation("glacier", name), json);
        assertSame(serializer, recipe.func_199559_b());
        return recipe;
    }

    /**
     * Slot i gets argument i, filled row by row (0 to 2 top row, 4 centre); null entries and slots
     * past the arguments stay empty. An entry may be an ItemStack used as is, an Item or other
     * IItemProvider made into a one-item stack, or a RegistryObject whose get() supplies the item;
     * any other type fails the cast.
     */
    private static CraftingInventory grid(Object... slots) {
        CraftingInventory inventory = new CraftingInventory(null, 3, 3);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                Object slot = slots[i];
                inventory.func_70299_a(i, slot instanceof ItemStack ? (ItemStack) slot
                        : new ItemStack(slot instanceof IItemProvider ? (IItemProvider) slot
                        : (IItemProvider) ((net.minecraftforge.fml.RegistryObject<?>) slot).get()));
            }
        }
        return inventory;
    }

    /**
     * Raw types let tests pass an IRecipe<?> to the match and assemble calls without naming the
     * inventory type; the resulting warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean matches(IRecipe recipe, CraftingInventory inventory) {
        return recipe.func_77569_a(inventory, StandInServer.world);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack assemble(IRecipe recipe, CraftingInventory inventory) {
        return recipe.func_77572_b(inventory);
    }

    @Test
    void storageCubeAndFourCubesCraftAPermanentCopyCube() throws Exception {
        IRecipe<?> recipe = recipe("permanent_copy_cube");
        // Slots 0, 2, 3, 4 and 6: the storage cube at 3 and four distinct element cubes scattered
        // with empty slots between them.
        CraftingInventory ok = grid(ItemInit.AIR_CUBE, null, ItemInit.WATER_CUBE, STORAGE_CUBE,
                ItemInit.KLEK_CUBE, null, ItemInit.BOULDER_CUBE);
        assertTrue(matches(recipe, ok));
        assertSame(ItemInit.PERMANENT_COPY_CUBE.get(), assemble(recipe, ok).func_77973_b());
    }

    @Test
    void permanentCopyCubeRejectsRepeatsCopiesAndASecondStorageCube() throws Exception {
        IRecipe<?> recipe = recipe("permanent_copy_cube");
        // the same cube twice
        assertFalse(matches(recipe, grid(STORAGE_CUBE, ItemInit.AIR_CUBE, ItemInit.AIR_CUBE,
                ItemInit.KLEK_CUBE, ItemInit.BOULDER_CUBE)));
        // its own output, a timed copy cube, or a second storage cube cannot be fed back in
        assertFalse(matches(recipe, grid(STORAGE_CUBE, ItemInit.AIR_CUBE, ItemInit.WATER_CUBE,
                ItemInit.KLEK_CUBE, ItemInit.PERMANENT_COPY_CUBE)));
        // Same four good cubes as the accepted set except a timed copy cube in the fifth place.
        assertFalse(matches(recipe, grid(STORAGE_CUBE, ItemInit.AIR_CUBE, ItemInit.WATER_CUBE,
                ItemInit.KLEK_CUBE, ItemInit.COPY_CUBE_5S)));
        // Six items: the accepted set plus a second storage cube, so the duplicate alone makes it
        // fail.
        assertFalse(matches(recipe, grid(STORAGE_CUBE, STORAGE_CUBE, ItemInit.AIR_CUBE, ItemInit.WATER_CUBE,
                ItemInit.KLEK_CUBE, ItemInit.BOULDER_CUBE)));
        // a non-cube item
        assertFalse(matches(recipe, grid(STORAGE_CUBE, ItemInit.AIR_CUBE, ItemInit.WATER_CUBE,
                ItemInit.KLEK_CUBE, ItemInit.HAMMER)));
    }

    @Test
    void fourDifferentScaleCubesResizeAStorageOrVintageCube() throws Exception {
        IRecipe<?> resize = recipe("resize_cube");
        IRecipe<?> oldResize = recipe("old_aperture_resize_cube");
        Object[] scales = {ItemInit.QUARTER_CUBE, ItemInit.SMALL_CUBE, ItemInit.BIG_CUBE, ItemInit.HUGE_CUBE};
        // Base cube in slot 2, the four scale cubes in slots 0, 1, 3 and 4.
        CraftingInventory storage = grid(scales[0], scales[1], STORAGE_CUBE, scales[2], scales[3]);
        CraftingInventory vintage = grid(scales[0], scales[1], VINTAGE_CUBE, scales[2], scales[3]);
        assertTrue(matches(resize, storage));
        assertSame(ItemInit.RESIZE_CUBE.get(), assemble(resize, storage).func_77973_b());
        assertTrue(matches(oldResize, vintage));
        assertSame(ItemInit.OLD_APERTURE_RESIZE_CUBE.get(), assemble(oldResize, vintage).func_77973_b());
        // each recipe takes only its own base cube
        assertFalse(matches(resize, vintage));
        assertFalse(matches(oldResize, storage));
        // a repeated scale cube, three scale cubes, or a non-scale cube fail
        assertFalse(matches(resize, grid(scales[0], scales[0], STORAGE_CUBE, scales[2], scales[3])));
        assertFalse(matches(resize, grid(scales[0], scales[1], STORAGE_CUBE, scales[2])));
        // The fourth scale cube is replaced by an element cube, so the set of scales is
        // incomplete.
        assertFalse(matches(oldResize, grid(scales[0], scales[1], VINTAGE_CUBE, scales[2], ItemInit.AIR_CUBE)));
    }

    @Test
    void dyesAndAChainRecolourAndLockTheTriShotGun() throws Exception {
        IRecipe<?> recipe = recipe("tri_shot_portal_gun_modify");
        ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        // The input gets LastPortal 2 so that later checks can show the result carries 0 while
        // this stack still holds 2.
        gun.func_196082_o().func_74768_a("LastPortal", 2);
        // slots: 1 accent, 3 primary, 4 gun, 5 secondary, 7 tertiary
        CraftingInventory inventory = grid(null, BLUE_DYE, null, RED_DYE, gun, null, null, Items.field_234729_dO_);
        assertTrue(matches(recipe, inventory));
        ItemStack result = assemble(recipe, inventory);
        // The result is a new stack; the last check below shows the input's tag was not changed.
        assertNotSame(gun, result);
        assertEquals("blue", result.func_77978_p().func_74779_i("AccentColor"));
        assertEquals("red", result.func_77978_p().func_74779_i("LeftColor"));
        assertEquals("Tertiary", result.func_77978_p().func_74779_i("Locked"));
        assertEquals(0, result.func_77978_p().func_74762_e("LastPortal"));
        // Locking the tertiary barrel leaves only the PRIMARY and SECONDARY bits in the fire mask.
        assertEquals(PortalGunHammerConfiguration.PRIMARY | PortalGunHammerConfiguration.SECONDARY,
                PortalGunHammerConfiguration.getFireMask(result));
        assertEquals(2, gun.func_77978_p().func_74762_e("LastPortal"));

        // the gun alone, two chains, a chain in the accent slot, a dye off the barrels, or no gun
        Item chain = Items.field_234729_dO_;
        assertFalse(matches(recipe, grid(null, null, null, null, gun)));
        assertFalse(matches(recipe, grid(null, null, null, chain, gun, chain)));
        assertFalse(matches(recipe, grid(null, chain, null, null, gun)));
        // A dye in slot 0, a corner that is not one of the barrel slots.
        assertFalse(matches(recipe, grid(RED_DYE, null, null, null, gun)));
        assertFalse(matches(recipe, grid(null, null, null, RED_DYE, ItemInit.HAMMER, null)));
        // Expects false for a 2 by 2 grid, which cannot hold the slots up to 7 that this layout
        // uses.
        assertFalse(recipe.func_194133_a(2, 2));
    }
}
