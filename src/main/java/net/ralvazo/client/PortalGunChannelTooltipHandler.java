/*
 * Portal gun tooltips, excluding TriShotPortalGun items, get a "Channel:" line showing the display
 * channel in aqua, or "Unassigned" in dark gray when the channel is empty. Every tooltip is first
 * handed to LaserSearchAliasClientEvents, whatever its item.
 */
package net.ralvazo.client;

import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.portalgun.PortalGun;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PortalGunChannelTooltipHandler {
    private PortalGunChannelTooltipHandler() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The laser search alias rides on this tooltip hook, before the portal-gun-only return.
        LaserSearchAliasClientEvents.addAliasIfNeeded(stack, event.getToolTip());
        // A TriShotPortalGun item is skipped even if it is also a PortalGun.
        if (!(stack.func_77973_b() instanceof PortalGun) || stack.func_77973_b() instanceof TriShotPortalGun) {
            return;
        }

        // An empty string from channelForDisplay is treated as no channel.
        String channel = PortalGunHammerConfiguration.channelForDisplay(stack);
        event.getToolTip().add(new StringTextComponent("Channel: " + (channel.isEmpty() ? "Unassigned" : channel))
                .func_240699_a_(channel.isEmpty() ? TextFormatting.DARK_GRAY : TextFormatting.AQUA));
    }
}
