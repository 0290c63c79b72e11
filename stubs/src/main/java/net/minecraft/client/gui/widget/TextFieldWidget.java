// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.gui.widget;

import java.util.function.Predicate;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

/** A one-line text field: text, max length, validator, typing and backspace. */
public class TextFieldWidget extends Widget {
    private String text = "";
    private int maxLength = 32;
    private boolean enabled = true;
    private Predicate<String> validator = s -> true;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent title) {
        super(x, y, width, height, title);
    }

    /** text */
    public String func_146179_b() {
        return text;
    }

    /** set text */
    public void func_146180_a(String value) {
        if (value == null || !validator.test(value)) return;
        this.text = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** set max length */
    public void func_146203_f(int length) {
        this.maxLength = length;
        if (text.length() > length) func_146180_a(text.substring(0, length));
    }

    /** set enabled */
    public void func_146184_c(boolean enabled) {
        this.enabled = enabled;
    }

    /** set focused */
    public void func_146195_b(boolean focused) {
        func_230996_d_(focused);
    }

    /** set validator */
    public void func_200675_a(Predicate<String> validator) {
        this.validator = validator == null ? s -> true : validator;
    }

    /** set suggestion */
    public void func_195612_c(String suggestion) {
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        boolean inside = field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
        func_230996_d_(inside);
        return inside;
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!func_230999_j_() || !enabled || codePoint < 32 || codePoint == 127) return false;
        // Characters are appended at the end; Minecraft inserts them at a cursor and replaces any
        // selection, neither of which this stub keeps.
        String next = text + codePoint;
        if (next.length() <= maxLength && validator.test(next)) func_146180_a(next);
        return true;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (!func_230999_j_() || !enabled) return false;
        // Backspace drops only the final character, whereas Minecraft deletes before its cursor or
        // removes a selection.
        if (keyCode == 259 && !text.isEmpty()) {
            String next = text.substring(0, text.length() - 1);
            if (validator.test(next)) func_146180_a(next);
            return true;
        }
        return false;
    }
}
