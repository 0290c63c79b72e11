// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.text;

public final class Color {
    private final int value;
    private final String name;

    private Color(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static Color func_240743_a_(int rgb) {
        return new Color(rgb & 0xFFFFFF, null);
    }

    /**
     * Non-colour formatting yields white here; Minecraft returns null.
     */
    public static Color func_240744_a_(TextFormatting f) {
        return new Color(f.func_211163_e() == null ? 0xFFFFFF : f.func_211163_e(), f.func_96297_d());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
