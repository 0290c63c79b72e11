/*
 * A spawn egg item for the dirty fizzle proof cube, built on SpawnEggItem directly rather than
 * GlacierCubeItem. Because of that, the constructor does not queue it and
 * GlacierCubeItem.register() never handles it. Its entity type is fetched from EntityInit on every
 * call, all three name methods return one fixed key, and tooltips use the shared fizzle proof
 * lines.
 */
package net.ralvazo.item;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.EntityInit;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;

public class DirtyFizzleProofCubeItem extends SpawnEggItem {
	public DirtyFizzleProofCubeItem(Item.Properties properties) {
		// The parent receives a null entity type; the type actually used comes from the override
		// below, which ignores its NBT argument.
		super(null, 16777215, 16777215, properties);
	}

	@Override
	public EntityType<?> func_208076_b(CompoundNBT nbt) {
		return EntityInit.DIRTY_FIZZLE_PROOF_CUBE.get();
	}

	@Override
	public String func_77658_a() {
		return "item.glacier.dirty_fizzle_proof_cube";
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		// The key is the same whatever the stack, so every stack of this item shares one name.
		return "item.glacier.dirty_fizzle_proof_cube";
	}

	@Override
	public ITextComponent func_200295_i(ItemStack stack) {
		return new TranslationTextComponent("item.glacier.dirty_fizzle_proof_cube");
	}

	@Override
	public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
		FizzleProofCubeTooltip.addTooltip(list);
	}
}
