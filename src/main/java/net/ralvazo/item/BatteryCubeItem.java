/*
 * A spawn egg item for the battery cube that keeps GlacierCubeItem's entity lookup, naming and
 * register() queueing. Only its tooltip differs: it uses the battery lines, which ignore the
 * description id.
 */
package net.ralvazo.item;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class BatteryCubeItem extends GlacierCubeItem {
	public BatteryCubeItem(Supplier<? extends EntityType<?>> entityTypeSupplier, String descriptionId, String displayName, Item.Properties properties) {
		super(entityTypeSupplier, descriptionId, displayName, properties);
	}

	/**
	 * Replaces the parent's id-based tooltip, and the world and flag arguments go unused.
	 */
	@Override
	public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
		BasicCubeTooltip.addBatteryCubeTooltip(list);
	}
}
