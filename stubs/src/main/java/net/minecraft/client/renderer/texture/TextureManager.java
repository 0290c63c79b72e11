// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final java.util.Map<ResourceLocation, Texture> textures = new java.util.HashMap<>();

    /** register a texture under a name */
    public void func_229263_a_(ResourceLocation location, Texture texture) {
        textures.put(location, texture);
    }

    /** bind texture: no-op */
    public void func_110577_a(ResourceLocation texture) { }
}
