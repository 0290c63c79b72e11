// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface INBT {
    byte func_74732_a();

    INBT func_74737_b();

    default String func_150285_a_() {
        return toString();
    }

    /** Writes the payload only (standard NBT binary layout). */
    void write(DataOutput out) throws IOException;

    /**
     * Short, byte-array and long-array tags (types 2, 7 and 12) throw here, though Minecraft reads
     * them.
     */
    static INBT read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return ByteNBT.func_229671_a_(in.readByte());
            case 3: return IntNBT.func_229692_a_(in.readInt());
            case 4: return LongNBT.func_229698_a_(in.readLong());
            case 5: return FloatNBT.func_229689_a_(in.readFloat());
            case 6: return DoubleNBT.func_229684_a_(in.readDouble());
            case 8: return StringNBT.func_229705_a_(in.readUTF());
            case 9: return ListNBT.readPayload(in);
            case 10: return CompoundNBT.readPayload(in);
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayNBT(a);
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
