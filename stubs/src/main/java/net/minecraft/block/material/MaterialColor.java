// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block.material;

public class MaterialColor {
    public static final MaterialColor[] field_76281_a = new MaterialColor[64];
    public static final MaterialColor field_151660_b = new MaterialColor(0, 0);
    public static final MaterialColor field_151666_j = new MaterialColor(8, 10987431);
    public static final MaterialColor field_151670_w = new MaterialColor(21, 16247203);
    public static final MaterialColor field_151649_A = new MaterialColor(24, 6724056);
    public static final MaterialColor field_151646_E = new MaterialColor(28, 10066329);

    public final int field_76291_p;
    public final int field_76290_q;

    private MaterialColor(int index, int color) {
        this.field_76290_q = index;
        this.field_76291_p = color;
        field_76281_a[index] = this;
    }
}
