// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** no overlay */
    public static final int field_229196_a_ = func_229201_a_(0, 10);

    /** pack */
    public static int func_229201_a_(int u, int v) {
        return u | v << 16;
    }
}
