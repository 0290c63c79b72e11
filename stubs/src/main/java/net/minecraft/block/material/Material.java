// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block.material;

/**
 * Only a colour and a replaceable flag are kept; Minecraft's Material also records solidity,
 * liquidity, opacity, flammability and push reaction.
 */
public final class Material {
    public static final Material field_151579_a = new Builder(MaterialColor.field_151660_b).func_200508_c().func_200506_i();
    public static final Material field_151586_h = new Builder(MaterialColor.field_151660_b).func_200508_c().func_200506_i();
    public static final Material field_151576_e = new Builder(MaterialColor.field_151666_j).func_200506_i();
    public static final Material field_151592_s = new Builder(MaterialColor.field_151660_b).func_200506_i();

    private final MaterialColor color;
    private final boolean replaceable;

    public Material(MaterialColor color, boolean replaceable) {
        this.color = color;
        this.replaceable = replaceable;
    }

    public boolean func_76222_j() { return replaceable; }
    public MaterialColor func_151565_r() { return color; }

    public static class Builder {
        private final MaterialColor color;
        private boolean replaceable;

        public Builder(MaterialColor color) {
            this.color = color;
        }

        public Builder func_200508_c() { replaceable = true; return this; }

        public Material func_200506_i() {
            return new Material(color, replaceable);
        }
    }
}
