// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.text;

/**
 * Holds only a colour and five flags, with no click, hover, insertion or font, and no equals, so
 * styles compare by identity unlike Minecraft's.
 */
public class Style {
    public static final Style field_240709_b_ = new Style(null, false, false, false, false, false);
    private final Color color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(Color color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Color func_240711_a_() {
        return color;
    }

    public Style func_240718_a_(Color c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style func_240721_b_(TextFormatting f) {
        if (f.func_96302_c()) return func_240718_a_(Color.func_240744_a_(f));
        switch (f) {
            case BOLD: return new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC: return new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE: return new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH: return new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED: return new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET: return field_240709_b_;
            default: return this;
        }
    }
}
