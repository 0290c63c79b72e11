/*
 * Laser catcher block item that attaches a client-only renderer named by string and shows a name
 * from DyeableStarterNames when one is given.
 */
package net.ralvazo.item;

import net.ralvazo.util.DyeableStarterNames;
import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

public class LaserCatcherBlockItem extends BlockItem {
  public LaserCatcherBlockItem(Block block, Properties properties) {
    // The renderer class is named as a string, so server code never links against it.
    super(block, ServerSafeItemRendererProperties.withClientItemRenderer(
        properties,
        "net.ralvazo.client.render.laser.LaserCatcherItemRenderer"
    ));
  }

  @Override
  public ITextComponent func_200295_i(ItemStack itemStack) {
    ITextComponent overrideName = DyeableStarterNames.getOverrideName(this);
    // A null override means the superclass result is returned unchanged.
    return overrideName != null ? overrideName : super.func_200295_i(itemStack);
  }
}
