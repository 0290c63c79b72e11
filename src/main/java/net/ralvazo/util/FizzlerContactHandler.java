/*
 * Acts only for states Fizzler.isActiveFizzler accepts. When the world's field_72995_K flag is
 * set, the position goes to the server in a SelectiveFizzlerResetPacket. Otherwise
 * PortalResetUtil.fizzleGunsInInventory runs with the mask read for that position.
 */
package net.ralvazo.util;

import net.ralvazo.network.IcePickNetwork;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.bridazo.common.sorted.fizzler.Fizzler;

public final class FizzlerContactHandler
{
    private FizzlerContactHandler() {}

    public static void onPlayerTouch(PlayerEntity player, BlockPos pos, BlockState state)
    {
        if (player == null || pos == null || player.func_175149_v() || !Fizzler.isActiveFizzler(state))
            return;

        if (player.field_70170_p.field_72995_K)
        {
            // The packet is sent only when func_175144_cb returns true; otherwise this path does
            // nothing.
            if (!player.func_175144_cb())
                return;

            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SelectiveFizzlerResetPacket(pos));
            return;
        }

        PortalResetUtil.fizzleGunsInInventory(
            player,
            FizzlerPortalResetConfiguration.readMask(player.field_70170_p, pos));
    }
}
