// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

import net.minecraft.util.ResourceLocation;

/** An atlas location and a texture inside it. */
public class RenderMaterial {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation textureLocation;

    public RenderMaterial(ResourceLocation atlasLocation, ResourceLocation textureLocation) {
        this.atlasLocation = atlasLocation;
        this.textureLocation = textureLocation;
    }

}
