// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;

/** Render layer by block (nothing is drawn, so none is kept). */
public class RenderTypeLookup {
    /**
     * The real class records the layer; here it is dropped.
     */
    public static synchronized void setRenderLayer(Block block, RenderType type) {
    }
}
