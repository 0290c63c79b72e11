// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

public class RenderTypeBuffers {
    private final IRenderTypeBuffer.Impl bufferSource = new IRenderTypeBuffer.Impl();

    /** buffer source */
    public IRenderTypeBuffer.Impl func_228487_b_() { return bufferSource; }
}
