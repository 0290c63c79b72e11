// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import net.minecraft.util.NonNullList;

public class ItemGroup {
    public static ItemGroup[] field_78032_a = new ItemGroup[0];
    /** The search tab: lists the items of every group. */
    public static final ItemGroup field_78027_g = new ItemGroup("search");

    private final int index;

    public ItemGroup(String label) {
        ItemGroup[] tabs = new ItemGroup[field_78032_a.length + 1];
        System.arraycopy(field_78032_a, 0, tabs, 0, field_78032_a.length);
        this.index = field_78032_a.length;
        tabs[index] = this;
        field_78032_a = tabs;
    }

    public ItemStack func_78016_d() {
        // Gives an empty stack; in Minecraft each tab supplies its own icon.
        return ItemStack.field_190927_a;
    }

    public void func_78018_a(NonNullList<ItemStack> items) {
        for (Item item : net.minecraftforge.registries.ForgeRegistries.ITEMS.getValues()) item.func_150895_a(this, items);
    }
}
