package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.fail;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;

/** Shared steps of the client tests: the server player as an editor, and the open screen's widgets. */
final class ClientTestSupport {
    private ClientTestSupport() {
    }

    /** Runs body with the server player standing at pos holding tool; puts the player back after. */
    static void asEditor(BlockPos pos, Item tool, Runnable body) {
        // Nothing is put in the off hand.
        asEditor(pos, new ItemStack(tool), ItemStack.field_190927_a, body);
    }

    /** Runs body with the server player standing at pos holding main and off; puts the player back after. */
    static void asEditor(BlockPos pos, ItemStack main, ItemStack off, Runnable body) {
        // Loaded here too, so any test can call this without its own setup.
        GlacierStart.load();
        ServerPlayerEntity player = StandInServer.player;
        // Position and both held stacks are saved before being changed, so the finally block can
        // put them back even if the body throws.
        double x = player.func_226277_ct_();
        double y = player.func_226278_cu_();
        double z = player.func_226281_cx_();
        ItemStack held = player.func_184614_ca();
        ItemStack heldOff = player.func_184592_cb();
        // The player stands one block up and one block south of pos, centred on x. For example,
        // pos (6050, 64, 10) puts the player at (6050.5, 65.0, 11.5).
        player.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.0, pos.func_177952_p() + 1.5);
        player.func_184611_a(Hand.MAIN_HAND, main);
        player.func_184611_a(Hand.OFF_HAND, off);
        try {
            body.run();
        } finally {
            player.func_70107_b(x, y, z);
            player.func_184611_a(Hand.MAIN_HAND, held);
            player.func_184611_a(Hand.OFF_HAND, heldOff);
            // Any screen the body left open is closed, so the next test starts with none.
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }

    /** Puts the entity at x, y, z looking along yaw and pitch, this tick and the last. */
    static void place(Entity entity, double x, double y, double z, float yaw, float pitch) {
        entity.func_70080_a(x, y, z, yaw, pitch);
        entity.field_70126_B = yaw;
        entity.field_70127_C = pitch;
    }

    static Screen screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    /** Presses the first button of the open screen whose label contains text. */
    static void press(String text) {
        // Matching by "contains" means "Fog" also matches "Fog >". The first button in screen
        // order wins, so that order decides which one is pressed.
        for (Widget widget : screen().getButtons()) {
            if (widget instanceof Button && widget.func_230458_i_().getString().contains(text)) {
                ((Button) widget).func_230930_b_();
                return;
            }
        }
        // Reached only when no button matched, so the test stops here.
        fail("no button \"" + text + "\" on " + screen());
    }

    /** Label of the first button of the open screen whose label contains text, or null. */
    static String label(String text) {
        for (Widget widget : screen().getButtons()) {
            if (widget instanceof Button && widget.func_230458_i_().getString().contains(text)) {
                return widget.func_230458_i_().getString();
            }
        }
        // Null means no button matched. Unlike press, this does not fail the test.
        return null;
    }

    /** The last button of the open screen whose label is exactly text. */
    static Widget lastButton(String text) {
        Widget found = null;
        for (Widget widget : screen().getButtons()) {
            // Exact match, and the last match wins. This is for labels that appear on several
            // buttons or are part of longer ones.
            if (widget instanceof Button && widget.func_230458_i_().getString().equals(text)) {
                found = widget;
            }
        }
        if (found == null) {
            fail("no button \"" + text + "\" on " + screen());
        }
        return found;
    }

    /** The index-th text field of the open screen. */
    static TextFieldWidget field(int index) {
        int seen = 0;
        for (Widget widget : screen().getButtons()) {
            // The counter goes up only on text fields, so index counts text fields alone and skips
            // buttons.
            if (widget instanceof TextFieldWidget && seen++ == index) {
                return (TextFieldWidget) widget;
            }
        }
        fail("no text field " + index + " on " + screen());
        // Never reached, because fail throws. It is there only so the method compiles.
        return null;
    }
}
