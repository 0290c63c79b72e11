// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;

public class Item extends net.minecraftforge.registries.ForgeRegistryEntry<Item> implements IItemProvider {
    @Nullable
    protected final ItemGroup field_77701_a;

    private final java.util.function.Supplier<java.util.concurrent.Callable<net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer>> ister;

    public Item(Properties properties) {
        this.field_77701_a = properties.group;
        this.ister = properties.ister;
    }

    /** Forge's: the item's client renderer, made by the factory its properties were given; null when none. */
    public final net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer getItemStackTileEntityRenderer() {
        if (ister == null) return null;
        // Forge builds the renderer once, when the item is made, and falls back to a shared
        // default renderer; this stub calls the factory on every call.
        try {
            return ister.get().call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Item func_199767_j() {
        return this;
    }

    public ItemStack func_190903_i() {
        return new ItemStack(this);
    }

    public ActionResult<ItemStack> func_77659_a(World worldIn, PlayerEntity playerIn, Hand handIn) {
        return ActionResult.func_226250_c_(playerIn.func_184586_b(handIn));
    }

    public ActionResultType func_195939_a(ItemUseContext context) {
        return ActionResultType.PASS;
    }

    public ActionResultType func_111207_a(ItemStack stack, PlayerEntity playerIn, LivingEntity target, Hand hand) {
        return ActionResultType.PASS;
    }

    public void func_77663_a(ItemStack stack, World worldIn, Entity entityIn, int itemSlot, boolean isSelected) {
    }

    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<ITextComponent> tooltip, ITooltipFlag flagIn) {
    }

    protected String func_195935_o() {
        ResourceLocation name = getRegistryName();
        return name == null ? "item.unregistered" : "item." + name.func_110624_b() + "." + name.func_110623_a().replace('/', '.');
    }

    public String func_77658_a() {
        return func_195935_o();
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    public ITextComponent func_200295_i(ItemStack stack) {
        return new TranslationTextComponent(func_77667_c(stack));
    }

    protected boolean func_194125_a(ItemGroup group) {
        return field_77701_a != null && (group == ItemGroup.field_78027_g || group == field_77701_a);
    }

    public void func_150895_a(ItemGroup group, NonNullList<ItemStack> items) {
        if (func_194125_a(group)) items.add(new ItemStack(this));
    }

    @Override
    public String toString() {
        return getRegistryName() == null ? "unregistered_item" : getRegistryName().func_110623_a();
    }

    public static class Properties {
        ItemGroup group;

        /**
         * The stack size is ignored here, while Minecraft stores it as the item's stack limit.
         */
        public Properties func_200917_a(int maxStackSize) {
            return this;
        }

        public Properties func_200916_a(ItemGroup group) {
            this.group = group;
            return this;
        }

        /** Forge's hook for an item's client renderer (its factory is kept, never drawn here). */
        public Properties setISTER(java.util.function.Supplier<java.util.concurrent.Callable<net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer>> ister) {
            this.ister = ister;
            return this;
        }

        java.util.function.Supplier<java.util.concurrent.Callable<net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer>> ister;
    }
}
