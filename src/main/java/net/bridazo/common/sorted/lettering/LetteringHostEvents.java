/*
 * Listens on the Forge bus for left clicks on a lettering host block while a LetteringBlockItem is
 * in the main hand, and ignores clicks with other items or on other blocks. For a matching click
 * it casts a fresh ray to find the aimed part. It removes only that part through
 * LetteringHostBlock.removeOnlyTargetedPart, and only when world.field_72995_K is false. The event
 * is then cancelled on both sides.
 */
package net.bridazo.common.sorted.lettering;

import net.ralvazo.init.BlockInit;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clique esquerdo no host com uma letra na mao remove apenas a peca mirada
 * e cancela a quebra normal do bloco.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LetteringHostEvents {
    private LetteringHostEvents() {
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        World world = event.getWorld();
        BlockPos pos = event.getPos();
        BlockState state = world.func_180495_p(pos);

        if (!state.func_203425_a(BlockInit.LETTERING_HOST.get())) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        ItemStack held = player.func_184614_ca();
        if (!(held.func_77973_b() instanceof LetteringBlockItem)) {
            return;
        }

        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof LetteringHostTileEntity)) {
            return;
        }

        // The aimed part is found with a new ray of length 5.0. If that ray misses every block or
        // lands on another position, the event is still cancelled with SUCCESS, so nothing is
        // removed and the host stays intact.
        RayTraceResult raw = player.func_213324_a(5.0D, 0.0F, false);
        if (!(raw instanceof BlockRayTraceResult)) {
            event.setCanceled(true);
            event.setCancellationResult(ActionResultType.SUCCESS);
            return;
        }

        BlockRayTraceResult hit = (BlockRayTraceResult) raw;
        if (!hit.func_216350_a().equals(pos)) {
            event.setCanceled(true);
            event.setCancellationResult(ActionResultType.SUCCESS);
            return;
        }

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;
        LetterPart target = LetteringHostBlock.findTargetedPart(host, hit, pos);

        // Removal needs both a non-client world and a found part; the cancellation below runs
        // either way.
        if (!world.field_72995_K && target != null) {
            LetteringHostBlock.removeOnlyTargetedPart(world, pos, state, host, target);
        }

        event.setCanceled(true);
        event.setCancellationResult(ActionResultType.SUCCESS);
    }
}
