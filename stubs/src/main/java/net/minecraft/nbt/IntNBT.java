// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Lacks Minecraft's value-based equals and plain-number toString, so equal ints compare unequal
 * here.
 */
public class IntNBT extends NumberNBT {
    private final int data;

    private IntNBT(int data) {
        this.data = data;
    }

    public static IntNBT func_229692_a_(int v) {
        return new IntNBT(v);
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public IntNBT func_74737_b() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }
    @Override
    public int func_150287_d() { return data; }
    @Override
    public double func_150286_g() { return data; }
    @Override
    public float func_150288_h() { return (float) data; }
    @Override
    public Number func_209908_j() { return data; }
}
