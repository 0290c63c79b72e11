/*
 * Edits the Gravity Mod overrides of a Clipbrush zone held in a tag: a direction flag with a
 * direction index from 0 to 5, and a strength flag with a multiplier. Typed strength text is
 * limited by the installed mod's maximum, and saving clamps the value between the mod's minimum
 * and maximum. Every toggle or cycle saves the typed strength, updates the tag and opens a new
 * screen built from it. Back returns the tag to the zone editor. Done stores the tag into the
 * boundary profile and sends it to the server.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

public final class ClipbrushGravityOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    /**
     * Stays null until the widgets are set up, and saveFields returns early while it is null.
     */
    private TextFieldWidget strengthField;

    public ClipbrushGravityOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Gravity");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(176);
        int x = left;
        int y = top + 43;

        boolean directionEnabled = data.func_74767_n("ClipbrushGravityDirectionEnabled");
        addOption(x + 12, y, "Change Gravity", directionEnabled, this::toggleDirection,
                "While inside, force the player's Gravity Mod direction to the selected direction; restore the entry direction outside.");
        int directionValue = ClipbrushZoneConfiguration.sanitizeGravityDirection(data.func_74762_e("ClipbrushGravityDirection"));
        addNavigation(x + 124, y, "Direction: " + pretty(Direction.func_82600_a(directionValue)), this::cycleDirection,
                "Gravity Mod direction used while Change Gravity is enabled.");

        y += 22;
        boolean strengthEnabled = data.func_74767_n("ClipbrushGravityStrengthEnabled");
        addOption(x + 12, y, "Gravity Strength", strengthEnabled, this::toggleStrength,
                "Override Gravity Mod's exact gravity-strength multiplier while inside; restore the entry strength outside.");
        // Tag type 6 is a double
        strengthField = numericField(y, ClipbrushZoneConfiguration.clampGravityStrength(data.func_150297_b("ClipbrushGravityStrength", Constants.NBT.TAG_DOUBLE) ? data.func_74769_h("ClipbrushGravityStrength") : 1.0D));
        // Follows the stored Gravity Strength flag; since each toggle reopens the screen, the
        // field tracks the tag.
        strengthField.field_230693_o_ = strengthEnabled;
        tooltips.add(new TooltipArea(x + 124, y, 104, 18,
                "Exact Gravity Mod multiplier. Type the number directly (for example 0.165 for Moon-like gravity).",
                "Installed Gravity Mod limits: " + format(GravityModCompat.getMinStrengthLimit()) + "x to " + format(GravityModCompat.getMaxStrengthLimit()) + "x. 1.0x is normal."));

        addDoneBack(this::saveAndClose, this::back);
    }

    private TextFieldWidget numericField(int y, double value) {
        TextFieldWidget field = new TextFieldWidget(field_230712_o_, left + 124, y, 104, 18, StringTextComponent.field_240750_d_);
        field.func_146203_f(24);
        field.func_146180_a(format(value));
        field.func_200675_a(ClipbrushGravityOptionsScreen::validStrengthText);
        func_230480_a_(field);
        return field;
    }

    private static boolean validStrengthText(String value) {
        if (value == null || value.isEmpty()) return true;
        // Allows up to two integer digits and sixteen decimals, so "0.165" passes and "123" fails.
        if (!value.matches("[0-9]{0,2}(\\.[0-9]{0,16})?")) return false;
        // A lone point is accepted as a step toward text like ".5", because parseDouble would
        // throw on it.
        if (value.equals(".")) return true;
        try {
            double parsed = Double.parseDouble(value);
            // Partial text below the minimum, such as "0" on the way to "0.165", is accepted here;
            // saving holds it to the minimum limit.
            return Double.isFinite(parsed)
                    && parsed <= GravityModCompat.getMaxStrengthLimit();
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private void toggleDirection() {
        saveFields();
        data.func_74757_a("ClipbrushGravityDirectionEnabled", !data.func_74767_n("ClipbrushGravityDirectionEnabled"));
        reopen();
    }

    private void cycleDirection() {
        saveFields();
        int value = ClipbrushZoneConfiguration.sanitizeGravityDirection(data.func_74762_e("ClipbrushGravityDirection"));
        // Six values wrap around, so 5 goes back to 0.
        data.func_74768_a("ClipbrushGravityDirection", (value + 1) % 6);
        reopen();
    }

    private void toggleStrength() {
        saveFields();
        data.func_74757_a("ClipbrushGravityStrengthEnabled", !data.func_74767_n("ClipbrushGravityStrengthEnabled"));
        reopen();
    }

    private void saveFields() {
        // Empty text keeps the stored strength; a lone point still reaches parseDouble and is
        // caught below.
        if (strengthField == null || strengthField.func_146179_b().isEmpty()) return;
        try {
            double value = Double.parseDouble(strengthField.func_146179_b());
            // The installed mod's limits are applied first, so a typed "0" is saved as the minimum
            // limit, and clampGravityStrength is applied after that.
            value = Math.max(GravityModCompat.getMinStrengthLimit(), Math.min(GravityModCompat.getMaxStrengthLimit(), value));
            data.func_74780_a("ClipbrushGravityStrength", ClipbrushZoneConfiguration.clampGravityStrength(value));
        } catch (NumberFormatException ignored) {
            // Keep the previous value if the field is transiently invalid.
        }
    }

    /**
     * The new screen is built from the tag so every widget shows the update; nothing happens when
     * that reference is null.
     */
    private void reopen() { if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushGravityOptionsScreen(data)); }

    private void back() { saveFields(); if (field_230706_i_ != null) ClipbrushZoneScreen.openEditor(data); }
    /**
     * The typed strength reaches the tag before the tag is stored into the boundary profile at the
     * edit index and sent with its EntityId; the screen is cleared last.
     */
    private void saveAndClose() { saveFields(); ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data)); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }


    private static String pretty(Direction direction) {
        // A null direction is shown as "Down", and each name has only its first letter
        // capitalized.
        String name = direction == null ? "down" : direction.func_176742_j();
        return name.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + name.substring(1);
    }

    private static String format(double value) {
        // Rounds to six places, then trims trailing zeros and a bare point, so 0.165 gives "0.165"
        // and 1.0 gives "1".
        String s = String.format(java.util.Locale.ROOT, "%.6f", value);
        while (s.contains(".") && (s.endsWith("0") || s.endsWith("."))) s = s.substring(0, s.length() - 1);
        return s;
    }

    public void func_231175_as__() { back(); }
    @Override
    public boolean func_231046_a_(int key, int scan, int mods) { if (key == 256) { back(); return true; } if (key == 257 || key == 335) { saveAndClose(); return true; } return super.func_231046_a_(key, scan, mods); }
    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "Gravity Mod zone override");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
