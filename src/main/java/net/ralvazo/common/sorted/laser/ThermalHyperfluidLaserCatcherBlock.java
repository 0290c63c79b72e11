/*
 * Plain laser catcher whose only change is its item tooltip. It shows a short hint until Ctrl is
 * held, then three translated description lines.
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

public class ThermalHyperfluidLaserCatcherBlock extends LaserCatcherBlock {

    public ThermalHyperfluidLaserCatcherBlock(Properties properties) {
        super(properties);
    }

    /**
     * The Ctrl check reads the current key state on each call. The early return means the hint and
     * the description never appear together. The middle line reuses the ordinary catcher key
     * rather than a hyperfluid one, so editing that translation changes both tooltips.
     */
    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_catcher_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_catcher_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_catcher_3"));
    }
}
