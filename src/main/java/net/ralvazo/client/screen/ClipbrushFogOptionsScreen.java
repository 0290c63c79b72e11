/*
 * Hub menu for fog settings that opens the core, pulse and fade sub-screens, handing each this
 * screen's copy of the hammer tag so edits carry across them. It has no fields of its own, so Done
 * or Enter only stores the root settings into the edited boundary profile, sends the tag to the
 * server and closes. Escape and Back return to the atmosphere menu with the tag unsent.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.nbt.CompoundNBT;
import org.lwjgl.glfw.GLFW;

public final class ClipbrushFogOptionsScreen extends ClipbrushGuiBase {

    private final CompoundNBT data;

    public ClipbrushFogOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fog");
        // Copying keeps the caller's tag unchanged; a null source gives an empty tag.
        data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(154);
        // Two buttons share the first row at x offsets 12 and 124; the Fade button starts a second
        // row 22 pixels lower.
        int y = top + 46;
        addNavigation(left + 12, y, "Fog >", () -> field_230706_i_.func_147108_a(new ClipbrushFogCoreOptionsScreen(data)),
            "Fog color, distance, strength, and the main Fog on/off toggle.");
        addNavigation(left + 124, y, "Pulse >", () -> field_230706_i_.func_147108_a(new ClipbrushFogFadeOptionsScreen(data)),
            "Configure the optional Darkness-style fog pulse.");
        y += 22;
        addNavigation(left + 12, y, "Fade >", () -> field_230706_i_.func_147108_a(new ClipbrushFogTransitionOptionsScreen(data)),
            "Smoothly fade fog in when entering the boundary and out after leaving it.");
        addDoneBack(this::saveAndClose, this::back);
    }

    private void saveAndClose() { ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data)); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    private void back() { if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushAtmosphereOptionsScreen(data)); }
    /**
     * Closing returns to the atmosphere menu rather than dismissing all screens.
     */
    @Override public void func_231175_as__() { back(); }
    @Override public boolean func_231046_a_(int key, int scan, int mods) { if (key == GLFW.GLFW_KEY_ESCAPE) { back(); return true; } if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { saveAndClose(); return true; } return super.func_231046_a_(key, scan, mods); }
    @Override public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) { renderFrame(ms, "Fog"); super.func_230430_a_(ms, mx, my, pt); renderTooltips(ms, mx, my); }
}
