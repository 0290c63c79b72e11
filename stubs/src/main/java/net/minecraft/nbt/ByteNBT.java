// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Lacks Minecraft's value-based equals and its 1b-style toString, so equal bytes compare unequal
 * here.
 */
public class ByteNBT extends NumberNBT {
    private final byte data;

    private ByteNBT(byte data) {
        this.data = data;
    }

    public static ByteNBT func_229671_a_(byte v) {
        return new ByteNBT(v);
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public ByteNBT func_74737_b() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    public long func_150291_c() { return (long) data; }
    @Override
    public int func_150287_d() { return (int) data; }
    @Override
    public double func_150286_g() { return data; }
    @Override
    public float func_150288_h() { return (float) data; }
    @Override
    public Number func_209908_j() { return data; }
}
