/*
 * Edits how fog fades in on entering a boundary and out on leaving it, on a private copy of a
 * hammer's NBT tag: an on/off flag and two times in seconds. Missing keys are filled at
 * construction, the flag as false and the times from the default brush profile. Before any exit
 * both fields are parsed, clamped with clampFadeSpeed and written back into the tag. Toggling
 * rebuilds the screen, Back hands the tag to the fog menu, and Done or Enter stores it into the
 * boundary profile and sends it to the server.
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

public final class ClipbrushFogTransitionOptionsScreen extends ClipbrushGuiBase {

    private final CompoundNBT data;
    private static final int PANEL_HEIGHT = 164;
    private TextFieldWidget fadeInField;
    private TextFieldWidget fadeOutField;

    public ClipbrushFogTransitionOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fog - Fade");
        data = source == null ? new CompoundNBT() : source.func_74737_b();
        ensureDefaults();
    }

    private void ensureDefaults() {
        CompoundNBT defaults = ClipbrushZoneConfiguration.defaultBrushProfile();
        // A key stored under a different tag type counts as missing and is replaced.
        if (!data.func_150297_b("ClipbrushSmokeTransition", Constants.NBT.TAG_BYTE)) data.func_74757_a("ClipbrushSmokeTransition", false);
        if (!data.func_150297_b("ClipbrushSmokeFadeInTime", Constants.NBT.TAG_DOUBLE)) data.func_74780_a("ClipbrushSmokeFadeInTime", defaults.func_74769_h("ClipbrushSmokeFadeInTime"));
        if (!data.func_150297_b("ClipbrushSmokeFadeOutTime", Constants.NBT.TAG_DOUBLE)) data.func_74780_a("ClipbrushSmokeFadeOutTime", defaults.func_74769_h("ClipbrushSmokeFadeOutTime"));
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        int y = top + 48;
        addOption(left + 12, y, "Fade", data.func_74767_n("ClipbrushSmokeTransition"), this::toggleTransition,
            "Smoothly fades fog in after entering a boundary and fades it out after leaving. Off keeps instant boundary transitions.");
        y = top + 79;
        fadeInField = numberFieldAt(left + 12, y, data.func_74769_h("ClipbrushSmokeFadeInTime"),
            "Fade In Time in seconds: how long fog takes to reach full strength after entering the boundary.");
        fadeOutField = numberFieldAt(left + 124, y, data.func_74769_h("ClipbrushSmokeFadeOutTime"),
            "Fade Out Time in seconds: how long the previous fog remains while smoothly disappearing after leaving the boundary.");
        // Must follow field creation; marks both fields inactive while fading is off.
        setFieldStates();
        addDoneBack(this::saveAndClose, this::back);
    }

    private void setFieldStates() {
        boolean active = data.func_74767_n("ClipbrushSmokeTransition");
        if (fadeInField != null) fadeInField.field_230693_o_ = active;
        if (fadeOutField != null) fadeOutField.field_230693_o_ = active;
    }

    private TextFieldWidget numberFieldAt(int x, int y, double value, String tooltip) {
        // Near-whole values show without decimals, so 3.00001 gives "3" and 1.5 gives "1.50".
        String text = Math.abs(value - Math.rint(value)) < 0.0001 ? Integer.toString((int) Math.rint(value)) : String.format(Locale.ROOT, "%.2f", value);
        TextFieldWidget field = new TextFieldWidget(this.field_230712_o_, x, y, 104, 18, StringTextComponent.field_240750_d_);
        // Unlike the pulse screen only two integer digits are accepted, so the largest typeable
        // time is 99.99 and "120" is refused.
        field.func_146203_f(8); field.func_200675_a(v -> v.isEmpty() || v.matches("[0-9]{0,2}(\\.[0-9]{0,2})?"));
        field.func_146180_a(text); this.func_230480_a_(field); tooltips.add(new TooltipArea(x, y, 104, 18, tooltip)); return field;
    }

    private void toggleTransition() {
        // Saving before the flip keeps typed times, since the rebuilt screen reads only from data.
        saveFields(); data.func_74757_a("ClipbrushSmokeTransition", !data.func_74767_n("ClipbrushSmokeTransition"));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushFogTransitionOptionsScreen(data));
    }

    /**
     * Unlike the pulse ranges no ordering is enforced; fade-in and fade-out times are independent.
     */
    private void saveFields() { saveSpeed(fadeInField, "ClipbrushSmokeFadeInTime"); saveSpeed(fadeOutField, "ClipbrushSmokeFadeOutTime"); }
    /**
     * An empty or unparseable field keeps the previously stored time.
     */
    private void saveSpeed(TextFieldWidget field, String key) { if (field == null) return; try { data.func_74780_a(key, ClipbrushZoneConfiguration.clampFadeSpeed(Double.parseDouble(field.func_146179_b()))); } catch (NumberFormatException ignored) {} }
    /**
     * The tag's EntityId, 0 if absent, picks the target entity; the screen closes after sending.
     */
    private void saveAndClose() { saveFields(); ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data)); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    /**
     * Edits go back to the fog menu in the tag but are not sent.
     */
    private void back() { saveFields(); if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushFogOptionsScreen(data)); }
    @Override public void func_231175_as__() { back(); }
    /**
     * Checked before the superclass, so Enter saves even while a field has focus.
     */
    @Override public boolean func_231046_a_(int key, int scan, int mods) { if (key == GLFW.GLFW_KEY_ESCAPE) { back(); return true; } if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { saveAndClose(); return true; } return super.func_231046_a_(key, scan, mods); }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "Fog / Fade");
        field_230712_o_.func_238421_b_(ms, "Fade In Time", left + 12, top + 70, 0xFFD8F7FF);
        field_230712_o_.func_238421_b_(ms, "Fade Out Time", left + 124, top + 70, 0xFFD8F7FF);
        // Tooltips draw last so they sit above the widgets.
        super.func_230430_a_(ms, mx, my, pt); renderTooltips(ms, mx, my);
    }
}
