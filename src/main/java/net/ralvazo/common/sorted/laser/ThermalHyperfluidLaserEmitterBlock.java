/*
 * Laser emitter that differs only in its tooltip. Once Ctrl is held, it shows three hyperfluid
 * lines and one shared emitter line, plus a wrench-rotation note for the lowered kind.
 */
package net.ralvazo.common.sorted.laser;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;

public class ThermalHyperfluidLaserEmitterBlock extends LaserEmitterBlock {

    public ThermalHyperfluidLaserEmitterBlock(Properties properties) {
        super(properties);
    }

    /**
     * Without Ctrl only the hint is added, with CTRL passed as its format argument. The
     * laser_emitter_6 key is shared with other emitters. The last line depends on the inherited
     * isLoweredEmitterBlock check, so one class can serve both kinds and add the wrench note only
     * for the lowered one.
     */
    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_emitter_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_emitter_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_emitter_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_6"));

        if (isLoweredEmitterBlock()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lowered_laser_wrench_rotation"));
        }
    }
}
