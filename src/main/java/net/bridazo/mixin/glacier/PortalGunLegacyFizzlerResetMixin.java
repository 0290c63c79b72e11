/*
 * Replaces the inventory-wide fizzle in PortalGun.fizzleGunsInInventory with a reset driven by the
 * fizzlers the player actually crossed. It collects active fizzler blocks whose field lies inside
 * the box swept from the player's old position to the current one. If there are none, the original
 * method runs. On the client, the locally controlled player sends one reset packet per contact and
 * the original call is cancelled. On the server, the reset masks of all contacts are combined and
 * passed to PortalResetUtil instead.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.FizzlerPortalResetConfiguration;
import net.ralvazo.util.PortalResetUtil;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.core.util.ModUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PortalGun.class, remap = false)
public abstract class PortalGunLegacyFizzlerResetMixin {

    @Inject(
            method = "fizzleGunsInInventory",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void glacier$routeLegacyFizzlerReset(PlayerEntity player, CallbackInfo ci) {
        // Null players and spectators are left to the original method.
        if (player == null || player.func_175149_v()) {
            return;
        }

        List<BlockPos> contacts = glacier$findActiveFizzlerContacts(player);
        if (contacts.isEmpty()) {
            return;
        }

        if (player.field_70170_p.field_72995_K) {
            // Only the locally controlled player sends packets; client copies of other players
            // cancel without sending anything.
            if (player.func_175144_cb()) {
                for (BlockPos contact : contacts) {
                    IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SelectiveFizzlerResetPacket(contact));
                }
            }
            ci.cancel();
            return;
        }

        // Masks from all contacts are ORed bitwise, so masks 1 and 2 from two crossed fizzlers
        // give 3 for the single reset call.
        int detachedMask = 0;
        for (BlockPos contact : contacts) {
            detachedMask |= FizzlerPortalResetConfiguration.readMask(player.field_70170_p, contact);
        }

        PortalResetUtil.fizzleGunsInInventory(player, detachedMask);
        ci.cancel();
    }

    private static List<BlockPos> glacier$findActiveFizzlerContacts(PlayerEntity player) {
        // Rebuilds a box at the old position using the current width and height, then unites it
        // with the current box, so a fizzler passed between the two positions is still found.
        double halfWidth = 0.5D * player.func_213311_cf();
        double height = player.func_213302_cg();
        Vector3d oldPos = ModUtil.getOldPos(player);
        AxisAlignedBB oldBox = new AxisAlignedBB(
                oldPos.field_72450_a - halfWidth,
                oldPos.field_72448_b,
                oldPos.field_72449_c - halfWidth,
                oldPos.field_72450_a + halfWidth,
                oldPos.field_72448_b + height,
                oldPos.field_72449_c + halfWidth
        );
        AxisAlignedBB swept = player.func_174813_aQ().func_111270_a(oldBox);

        List<BlockPos> result = new ArrayList<>();
        BlockPos.func_239581_a_(swept).forEach(pos -> {
            BlockState state = player.field_70170_p.func_180495_p(pos);
            if (!Fizzler.isActiveFizzler(state)) {
                return;
            }

            Fizzler fizzler = (Fizzler) state.func_177230_c();
            if (fizzler.isInsideField(swept, pos, state)) {
                // Positions from the box iteration are copied to immutable ones before being
                // stored, since the iteration may reuse one mutable position.
                result.add(pos.func_185334_h());
            }
        });
        return result;
    }
}
