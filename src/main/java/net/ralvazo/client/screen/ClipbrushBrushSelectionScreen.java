/*
 * Lets the player choose which boundary of a clipbrush to edit and change how many boundaries
 * there are, between 1 and 6. A numbered button loads that boundary's profile into the root of a
 * private tag copy and hands the copy to the zone editor. The minus and plus buttons rewrite the
 * count and rebuild this screen, or switch to the single-boundary editor once the count reaches 1.
 * Done sends the tag to the server; Cancel and Escape close without sending.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

/**
 * Selection menu for a clipbrush with more than one boundary.
 */
public final class ClipbrushBrushSelectionScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    private ClipbrushBrushSelectionScreen(CompoundNBT source) {
        super("Hammer - Clipbrushes");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    /**
     * The only way to create this screen; it is shown at once on the game's client instance.
     */
    public static void open(CompoundNBT data) {
        Minecraft.func_71410_x().func_147108_a(new ClipbrushBrushSelectionScreen(data));
    }

    @Override
    protected void func_231160_c_() {
        begin(132);
        int count = ClipbrushZoneConfiguration.boundaryCount(this.data);
        int y = this.top + 43;
        int width = 24;
        int spacing = 4;
        // The button row is centred in a 240-wide panel: the number buttons plus minus and plus,
        // with gaps between them. With 3 boundaries, 5*24 + 4*4 = 136, so x starts (240-136)/2 =
        // 52 in from the left.
        int groupWidth = (count + 2) * width + (count + 1) * spacing;
        int x = this.left + (240 - groupWidth) / 2;
        Button minus = new FlatButton(x, y, width, 18, new StringTextComponent("-"), 0xFFFFFFFF,
                b -> changeCount(-1));
        // Minus is disabled at 1 boundary and plus at 6, matching the clamp in changeCount.
        minus.field_230693_o_ = count > 1;
        func_230480_a_(minus);
        x += width + spacing;
        for (int i = 0; i < count; i++) {
            final int index = i;
            // Labels are one-based while index stays zero-based for loadBoundaryProfileIntoRoot.
            func_230480_a_(new FlatButton(x, y, width, 18, new StringTextComponent(Integer.toString(i + 1)), 0xFFD8F7FF,
                    b -> edit(index)));
            x += width + spacing;
        }
        Button plus = new FlatButton(x, y, width, 18, new StringTextComponent("+"), 0xFFFFFFFF,
                b -> changeCount(1));
        plus.field_230693_o_ = count < 6;
        func_230480_a_(plus);
        addDoneCancel(this::save, this::cancel);
    }

    private void edit(int index) {
        ClipbrushZoneConfiguration.loadBoundaryProfileIntoRoot(this.data, index);
        ClipbrushZoneScreen.openEditor(this.data);
    }

    /**
     * Clamps to 1..6 and returns early when the clamp leaves the count unchanged, so nothing is
     * rebuilt; for example, a count of 6 with delta 1 stays 6.
     */
    private void changeCount(int delta) {
        int old = ClipbrushZoneConfiguration.boundaryCount(this.data);
        int next = Math.max(1, Math.min(6, old + delta));
        if (next == old) return;
        ClipbrushZoneConfiguration.setBoundaryCount(this.data, next);
        if (next == 1) {
            // Back to a single boundary: load it into the root and open the normal editor.
            ClipbrushZoneConfiguration.loadBoundaryProfileIntoRoot(this.data, 0);
            ClipbrushZoneScreen.openEditor(this.data);
        } else {
            // Rebuilds so the number buttons match the new count.
            this.field_230706_i_.func_147108_a(new ClipbrushBrushSelectionScreen(this.data));
        }
    }

    private void save() {
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    private void cancel() {
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    @Override
    public void func_231175_as__() { cancel(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        // Escape cancels; Enter and keypad Enter save and close.
        if (key == 256) { cancel(); return true; }
        if (key == 257 || key == 335) { save(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        renderFrame(ms, "Clipbrush Selection");
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
