// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

/** Fixed-width font: every character is 6 pixels wide, 9 high; drawing is a no-op. */
public class FontRenderer {
    public static final int CHAR_WIDTH = 6;

    /** width of a string */
    public int func_78256_a(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** width of a text component */
    public int func_238414_a_(ITextComponent text) {
        return text == null ? 0 : func_78256_a(text.getString());
    }

    /** draw string; returns the x after the text */
    public int func_238421_b_(MatrixStack matrixStack, String text, float x, float y, int color) {
        return (int) x + func_78256_a(text);
    }
}
