// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

import net.minecraft.network.PacketBuffer;

public class DataSerializers {
    public static final IDataSerializer<Integer> field_187192_b = new IDataSerializer<Integer>() {
        public void func_187160_a(PacketBuffer buf, Integer value) { buf.func_150787_b(value); }
        public Integer func_187159_a(PacketBuffer buf) { return buf.func_150792_a(); }
        public Integer func_192717_a(Integer value) { return value; }
    };
    public static final IDataSerializer<Float> field_187193_c = new IDataSerializer<Float>() {
        public void func_187160_a(PacketBuffer buf, Float value) { buf.writeFloat(value); }
        public Float func_187159_a(PacketBuffer buf) { return buf.readFloat(); }
        public Float func_192717_a(Float value) { return value; }
    };
    public static final IDataSerializer<String> field_187194_d = new IDataSerializer<String>() {
        public void func_187160_a(PacketBuffer buf, String value) { buf.func_180714_a(value); }
        public String func_187159_a(PacketBuffer buf) { return buf.func_150789_c(32767); }
        public String func_192717_a(String value) { return value; }
    };
    public static final IDataSerializer<Boolean> field_187198_h = new IDataSerializer<Boolean>() {
        public void func_187160_a(PacketBuffer buf, Boolean value) { buf.writeBoolean(value); }
        public Boolean func_187159_a(PacketBuffer buf) { return buf.readBoolean(); }
        public Boolean func_192717_a(Boolean value) { return value; }
    };
}
