/*
 * Handles right-clicks on blocks with any IcePickItem in the interacting hand. A cube dropper
 * found at the clicked position takes precedence: the server opens the dropper ice-pick screen.
 * Otherwise, blocks accepted by TestElementDisableConfiguration get the test-element ice-pick
 * screen instead. In either case, both sides cancel with SUCCESS. Clicks on any other block are
 * left untouched. It runs at highest priority.
 */
package net.ralvazo.event;

import net.ralvazo.item.IcePickItem;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IcePickTestElementInteractionEventHandler {
    private IcePickTestElementInteractionEventHandler() {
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

        ItemStack iceStack = player.func_184586_b(event.getHand());
        if (!(iceStack.func_77973_b() instanceof IcePickItem)) {
            return;
        }

        BlockPos pos = event.getPos();
        // The dropper lookup runs first; a null result means the position has no dropper and falls
        // through to the generic test-element check.
        CubeDropperTileEntity dropper = CubeDropperStateHelper.findDropper(player.field_70170_p, pos);
        if (dropper != null) {
            if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openIcePick((ServerPlayerEntity) player, dropper);
            }

            event.setCancellationResult(ActionResultType.SUCCESS);
            event.setCanceled(true);
            // Returning here keeps a dropper that is also a supported test element from opening a
            // second screen.
            return;
        }

        // Unsupported blocks return without cancelling, so the ice pick's normal use still
        // applies.
        if (!TestElementDisableConfiguration.supports(player.field_70170_p.func_180495_p(pos))) {
            return;
        }

        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openTestElementIcePick((ServerPlayerEntity) player, player.field_70170_p, pos);
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
