/*
 * Edits the fog pulse settings on a private copy of a hammer's NBT tag: an on/off flag plus a
 * strength range and a transition-time range, each shown as a pair of numeric text fields. Missing
 * keys are filled in at construction, so every field has a number to show. Before any exit the
 * text is parsed, clamped and swapped if reversed, then written back into the tag. Toggling
 * rebuilds this screen, Back hands the tag to the fog menu, and Done or Enter stores it into the
 * boundary profile and sends it to the server before closing.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;
import org.lwjgl.glfw.GLFW;

public final class ClipbrushFogFadeOptionsScreen extends ClipbrushGuiBase {

    /**
     * Working copy of the tag; the tag passed to the constructor is not modified by this screen.
     */
    private final CompoundNBT data;
    private static final int PANEL_HEIGHT = 187;
    private TextFieldWidget fadeMinField;
    private TextFieldWidget fadeMaxField;
    private TextFieldWidget speedMinField;
    private TextFieldWidget speedMaxField;

    public ClipbrushFogFadeOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fog - Pulse");
        // A null source yields an empty tag, which ensureDefaults then fills; otherwise the copy
        // keeps edits local until they are passed on or sent.
        data = source == null ? new CompoundNBT() : source.func_74737_b();
        ensureDefaults();
    }

    private void ensureDefaults() {
        CompoundNBT defaults = ClipbrushZoneConfiguration.defaultBrushProfile();
        // The flag defaults to false here rather than to the profile's value, while the four
        // doubles come from the default brush profile; a key stored under a different tag type
        // counts as missing and is overwritten.
        if (!data.func_150297_b("ClipbrushSmokeFade", Constants.NBT.TAG_BYTE)) data.func_74757_a("ClipbrushSmokeFade", false);
        String[] keys = { "ClipbrushSmokeFadeMin", "ClipbrushSmokeFadeMax",
            "ClipbrushSmokeFadeSpeedMin", "ClipbrushSmokeFadeSpeedMax" };
        for (String key : keys) if (!data.func_150297_b(key, Constants.NBT.TAG_DOUBLE)) data.func_74780_a(key, defaults.func_74769_h(key));
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        // Rows sit at top+48, +79 and +110; the labels drawn in render sit 9 pixels above each
        // field row, at top+70 and +101.
        int y = top + 48;
        addOption(left + 12, y, "Pulse", data.func_74767_n("ClipbrushSmokeFade"), this::toggleFade,
            "Pulses the fog in and out like the newer Darkness effect. Off keeps fog strength static.");
        y = top + 79;
        fadeMinField = numberFieldAt(left + 12, y, data.func_74769_h("ClipbrushSmokeFadeMin"), "Pulse Min 0-100: weakest fog point during the Darkness-style pulse.");
        fadeMaxField = numberFieldAt(left + 124, y, data.func_74769_h("ClipbrushSmokeFadeMax"), "Pulse Max 0-100: strongest fog point during the Darkness-style pulse.");
        y = top + 110;
        speedMinField = numberFieldAt(left + 12, y, data.func_74769_h("ClipbrushSmokeFadeSpeedMin"), "Speed Min in seconds. Each pulse chooses a transition duration between Min and Max.");
        speedMaxField = numberFieldAt(left + 124, y, data.func_74769_h("ClipbrushSmokeFadeSpeedMax"), "Speed Max in seconds. A wider range makes pulsing feel less mechanical.");
        // Must run after the fields exist; it marks all four inactive while pulse is off.
        setFieldStates();
        addDoneBack(this::saveAndClose, this::back);
    }

    private void setFieldStates() {
        boolean active = data.func_74767_n("ClipbrushSmokeFade");
        if (fadeMinField != null) fadeMinField.field_230693_o_ = active;
        if (fadeMaxField != null) fadeMaxField.field_230693_o_ = active;
        if (speedMinField != null) speedMinField.field_230693_o_ = active;
        if (speedMaxField != null) speedMaxField.field_230693_o_ = active;
    }

    private TextFieldWidget numberFieldAt(int x, int y, double value, String tooltip) {
        // Values within 0.0001 of a whole number show without decimals and others with two, so
        // 50.00003 shows as "50" and 2.5 as "2.50"; Locale.ROOT keeps the decimal separator a dot,
        // which the validator below requires.
        String text = Math.abs(value - Math.rint(value)) < 0.0001 ? Integer.toString((int) Math.rint(value)) : String.format(Locale.ROOT, "%.2f", value);
        TextFieldWidget field = new TextFieldWidget(this.field_230712_o_, x, y, 104, 18, StringTextComponent.field_240750_d_);
        // The validator allows up to three integer digits and two decimals, so "100.25" passes and
        // "1000" is refused; partial entries such as "." are accepted while typing and later
        // skipped by the parse.
        field.func_146203_f(8); field.func_200675_a(v -> v.isEmpty() || v.matches("[0-9]{0,3}(\\.[0-9]{0,2})?"));
        // The tooltip covers the same 104x18 rectangle as the field.
        field.func_146180_a(text); this.func_230480_a_(field); tooltips.add(new TooltipArea(x, y, 104, 18, tooltip)); return field;
    }

    private void toggleFade() {
        // Fields are saved first because the screen is rebuilt from data alone, so typed but
        // unsaved text would otherwise be lost.
        saveFields(); data.func_74757_a("ClipbrushSmokeFade", !data.func_74767_n("ClipbrushSmokeFade"));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushFogFadeOptionsScreen(data));
    }

    private void saveFields() {
        savePercent(fadeMinField, "ClipbrushSmokeFadeMin"); savePercent(fadeMaxField, "ClipbrushSmokeFadeMax");
        saveSpeed(speedMinField, "ClipbrushSmokeFadeSpeedMin"); saveSpeed(speedMaxField, "ClipbrushSmokeFadeSpeedMax");
        // Swap reversed ranges so Min never exceeds Max
        if (data.func_74769_h("ClipbrushSmokeFadeMin") > data.func_74769_h("ClipbrushSmokeFadeMax")) {
            double v = data.func_74769_h("ClipbrushSmokeFadeMin"); data.func_74780_a("ClipbrushSmokeFadeMin", data.func_74769_h("ClipbrushSmokeFadeMax")); data.func_74780_a("ClipbrushSmokeFadeMax", v);
        }
        if (data.func_74769_h("ClipbrushSmokeFadeSpeedMin") > data.func_74769_h("ClipbrushSmokeFadeSpeedMax")) {
            double v = data.func_74769_h("ClipbrushSmokeFadeSpeedMin"); data.func_74780_a("ClipbrushSmokeFadeSpeedMin", data.func_74769_h("ClipbrushSmokeFadeSpeedMax")); data.func_74780_a("ClipbrushSmokeFadeSpeedMax", v);
        }
    }
    /**
     * An empty or unparseable field leaves the previously stored value in place.
     */
    private void savePercent(TextFieldWidget field, String key) { if (field == null) return; try { data.func_74780_a(key, ClipbrushZoneConfiguration.clampPercent(Double.parseDouble(field.func_146179_b()))); } catch (NumberFormatException ignored) {} }
    private void saveSpeed(TextFieldWidget field, String key) { if (field == null) return; try { data.func_74780_a(key, ClipbrushZoneConfiguration.clampFadeSpeed(Double.parseDouble(field.func_146179_b()))); } catch (NumberFormatException ignored) {} }
    /**
     * Root settings are written into the boundary profile picked by boundaryEditIndex before the
     * whole tag is sent; the target is the tag's EntityId, which reads as 0 if absent, and passing
     * null closes every screen.
     */
    private void saveAndClose() { saveFields(); ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data)); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    /**
     * Edits travel back to the fog menu inside the tag but nothing is sent to the server.
     */
    private void back() { saveFields(); if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushFogOptionsScreen(data)); }
    /**
     * Closing by other means returns to the fog menu instead of dismissing everything.
     */
    @Override public void func_231175_as__() { back(); }
    /**
     * Keys are checked before the superclass sees them, so Enter saves and closes even while a
     * text field has focus.
     */
    @Override public boolean func_231046_a_(int key, int scan, int mods) { if (key == GLFW.GLFW_KEY_ESCAPE) { back(); return true; } if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { saveAndClose(); return true; } return super.func_231046_a_(key, scan, mods); }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "Fog / Pulse");
        field_230712_o_.func_238421_b_(ms, "Pulse Min", left + 12, top + 70, 0xFFD8F7FF);
        field_230712_o_.func_238421_b_(ms, "Pulse Max", left + 124, top + 70, 0xFFD8F7FF);
        field_230712_o_.func_238421_b_(ms, "Speed Min", left + 12, top + 101, 0xFFD8F7FF);
        field_230712_o_.func_238421_b_(ms, "Speed Max", left + 124, top + 101, 0xFFD8F7FF);
        // Widgets draw after the frame and labels, and tooltips last so they appear on top.
        super.func_230430_a_(ms, mx, my, pt); renderTooltips(ms, mx, my);
    }
}
