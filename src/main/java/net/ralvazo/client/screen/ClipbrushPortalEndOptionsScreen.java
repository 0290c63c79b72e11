/*
 * Edits a three-bit mask that blocks the Primary, Secondary and Tertiary portals, for shots or for
 * placement depending on the shots flag. The mask is read from the tag with readPortalMask and
 * written back by preserve. Each toggle saves and reopens the screen so the buttons show the new
 * state. Going back saves again and returns to the portal options screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.nbt.CompoundNBT;

import org.lwjgl.glfw.GLFW;

public final class ClipbrushPortalEndOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    /**
     * Chooses which of the two stored masks is read and written, and which titles and tooltips are
     * shown.
     */
    private final boolean shots;
    private int mask;

    public ClipbrushPortalEndOptionsScreen(CompoundNBT source, boolean shots) {
        super(shots ? "Hammer - Portal Shots" : "Hammer - Portal Placement");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.shots = shots;
        this.mask = ClipbrushZoneConfiguration.readPortalMask(this.data, shots);
        // Writes at once, so the tag holds the mask exactly as readPortalMask returned it, even
        // before any toggle.
        preserve();
    }

    @Override
    protected void func_231160_c_() {
        begin(176);
        int y = top + 41;
        addOption(left + 12, y, "Primary", (mask & 1) != 0, () -> toggle(1),
                shots ? "Blocks Primary portal shots." : "Blocks Primary portal placement.");
        addOption(left + 124, y, "Secondary", (mask & 2) != 0, () -> toggle(2),
                shots ? "Blocks Secondary portal shots." : "Blocks Secondary portal placement.");
        addOption(left + 12, y + 22, "Tertiary", (mask & 4) != 0, () -> toggle(4),
                shots ? "Blocks Tertiary portal shots." : "Blocks Tertiary portal placement.");
        addBackDone(this::back, data);
    }

    private void toggle(int bit) {
        // XOR flips one bit. For example, mask 5 (Primary and Tertiary) toggled with 2 becomes 7.
        mask ^= bit;
        preserve();
        // A new screen is built instead of changing the buttons, because addOption receives each
        // checked state only when the layout is built.
        field_230706_i_.func_147108_a(new ClipbrushPortalEndOptionsScreen(data, shots));
    }

    private void preserve() {
        ClipbrushZoneConfiguration.writePortalMask(data, shots, mask);
    }

    private void back() {
        // Saves again on leaving, so the mask reaches the tag passed to the portal options screen.
        preserve();
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushPortalOptionsScreen(data));
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, shots ? "Portal shot blocking" : "Portal placement blocking");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
