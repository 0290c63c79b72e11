/*
 * When a player right-clicks a block while the interacting hand holds any HammerItem, and the
 * block state counts as an antline indicator, the server opens the indicator hammer screen for
 * that position and plays the wrench use sound there. Both sides then cancel the click with
 * SUCCESS. It runs at highest priority and steps aside while the portal-gun configuration combo is
 * held.
 */
package net.ralvazo.event;

import net.ralvazo.item.HammerItem;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.items.WrenchItem;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HammerTestElementInteractionEventHandler {
    private HammerTestElementInteractionEventHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event == null || event.getHand() == null) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }
        if (PortalGunHammerConfiguration.isConfigurationCombo(player)) {
            return;
        }

        // Uses the event's own hand, so off-hand clicks count here too, unlike the main-hand-only
        // cube path.
        ItemStack hammer = player.func_184586_b(event.getHand());
        if (!(hammer.func_77973_b() instanceof HammerItem)) {
            return;
        }

        BlockPos pos = event.getPos();
        // Decided from the live block state at the clicked position, not from the held item.
        if (!AntlineIndicatorOutputConfiguration.isIndicator(player.field_70170_p.func_180495_p(pos))) {
            return;
        }

        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openIndicatorHammer((ServerPlayerEntity) player, player.field_70170_p, pos);
            // The sound is placed at the centre of the clicked block.
            WrenchItem.playUseSound(player.field_70170_p, Vector3d.func_237489_a_(pos));
        }

        // Cancelling on the client as well keeps it from also running the block's own right-click.
        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
