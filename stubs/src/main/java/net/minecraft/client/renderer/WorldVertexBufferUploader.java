// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

public class WorldVertexBufferUploader {
    /** draw: nothing to draw here */
    public static void func_181679_a(BufferBuilder builder) {
        if (builder != null && builder.isBuilding()) builder.func_178977_d();
    }
}
