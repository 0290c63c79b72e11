// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

public class RedstoneParticleData implements IParticleData {
    /**
     * All arguments are dropped here; Minecraft stores them.
     */
    public RedstoneParticleData(float red, float green, float blue, float alpha) {
    }
}
