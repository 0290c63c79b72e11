/*
 * Builds hover-text lines for cube items by appending translation components to a list the caller
 * supplies. Each gated entry point first checks Screen.func_231172_r_(). When that check is false,
 * it adds one hint line with "CTRL" as its argument and stops. Otherwise the detail path adds the
 * three shared cube lines, then an optional dye line, then extras chosen by matching the
 * description id against fixed item keys. The battery path has its own fixed lines and never looks
 * at an id, and no state is kept between calls.
 */
package net.ralvazo.item;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;

public final class BasicCubeTooltip {
	/**
	 * Private, so no instance can be made outside this class.
	 */
	private BasicCubeTooltip() {
	}

	/**
	 * Battery lines are the shared three, one battery extra line and a credit line. It takes no
	 * description id, so none of the id-based extras or the dye line can appear.
	 */
	public static void addBatteryCubeTooltip(List<ITextComponent> tooltip) {
		if (!Screen.func_231172_r_()) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
			return;
		}

		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_1"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_2"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_3"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.battery_cube_extra_1"));
		// The name argument carries its own GOLD style, while the outer GRAY style covers the rest
		// of the translated line.
		tooltip.add(new TranslationTextComponent("tooltip.glacier.battery_cube_credit", new StringTextComponent("Voxwell").func_240699_a_(TextFormatting.GOLD)).func_240699_a_(TextFormatting.GRAY));
	}

	public static void addTooltip(List<ITextComponent> tooltip) {
		// An empty id matches no check below, including the startsWith prefix test and the dye
		// lookup, so after the gate only the three shared lines appear.
		addTooltip(tooltip, "");
	}

	public static void addTooltip(List<ITextComponent> tooltip, String descriptionId) {
		if (!Screen.func_231172_r_()) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
			return;
		}

		// Once the gate passes, the output is exactly what the ungated selection-screen method
		// produces for the same id.
		addDropperSelectionTooltip(tooltip, descriptionId);
	}

	/**
	 * The full detail lines without the hold-CTRL gate, for the cube dropper selection screen,
	 * whose hover text is always expanded.
	 */
	public static void addDropperSelectionTooltip(List<ITextComponent> tooltip, String descriptionId) {
		// Lines come out in this order: the three shared lines, the dye line if any, then
		// id-specific extras in the order of the checks below. descriptionId must not be null,
		// because the copy cube check calls startsWith on it and would throw a
		// NullPointerException.
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_1"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_2"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_3"));
		addDyedCubeTooltip(tooltip, descriptionId);

		// The fire and ice groups each accept three ids through the helpers below, so the plain,
		// dirty and old aperture variants share one extra line.
		if (isFireCubeDescription(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.fire_cube_extra_1"));
		}

		if (isIceCubeDescription(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_cube_extra_1"));
		}

		// These are independent ifs, not else-ifs, but no id listed matches more than one of them,
		// so at most one extras group is added per id.
		if ("item.glacier.xoko_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.xoko_cube_credit"));
		}

		if ("item.glacier.null_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.null_cube_credit"));
		}

		if ("item.glacier.gopro_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.gopro_cube_credit"));
		}

		if ("item.glacier.space_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.space_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.space_cube_extra_2"));
		}

		if ("item.glacier.orbit_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.orbit_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.orbit_cube_extra_2"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.orbit_cube_extra_3"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.orbit_cube_extra_4"));
		}

		if ("item.glacier.hopping_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.hopping_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.hopping_cube_extra_2"));
		}

		if ("item.glacier.bunny_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.bunny_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.bunny_cube_extra_2"));
		}

		// This id is not matched by the equals-based bunny check above, so it repeats the two
		// bunny lines itself and then adds its own credit line.
		if ("item.glacier.ama_bunny_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.bunny_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.bunny_cube_extra_2"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.ama_bunny_cube_credit"));
		}

		if ("item.glacier.gravity_changing_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.gravity_changing_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.gravity_changing_cube_extra_2"));
		}

		if ("item.glacier.glass_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.glass_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.glass_cube_extra_2"));
		}

		if ("item.glacier.reflective_glass_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.reflective_glass_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.reflective_glass_cube_extra_2"));
		}

		// The plain and dirty wire mesh ids share a single extra line.
		if ("item.glacier.wire_mesh_cube".equals(descriptionId) || "item.glacier.dirty_wire_mesh_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.wire_mesh_cube_extra_1"));
		}

		if ("item.glacier.evil_companion_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.evil_companion_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.evil_companion_cube_extra_2"));
		}

		// This is a prefix match, so any id beginning with item.glacier.copy_cube gets these
		// lines, for example item.glacier.copy_cube_red. The permanent id is listed separately
		// because it does not start with that prefix.
		if (descriptionId.startsWith("item.glacier.copy_cube") || "item.glacier.permanent_copy_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.copy_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.copy_cube_extra_2"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.copy_cube_extra_3"));
		}

		if ("item.glacier.resize_cube".equals(descriptionId)) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.resize_cube_extra_1"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.resize_cube_extra_2"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.resize_cube_extra_3"));
			tooltip.add(new TranslationTextComponent("tooltip.glacier.resize_cube_extra_4"));
		}
	}

	private static boolean isFireCubeDescription(String descriptionId) {
		return "item.glacier.fire_cube".equals(descriptionId) || "item.glacier.dirty_fire_cube".equals(descriptionId) || "item.glacier.old_aperture_fire_cube".equals(descriptionId);
	}

	private static boolean isIceCubeDescription(String descriptionId) {
		return "item.glacier.ice_cube".equals(descriptionId) || "item.glacier.dirty_ice_cube".equals(descriptionId) || "item.glacier.old_aperture_ice_cube".equals(descriptionId);
	}

	private static void addDyedCubeTooltip(List<ITextComponent> tooltip, String descriptionId) {
		DyeText dye = dyeFromCubeDescription(descriptionId);
		// Ids other than the sixteen dye cube keys return null here, so no dye line is added.
		if (dye == null) {
			return;
		}

		// The color name is translated from the color key, styled with the dye's formatting and
		// placed inside a gray behavior line. For example, item.glacier.cyan_cube yields the
		// color.minecraft.cyan name in DARK_AQUA.
		tooltip.add(new TranslationTextComponent("tooltip.glacier.dyed_cube_behavior", new TranslationTextComponent(dye.translationKey).func_240699_a_(dye.formatting)).func_240699_a_(TextFormatting.GRAY));
	}

	/**
	 * Several dyes share one formatting: orange and brown both map to GOLD, and magenta and pink
	 * both map to LIGHT_PURPLE.
	 */
	private static DyeText dyeFromCubeDescription(String descriptionId) {
		if ("item.glacier.white_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.white", TextFormatting.WHITE);
		}
		if ("item.glacier.orange_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.orange", TextFormatting.GOLD);
		}
		if ("item.glacier.magenta_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.magenta", TextFormatting.LIGHT_PURPLE);
		}
		if ("item.glacier.light_blue_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.light_blue", TextFormatting.AQUA);
		}
		if ("item.glacier.yellow_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.yellow", TextFormatting.YELLOW);
		}
		if ("item.glacier.lime_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.lime", TextFormatting.GREEN);
		}
		if ("item.glacier.pink_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.pink", TextFormatting.LIGHT_PURPLE);
		}
		if ("item.glacier.gray_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.gray", TextFormatting.DARK_GRAY);
		}
		if ("item.glacier.light_gray_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.light_gray", TextFormatting.GRAY);
		}
		if ("item.glacier.cyan_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.cyan", TextFormatting.DARK_AQUA);
		}
		if ("item.glacier.purple_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.purple", TextFormatting.DARK_PURPLE);
		}
		if ("item.glacier.blue_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.blue", TextFormatting.BLUE);
		}
		if ("item.glacier.brown_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.brown", TextFormatting.GOLD);
		}
		if ("item.glacier.green_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.green", TextFormatting.DARK_GREEN);
		}
		if ("item.glacier.red_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.red", TextFormatting.RED);
		}
		if ("item.glacier.black_cube".equals(descriptionId)) {
			return new DyeText("color.minecraft.black", TextFormatting.BLACK);
		}
		return null;
	}

	/**
	 * An immutable pair of a color translation key and its formatting. addDyedCubeTooltip reads
	 * its private fields directly, which the enclosing class is allowed to do.
	 */
	private static final class DyeText {
		private final String translationKey;
		private final TextFormatting formatting;

		private DyeText(String translationKey, TextFormatting formatting) {
			this.translationKey = translationKey;
			this.formatting = formatting;
		}
	}
}
