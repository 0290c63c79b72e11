/*
 * Edits which output categories an Indicator may drive, held as an int bit mask under
 * "IndicatorOutputMask" in the tag kept in data. The constructor reads and sanitizes the mask, and
 * each checkbox flips one Category bit. After every change preserveMask writes the mask back into
 * data, and the screen then rebuilds itself from that tag. Done sends data to the server in a
 * SaveHammerPacket and closes, while back, close and the back key hand data to the main Indicator
 * editor.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.common.util.Constants;

public final class AntlineIndicatorAllowedOutputsScreen extends ClipbrushGuiBase {
    private static final int PANEL_HEIGHT = 184;
    private static final int OUTPUT_START_Y = 41;

    private final CompoundNBT data;
    private int mask;

    AntlineIndicatorAllowedOutputsScreen(CompoundNBT data) {
        super("Hammer - Indicator - Allowed Outputs");
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
        // Uses the stored value only when the key holds a numeric tag, passing it through
        // sanitizeMask; a missing or non-numeric entry falls back to allMask().
        mask = this.data.func_150297_b("IndicatorOutputMask", Constants.NBT.TAG_ANY_NUMERIC)
                ? AntlineIndicatorOutputConfiguration.sanitizeMask(this.data.func_74762_e("IndicatorOutputMask"))
                : AntlineIndicatorOutputConfiguration.allMask();
        // Writes the starting mask into data at once, so a save or back with no toggle still
        // carries a sanitized value.
        preserveMask();
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        AntlineIndicatorOutputConfiguration.Category[] categories = AntlineIndicatorOutputConfiguration.Category.values();
        for (int i = 0; i < categories.length; i++) {
            AntlineIndicatorOutputConfiguration.Category category = categories[i];
            // Categories fill two columns, left to right and then down: index 3 gives column 1,
            // row 1, so x = left + 124 and y = top + 41 + 22.
            int column = i % 2;
            int row = i / 2;
            int x = left + (column == 0 ? 12 : 124);
            int y = top + OUTPUT_START_Y + row * 22;
            addOption(x, y, category.label, enabled(category), () -> toggle(category),
                    "Allows this Indicator to control " + category.label + ".");
        }
        addDoneBack(this::saveAndClose, this::back);
    }

    private boolean enabled(AntlineIndicatorOutputConfiguration.Category category) { return (mask & category.bit) != 0; }

    private void toggle(AntlineIndicatorOutputConfiguration.Category category) {
        if (enabled(category)) mask &= ~category.bit; else mask |= category.bit;
        preserveMask();
        // Checkbox states are fixed when the widgets are built, so the screen is replaced by a
        // fresh one that reads the mask preserveMask has just stored in data.
        reopen();
    }

    private void preserveMask() {
        mask = AntlineIndicatorOutputConfiguration.sanitizeMask(mask);
        data.func_74768_a("IndicatorOutputMask", mask);
    }

    private void reopen() {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AntlineIndicatorAllowedOutputsScreen(data));
    }

    private void saveAndClose() {
        preserveMask();
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(0, data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void back() {
        preserveMask();
        AntlineIndicatorOutputScreen.openEditor(data);
    }

    @Override public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key 256 returns to the editor and keys 257 and 335 save and close; any other key goes to
        // the base class.
        if (keyCode == 256) { back(); return true; }
        if (keyCode == 257 || keyCode == 335) { saveAndClose(); return true; }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, "Allowed Outputs");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Tooltips are drawn after the widgets so they appear on top of them.
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
