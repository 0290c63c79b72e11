// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> tagList = new ArrayList<>();
    private byte tagType;

    public ListNBT() {
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    public int func_230528_d__() {
        return tagType;
    }

    private boolean accepts(INBT t) {
        if (t == null || t.func_74732_a() == 0) return false;
        if (tagType == 0) {
            tagType = t.func_74732_a();
            return true;
        }
        return tagType == t.func_74732_a();
    }

    @Override
    public INBT get(int i) {
        return tagList.get(i);
    }

    @Override
    public INBT set(int i, INBT t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.func_74732_a() + " to list of " + tagType);
        return tagList.set(i, t);
    }

    @Override
    public void add(int i, INBT t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.func_74732_a() + " to list of " + tagType);
        tagList.add(i, t);
    }

    @Override
    public INBT remove(int i) {
        INBT r = tagList.remove(i);
        if (tagList.isEmpty()) tagType = 0;
        return r;
    }

    @Override
    public int size() {
        return tagList.size();
    }

    public CompoundNBT func_150305_b(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i) instanceof CompoundNBT) return (CompoundNBT) tagList.get(i);
        return new CompoundNBT();
    }

    public int func_186858_c(int i) {
        if (i >= 0 && i < tagList.size() && tagList.get(i) instanceof IntNBT) return ((IntNBT) tagList.get(i)).func_150287_d();
        return 0;
    }

    public String func_150307_f(int i) {
        if (i < 0 || i >= tagList.size()) return "";
        INBT t = tagList.get(i);
        return t instanceof StringNBT ? t.func_150285_a_() : t.toString();
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT l = new ListNBT();
        l.tagType = tagType;
        for (INBT t : tagList) l.tagList.add(t.func_74737_b());
        return l;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(tagList.isEmpty() ? 0 : tagType);
        out.writeInt(tagList.size());
        for (INBT t : tagList) t.write(out);
    }

    /**
     * This reader has no nesting-depth or size limit, unlike Minecraft's, which fails beyond depth
     * 512.
     */
    static ListNBT readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListNBT l = new ListNBT();
        for (int i = 0; i < n; i++) l.add(INBT.read(type, in));
        return l;
    }

    @Override
    public boolean equals(Object o) {
        // Element equality relies on each tag's equals, so lists of equal numeric tags compare
        // unequal here, unlike Minecraft.
        return this == o || (o instanceof ListNBT && tagList.equals(((ListNBT) o).tagList));
    }

    @Override
    public int hashCode() {
        return tagList.hashCode();
    }

    @Override
    public String toString() {
        // Separates elements with a comma and a space, as ArrayList does, whereas Minecraft's list
        // joins them with a bare comma.
        return tagList.toString();
    }
}
