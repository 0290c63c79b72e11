/*
 * Routes two kinds of player interaction to hammer logic, at highest priority. When a player
 * interacts with a living entity, it looks for a hammer in the interacting hand, or in the off
 * hand for main-hand events, and lets that hammer item decide. Any result other than PASS cancels
 * the event with that result. On block or item right-clicks, if one hand holds the registered
 * hammer and the other holds a configurable cube item, the server opens the held-cube screen and
 * both sides cancel with SUCCESS. Both paths step aside while the portal-gun configuration combo
 * is held.
 */
package net.ralvazo.event;

import net.ralvazo.init.ItemInit;
import net.ralvazo.item.HammerItem;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.HeldCubeItemConfiguration;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hammer interaction routing.
 * - Hammer in either hand + living entity target: delegated to the hammer item.
 * - Hammer in one hand + configurable cube item in the other: opens the held cube configuration UI on right-click.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HammerCubeInteractionEventHandler {
    /**
     * Holder for static subscribers only; never instantiated.
     */
    private HammerCubeInteractionEventHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event == null) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        Entity rawTarget = event.getTarget();
        Hand hand = event.getHand();
        // Only living targets are handled, because the hammer API takes a LivingEntity and the
        // cast further down depends on this check.
        if (player == null || hand == null || !(rawTarget instanceof LivingEntity)) {
            return;
        }
        // Returns without cancelling, so the configuration combo's own handling still sees the
        // event.
        if (PortalGunHammerConfiguration.isConfigurationCombo(player)) {
            return;
        }

        ItemStack held = player.func_184586_b(hand);
        // Tracks the hand that actually holds the hammer, which can differ from the event's hand,
        // so the item acts on the right stack.
        Hand hammerHand = hand;
        if (!(held.func_77973_b() instanceof HammerItem)) {
            // Only a main-hand event falls back to the off hand. An off-hand event whose hand
            // holds no hammer exits here.
            if (hand != Hand.MAIN_HAND) {
                return;
            }
            ItemStack offhand = player.func_184592_cb();
            if (!(offhand.func_77973_b() instanceof HammerItem)) {
                return;
            }
            held = offhand;
            hammerHand = Hand.OFF_HAND;
        }

        ActionResultType result = ((HammerItem) held.func_77973_b())
                .handleLivingEntityInteraction(held, player, (LivingEntity) rawTarget, hammerHand);
        // PASS leaves the event uncancelled so vanilla and later listeners handle the interaction
        // normally.
        if (result == ActionResultType.PASS) {
            return;
        }

        event.setCancellationResult(result);
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        handlePortableCube(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        handlePortableCube(event);
    }

    /**
     * Shared by block and item right-clicks. Only main-hand events pass, and both stacks are read
     * directly from the player, so the off-hand event for the same click is ignored.
     */
    private static void handlePortableCube(PlayerInteractEvent event) {
        if (event == null) {
            return;
        }

        if (event.getHand() != Hand.MAIN_HAND) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }
        if (PortalGunHammerConfiguration.isConfigurationCombo(player)) {
            return;
        }

        ItemStack mainHand = player.func_184614_ca();
        ItemStack offHand = player.func_184592_cb();

        // The main hand is tested as the cube first. With the cube in the main hand and the hammer
        // in the off hand, cubeHand is MAIN_HAND; swapped, it is OFF_HAND. The test is identity
        // against the registered hammer, not any HammerItem as on the entity path.
        Hand cubeHand = null;
        if (offHand.func_77973_b() == ItemInit.HAMMER.get() && HeldCubeItemConfiguration.isConfigurableItem(mainHand)) {
            cubeHand = Hand.MAIN_HAND;
        } else if (mainHand.func_77973_b() == ItemInit.HAMMER.get() && HeldCubeItemConfiguration.isConfigurableItem(offHand)) {
            cubeHand = Hand.OFF_HAND;
        }
        if (cubeHand == null) {
            return;
        }

        // Only the logical server opens the screen, but cancellation below runs on both sides so
        // neither side performs the item's normal use.
        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openHeldCubeItemHammer((ServerPlayerEntity) player, cubeHand);
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
