// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

/** A texture made from an in-memory image. */
public class DynamicTexture extends Texture {
    public DynamicTexture(NativeImage image) {
    }
}
