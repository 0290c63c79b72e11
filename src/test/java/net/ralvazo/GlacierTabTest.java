/*
 * Checks the creative tabs. It verifies that every item registered under the glacier namespace
 * appears in one of the four glacier tabs, and that the letter dyeing tab includes the carrot but
 * neither null nor the item field_190931_a. It also checks that each dyed-tab switch hides the red
 * variant while keeping the white one. contents fills a list from each tab and collects the items.
 * check turns a switch on, inspects the dyed tab, then turns the switch off again, and it always
 * leaves the switch off.
 */
package net.ralvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.NonNullList;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.ForgeRegistries;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J6: the creative tabs, and the J4 switches that thin out the dyed tab. */
class GlacierTabTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static Set<Item> contents(ItemGroup... tabs) {
        Set<Item> items = new HashSet<>();
        for (ItemGroup tab : tabs) {
            // Null tabs are skipped, so passing an absent tab adds nothing instead of failing.
            if (tab != null) {
                NonNullList<ItemStack> list = NonNullList.func_191196_a();
                tab.func_78018_a(list);
                for (ItemStack stack : list) {
                    // Items are gathered into a set, so several stacks of one item count once.
                    items.add(stack.func_77973_b());
                }
            }
        }
        return items;
    }

    @Test
    void everyGlacierItemIsListedInAGlacierTab() {
        Set<Item> listed = contents(GlacierTab.INSTANCE, GlacierTab.CUBES, GlacierTab.FIZZLERS, GlacierTab.DYED);
        List<String> missing = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // Only items whose registry namespace is glacier are checked. Their missing paths are
            // all collected, so one failure lists every item at once.
            if ("glacier".equals(item.getRegistryName().func_110624_b()) && !listed.contains(item)) {
                missing.add(item.getRegistryName().func_110623_a());
            }
        }
        assertEquals(new ArrayList<String>(), missing);
        // Each tab accessor must return a tab holding a known item of its kind.
        assertTrue(contents(GlacierTab.cubeTab()).contains(ItemInit.AIR_CUBE.get()));
        assertTrue(contents(GlacierTab.fizzlerTab()).contains(ItemInit.LASER_FIELD_EMITTER.get()));
        assertTrue(contents(GlacierTab.glacierTab()).contains(ItemInit.HAMMER.get()));
    }

    @Test
    void letterDyeingTabListsOnlyItemsThatExist() {
        Set<Item> listed = contents(GlacierTab.letterDyeingTab());
        assertTrue(listed.contains(Items.field_151172_bF)); // minecraft:carrot
        // A HashSet accepts a null lookup, and this would be true if any stack gave a null item.
        assertFalse(listed.contains(null));
        assertFalse(listed.contains(Items.field_190931_a));
    }

    @Test
    void dyedTabHidesNonWhiteVariantsPerSwitch() {
        check(GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES, ItemInit.WHITE_CUBE, ItemInit.RED_CUBE);
        check(GlacierConfig.DYED_TAB_HIDE_NON_WHITE_GLASS_CUBES, ItemInit.WHITE_STAINED_GLASS_CUBE, ItemInit.RED_STAINED_GLASS_CUBE);
        check(GlacierConfig.DYED_TAB_HIDE_NON_WHITE_FIZZLERS, ItemInit.WHITE_FIZZLER_EMITTER, ItemInit.RED_FIZZLER_EMITTER);
        check(GlacierConfig.DYED_TAB_HIDE_NON_WHITE_REFLECTIVE_GLASS, ItemInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE,
                ItemInit.RED_STAINED_REFLECTIVE_GLASS_PANE);
        check(GlacierConfig.DYED_TAB_HIDE_NON_WHITE_LASERS, ItemInit.DYED_LASER_EMITTERS.get(DyeColor.WHITE),
                ItemInit.DYED_LASER_EMITTERS.get(DyeColor.RED));
    }

    private static void check(ForgeConfigSpec.BooleanValue hide, RegistryObject<Item> white, RegistryObject<Item> red) {
        try {
            hide.set(true);
            Set<Item> hidden = contents(GlacierTab.DYED);
            assertTrue(hidden.contains(white.get()), hide.getPath());
            // The switch's config path serves as the failure message, so a failing switch names
            // itself.
            assertFalse(hidden.contains(red.get()), hide.getPath());
            hide.set(false);
            // Turning the switch off must bring the red variant back, which shows that the switch
            // itself hid it.
            assertTrue(contents(GlacierTab.DYED).contains(red.get()), hide.getPath());
        } finally {
            // The switch is turned off whatever the assertions do, so the next check starts with
            // every switch off.
            hide.set(false);
        }
    }
}
