// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;

import java.util.List;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<ITextComponent> toolTip;

    /**
     * flags is dropped; Forge keeps it and returns it from getFlags().
     */
    public ItemTooltipEvent(ItemStack itemStack, PlayerEntity player, List<ITextComponent> list, ITooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<ITextComponent> getToolTip() {
        return toolTip;
    }
}
