/*
 * Wall laser emitter block item that attaches a client-only renderer by class name and lets
 * DyeableStarterNames override its displayed name.
 */
package net.ralvazo.item;

import net.ralvazo.util.DyeableStarterNames;
import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class WallLaserEmitterBlockItem extends BlockItem {

	public WallLaserEmitterBlockItem(Block block, Properties properties) {
		// The renderer is attached only on the client, and it is looked up by this string.
		super(block, ServerSafeItemRendererProperties.withClientItemRenderer(
				properties,
				"net.ralvazo.client.render.laser.WallLaserEmitterItemRenderer"));
	}

	@Override
	public ITextComponent func_200295_i(ItemStack itemStack) {
		ITextComponent overrideName = DyeableStarterNames.getOverrideName(this);
		// When getOverrideName returns null, the superclass result is kept.
		return overrideName != null ? overrideName : super.func_200295_i(itemStack);
	}
}
