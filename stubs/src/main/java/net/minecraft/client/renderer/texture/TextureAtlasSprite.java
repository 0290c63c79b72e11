// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

/** A sprite covering the whole unit square of its atlas. */
public class TextureAtlasSprite {
    private final int width;
    private final int height;

    public TextureAtlasSprite(ResourceLocation name, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** interpolated U (0..16) */
    public float func_94214_a(double u) { return (float) (u / 16.0); }
    /** interpolated V (0..16) */
    public float func_94207_b(double v) { return (float) (v / 16.0); }
    /** width */
    public int func_94211_a() { return width; }
    /** height */
    public int func_94216_b() { return height; }
}
