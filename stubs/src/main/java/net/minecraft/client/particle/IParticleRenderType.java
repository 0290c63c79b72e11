// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

public interface IParticleRenderType {
    /** opaque sheet */
    IParticleRenderType field_217602_b = new IParticleRenderType() { };
    /** translucent sheet */
    IParticleRenderType field_217603_c = new IParticleRenderType() { };
}
