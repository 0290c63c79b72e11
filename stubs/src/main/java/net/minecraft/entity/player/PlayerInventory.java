// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class PlayerInventory implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    public int field_70461_c;

    public ItemStack func_70448_g() {
        return this.field_70461_c >= 0 && this.field_70461_c < 9 ? this.field_70462_a.get(this.field_70461_c) : ItemStack.field_190927_a;
    }

    /**
     * Matches by item only and overwrites the selected slot, while Minecraft matches the exact
     * stack and first moves the old one aside.
     */
    public void func_184434_a(ItemStack stack) {
        for (int i = 0; i < 9; i++) {
            ItemStack slot = this.field_70462_a.get(i);
            if (!slot.func_190926_b() && slot.func_77973_b() == stack.func_77973_b()) {
                this.field_70461_c = i;
                return;
            }
        }
        this.field_70462_a.set(this.field_70461_c, stack);
    }

    @Override
    public int func_70302_i_() {
        return this.field_70462_a.size() + this.field_70460_b.size() + this.field_184439_c.size();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        if (index < this.field_70462_a.size()) {
            return this.field_70462_a.get(index);
        }
        index -= this.field_70462_a.size();
        if (index < this.field_70460_b.size()) {
            return this.field_70460_b.get(index);
        }
        index -= this.field_70460_b.size();
        return index < this.field_184439_c.size() ? this.field_184439_c.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index < this.field_70462_a.size()) {
            this.field_70462_a.set(index, stack);
            return;
        }
        index -= this.field_70462_a.size();
        if (index < this.field_70460_b.size()) {
            this.field_70460_b.set(index, stack);
            return;
        }
        index -= this.field_70460_b.size();
        if (index < this.field_184439_c.size()) {
            this.field_184439_c.set(index, stack);
        }
    }
}
