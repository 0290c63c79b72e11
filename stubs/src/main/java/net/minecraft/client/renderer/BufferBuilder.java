// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.vertex.VertexFormat;

/** Counts vertices between begin and finish; keeps no data. */
public class BufferBuilder implements IVertexBuilder {
    private boolean building;
    private int vertices;

    public BufferBuilder(int capacity) { }

    /** begin */
    public void func_181668_a(int mode, VertexFormat format) {
        // Minecraft throws if already building; here it restarts.
        this.building = true;
        this.vertices = 0;
    }

    /** finish drawing */
    public void func_178977_d() {
        this.building = false;
    }

    @Override
    public void func_181675_d() {
        vertices++;
    }

    public boolean isBuilding() { return building; }
    public int vertexCount() { return vertices; }
}
