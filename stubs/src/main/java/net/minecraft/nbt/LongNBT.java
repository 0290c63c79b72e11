// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Lacks Minecraft's value-based equals and its L-suffixed toString, so equal longs compare unequal
 * here.
 */
public class LongNBT extends NumberNBT {
    private final long data;

    private LongNBT(long data) {
        this.data = data;
    }

    public static LongNBT func_229698_a_(long v) {
        return new LongNBT(v);
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public LongNBT func_74737_b() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    public long func_150291_c() { return data; }
    @Override
    public int func_150287_d() { return (int) data; }
    @Override
    public double func_150286_g() { return data; }
    @Override
    public float func_150288_h() { return (float) data; }
    @Override
    public Number func_209908_j() { return data; }
}
