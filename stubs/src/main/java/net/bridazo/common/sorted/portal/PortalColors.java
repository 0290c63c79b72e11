// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.awt.Color;
import java.util.Locale;

import net.bridazo.core.util.Colour;
import net.minecraft.item.DyeColor;

/** Portal colours, one per dye colour. */
public enum PortalColors {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public int getRGB() {
        return DyeColor.valueOf(name()).getColorValue() & 0xFFFFFF;
    }

    private static PortalColors byName(String name) {
        if (name == null) return null;
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Index of the named colour, or -1. */
    public static int getIndex(String name) {
        PortalColors color = byName(name);
        return color == null ? -1 : color.ordinal();
    }

    public static Colour getColour(String name) {
        return new Colour();
    }

    public static Color getColor(String name) {
        PortalColors color = byName(name);
        return new Color(color == null ? 0xFFFFFF : color.getRGB());
    }
}
