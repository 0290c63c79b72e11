// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** A texture atlas: hands out one sprite per name. */
public class AtlasTexture {
    /** block atlas location */
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public AtlasTexture(ResourceLocation location) {
        this.location = location;
    }

    /** atlas location */
    public ResourceLocation func_229223_g_() {
        return location;
    }

    /** sprite by name */
    public TextureAtlasSprite func_195424_a(ResourceLocation name) {
        TextureAtlasSprite s = sprites.get(name);
        // For unknown names the real atlas returns its missing-texture sprite.
        if (s == null) {
            s = new TextureAtlasSprite(name, 16, 16);
            sprites.put(name, s);
        }
        return s;
    }

}
