/*
 * A block item whose display name comes from DyeableStarterNames when it provides one for this
 * item, and otherwise from the normal block item name.
 */
package net.ralvazo.item;

import net.ralvazo.util.DyeableStarterNames;
import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class DyeableStarterBlockItem extends BlockItem {
	public DyeableStarterBlockItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	public ITextComponent func_200295_i(ItemStack stack) {
		ITextComponent overrideName = DyeableStarterNames.getOverrideName(this);
		// A null result means there is no override, so the parent's stack-based name is used.
		return overrideName != null ? overrideName : super.func_200295_i(stack);
	}
}
