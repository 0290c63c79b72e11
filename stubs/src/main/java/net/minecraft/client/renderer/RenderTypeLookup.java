// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;

/** Render layer by block. */
public class RenderTypeLookup {
    private static final Map<Block, RenderType> LAYERS = new HashMap<>();

    public static synchronized void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    /** Layer set for a block, or null (stand-in helper). */
    public static synchronized RenderType getRenderLayer(Block block) {
        return LAYERS.get(block);
    }
}
