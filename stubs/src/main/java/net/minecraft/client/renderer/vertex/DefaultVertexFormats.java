// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.vertex;

import com.google.common.collect.ImmutableList;

public class DefaultVertexFormats {
    /**
     * Unlike Minecraft's vertex format elements, these are built without a data type (float, byte,
     * short), so the formats below carry no byte sizes or offsets.
     */
    public static final VertexFormatElement field_181713_m = new VertexFormatElement(0, VertexFormatElement.Usage.POSITION, 3);
    public static final VertexFormatElement field_181714_n = new VertexFormatElement(0, VertexFormatElement.Usage.COLOR, 4);
    public static final VertexFormatElement field_181715_o = new VertexFormatElement(0, VertexFormatElement.Usage.UV, 2);
    public static final VertexFormatElement field_227850_m_ = new VertexFormatElement(1, VertexFormatElement.Usage.UV, 2);
    public static final VertexFormatElement field_181716_p = new VertexFormatElement(2, VertexFormatElement.Usage.UV, 2);
    public static final VertexFormatElement field_181717_q = new VertexFormatElement(0, VertexFormatElement.Usage.NORMAL, 3);
    public static final VertexFormatElement field_181718_r = new VertexFormatElement(0, VertexFormatElement.Usage.PADDING, 1);

    /** block */
    public static final VertexFormat field_176600_a = new VertexFormat(ImmutableList.of(
            field_181713_m, field_181714_n, field_181715_o, field_181716_p, field_181717_q, field_181718_r));
    /** entity */
    public static final VertexFormat field_227849_i_ = new VertexFormat(ImmutableList.of(
            field_181713_m, field_181714_n, field_181715_o, field_227850_m_, field_181716_p, field_181717_q, field_181718_r));
    /** position, colour */
    public static final VertexFormat field_181706_f = new VertexFormat(ImmutableList.of(field_181713_m, field_181714_n));
    /** position, texture, colour */
    public static final VertexFormat field_181709_i = new VertexFormat(ImmutableList.of(field_181713_m, field_181715_o, field_181714_n));
    /** position, colour, texture */
    public static final VertexFormat field_227851_o_ = new VertexFormat(ImmutableList.of(field_181713_m, field_181714_n, field_181715_o));
}
