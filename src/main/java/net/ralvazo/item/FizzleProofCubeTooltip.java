/*
 * Appends fizzle proof cube hover lines. The gated method adds only the CTRL hint unless
 * Screen.func_231172_r_() is true. The ungated method always adds the three shared cube lines
 * followed by two fizzle proof extras.
 */
package net.ralvazo.item;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class FizzleProofCubeTooltip {
	private FizzleProofCubeTooltip() {
	}

	public static void addTooltip(List<ITextComponent> tooltip) {
		// Uses the same gate and hint as BasicCubeTooltip, so both tooltip families look alike
		// when the check fails.
		if (!Screen.func_231172_r_()) {
			tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
			return;
		}

		addDropperSelectionTooltip(tooltip);
	}

	/**
	 * The full detail lines without the hold-CTRL gate, for the cube dropper selection screen.
	 */
	public static void addDropperSelectionTooltip(List<ITextComponent> tooltip) {
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_1"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_2"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.cube_3"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.fizzle_proof_cube_extra_1"));
		tooltip.add(new TranslationTextComponent("tooltip.glacier.fizzle_proof_cube_extra_2"));
	}
}
