/*
 * Edits the Force settings of a Clipbrush zone held in a tag: an enable flag, a direction index
 * from 0 to 6, push filters on a sub-screen, and a numeric strength. Each button handler first
 * writes the typed strength into the tag, then changes the tag and opens a new screen built from
 * it, so the widgets are rebuilt from stored state. Back hands the tag to the zone editor without
 * sending it. Done stores the tag into the current boundary profile and sends it to the server.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.text.StringTextComponent;

public final class ClipbrushForceOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    private TextFieldWidget strengthField;

    public ClipbrushForceOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Force");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    protected void func_231160_c_() {
        begin(176);
        int x = left;
        int y = top + 43;

        addOption(x + 12, y, "Force", data.func_74767_n("ClipbrushForceEnabled"), this::toggle,
                "Pushes the selected entity types inside the Clipbrush while the zone is enabled.");
        // sanitizeDirection runs before prettyMode, which shows 6 as All Directions and reads any
        // other value as a Direction index.
        int mode = ClipbrushZoneConfiguration.sanitizeDirection(data.func_74762_e("ClipbrushForceDirection"));
        addNavigation(x + 124, y, "Direction: " + prettyMode(mode), this::cycleDirection,
                "All Directions pushes away from the Clipbrush face you walk into. It never pulls you farther into the volume.");

        y += 22;
        addNavigation(x + 12, y, "Push >", this::openPushFilters, "Choose which entity types this Force pushes.");
        strengthField = numericField(y, ClipbrushZoneConfiguration.clampForce(data.func_74769_h("ClipbrushForceStrength")));
        tooltips.add(new TooltipArea(x + 124, y, 104, 18, "Strength: force added to selected entity velocity each tick.", "GUI range: 0-10; higher NBT values are supported."));

        boolean enabled = data.func_74767_n("ClipbrushForceEnabled");
        // This follows the stored Force flag, and because each toggle rebuilds the screen, it
        // stays in step with the tag.
        strengthField.field_230693_o_ = enabled;

        addDoneBack(this::saveAndClose, this::back);
    }

    private TextFieldWidget numericField(int y, double value) {
        TextFieldWidget field = new TextFieldWidget(field_230712_o_, left + 124, y, 104, 18, StringTextComponent.field_240750_d_);
        field.func_146203_f(64);
        // The validator is attached only after this text is set, so a stored strength above 10 can
        // still appear here even though typed text above 10 is refused.
        field.func_146180_a(format(value));
        field.func_200675_a(ClipbrushForceOptionsScreen::validGuiNumber);
        func_230480_a_(field);
        return field;
    }

    private static boolean validGuiNumber(String value) {
        // Empty text is allowed so the field can be cleared while typing; saveFields then keeps
        // the previous stored strength.
        if (value == null || value.isEmpty()) return true;
        // Allows at most two integer digits and three decimals, so "7.125" passes and "7.1255"
        // fails; "10.5" matches but fails the limit, and a lone "." makes parseDouble throw.
        if (!value.matches("[0-9]{0,2}(\\.[0-9]{0,3})?")) return false;
        try { return Double.parseDouble(value) <= 10.0D; } catch (NumberFormatException ignored) { return false; }
    }

    private void toggle() {
        saveFields();
        data.func_74757_a("ClipbrushForceEnabled", !data.func_74767_n("ClipbrushForceEnabled"));
        field_230706_i_.func_147108_a(new ClipbrushForceOptionsScreen(data));
    }

    private void cycleDirection() {
        saveFields();
        int value = ClipbrushZoneConfiguration.sanitizeDirection(data.func_74762_e("ClipbrushForceDirection"));
        // Steps through seven values and wraps around, so 6 (All Directions) goes back to 0.
        data.func_74768_a("ClipbrushForceDirection", (value + 1) % 7);
        field_230706_i_.func_147108_a(new ClipbrushForceOptionsScreen(data));
    }

    private void openPushFilters() {
        saveFields();
        field_230706_i_.func_147108_a(new ClipbrushForceFilterScreen(data));
    }

    private void saveFields() {
        if (strengthField != null) {
            // Text that does not parse, including empty text, leaves the stored strength
            // unchanged.
            try { data.func_74780_a("ClipbrushForceStrength", ClipbrushZoneConfiguration.clampForce(Double.parseDouble(strengthField.func_146179_b()))); } catch (NumberFormatException ignored) {}
        }
    }

    private void back() { saveFields(); ClipbrushZoneScreen.openEditor(data); }
    /**
     * The typed strength must reach the tag before the tag is stored into the boundary profile and
     * sent with its EntityId; the screen is cleared last.
     */
    private void saveAndClose() { saveFields(); ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data)); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }


    private static String prettyMode(int mode) {
        if (mode == 6) return "All Directions";
        Direction direction = Direction.func_82600_a(mode);
        String name = direction.func_176742_j();
        return name.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + name.substring(1);
    }

    private static String format(double value) {
        // Values above 10 use Double.toString so they are not rounded; at 10 or below, 2.500
        // becomes "2.5" and 3.000 becomes "3".
        if (value > 10.0D) return Double.toString(value);
        String s = String.format(java.util.Locale.ROOT, "%.3f", value);
        while (s.contains(".") && (s.endsWith("0") || s.endsWith("."))) s = s.substring(0, s.length() - 1);
        return s;
    }

    public void func_231175_as__() { back(); }
    /**
     * One key code goes back without sending, two others save and close like Done, and the base
     * class handles any other key.
     */
    public boolean func_231046_a_(int key, int scan, int mods) { if (key == 256) { back(); return true; } if (key == 257 || key == 335) { saveAndClose(); return true; } return super.func_231046_a_(key, scan, mods); }
    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        // Drawing tooltips after the frame and widgets keeps them on top.
        renderFrame(ms, "Force / Wind");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
