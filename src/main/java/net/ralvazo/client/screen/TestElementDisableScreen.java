/*
 * A dialog that edits two independent flags on a test element's tag: whether its function is
 * disabled and whether it only looks disabled. Both flags are read from the tag when the screen is
 * built. Each toggle writes them back and reopens a fresh screen from the same tag, so the buttons
 * show the new state. Done, Enter and keypad Enter send the tag to the server and close the
 * screen. Cancel and Escape close it without sending anything.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;

public final class TestElementDisableScreen extends ClipbrushGuiBase {
    /**
     * The tag this screen reads from and writes to; the flag fields below are mirrored into it by
     * preserve().
     */
    private final CompoundNBT data;

    private boolean functionallyDisabled;
    private boolean visuallyDisabled;

    private TestElementDisableScreen(CompoundNBT data) {
        super("Ice Pick - " + displayName(data));
        // A null tag becomes an empty one, so both flags start false and the title falls back to
        // the default name.
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
        functionallyDisabled = this.data.func_74767_n("GlacierElementDisabled");
        visuallyDisabled = this.data.func_74767_n("GlacierElementVisuallyDisabled");
    }

    private static String displayName(CompoundNBT data) {
        if (data == null) {
            return "Test Element";
        }
        String name = data.func_74779_i("GlacierTestElementName");
        // A null, empty or whitespace-only name uses the default title.
        return name == null || name.trim().isEmpty() ? "Test Element" : name;
    }

    public static void open(CompoundNBT data) {
        Minecraft.func_71410_x().func_147108_a(new TestElementDisableScreen(data));
    }

    @Override
    protected void func_231160_c_() {
        begin(128);
        int y = top + 41;

        // Both options sit on the same row, 112 pixels apart horizontally.
        addOption(left + 12, y, "Function Disabled", functionallyDisabled,
                this::toggleFunctional,
                "Stops this test element's gameplay function without forcing the disabled texture.");

        addOption(left + 124, y, "Visual Disabled", visuallyDisabled,
                this::toggleVisual,
                "Uses this test element's gray/off disabled visuals without stopping its gameplay function.");

        addDoneCancel(this::saveAndClose, this::func_231175_as__);
    }

    private void toggleFunctional() {
        functionallyDisabled = !functionallyDisabled;
        // The flags must be written into the tag before reopening, because the new screen's
        // constructor reads its state only from that tag.
        preserve();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new TestElementDisableScreen(data));
        }
    }

    private void toggleVisual() {
        visuallyDisabled = !visuallyDisabled;
        preserve();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new TestElementDisableScreen(data));
        }
    }

    private void preserve() {
        data.func_74757_a("GlacierElementDisabled", functionallyDisabled);
        data.func_74757_a("GlacierElementVisuallyDisabled", visuallyDisabled);
    }

    private void saveAndClose() {
        // Writes the current flags first, so the packet carries them even if no toggle was
        // pressed.
        preserve();
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveIcePickPacket(0, data));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    @Override
    public void func_231175_as__() {
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter saves, Escape cancels
        if (keyCode == 257 || keyCode == 335) {
            saveAndClose();
            return true;
        }
        if (keyCode == 256) {
            func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // The frame is drawn first, then the widgets from super, then tooltips last so they appear
        // on top of both.
        renderFrame(matrixStack, "Disable");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
