/*
 * Cancels a right-click made with an antline block item when the clicked block is an antline block
 * whose tile entity already has a non-empty entry for the requested side. The check is skipped
 * when the world's antline duplication gamerule is true. Each check returns early, so normal
 * placement goes ahead whenever any condition fails.
 */
package net.ralvazo.event;

import net.ralvazo.init.GameRuleInit;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineBlockItem;
import net.bridazo.common.sorted.antline.AntlineTileEntity;

/**
 * Unless the antline duplication gamerule allows it, consumes an antline placement aimed at a side
 * of an antline block that already carries a non-empty antline, so nothing is duplicated.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AntlineDuplicatePlacementGuard {
    private AntlineDuplicatePlacementGuard() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event == null || event.getFace() == null) {
            return;
        }
        PlayerEntity player = event.getPlayer();
        if (player == null) {
            return;
        }
        ItemStack held = player.func_184586_b(event.getHand());
        if (!(held.func_77973_b() instanceof AntlineBlockItem)) return;

        World world = player.field_70170_p;
        // When the gamerule is true, the guard steps aside completely and duplicate placement is
        // allowed.
        if (world != null && world.func_82736_K().func_223586_b(GameRuleInit.ALLOW_ANTLINE_DUPLICATION)) return;
        BlockPos pos = event.getPos();
        BlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof AntlineBlock)) return;
        TileEntity tile = world.func_175625_s(pos);
        if (!(tile instanceof AntlineTileEntity)) return;
        AntlineTileEntity.SideMap sideMap = ((AntlineTileEntity) tile).getSideMap();
        if (sideMap == null) return;

        // The checked side is the opposite of the clicked face, so clicking a block's UP face
        // looks up the DOWN entry of the side map.
        Direction requestedSide = event.getFace().func_176734_d();
        // If that side is absent or empty, there is nothing to duplicate and the click proceeds as
        // usual.
        if (!sideMap.hasSide(requestedSide) || sideMap.get(requestedSide).isEmpty()) {
            return;
        }

        // The result is set to SUCCESS before cancelling, so the click counts as handled while the
        // item's own placement is skipped.
        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }
}
