// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.inventory;

import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class CraftingInventory implements IInventory {
    private final NonNullList<ItemStack> stacks;

    public CraftingInventory(Container container, int width, int height) {
        this.stacks = NonNullList.func_191197_a(width * height, ItemStack.field_190927_a);
    }

    @Override
    public int func_70302_i_() {
        return this.stacks.size();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < this.stacks.size() ? this.stacks.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // Unlike Minecraft, changes here never notify the container, so no crafting result is
        // updated.
        this.stacks.set(index, stack);
    }

}
