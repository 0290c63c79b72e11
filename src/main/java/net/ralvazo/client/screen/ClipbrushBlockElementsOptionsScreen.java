/*
 * Sub screen of the blocking options with four boolean flags that stop lasers, cubes, turrets and
 * bullets at the boundary. Each click flips one flag and rebuilds the screen from data. Nothing is
 * sent from here; back passes the edited tag to ClipbrushBlockingOptionsScreen, which makes its
 * own copy.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushBlockElementsOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushBlockElementsOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Block Elements");
        // Edits apply to a copy; a null source starts empty.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override protected void func_231160_c_() {
        begin(154);
        // The two rows sit 22 pixels apart, and each row has two columns.
        int r0 = top + 41; int r1 = r0 + 22;
        addOption(left + 12, r0, "Block Lasers", data.func_74767_n("BlockLasers"), () -> toggle("BlockLasers"), "Stops lasers at the boundary.");
        addOption(left + 124, r0, "Block Cubes", data.func_74767_n("BlockCubes"), () -> toggle("BlockCubes"), "Stops cubes at the boundary.");
        addOption(left + 12, r1, "Block Turrets", data.func_74767_n("BlockTurrets"), () -> toggle("BlockTurrets"), "Stops turrets at the boundary.");
        addOption(left + 124, r1, "Block Bullets", data.func_74767_n("BlockBullets"), () -> toggle("BlockBullets"), "Stops turret bullets at the boundary.");
        addBackDone(this::back, data);
    }

    /**
     * A missing key reads as false, so the first click turns it on.
     */
    private void toggle(String key) { data.func_74757_a(key, !data.func_74767_n(key)); field_230706_i_.func_147108_a(new ClipbrushBlockElementsOptionsScreen(data)); }
    private void back() { if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushBlockingOptionsScreen(data)); }
    @Override public void func_231175_as__() { back(); }
    /**
     * All three keys go back rather than saving, so edits only leave this screen through the tag
     * handed back.
     */
    @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { if (keyCode == 256 || keyCode == 257 || keyCode == 335) { back(); return true; } return super.func_231046_a_(keyCode, scanCode, modifiers); }
    @Override public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) { renderFrame(matrixStack, "Block elements"); super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks); renderTooltips(matrixStack, mouseX, mouseY); }
}
