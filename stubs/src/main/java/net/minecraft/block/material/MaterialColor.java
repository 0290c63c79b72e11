// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block.material;

/**
 * Unlike Minecraft's, these colours hold no index or RGB value.
 */
public class MaterialColor {
    public static final MaterialColor field_151660_b = new MaterialColor();
    public static final MaterialColor field_151666_j = new MaterialColor();
    public static final MaterialColor field_151670_w = new MaterialColor();
    public static final MaterialColor field_151649_A = new MaterialColor();
    public static final MaterialColor field_151646_E = new MaterialColor();

    private MaterialColor() {
    }
}
