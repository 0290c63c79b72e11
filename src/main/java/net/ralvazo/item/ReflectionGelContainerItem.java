/*
 * Gel container item whose tooltip override never calls the superclass tooltip method. It adds a
 * single hint line when Screen.func_231172_r_() is false, and three translated reflection gel
 * lines when it is true.
 */
package net.ralvazo.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.sorted.gel.container.GelContainer;

public class ReflectionGelContainerItem extends GelContainer {
  public ReflectionGelContainerItem(Block block, Properties properties, int color) {
    // The block, properties and color are passed on to GelContainer unchanged.
    super(block, properties, color);
  }

  @Override
  public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
    if (!Screen.func_231172_r_()) {
      // "CTRL" is given as the format argument for the hint key.
      tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
    } else {
      // These lines are appended in the order 1, 2, 3 and take no format arguments.
      tooltip.add(new TranslationTextComponent("tooltip.glacier.reflection_gel_1"));
      tooltip.add(new TranslationTextComponent("tooltip.glacier.reflection_gel_2"));
      tooltip.add(new TranslationTextComponent("tooltip.glacier.reflection_gel_3"));
    }
  }
}
