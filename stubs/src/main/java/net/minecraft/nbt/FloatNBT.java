// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Lacks Minecraft's value-based equals and its f-suffixed toString, so equal floats compare
 * unequal here.
 */
public class FloatNBT extends NumberNBT {
    private final float data;

    private FloatNBT(float data) {
        this.data = data;
    }

    public static FloatNBT func_229689_a_(float v) {
        return new FloatNBT(v);
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public FloatNBT func_74737_b() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }
    @Override
    public int func_150287_d() { return (int) data; }
    @Override
    public double func_150286_g() { return data; }
    @Override
    public float func_150288_h() { return data; }
    @Override
    public Number func_209908_j() { return data; }
}
