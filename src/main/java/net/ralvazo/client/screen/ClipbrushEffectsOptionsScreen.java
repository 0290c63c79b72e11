/*
 * Fizzle menu holding one toggle for fizzling cubes on contact and a link to the portal-reset
 * screen, both working on a private copy of the hammer tag. The toggle rebuilds this screen from
 * the changed copy, and the portal screen receives the same copy. Back, Escape and Enter return to
 * the function options screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushEffectsOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushEffectsOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fizzle Options");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(154);
        final int y = this.top + 41;
        // Uses the same ClipbrushFizzleCubes key as the cube options screen, so both screens show
        // and change one setting.
        addOption(this.left + 12, y, "Fizzle on Contact", this.data.func_74767_n("ClipbrushFizzleCubes"),
                () -> { toggle("ClipbrushFizzleCubes"); }, "Fizzles cubes when they touch the Clipbrush.");
        addNavigation(this.left + 124, y, "Fizzle Portals >",
                () -> this.field_230706_i_.func_147108_a(new ClipbrushFizzlePortalOptionsScreen(this.data)),
                "Choose which portal is reset when a player crosses.");
        addBackDone(this::back, this.data);
    }

    /**
     * Flips the named root boolean and reopens this screen so the option shows its new state.
     */
    private void toggle(String key) {
        this.data.func_74757_a(key, !this.data.func_74767_n(key));
        this.field_230706_i_.func_147108_a(new ClipbrushEffectsOptionsScreen(this.data));
    }

    private void back() {
        if (this.field_230706_i_ != null)
            this.field_230706_i_.func_147108_a(new ClipbrushFunctionOptionsScreen(this.data));
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        // Escape, Enter and keypad Enter all go back to the function options screen.
        if (key == 256 || key == 257 || key == 335) { back(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        renderFrame(ms, "Fizzle options");
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
