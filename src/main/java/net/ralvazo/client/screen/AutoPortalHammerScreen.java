/*
 * Edits a hammer's auto-portal settings: a channel text field and a choice among three portal
 * ends. The constructor copies the tag, forces GlacierHammerAutoPortal on and sanitizes the stored
 * mode. Picking a mode rebuilds the screen from data, so preserve must first store the typed
 * channel. Save normalizes the tag and sends it with id -1; cancel discards.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

public final class AutoPortalHammerScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    private TextFieldWidget channelField;
    private String mode;

    private AutoPortalHammerScreen(CompoundNBT source) {
        super("Hammer - Auto Portal");
        data = source == null ? new CompoundNBT() : source.func_74737_b();
        // The flag is set on every open, so any tag saved from this screen carries it.
        data.func_74757_a("GlacierHammerAutoPortal", true);
        mode = AutoPortalHammerConfiguration.sanitizeMode(data.func_74779_i("AutoPortalMode"));
    }

    public static void open(CompoundNBT data) {
        Minecraft.func_71410_x().func_147108_a(new AutoPortalHammerScreen(data));
    }

    @Override protected void func_231160_c_() {
        begin(214);
        int y = top + 58;
        // The field is recreated on each init and filled from data, so unsaved typing is lost
        // unless preserve has stored it.
        channelField = new TextFieldWidget(field_230712_o_, left + 12, y, 216, 18, StringTextComponent.field_240750_d_);
        channelField.func_146203_f(64);
        channelField.func_146180_a(data.func_74779_i("AutoPortalChannel"));
        func_230480_a_(channelField);
        y += 27;
        addMode(left + 12, y, "Primary", "Primary", "Use the linked gun/channel's Primary portal end.");
        addMode(left + 124, y, "Secondary", "Secondary", "Use the linked gun/channel's Secondary portal end.");
        y += 22;
        addMode(left + 68, y, "Tertiary", "Tertiary", "Use Glacier Tri-Shot Tertiary when available.");
        addDoneCancel(this::save, this::cancel);
    }

    private void addMode(int x, int y, String label, String value, String tooltip) {
        // preserve reads the text field before the screen is replaced; the new screen then marks
        // the chosen mode as selected.
        addOption(x, y, label, value.equals(mode), () -> { preserve(); mode = value; data.func_74778_a("AutoPortalMode", value); if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AutoPortalHammerScreen(data)); }, tooltip);
    }

    private void preserve() {
        if (channelField != null) {
            // A null text becomes empty, and surrounding whitespace is removed.
            String raw = channelField.func_146179_b() == null ? "" : channelField.func_146179_b().trim();
            // A 32-character hex string, or 36 characters of hex digits and dashes in any case, is
            // kept as typed; anything else goes through sanitizeChannel.
            if (!raw.matches("(?i)[0-9a-f]{32}") && !raw.matches("(?i)[0-9a-f-]{36}")) {
                raw = AutoPortalHammerConfiguration.sanitizeChannel(raw);
            }
            data.func_74778_a("AutoPortalChannel", raw);
        }
        // The mode is sanitized again, so only values sanitizeMode accepts are saved.
        data.func_74778_a("AutoPortalMode", AutoPortalHammerConfiguration.sanitizeMode(mode));
    }

    private void save() {
        preserve();
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void cancel() { if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    @Override public void func_231175_as__() { cancel(); }

    @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key 256 cancels, 257 and 335 save, and any other key falls through to the base class.
        if (keyCode == 256) { cancel(); return true; }
        if (keyCode == 257 || keyCode == 335) { save(); return true; }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, "Portal Gun UUID / channel / end");
        // The label is drawn before super, so the widgets render over it.
        field_230712_o_.func_238421_b_(matrixStack, "UUID / Channel", left + 12, top + 47, -2557953);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
