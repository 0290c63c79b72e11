/*
 * A spawn egg item for the fizzle proof cube, built directly on SpawnEggItem, so
 * GlacierCubeItem.register() does not pick it up. The entity type comes from EntityInit on each
 * call, every name method returns the same fixed key, and the tooltip is delegated to
 * FizzleProofCubeTooltip's gated method.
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

public class FizzleProofCubeItem extends SpawnEggItem {
	public final String tooltipName = "cube";

	public FizzleProofCubeItem(Item.Properties properties) {
		// The parent gets a null type; the type actually used comes from the func_208076_b
		// override, which ignores the NBT argument.
		super(null, 16777215, 16777215, properties);
	}

	@Override
	public EntityType<?> func_208076_b(CompoundNBT nbt) {
		return EntityInit.FIZZLE_PROOF_CUBE.get();
	}

	@Override
	public String func_77658_a() {
		return "item.glacier.fizzle_proof_cube";
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return "item.glacier.fizzle_proof_cube";
	}

	@Override
	public ITextComponent func_200295_i(ItemStack stack) {
		return new TranslationTextComponent("item.glacier.fizzle_proof_cube");
	}

	@Override
	public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
		FizzleProofCubeTooltip.addTooltip(list);
	}
}
