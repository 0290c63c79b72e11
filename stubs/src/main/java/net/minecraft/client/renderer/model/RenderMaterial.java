// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

import net.minecraft.util.ResourceLocation;

/** An atlas location and a texture inside it (nothing is drawn, so neither is kept). */
public class RenderMaterial {
    public RenderMaterial(ResourceLocation atlasLocation, ResourceLocation textureLocation) {
    }
}
