// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

/**
 * Lacks Minecraft's type, network and string methods.
 */
public interface IParticleData {
}
