// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface IAnimatedSprite {
    /** random sprite */
    TextureAtlasSprite func_217591_a(Random random);
}
