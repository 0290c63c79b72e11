/*
 * Edits fog for the current boundary: an on/off flag, a hex color, and distance and strength as
 * percentages. Typed text reaches the tag copy only through saveFields, which runs before
 * toggling, going back or saving, so entered values survive a rebuild. Strength is stored
 * inverted, as visibility equal to 100 minus strength. Done folds the root settings into the
 * boundary profile and sends them; Escape returns to fog options, and Enter saves and closes.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

/**
 * Core fog settings: fog toggle, color, distance and strength.
 */
public final class ClipbrushFogCoreOptionsScreen extends ClipbrushGuiBase {
    private static final int PANEL_HEIGHT = 164;
    private final CompoundNBT data;
    /**
     * The three fields are created in init and stay null until then, which is why every use checks
     * for null.
     */
    private TextFieldWidget colorField;
    private TextFieldWidget distanceField;
    private TextFieldWidget strengthField;

    public ClipbrushFogCoreOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fog - Fog");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        ensureDefaults();
    }

    /**
     * Fills in only keys that are missing or have the wrong tag type, taking values from the
     * default profile, so existing values are kept; an int stored under a double key, for example,
     * is replaced.
     */
    private void ensureDefaults() {
        CompoundNBT defaults = ClipbrushZoneConfiguration.defaultBrushProfile();
        if (!this.data.func_150297_b("ClipbrushSmokeColor", Constants.NBT.TAG_INT)) {
            this.data.func_74768_a("ClipbrushSmokeColor", defaults.func_74762_e("ClipbrushSmokeColor"));
        }
        if (!this.data.func_150297_b("ClipbrushSmokeDensity", Constants.NBT.TAG_DOUBLE)) {
            this.data.func_74780_a("ClipbrushSmokeDensity", defaults.func_74769_h("ClipbrushSmokeDensity"));
        }
        if (!this.data.func_150297_b("ClipbrushSmokeVisibility", Constants.NBT.TAG_DOUBLE)) {
            this.data.func_74780_a("ClipbrushSmokeVisibility", defaults.func_74769_h("ClipbrushSmokeVisibility"));
        }
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        int y = this.top + 48;
        addOption(this.left + 12, y, "Fog", this.data.func_74767_n("ClipbrushSmoke"),
                this::toggleFog, "Enables camera fog inside this boundary. No particles are spawned.");
        // The color is masked to its low 24 bits and shown as # plus six uppercase hex digits, so
        // a stored 0x12AB34 shows as #12AB34; a maximum length of 7 fits the # and six digits.
        this.colorField = fieldAt(this.left + 124, y, 7, this::isHexText,
                String.format(Locale.ROOT, "#%06X", this.data.func_74762_e("ClipbrushSmokeColor") & 0xFFFFFF),
                "Fog color as a 6-digit RGB hex value, for example #5C5752.");

        y = this.top + 79;
        this.distanceField = numberFieldAt(this.left + 12, y,
                this.data.func_74769_h("ClipbrushSmokeDensity"),
                "Fog Distance 0-100. Higher values bring the fog closer to the camera; lower values keep it farther away.");
        // The field shows strength while the tag stores visibility: a stored visibility of 30
        // shows a strength of 70.
        double strengthPercent = 100.0D
                - ClipbrushZoneConfiguration.clampPercent(this.data.func_74769_h("ClipbrushSmokeVisibility"));
        this.strengthField = numberFieldAt(this.left + 124, y, strengthPercent,
                "Fog Strength 0-100. Higher values make the fog thicker and more obscuring; lower values keep it easier to see through.");
        // While fog is off the fields are disabled but still show their values.
        setFieldStates();
        addDoneBack(this::saveAndClose, this::back);
    }

    private void setFieldStates() {
        boolean enabled = this.data.func_74767_n("ClipbrushSmoke");
        if (this.colorField != null) this.colorField.field_230693_o_ = enabled;
        if (this.distanceField != null) this.distanceField.field_230693_o_ = enabled;
        if (this.strengthField != null) this.strengthField.field_230693_o_ = enabled;
    }

    /**
     * Every field is 104 by 18 and gets a tooltip area of the same size.
     */
    private TextFieldWidget fieldAt(int x, int y, int maxLength, Predicate<String> filter,
                                    String value, String tooltip) {
        TextFieldWidget field = new TextFieldWidget(this.field_230712_o_, x, y, 104, 18,
                StringTextComponent.field_240750_d_);
        field.func_146203_f(maxLength);
        field.func_200675_a(filter);
        field.func_146180_a(value);
        func_230480_a_(field);
        this.tooltips.add(new TooltipArea(x, y, 104, 18, tooltip));
        return field;
    }

    private TextFieldWidget numberFieldAt(int x, int y, double percent, String tooltip) {
        // Values within 0.0001 of a whole number show without decimals, and others show with two:
        // 42.0 shows as 42 and 42.5 as 42.50.
        String text = Math.abs(percent - Math.rint(percent)) < 0.0001D
                ? Integer.toString((int) Math.rint(percent))
                : String.format(Locale.ROOT, "%.2f", percent);
        return fieldAt(x, y, 8, this::isPercentText, text, tooltip);
    }

    /**
     * The validator runs on each edit, so partial input such as "#" or "#5C" has to pass;
     * saveFields is where completeness is checked.
     */
    private boolean isHexText(String value) {
        return value.isEmpty() || value.matches("#?[0-9a-fA-F]{0,6}");
    }

    private boolean isPercentText(String value) {
        // Accepts up to three digits with an optional point and up to two decimals, such as "100",
        // "12.5" or "7."; with no sign allowed, a negative value cannot be typed.
        return value.isEmpty() || value.matches("[0-9]{0,3}(\\.[0-9]{0,2})?");
    }

    private void toggleFog() {
        // Typed values are saved before the rebuild, which would otherwise reset the fields from
        // the tag.
        saveFields();
        this.data.func_74757_a("ClipbrushSmoke", !this.data.func_74767_n("ClipbrushSmoke"));
        if (this.field_230706_i_ != null) {
            this.field_230706_i_.func_147108_a(new ClipbrushFogCoreOptionsScreen(this.data));
        }
    }

    private void saveFields() {
        if (this.colorField != null) {
            // Only exactly six hex digits after an optional leading # are stored; shorter or empty
            // input leaves the stored color unchanged.
            String raw = this.colorField.func_146179_b().trim();
            if (raw.startsWith("#")) raw = raw.substring(1);
            try {
                if (raw.length() == 6) this.data.func_74768_a("ClipbrushSmokeColor", Integer.parseInt(raw, 16));
            } catch (NumberFormatException ignored) {}
        }
        savePercent(this.distanceField, "ClipbrushSmokeDensity");
        // Empty or unparsable text leaves the stored visibility as it was; otherwise visibility
        // becomes 100 minus the clamped strength, so typing 80 stores 20.
        if (this.strengthField != null) {
            try {
                double strength = ClipbrushZoneConfiguration.clampPercent(Double.parseDouble(this.strengthField.func_146179_b()));
                this.data.func_74780_a("ClipbrushSmokeVisibility", 100.0D - strength);
            } catch (NumberFormatException ignored) {}
        }
    }

    /**
     * Distance follows the same rule but is stored without inversion; an empty field fails to
     * parse and keeps the old value.
     */
    private void savePercent(TextFieldWidget field, String key) {
        if (field == null) return;
        try {
            this.data.func_74780_a(key, ClipbrushZoneConfiguration.clampPercent(Double.parseDouble(field.func_146179_b())));
        } catch (NumberFormatException ignored) {}
    }

    private void saveAndClose() {
        // Fields are saved before the root is folded into the boundary profile, so the packet
        // includes the typed values.
        saveFields();
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(this.data, boundary);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    private void back() {
        // Typed values are kept in the copy handed back to the fog options screen, although
        // nothing is sent.
        saveFields();
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(new ClipbrushFogOptionsScreen(this.data));
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        if (key == 256) { back(); return true; }
        if (key == 257 || key == 335) { saveAndClose(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        renderFrame(ms, "Fog / Fog");
        // Each label is drawn 9 pixels above its field, at the same x.
        this.field_230712_o_.func_238421_b_(ms, "Color", this.left + 124, this.top + 39, 0xFFD8F7FF);
        this.field_230712_o_.func_238421_b_(ms, "Fog Distance", this.left + 12, this.top + 70, 0xFFD8F7FF);
        this.field_230712_o_.func_238421_b_(ms, "Fog Strength", this.left + 124, this.top + 70, 0xFFD8F7FF);
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
