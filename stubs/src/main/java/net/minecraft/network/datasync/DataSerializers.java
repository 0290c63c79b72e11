// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

public class DataSerializers {
    /**
     * Empty serializers: they cannot read, write or copy values, unlike Minecraft's.
     */
    public static final IDataSerializer<Integer> field_187192_b = new IDataSerializer<Integer>() { };
    public static final IDataSerializer<Float> field_187193_c = new IDataSerializer<Float>() { };
    public static final IDataSerializer<String> field_187194_d = new IDataSerializer<String>() { };
    public static final IDataSerializer<Boolean> field_187198_h = new IDataSerializer<Boolean>() { };
}
