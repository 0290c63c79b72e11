/*
 * Block item for a clipbrush zone block that, unlike the gel items, extends BlockItem directly and
 * only customizes its tooltip.
 */
package net.ralvazo.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;

public class ClipbrushZoneItem extends BlockItem {
    /**
     * Placement behaviour is left entirely to BlockItem; only block and properties are needed,
     * with no color.
     */
    public ClipbrushZoneItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // The single hint line is shown whenever Screen.func_231172_r_ is false; otherwise the
        // four clipbrush_zone keys are appended in order 1 to 4.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.clipbrush_zone_1"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.clipbrush_zone_2"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.clipbrush_zone_3"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.clipbrush_zone_4"));
        }
    }
}
