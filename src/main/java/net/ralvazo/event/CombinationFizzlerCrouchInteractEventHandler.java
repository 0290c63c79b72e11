/*
 * Intercepts crouching right-clicks on a combination fizzler emitter while the player holds a
 * stack that maps to a mode, and lets the emitter set its mode from that stack in place of the
 * normal block use.
 */
package net.ralvazo.event;

import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;

/**
 * Lets the modal combination fizzler emitter handle item-held use input while
 * the player is crouching.
 */
public final class CombinationFizzlerCrouchInteractEventHandler
{
    private CombinationFizzlerCrouchInteractEventHandler()
    {
    }

    /**
     * Highest priority, so this runs before normal-priority handlers for the same click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        PlayerEntity player = event.getPlayer();
        // Only crouching players reach the emitter; standing clicks fall through untouched.
        if (player == null || !player.func_225608_bj_())
            return;

        Hand hand = event.getHand();
        ItemStack stack = player.func_184586_b(hand);
        // Stacks that map to no mode leave the event alone.
        if (CombinationFizzlerMode.fromStack(stack) == CombinationFizzlerMode.NONE)
            return;

        World world = player.field_70170_p;
        BlockPos pos = event.getPos();
        BlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock))
            return;

        CombinationFizzlerEmitterBlock emitter = (CombinationFizzlerEmitterBlock) state.func_177230_c();
        emitter.configureModeFromStack(state, world, pos, player, hand, true);
        // Unlike the other handlers in this package, this runs on both sides. The result depends
        // on the world's client flag, and cancelling stops the block's ordinary activation from
        // running.
        event.setCancellationResult(ActionResultType.func_233537_a_(world.field_72995_K));
        event.setCanceled(true);
    }
}
