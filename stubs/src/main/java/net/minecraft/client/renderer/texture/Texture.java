// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

/** A texture object (no GL texture behind it). */
public class Texture {
}
