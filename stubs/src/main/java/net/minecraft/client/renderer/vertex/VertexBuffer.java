// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.vertex;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.util.math.vector.Matrix4f;

/** A GPU vertex buffer: keeps the last upload's vertex count; drawing does nothing. */
public class VertexBuffer implements AutoCloseable {
    private int count;

    public VertexBuffer(VertexFormat format) {
    }

    /** upload */
    public void func_227875_a_(BufferBuilder builder) {
        this.count = builder == null ? 0 : builder.vertexCount();
    }

    /** bind */
    public void func_177359_a() { }
    /** unbind (static in use) */
    public static void func_177361_b() { }
    /** draw */
    public void func_227874_a_(Matrix4f matrix, int mode) { }
    /** close */
    public void close() { }

    public int vertexCount() { return count; }
}
