// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

public interface IAnimatedSprite {
}
