/*
 * Edits the Darkness and Lighting flags and a light level for a Clipbrush tag. Darkness and
 * Lighting exclude each other: switching one on clears the other, and each switch reopens the
 * screen with the same data. The level lives in lightField and reaches data only through
 * saveField. The toggles, back and saveAndClose all call saveField first, so typed text survives
 * when the screen is replaced. saveAndClose always stores the root into its boundary profile
 * before sending a SaveHammerPacket.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

/** Dedicated screen for Clipbrush darkness/lighting settings. */
public final class ClipbrushLightingOptionsScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    /**
     * Created anew in each func_231160_c_ and null before the first one, which saveField checks
     * for.
     */
    private TextFieldWidget lightField;

    public ClipbrushLightingOptionsScreen(CompoundNBT source)
    {
        super("Hammer - Clipbrush - Lighting");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_()
    {
        // The panel is 154 px tall, so the action row sits at top + 154 - 28 = top + 126.
        this.begin(154);
        final int y = this.top + 43;
        this.addOption(this.left + LEFT_COLUMN_X, y, "Darkness",
            this.data.func_74767_n("ClipbrushDarkness"), this::toggleDarkness,
            "Visually forces rendered light inside this Clipbrush to zero. Gameplay light is unchanged.");
        this.addOption(this.left + RIGHT_COLUMN_X, y, "Lighting",
            this.data.func_74767_n("ClipbrushLightingEnabled"), this::toggleLighting,
            "Adds virtual rendered block light inside this Clipbrush without placing light blocks.");
        final int levelY = y + ROW_SPACING;
        this.lightField = new TextFieldWidget(this.field_230712_o_, this.left + RIGHT_COLUMN_X, levelY, COLUMN_WIDTH, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
        // Input is capped at two characters, and the filter accepts only empty text or digits.
        // Parsing can therefore fail only on empty text, and large values are left to
        // clampLightLevel in saveField.
        this.lightField.func_146203_f(2);
        this.lightField.func_200675_a(value -> value.isEmpty() || value.matches("[0-9]{0,2}"));
        // The field shows the stored ClipbrushLightLevel after passing it through clampLightLevel.
        this.lightField.func_146180_a(Integer.toString(ClipbrushZoneConfiguration.clampLightLevel(this.data.func_74762_e("ClipbrushLightLevel"))));
        // field_230693_o_ follows ClipbrushLightingEnabled, which ties the field to the Lighting
        // toggle.
        this.lightField.field_230693_o_ = this.data.func_74767_n("ClipbrushLightingEnabled");
        this.func_230480_a_(this.lightField);
        // The hover area matches the field's rectangle exactly.
        this.tooltips.add(new TooltipArea(this.left + RIGHT_COLUMN_X, levelY, COLUMN_WIDTH, FIELD_HEIGHT, "Light level: 0-15."));
        this.addDoneBack(this::saveAndClose, this::back);
    }

    private void toggleDarkness()
    {
        this.saveField();
        final boolean next = !this.data.func_74767_n("ClipbrushDarkness");
        this.data.func_74757_a("ClipbrushDarkness", next);
        // Only switching Darkness on clears Lighting; switching it off leaves Lighting as it was.
        if (next) this.data.func_74757_a("ClipbrushLightingEnabled", false);
        this.field_230706_i_.func_147108_a(new ClipbrushLightingOptionsScreen(this.data));
    }

    private void toggleLighting()
    {
        this.saveField();
        final boolean next = !this.data.func_74767_n("ClipbrushLightingEnabled");
        this.data.func_74757_a("ClipbrushLightingEnabled", next);
        // Likewise, only switching Lighting on clears Darkness.
        if (next) this.data.func_74757_a("ClipbrushDarkness", false);
        this.field_230706_i_.func_147108_a(new ClipbrushLightingOptionsScreen(this.data));
    }

    private void saveField()
    {
        if (this.lightField == null) return;
        // Empty text throws NumberFormatException, which is ignored, so the stored level stays as
        // it was; any parsed value is clamped before it is stored.
        try { this.data.func_74768_a("ClipbrushLightLevel", ClipbrushZoneConfiguration.clampLightLevel(Integer.parseInt(this.lightField.func_146179_b()))); }
        catch (NumberFormatException ignored) {}
    }

    private void back()
    {
        this.saveField();
        // The typed level is written to data before the editor opens, but nothing is sent to the
        // server.
        ClipbrushZoneScreen.openEditor(this.data);
    }

    private void saveAndClose()
    {
        this.saveField();
        // Unlike the base class's saveAndClose, this has no TargetClipbrushZone check and no null
        // check on data.
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(this.data, ClipbrushZoneConfiguration.boundaryEditIndex(this.data));
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    @Override public void func_231175_as__() { this.back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods)
    {
        // Key 256 goes back without sending, 257 and 335 save and close, and any other key reaches
        // super.
        if (key == 256) { this.back(); return true; }
        if (key == 257 || key == 335) { this.saveAndClose(); return true; }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        this.renderFrame(matrixStack, "Lighting");
        // The label sits at top + 70, 5 px below the field's top at top + 65, in the left column
        // beside the field.
        this.field_230712_o_.func_238421_b_(matrixStack, "Light Level", this.left + LEFT_COLUMN_X, this.top + 43 + ROW_SPACING + 5, COLOR_LABEL);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        this.renderTooltips(matrixStack, mouseX, mouseY);
    }
}
