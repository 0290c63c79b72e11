// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.util.text.ITextComponent;

/** A rectangle with a message that can be active, visible, hovered and focused. */
public class Widget extends AbstractGui implements IGuiEventListener {
    /** x */
    public int field_230690_l_;
    /** y */
    public int field_230691_m_;
    /** width */
    protected int field_230688_j_;
    /** height */
    protected int field_230689_k_;
    /** active */
    public boolean field_230693_o_ = true;
    /** visible */
    public boolean field_230694_p_ = true;
    /** hovered */
    protected boolean field_230692_n_;
    private boolean focused;
    private ITextComponent message;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = message;
    }

    /** render */
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (!this.field_230694_p_) return;
        this.field_230692_n_ = mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
        // The body drawn here is empty unless a subclass overrides it, whereas Minecraft draws the
        // button texture and message.
        func_230431_b_(matrixStack, mouseX, mouseY, partialTicks);
    }

    /** render button body */
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) { }

    /** is hovered */
    public boolean func_230449_g_() {
        return this.field_230692_n_ || this.focused;
    }

    /** message */
    public ITextComponent func_230458_i_() {
        return message;
    }

    /** set message */
    public void func_238482_a_(ITextComponent message) {
        this.message = message;
    }

    /** is focused */
    public boolean func_230999_j_() {
        return focused;
    }

    /** set focused */
    protected void func_230996_d_(boolean focused) {
        this.focused = focused;
    }

    /** click at the given point */
    public void func_230982_a_(double mouseX, double mouseY) { }

    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return this.field_230693_o_ && this.field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (button != 0 || !func_231047_b_(mouseX, mouseY)) return false;
        // Minecraft plays the button click sound just before this call; nothing is played here, so
        // the sound handler records no sound.
        func_230982_a_(mouseX, mouseY);
        return true;
    }
}
