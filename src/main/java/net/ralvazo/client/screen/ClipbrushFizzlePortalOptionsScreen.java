/*
 * Edits a three-bit mask that chooses which portals are reset when a player crosses. The mask is
 * read from the tag copy in the constructor and held in a field. It is written back through
 * preserve at construction, after each toggle and before going back, so the tag carries the
 * current selection whenever it is handed to another screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushFizzlePortalOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    /**
     * Bit 1 is Primary, 2 Secondary and 4 Tertiary.
     */
    private int mask;

    public ClipbrushFizzlePortalOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Fizzle Portals");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.mask = ClipbrushZoneConfiguration.readResetPortalMask(this.data);
        // Writes the mask back straight away, so the tag already holds it in the form
        // writeResetPortalMask stores before any toggle.
        preserve();
    }

    @Override
    protected void func_231160_c_() {
        begin(176);
        final int y = this.top + 41;
        addOption(this.left + 12, y, "Primary", (this.mask & 1) != 0, () -> toggle(1),
                "Resets the Primary portal when crossed.");
        addOption(this.left + 124, y, "Secondary", (this.mask & 2) != 0, () -> toggle(2),
                "Resets the Secondary portal when crossed.");
        addOption(this.left + 12, y + 22, "Tertiary", (this.mask & 4) != 0, () -> toggle(4),
                "Resets the Tertiary portal when crossed.");
        addBackDone(this::back, this.data);
    }

    private void toggle(int bit) {
        // XOR flips a single bit: a mask of 5 (Primary and Tertiary) toggled with 2 becomes 7.
        this.mask ^= bit;
        preserve();
        this.field_230706_i_.func_147108_a(new ClipbrushFizzlePortalOptionsScreen(this.data));
    }

    private void preserve() {
        ClipbrushZoneConfiguration.writeResetPortalMask(this.data, this.mask);
    }

    /**
     * Writes the mask before leaving so the effects screen receives the current selection.
     */
    private void back() {
        preserve();
        this.field_230706_i_.func_147108_a(new ClipbrushEffectsOptionsScreen(this.data));
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        if (key == 256 || key == 257 || key == 335) { back(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        renderFrame(ms, "Fizzle portals");
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
