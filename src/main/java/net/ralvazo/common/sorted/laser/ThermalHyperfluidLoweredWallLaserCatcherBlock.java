/*
 * Lowered wall catcher that changes only its tooltip. Once Ctrl is held, it lists two hyperfluid
 * catcher lines and the wrench-rotation note.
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

public class ThermalHyperfluidLoweredWallLaserCatcherBlock extends LoweredWallLaserCatcherBlock {

    public ThermalHyperfluidLoweredWallLaserCatcherBlock(Properties properties) {
        super(properties);
    }

    /**
     * This produces the same lines as the lowered floor catcher. The wrench note always appears
     * because the inherited interaction lets a sneaking wrench use turn ROTATION on side-wall
     * mounts.
     */
    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_catcher_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hyperfluid_laser_catcher_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.lowered_laser_wrench_rotation"));
    }
}
