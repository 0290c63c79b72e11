/*
 * Navigation hub for a Clipbrush zone's function settings. Its buttons open the fizzle, kill and
 * atmosphere screens, each given this screen's tag, and leaving hands the tag back to the zone
 * editor. The screen holds no input fields, so every exit path goes through back.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushFunctionOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushFunctionOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Function");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(154);
        int x = left;
        int y = top + 41;

        addNavigation(x + 12, y, "Fizzle Options >", () -> field_230706_i_.func_147108_a(new ClipbrushEffectsOptionsScreen(data)), "Cube fizzling and portal reset settings.");
        addNavigation(x + 124, y, "Kill Options >", () -> field_230706_i_.func_147108_a(new ClipbrushKillOptionsScreen(data)), "Choose what dies on contact.");

        y += 22;
        addNavigation(x + 12, y, "Atmosphere >", () -> field_230706_i_.func_147108_a(new ClipbrushAtmosphereOptionsScreen(data)), "Configure underwater-style air loss and camera Fog inside this Clipbrush.");

        addBackDone(this::back, data);
    }

    private void back() { ClipbrushZoneScreen.openEditor(data); }



    public void func_231175_as__() { back(); }
    @Override
    public boolean func_231046_a_(int key, int scan, int mods) { if (key == 256 || key == 257 || key == 335) { back(); return true; } return super.func_231046_a_(key, scan, mods); }
    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        // The frame is drawn first, then the widgets, then the tooltips, so the tooltips sit on
        // top.
        renderFrame(ms, "Function");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
