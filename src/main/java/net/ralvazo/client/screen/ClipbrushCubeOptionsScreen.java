/*
 * Toggles two cube behaviours, stopping cubes at the boundary and fizzling them on contact, as
 * root booleans in a private copy of the hammer tag. Each toggle rebuilds the screen from the
 * changed copy. Back, Escape and Enter all return to the blocking options screen with that copy,
 * which addBackDone also receives.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

/** Cube-only zone options; positive setting enables each behaviour. */
public final class ClipbrushCubeOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushCubeOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Cube Options");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(154);
        final int y = this.top + 41;
        // A missing key reads as false, so both options start off on a fresh tag.
        addOption(this.left + 12, y, "Block Cubes", this.data.func_74767_n("BlockCubes"), () -> { toggle("BlockCubes"); },
                "Stops cubes at the boundary.");
        addOption(this.left + 124, y, "Fizzle on Contact", this.data.func_74767_n("ClipbrushFizzleCubes"),
                () -> { toggle("ClipbrushFizzleCubes"); }, "Fizzles cubes when they touch the Clipbrush.");
        addBackDone(this::back, this.data);
    }

    /**
     * Flips the named root boolean and rebuilds the screen so the button shows the new state.
     */
    private void toggle(String key) {
        this.data.func_74757_a(key, !this.data.func_74767_n(key));
        refresh();
    }

    private void refresh() {
        this.field_230706_i_.func_147108_a(new ClipbrushCubeOptionsScreen(this.data));
    }

    private void back() {
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(new ClipbrushBlockingOptionsScreen(this.data));
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        // Escape, Enter and keypad Enter all go back; none of them sends anything.
        if (key == 256 || key == 257 || key == 335) { back(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        renderFrame(ms, "Cube options");
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
