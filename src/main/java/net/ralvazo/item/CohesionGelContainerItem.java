/*
 * Gel container item that mirrors the adhesion gel item but reads cohesion_gel tooltip keys;
 * AdhesiveGelContainerItem subclasses it and inherits this tooltip.
 */
package net.ralvazo.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.sorted.gel.container.GelContainer;

public class CohesionGelContainerItem extends GelContainer {
    /**
     * Color is handed to GelContainer unchanged; this class stores nothing.
     */
    public CohesionGelContainerItem(Block block, Item.Properties properties, int color) {
        super(block, properties, color);
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Exactly one branch runs: either one hint line with "CTRL" as its argument, or the four
        // cohesion_gel lines appended in order.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.cohesion_gel_1"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.cohesion_gel_2"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.cohesion_gel_3"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.cohesion_gel_4"));
        }
    }
}
