/*
 * Laser emitter block item that attaches its client renderer by class name and prefers a
 * DyeableStarterNames override for its displayed name.
 */
package net.ralvazo.item;

import net.ralvazo.util.DyeableStarterNames;
import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class LaserEmitterBlockItem extends BlockItem {

	public LaserEmitterBlockItem(Block block, Properties properties) {
		// Off the client, the properties pass through with no renderer attached.
		super(block, ServerSafeItemRendererProperties.withClientItemRenderer(
				properties,
				"net.ralvazo.client.render.laser.LaserEmitterItemRenderer"));
	}

	@Override
	public ITextComponent func_200295_i(ItemStack itemStack) {
		ITextComponent overrideName = DyeableStarterNames.getOverrideName(this);
		// The superclass result is used only when getOverrideName returns null.
		return overrideName != null ? overrideName : super.func_200295_i(itemStack);
	}
}
