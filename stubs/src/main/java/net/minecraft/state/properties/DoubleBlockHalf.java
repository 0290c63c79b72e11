// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state.properties;

import net.minecraft.util.IStringSerializable;

public enum DoubleBlockHalf implements IStringSerializable {
    UPPER, LOWER;

    @Override
    public String toString() {
        return func_176610_l();
    }

    @Override
    public String func_176610_l() {
        return this == UPPER ? "upper" : "lower";
    }
}
