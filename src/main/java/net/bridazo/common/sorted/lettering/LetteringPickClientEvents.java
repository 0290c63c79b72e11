/*
 * Client-side handler for pick-block clicks on a lettering host block. It builds the stack to pick
 * from the host tile entity: a copy of the whole host when Screen.func_231172_r_ holds, otherwise
 * a single-letter stack for the part under the crosshair. Only in creative mode with a controller
 * present is the stack put in the inventory and pushed to the server, and only then is the default
 * pick cancelled.
 */
package net.bridazo.common.sorted.lettering;

import net.ralvazo.init.BlockInit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LetteringPickClientEvents {

    private LetteringPickClientEvents() {
    }

    @SubscribeEvent
    public static void onPickBlock(InputEvent.ClickInputEvent event) {
        if (!event.isPickBlock()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        // All of player, world and a block hit are required, so misses or entity hits fall through
        // to vanilla handling.
        if (player == null || mc.field_71441_e == null || !(mc.field_71476_x instanceof BlockRayTraceResult)) {
            return;
        }

        BlockRayTraceResult hit = (BlockRayTraceResult) mc.field_71476_x;
        BlockPos pos = hit.func_216350_a();
        // Blocks other than LETTERING_HOST are left to vanilla pick-block.
        if (!mc.field_71441_e.func_180495_p(pos).func_203425_a(BlockInit.LETTERING_HOST.get())) {
            return;
        }

        TileEntity te = mc.field_71441_e.func_175625_s(pos);
        if (!(te instanceof LetteringHostTileEntity)) {
            return;
        }
        LetteringHostTileEntity host = (LetteringHostTileEntity) te;
        ItemStack picked;
        if (Screen.func_231172_r_()) {
            picked = LetteringHostBlock.createHostCopyStack(host);
        } else {
            LetterPart target = LetteringHostBlock.findTargetedPart(host, hit, pos);
            // When no part is under the crosshair the picked stack is empty, so nothing below runs
            // and the event is not cancelled.
            picked = target == null ? ItemStack.field_190927_a : LetteringHostBlock.createSingleLetterStack(target);
            if (!picked.func_190926_b()) {
                // Only the single-letter stack goes through func_77982_d(null); the host copy
                // keeps whatever createHostCopyStack built.
                picked.func_77982_d(null);
            }
        }

        // The event is cancelled only when a stack was produced in creative mode, so otherwise
        // vanilla pick-block still runs.
        if (!picked.func_190926_b() && player.field_71075_bZ.field_75098_d && mc.field_71442_b != null) {
            player.field_71071_by.func_184434_a(picked);
            // The selected index is offset by 36 for the server-side slot number, so hotbar index
            // 3 becomes slot 39.
            mc.field_71442_b.func_78761_a(player.func_184614_ca(), 36 + player.field_71071_by.field_70461_c);
            event.setCanceled(true);
        }
    }
}
