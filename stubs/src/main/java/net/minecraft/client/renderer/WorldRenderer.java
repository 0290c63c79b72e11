// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

public class WorldRenderer {
    /** Count of re-render requests (stand-in bookkeeping). */
    public int renderUpdates;

    /** mark a block range for re-render */
    public void func_147585_a(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        renderUpdates++;
    }
}
