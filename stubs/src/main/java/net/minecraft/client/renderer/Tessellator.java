// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final BufferBuilder buffer = new BufferBuilder(2097152);

    /** instance */
    public static Tessellator func_178181_a() { return INSTANCE; }
    /** buffer */
    public BufferBuilder func_178180_c() { return buffer; }
}
