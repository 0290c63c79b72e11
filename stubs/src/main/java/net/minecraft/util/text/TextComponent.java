// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public abstract class TextComponent implements IFormattableTextComponent {
    protected final List<ITextComponent> field_150264_a = new ArrayList<>();
    private Style style = Style.field_240709_b_;

    @Override
    public IFormattableTextComponent func_230529_a_(ITextComponent sibling) {
        field_150264_a.add(sibling);
        return this;
    }

    @Override
    public List<ITextComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public IFormattableTextComponent func_230530_a_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style func_150256_b() {
        return style;
    }

    @Override
    public String toString() {
        // Plain text here; Minecraft's component prints its style and siblings instead.
        return getString();
    }
}
