// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

/** A screen: title, size, widgets; input goes to its widgets, Escape closes it. */
public class Screen extends AbstractGui implements IGuiEventListener {
    protected final ITextComponent field_230704_d_;
    /** children */
    protected final List<IGuiEventListener> field_230705_e_ = new ArrayList<>();
    /** buttons */
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    /** minecraft */
    protected Minecraft field_230706_i_;
    /** width */
    public int field_230708_k_;
    /** height */
    public int field_230709_l_;
    /** font */
    protected FontRenderer field_230712_o_;
    private IGuiEventListener focused;

    protected Screen(ITextComponent title) {
        this.field_230704_d_ = title;
    }

    /** title */
    public ITextComponent func_231171_q_() {
        return field_230704_d_;
    }

    /** init with size: clears the widgets and runs init */
    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        this.field_230706_i_ = minecraft;
        this.field_230712_o_ = minecraft.field_71466_p;
        this.field_230708_k_ = width;
        this.field_230709_l_ = height;
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        this.focused = null;
        func_231160_c_();
    }

    /** init */
    protected void func_231160_c_() { }

    /** add button */
    protected <T extends Widget> T func_230480_a_(T widget) {
        this.field_230710_m_.add(widget);
        this.field_230705_e_.add(widget);
        return widget;
    }

    public List<Widget> getButtons() {
        return field_230710_m_;
    }

    /** set focused listener */
    public void func_231035_a_(IGuiEventListener listener) {
        this.focused = listener;
    }

    /** render */
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        for (Widget w : new ArrayList<>(field_230710_m_)) w.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    /** render a one-line tooltip: no-op */
    public void func_238652_a_(MatrixStack matrixStack, ITextComponent text, int mouseX, int mouseY) { }

    /** render a tooltip: no-op */
    public void func_243308_b(MatrixStack matrixStack, List<ITextComponent> lines, int mouseX, int mouseY) { }

    /** render background */
    public void func_230446_a_(MatrixStack matrixStack) { }

    /** pauses the game */
    public boolean func_231177_au__() {
        return true;
    }

    /** close */
    public void func_231175_as__() {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    /** removed */
    public void func_231164_f_() { }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener l : new ArrayList<>(field_230705_e_)) {
            if (l.func_231044_a_(mouseX, mouseY, button)) {
                this.focused = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // Release goes to the focused listener here; Minecraft instead sends it to the child under
        // the pointer and also clears its dragging flag.
        return focused != null && focused.func_231048_c_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // No dragging flag or left-button check guards this, as Minecraft's drag handling has.
        return focused != null && focused.func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        for (IGuiEventListener l : new ArrayList<>(field_230705_e_)) {
            if (l.func_231047_b_(mouseX, mouseY) && l.func_231043_a_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft first asks the screen whether Escape should close
        // it, and also moves focus on Tab, which this stub ignores.
        if (keyCode == 256) {
            func_231175_as__();
            return true;
        }
        return focused != null && focused.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        return focused != null && focused.func_231042_a_(codePoint, modifiers);
    }

    /** Control held (tests can set it) */
    public static boolean controlDown;

    /** has control down */
    public static boolean func_231172_r_() {
        // Minecraft reads the live state of the Control keys from the keyboard instead.
        return controlDown;
    }

}
