// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.fluid;

public final class Fluids {
    public static final Fluid field_204541_a = new Fluid("empty", 0);
    public static final Fluid field_204546_a = new Fluid("water", 5);
    public static final Fluid field_204547_b = new Fluid("lava", 30);

    private Fluids() {
    }
}
