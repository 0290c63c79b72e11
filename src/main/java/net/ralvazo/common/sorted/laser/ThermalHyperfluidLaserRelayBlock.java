/*
 * Laser relay whose only change is its tooltip. It shows a hint until Ctrl is held, then three
 * hyperfluid relay lines.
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

public class ThermalHyperfluidLaserRelayBlock extends LaserRelayBlock {

    public ThermalHyperfluidLaserRelayBlock(Properties properties) {
        super(properties);
    }

    /**
     * Without Ctrl the method adds just the hint line, with CTRL as its format argument, and
     * returns early. With Ctrl it adds three relay-specific keys in a fixed order and no shared
     * line, unlike the catcher and emitter variants.
     */
    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_relay_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_relay_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_relay_3"));
    }
}
