/*
 * Reads the trimmed custom name of a held name tag used on a command-enabled cube and tests it
 * against four command names in a fixed order. On the server it then applies that lockdown state,
 * shows the command name, plays a sound and uses up the tag. Once a name matches, the event is
 * cancelled on both sides.
 */
package net.ralvazo.event;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;

/**
 * Name tag commands for command-enabled Portal cubes. A renamed name tag applies
 * the matching lockdown state (disable, ungrabbable, collision or enable) to the
 * cube and reports the command back to the player.
 */
public final class CubeNameCommandFeedbackEventHandler
{
    private CubeNameCommandFeedbackEventHandler()
    {
    }

    /**
     * Highest priority, so the command is handled before normal-priority interaction handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event)
    {
        PlayerEntity player = event.getPlayer();
        Entity target = event.getTarget();

        // Targets that isCommandElement does not accept are ignored entirely.
        if (player == null || !CubeLockdown.isCommandElement(target))
            return;

        ItemStack stack = player.func_184586_b(event.getHand());
        // Only a name tag that carries a custom name counts as a command; a plain name tag is left
        // to its usual behaviour.
        if (stack.func_77973_b() != Items.field_151057_cb || !stack.func_82837_s())
            return;

        // The tests run in the order disable, ungrabbable, collision, enable, so a name matching
        // more than one takes the first. Unmatched names return without cancelling, and the tag
        // then names the cube as usual.
        String name = stack.func_200301_q().getString().trim();
        final String commandName;
        if (CubeLockdown.isDisableName(name))
            commandName = "disable";
        else if (CubeLockdown.isUngrabbableName(name))
            commandName = "ungrabbable";
        else if (CubeLockdown.isCollisionName(name))
            commandName = "collision";
        else if (CubeLockdown.isEnableName(name))
            commandName = "enable";
        else
            return;

        // State changes happen only on the server, but the cancellation below runs on both sides
        // so the client also treats the click as handled.
        if (!player.field_70170_p.field_72995_K)
        {
            TestElementEntity element = (TestElementEntity) target;
            // Any Schrodinger channel on the cube is cleared before every command, "enable"
            // included.
            if (element instanceof SchrodingersCube)
                ((SchrodingersCube) element).clearSchrodingerChannelForCubeCommand();
            // The "enable" command clears all command states rather than setting one.
            if ("disable".equals(commandName))
                CubeLockdown.setDisabledCube(element, true);
            else if ("ungrabbable".equals(commandName))
                CubeLockdown.setUngrabbableCube(element, true);
            else if ("collision".equals(commandName))
                CubeLockdown.setCollisionDisabled(element, true);
            else
                CubeLockdown.clearCubeCommandStates(element, true);

            player.func_146105_b(new StringTextComponent(commandName), true);
            player.field_70170_p.func_184133_a(null, element.func_233580_cy_(), SoundEvents.field_187604_bf,
                    SoundCategory.NEUTRAL, 0.75F, 1.0F);
            // Creative players keep the tag.
            if (!player.func_184812_l_())
                stack.func_190918_g(1);
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
