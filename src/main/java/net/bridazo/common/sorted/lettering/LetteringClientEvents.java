/*
 * Client-side Forge handlers for lettering items. Shift-scroll changes the letter scale and sends
 * it to the server. Pick-block copies a host or a single letter into the inventory in creative
 * mode. Attacking with a lettering item asks the server to remove the targeted part. A keybind
 * flips grid snapping. Holding the use key clears vanilla's right-click delay each tick. The
 * handlers are instance methods, so an instance has to be registered on the event bus.
 */
package net.bridazo.common.sorted.lettering;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

public class LetteringClientEvents {

    /**
     * Fallback field name used when neither readable name is found.
     */
    private static final String RIGHT_CLICK_DELAY_SRG = "field_71467_ac";
    /**
     * Reflective handle to the right-click delay field; it is looked up once and may stay null.
     */
    private static Field rightClickDelayField;
    /**
     * Set before the first lookup, so a failed search is not retried every tick.
     */
    private static boolean rightClickDelayFieldResolved = false;

    // Scroll to change lettering scale while holding Shift ---------------------

    @SubscribeEvent
    public void onMouseScroll(InputEvent.MouseScrollEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        if (player == null)
            return;

        if (!player.func_225608_bj_())
            return;

        ItemStack stack = player.func_184614_ca();
        if (!(stack.func_77973_b() instanceof LetteringBlockItem))
            return;

        // Cancelling the scroll keeps the hotbar slot from changing while Shift adjusts the scale.
        event.setCanceled(true);

        // Only the sign of the scroll counts: any upward amount steps by +1, any downward amount
        // by -1.
        int delta = event.getScrollDelta() > 0 ? 1 : -1;
        int scale = LetteringBlockItem.changeScale(stack, delta);
        LetteringScaleState.setClientScale(scale);

        // The server reads this value through LetteringNetwork.getServerScale when placing, so
        // sending it keeps the two sides' scales in step.
        LetteringNetwork.CHANNEL.sendToServer(
                new LetteringNetwork.ScalePacket(scale));

        // The second argument shows the message on the action bar rather than in chat.
        player.func_146105_b(
                new TranslationTextComponent("message.glacier.lettering.scale",
                        LetteringBlockItem.scaleLabel(scale)),
                true);
    }

    // Middle-click on lettering ------------------------------------------------
    //
    // Two modes:
    //   - Ctrl + middle-click on a host: copies the whole host.
    //   - Plain middle-click on a targeted part: copies just that one letter, with
    //     its stack tag cleared.

    @SubscribeEvent
    public void onPickBlock(InputEvent.ClickInputEvent event) {
        if (!event.isPickBlock())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;

        if (player == null || mc.field_71441_e == null || mc.field_71476_x == null)
            return;

        if (mc.field_71476_x.func_216346_c() != RayTraceResult.Type.BLOCK)
            return;

        BlockRayTraceResult hit = (BlockRayTraceResult) mc.field_71476_x;

        BlockPos pos = hit.func_216350_a();
        TileEntity te = mc.field_71441_e.func_175625_s(pos);

        if (!(te instanceof LetteringHostTileEntity))
            return;

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;

        ItemStack picked;
        if (Screen.func_231172_r_()) {
            picked = LetteringHostBlock.createHostCopyStack(host);
        } else {
            LetterPart part = LetteringHostBlock.findTargetedPart(host, hit, pos);
            picked = part == null ? ItemStack.field_190927_a : LetteringHostBlock.createSingleLetterStack(part);
            if (!picked.func_190926_b())
                picked.func_77982_d(null);
        }

        // Survival players and empty results leave the event alone, so normal pick-block still
        // happens.
        if (picked.func_190926_b() || !player.field_71075_bZ.field_75098_d)
            return;

        // Puts the picked stack into the player's inventory and sends the slot to the server, as
        // creative pick-block does. The event is canceled only after that, so vanilla pick-block
        // still runs when nothing was copied or the player is not in creative mode.
        player.field_71071_by.func_184434_a(picked);
        // Hotbar slot n is slot 36+n in the player container; for example, selected slot 2 goes to
        // 38.
        mc.field_71442_b.func_78761_a(player.func_184614_ca(), 36 + player.field_71071_by.field_70461_c);

        event.setCanceled(true);
    }

    // Left-click removes the targeted letter -----------------------------------

    @SubscribeEvent
    public void onAttackLettering(InputEvent.ClickInputEvent event) {
        // Only acts when a lettering item is in the main hand and the crosshair is on a part of a
        // lettering host; otherwise normal attacking goes on.
        if (!event.isAttack())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null)
            return;

        if (mc.field_71476_x == null)
            return;

        if (mc.field_71476_x.func_216346_c() != RayTraceResult.Type.BLOCK)
            return;

        if (!(mc.field_71439_g.func_184614_ca().func_77973_b() instanceof LetteringBlockItem))
            return;

        BlockRayTraceResult hit = (BlockRayTraceResult) mc.field_71476_x;
        BlockPos pos = hit.func_216350_a();

        TileEntity te = mc.field_71441_e.func_175625_s(pos);
        if (!(te instanceof LetteringHostTileEntity))
            return;

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;

        LetterPart part = LetteringHostBlock.findTargetedPart(host, hit, pos);
        if (part == null)
            return;

        // The hit point is sent relative to the block's origin (hit x 10.25 on block x 10 sends
        // 0.25), so the server can find the part itself and remove it.
        Vector3d location = hit.func_216347_e();
        double localX = location.field_72450_a - pos.func_177958_n();
        double localY = location.field_72448_b - pos.func_177956_o();
        double localZ = location.field_72449_c - pos.func_177952_p();

        LetteringNetwork.CHANNEL.sendToServer(
                new LetteringNetwork.RemovePartPacket(
                        pos,
                        hit.func_216354_b(),
                        localX,
                        localY,
                        localZ));

        // Cancelling stops vanilla from attacking or breaking the host block itself.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        // The keybind can be null if it has not been registered yet, and then this handler does
        // nothing.
        if (LetteringKeybinds.TOGGLE_GRID_SNAP == null)
            return;

        // Each press is consumed once, so one press flips snapping exactly once; the new state is
        // shown on the action bar.
        if (LetteringKeybinds.TOGGLE_GRID_SNAP.func_151468_f()) {
            LetteringGridSnapState.toggle();
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null)
                mc.field_71439_g.func_146105_b(
                        new StringTextComponent("Lettering grid snap: "
                                + (LetteringGridSnapState.isEnabled() ? "ON" : "OFF")),
                        true);
        }
    }

    @SubscribeEvent
    public void onFastLetteringPlacementTick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase and only while the use key is held with a lettering item in
        // the main hand.
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71474_y == null)
            return;

        if (!mc.field_71474_y.field_74313_G.func_151470_d())
            return;

        ItemStack stack = mc.field_71439_g.func_184614_ca();
        if (!(stack.func_77973_b() instanceof LetteringBlockItem))
            return;

        // Clear the right-click repeat delay so a held use key places lettering continuously.
        setRightClickDelay(mc, 0);
    }

    /**
     * Does nothing if the field cannot be found or written, so fast placement just stops working
     * rather than throwing.
     */
    private static void setRightClickDelay(Minecraft minecraft, int delay) {
        Field field = getRightClickDelayField();
        if (field == null)
            return;

        try {
            field.setInt(minecraft, delay);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The first call fixes the result for the rest of the session: the two readable names are
     * tried in order, then the fallback name, and failure is cached as null.
     */
    private static Field getRightClickDelayField() {
        if (rightClickDelayFieldResolved)
            return rightClickDelayField;

        rightClickDelayFieldResolved = true;

        // Try the deobfuscated names first, then fall back to the SRG name.
        String[] deobfNames = { "rightClickDelay", "rightClickDelayTimer" };
        for (String name : deobfNames) {
            try {
                Field field = Minecraft.class.getDeclaredField(name);
                field.setAccessible(true);
                rightClickDelayField = field;
                return rightClickDelayField;
            } catch (Throwable ignored) {
            }
        }

        try {
            Field field = ObfuscationReflectionHelper.findField(Minecraft.class, RIGHT_CLICK_DELAY_SRG);
            field.setAccessible(true);
            rightClickDelayField = field;
            return rightClickDelayField;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
