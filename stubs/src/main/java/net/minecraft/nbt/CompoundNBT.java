// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundNBT implements INBT {
    private final Map<String, INBT> tagMap;

    public CompoundNBT() {
        // A LinkedHashMap keeps insertion order for write and toString, while Minecraft's compound
        // uses a HashMap, whose order follows the keys' hashes.
        this(new LinkedHashMap<String, INBT>());
    }

    protected CompoundNBT(Map<String, INBT> map) {
        this.tagMap = map;
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    public boolean isEmpty() {
        return tagMap.isEmpty();
    }

    @Nullable
    public INBT func_218657_a(String key, INBT value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tagMap.put(key, value);
    }

    public void func_74774_a(String key, byte v) { tagMap.put(key, ByteNBT.func_229671_a_(v)); }
    public void func_74768_a(String key, int v) { tagMap.put(key, IntNBT.func_229692_a_(v)); }
    public void func_74772_a(String key, long v) { tagMap.put(key, LongNBT.func_229698_a_(v)); }
    public void func_74776_a(String key, float v) { tagMap.put(key, FloatNBT.func_229689_a_(v)); }
    public void func_74780_a(String key, double v) { tagMap.put(key, DoubleNBT.func_229684_a_(v)); }
    public void func_74778_a(String key, String v) { tagMap.put(key, StringNBT.func_229705_a_(v)); }
    public void func_74757_a(String key, boolean v) { func_74774_a(key, (byte) (v ? 1 : 0)); }
    public void func_74783_a(String key, int[] v) { tagMap.put(key, new IntArrayNBT(v)); }

    public void func_186854_a(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        func_74783_a(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public UUID func_186857_a(String key) {
        int[] a = func_74759_k(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean func_186855_b(String key) {
        INBT t = tagMap.get(key);
        return t instanceof IntArrayNBT && ((IntArrayNBT) t).func_150302_c().length == 4;
    }

    public byte func_150299_b(String key) {
        INBT t = tagMap.get(key);
        return t == null ? 0 : t.func_74732_a();
    }

    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) return true;
        if (type != 99) return false;
        return id >= 1 && id <= 6;
    }

    private NumberNBT num(String key) {
        INBT t = tagMap.get(key);
        return t instanceof NumberNBT ? (NumberNBT) t : null;
    }

    public byte func_74771_c(String key) { NumberNBT n = num(key); return n == null ? 0 : n.func_150290_f(); }
    public int func_74762_e(String key) { NumberNBT n = num(key); return n == null ? 0 : n.func_150287_d(); }
    public long func_74763_f(String key) { NumberNBT n = num(key); return n == null ? 0L : n.func_150291_c(); }
    public float func_74760_g(String key) { NumberNBT n = num(key); return n == null ? 0.0F : n.func_150288_h(); }
    public double func_74769_h(String key) { NumberNBT n = num(key); return n == null ? 0.0D : n.func_150286_g(); }
    public boolean func_74767_n(String key) { return func_74771_c(key) != 0; }

    public String func_74779_i(String key) {
        INBT t = tagMap.get(key);
        return t instanceof StringNBT ? t.func_150285_a_() : "";
    }

    public int[] func_74759_k(String key) {
        INBT t = tagMap.get(key);
        return t instanceof IntArrayNBT ? ((IntArrayNBT) t).func_150302_c() : new int[0];
    }

    public CompoundNBT func_74775_l(String key) {
        INBT t = tagMap.get(key);
        return t instanceof CompoundNBT ? (CompoundNBT) t : new CompoundNBT();
    }

    public ListNBT func_150295_c(String key, int type) {
        INBT t = tagMap.get(key);
        if (t instanceof ListNBT) {
            ListNBT l = (ListNBT) t;
            if (l.isEmpty() || l.func_230528_d__() == type) return l;
        }
        return new ListNBT();
    }

    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT c = new CompoundNBT();
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) c.tagMap.put(e.getKey(), e.getValue().func_74737_b());
        return c;
    }

    public CompoundNBT func_197643_a(CompoundNBT other) {
        for (Map.Entry<String, INBT> e : other.tagMap.entrySet()) {
            INBT v = e.getValue();
            if (v instanceof CompoundNBT && tagMap.get(e.getKey()) instanceof CompoundNBT) {
                ((CompoundNBT) tagMap.get(e.getKey())).func_197643_a((CompoundNBT) v);
            } else {
                tagMap.put(e.getKey(), v.func_74737_b());
            }
        }
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * This reader has no nesting-depth or size limit, whereas Minecraft's reader takes a size
     * tracker and fails beyond depth 512.
     */
    static CompoundNBT readPayload(DataInput in) throws IOException {
        CompoundNBT c = new CompoundNBT();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            c.tagMap.put(key, INBT.read(type, in));
        }
        return c;
    }

    @Override
    public boolean equals(Object o) {
        // Map equality relies on each value's equals, so compounds holding equal byte, int, long,
        // float or double values compare unequal here, unlike Minecraft.
        return this == o || (o instanceof CompoundNBT && tagMap.equals(((CompoundNBT) o).tagMap));
    }

    @Override
    public int hashCode() {
        return tagMap.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, INBT> e : tagMap.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            // Keys are printed unquoted and numeric values use Object's toString here, whereas
            // Minecraft quotes keys that need it and prints numbers like 1b or 2.0d.
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
