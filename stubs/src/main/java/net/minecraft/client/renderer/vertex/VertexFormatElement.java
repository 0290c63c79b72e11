// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.vertex;

/** One element of a vertex format: usage and index. */
public class VertexFormatElement {
    private final int index;
    private final Usage usage;

    /**
     * The count is dropped here; the real element keeps it.
     */
    public VertexFormatElement(int index, Usage usage, int count) {
        this.index = index;
        this.usage = usage;
    }

    /** usage */
    public Usage func_177375_c() { return usage; }
    /** index */
    public int func_177369_e() { return index; }

    public enum Usage {
        POSITION, NORMAL, COLOR, UV, PADDING, GENERIC
    }
}
