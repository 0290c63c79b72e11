/*
 * Fills an item tooltip list with translation keys. While Control is not held it adds a single
 * hint line, passing "CTRL" as its argument, and stops. While Control is held it appends six
 * description lines and then three mode lines, in that fixed order.
 */
package net.bridazo.common.sorted.mss;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class MoralitySensorTooltip {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private MoralitySensorTooltip() {}

    public static void addTooltip(List<ITextComponent> tooltip) {
        // The early return keeps the collapsed tooltip to the hint line alone, without any detail
        // lines.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_4"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_5"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.morality_sensitivity_sensor_emitter_6"));

        tooltip.add(new TranslationTextComponent("tooltip.glacier.mortality_sensitive_sensor_emitter_mode_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.mortality_sensitive_sensor_emitter_mode_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.mortality_sensitive_sensor_emitter_mode_3"));
    }

}
