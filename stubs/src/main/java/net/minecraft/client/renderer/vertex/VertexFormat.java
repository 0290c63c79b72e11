// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.vertex;

import com.google.common.collect.ImmutableList;

/** An ordered list of vertex elements. Buffer state calls are no-ops. */
public class VertexFormat {
    private final ImmutableList<VertexFormatElement> elements;

    public VertexFormat(ImmutableList<VertexFormatElement> elements) {
        this.elements = elements;
    }

    /** elements */
    public ImmutableList<VertexFormatElement> func_227894_c_() { return elements; }
    /** set up buffer state */
    public void func_227892_a_(long pointer) { }
    /** clear buffer state */
    public void func_227895_d_() { }
}
