// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {
    int func_70302_i_();

    ItemStack func_70301_a(int index);

    void func_70299_a(int index, ItemStack stack);

    default boolean func_191420_l() {
        for (int i = 0; i < this.func_70302_i_(); i++) {
            if (!this.func_70301_a(i).func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    default void func_70296_d() {
    }
}
