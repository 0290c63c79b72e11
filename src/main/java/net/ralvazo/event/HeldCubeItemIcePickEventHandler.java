/*
 * Does the same as the hammer cube path, but for the ice pick. On a main-hand block or item
 * right-click, one hand must hold the registered ice pick and the other an item accepted by
 * isIcePickConfigurableItem. The server then opens the ice-pick cube screen for the cube's hand,
 * and both sides cancel with SUCCESS. Unlike the hammer handlers, it uses default priority and has
 * no configuration-combo check.
 */
package net.ralvazo.event;

import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.HeldCubeItemConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeldCubeItemIcePickEventHandler {
    private HeldCubeItemIcePickEventHandler() {
    }

    /**
     * Default priority: runs after the HIGHEST hammer handlers, and a click they already cancelled
     * is not delivered here because receiveCanceled is not set.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        handle(event);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        handle(event);
    }

    private static void handle(PlayerInteractEvent event) {
        if (event == null) {
            return;
        }

        // Main-hand events only, so one click is handled once; both hands are then inspected
        // directly.
        if (event.getHand() != Hand.MAIN_HAND) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }

        ItemStack mainHand = player.func_184614_ca();
        ItemStack offHand = player.func_184592_cb();

        // Main hand is tried as the cube first, for example cube in main and ice pick in off gives
        // MAIN_HAND.
        Hand cubeHand = null;
        if (offHand.func_77973_b() == ItemInit.ICE_PICK.get() && HeldCubeItemConfiguration.isIcePickConfigurableItem(mainHand)) {
            cubeHand = Hand.MAIN_HAND;
        } else if (mainHand.func_77973_b() == ItemInit.ICE_PICK.get() && HeldCubeItemConfiguration.isIcePickConfigurableItem(offHand)) {
            cubeHand = Hand.OFF_HAND;
        }
        if (cubeHand == null) {
            return;
        }

        // The screen is server-driven; the client only cancels.
        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openHeldCubeItemIcePick((ServerPlayerEntity) player, cubeHand);
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
