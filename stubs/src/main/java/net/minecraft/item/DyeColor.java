// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.util.IStringSerializable;

public enum DyeColor implements IStringSerializable {
    WHITE("white", 0xF9FFFE), ORANGE("orange", 0xF9801D), MAGENTA("magenta", 0xC74EBD),
    LIGHT_BLUE("light_blue", 0x3AB3DA), YELLOW("yellow", 0xFED83D), LIME("lime", 0x80C71F),
    PINK("pink", 0xF38BAA), GRAY("gray", 0x474F52), LIGHT_GRAY("light_gray", 0x9D9D97),
    CYAN("cyan", 0x169C9C), PURPLE("purple", 0x8932B8), BLUE("blue", 0x3C44AA),
    BROWN("brown", 0x835432), GREEN("green", 0x5E7C16), RED("red", 0xB02E26),
    BLACK("black", 0x1D1D21);

    private final String translationKey;
    private final int colorValue;

    DyeColor(String translationKey, int colorValue) {
        this.translationKey = translationKey;
        this.colorValue = colorValue;
    }

    public String func_176762_d() {
        return translationKey;
    }

    public int getColorValue() {
        return colorValue;
    }

    public static DyeColor func_204271_a(String key, @Nullable DyeColor fallback) {
        for (DyeColor c : values()) if (c.translationKey.equals(key)) return c;
        return fallback;
    }

    @Override
    public String toString() {
        return translationKey;
    }

    @Override
    public String func_176610_l() {
        return translationKey;
    }
}
