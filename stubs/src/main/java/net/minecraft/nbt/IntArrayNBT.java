// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Not a List here, unlike Minecraft's class, which also exposes its ints as indexed int tags.
 */
public class IntArrayNBT implements INBT {
    private int[] data;

    public IntArrayNBT(int[] data) {
        this.data = data;
    }

    public int[] func_150302_c() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 11;
    }

    @Override
    public IntArrayNBT func_74737_b() {
        return new IntArrayNBT(data.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int i : data) out.writeInt(i);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayNBT && Arrays.equals(((IntArrayNBT) o).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i > 0 ? "," : "").append(data[i]);
        return sb.append(']').toString();
    }
}
