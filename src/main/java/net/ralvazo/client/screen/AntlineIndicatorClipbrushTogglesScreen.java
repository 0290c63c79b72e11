/*
 * Lists every Clipbrush feature an Indicator can control, two per row. A feature that has a Group
 * in the filtered screen shows as a navigation button that opens that screen. The rest are
 * checkboxes that each flip one bit of the int "ClipbrushToggleMask" in data. Before any reopen,
 * group change, save or back, preserve writes that mask and re-sanitizes the long
 * "ClipbrushSubToggleMask", so the next screen reads consistent values from data. Done sends data
 * in a SaveHammerPacket, and back returns data to the main Indicator editor.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.nbt.CompoundNBT;

public final class AntlineIndicatorClipbrushTogglesScreen extends ClipbrushGuiBase {
    private static final int PANEL_HEIGHT = 196;
    private static final int START_Y = 41;

    private final CompoundNBT data;
    private int mask;

    AntlineIndicatorClipbrushTogglesScreen(CompoundNBT source) {
        super("Hammer - Indicator - Clipbrush Toggles");
        data = source == null ? new CompoundNBT() : source.func_74737_b();
        // Only the parent mask is kept in a field; the sub mask stays in data and is touched here
        // only by preserve.
        mask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushToggleMask(data.func_74762_e("ClipbrushToggleMask"));
        // Normalizes both masks in data straight away, before any widget is built.
        preserve();
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        AntlineIndicatorOutputConfiguration.ClipbrushToggle[] toggles = AntlineIndicatorOutputConfiguration.ClipbrushToggle.values();
        for (int i = 0; i < toggles.length; i++) {
            AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle = toggles[i];
            int column = i % 2;
            int row = i / 2;
            int x = left + (column == 0 ? 12 : 124);
            int y = top + START_Y + row * 22;
            // A non-null Group means the feature is refined per target, so its bit is set or
            // cleared by the filtered screen from the chosen options, not by a checkbox here.
            AntlineIndicatorClipbrushFilteredTogglesScreen.Group group = groupFor(toggle);
            if (group != null) {
                addNavigation(x, y, toggle.label + " >", () -> openGroup(group), tooltip(toggle));
            } else {
                addOption(x, y, toggle.label, enabled(toggle), () -> toggle(toggle), tooltip(toggle));
            }
        }
        addDoneBack(this::saveAndClose, this::back);
    }

    private String tooltip(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle) {
        // Any feature without a case of its own, such as one added to the enum later, gets the
        // default text.
        switch (toggle) {
            case COLLISION:
                return "Choose which configured collision filters this Indicator controls. Entrance/Exit geometry is never toggled.";
            case FOG:
                return "Antline power independently enables the boundary's configured Smoke/Fog effect.";
            case AIR_DRAIN:
                return "Antline power independently enables Air Drain.";
            case FORCE:
                return "Choose which Force target filters this Indicator controls.";
            case DARKNESS:
                return "Antline power independently enables Darkness.";
            case LIGHTING:
                return "Antline power independently enables virtual Lighting.";
            case FIZZLE:
                return "Choose which fizzle behavior this Indicator controls.";
            case RESET_PORTALS:
                return "Choose Primary, Secondary, and/or Tertiary portal reset control.";
            case KILL:
                return "Choose which configured Kill filters this Indicator controls.";
            case PORTAL_BLOCKING:
                return "Choose portal-shot and placement ends independently.";
            default:
                return "Controls this Clipbrush feature independently.";
        }
    }

    /**
     * Returns null for features with no per-target options, such as FOG or AIR_DRAIN, which the
     * layout then shows as plain checkboxes.
     */
    private AntlineIndicatorClipbrushFilteredTogglesScreen.Group groupFor(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle) {
        switch (toggle) {
            case COLLISION: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.COLLISION;
            case FORCE: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.FORCE;
            case FIZZLE: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.FIZZLE;
            case RESET_PORTALS: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.RESET_PORTALS;
            case KILL: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.KILL;
            case PORTAL_BLOCKING: return AntlineIndicatorClipbrushFilteredTogglesScreen.Group.PORTAL_BLOCKING;
            default: return null;
        }
    }

    private void openGroup(AntlineIndicatorClipbrushFilteredTogglesScreen.Group group) {
        // Stores the mask first, so the filtered screen built from data starts from the current
        // parent bits.
        preserve();
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AntlineIndicatorClipbrushFilteredTogglesScreen(data, group));
    }

    private boolean enabled(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle) { return (mask & toggle.bit) != 0; }

    private void toggle(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle) {
        // Flips this feature's bit; only features without a Group reach here, since grouped ones
        // show navigation buttons instead.
        if (enabled(toggle)) mask &= ~toggle.bit; else mask |= toggle.bit;
        preserve();
        // Reopening rebuilds the checkboxes from data, which preserve has just updated.
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AntlineIndicatorClipbrushTogglesScreen(data));
    }

    private void preserve() {
        mask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushToggleMask(mask);
        data.func_74768_a("ClipbrushToggleMask", mask);
        // The sub mask is read back from data, sanitized and stored again, keeping it normalized
        // even though this screen never edits it.
        long subMask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushSubToggleMask(data.func_74763_f("ClipbrushSubToggleMask"));
        data.func_74772_a("ClipbrushSubToggleMask", subMask);
    }

    private void saveAndClose() {
        preserve();
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(0, data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void back() {
        preserve();
        // Returns to the main Indicator editor with the current data.
        AntlineIndicatorOutputScreen.openEditor(data);
    }

    /**
     * Closing behaves like back, so changes are kept in data rather than dropped.
     */
    @Override public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key 256 goes back and keys 257 and 335 save and close; any other key reaches the base
        // class.
        if (keyCode == 256) { back(); return true; }
        if (keyCode == 257 || keyCode == 335) { saveAndClose(); return true; }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, "Clipbrush Toggles");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Tooltips are drawn after the buttons so they stay on top.
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
