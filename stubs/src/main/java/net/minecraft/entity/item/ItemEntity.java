// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.field_190927_a;

    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        super(null, world);
        this.func_70107_b(x, y, z);
        // Unlike Minecraft, this gives the new item no random starting motion.
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.func_92058_a(stack);
    }

    public ItemStack func_92059_d() {
        return this.stack;
    }

    public void func_92058_a(ItemStack stack) {
        this.stack = stack == null ? ItemStack.field_190927_a : stack;
    }

}
