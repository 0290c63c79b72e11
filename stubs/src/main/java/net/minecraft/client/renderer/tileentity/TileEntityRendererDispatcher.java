// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.tileentity;

public class TileEntityRendererDispatcher {
}
