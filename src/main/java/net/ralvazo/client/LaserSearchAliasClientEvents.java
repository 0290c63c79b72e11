/*
 * Appends a fixed alias line to the tooltip of laser-related items in the glacier namespace, at
 * most once per tooltip.
 */
package net.ralvazo.client;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public final class LaserSearchAliasClientEvents {
	private static final String LASER_SEARCH_ALIAS = "laser thermal discouragement beam";

	private LaserSearchAliasClientEvents() {
	}

	public static void addAliasIfNeeded(ItemStack stack, List<ITextComponent> tooltip) {
		// Null arguments and empty stacks leave the tooltip untouched.
		if (stack == null || tooltip == null || stack.func_190926_b()) {
			return;
		}

		ResourceLocation itemId = stack.func_77973_b().getRegistryName();
		if (itemId == null || !isLaserRelated(itemId)) {
			return;
		}

		// An existing line matching the alias, ignoring case, stops the add, so repeated calls on
		// the same list never stack copies.
		for (ITextComponent line : tooltip) {
			if (line != null && LASER_SEARCH_ALIAS.equalsIgnoreCase(line.getString())) {
				return;
			}
		}

		tooltip.add(new StringTextComponent(LASER_SEARCH_ALIAS));
	}

	private static boolean isLaserRelated(ResourceLocation itemId) {
		if (!"glacier".equals(itemId.func_110624_b())) {
			return false;
		}

		String path = itemId.func_110623_a();
		// Any path containing laser matches; otherwise only the listed names match, for example
		// red_stained_glass_cube through the suffix test, or any path with redirection_cube in it.
		if (path.contains("laser")) {
			return true;
		}

		return path.contains("redirection_cube") ||
				path.equals("schrodingers_cube") ||
				path.equals("reflection_gel") ||
				path.contains("reflective_glass") ||
				path.equals("glass_cube") ||
				path.endsWith("_stained_glass_cube") ||
				path.equals("wire_mesh_cube") ||
				path.equals("dirty_wire_mesh_cube") ||
				path.equals("light_disruption_field_emitter") ||
				path.equals("refractive_smokescreen_field_emitter");
	}
}
