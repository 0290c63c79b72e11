// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import net.minecraft.client.world.ClientWorld;

public interface IParticleFactory<T> {
    /** make a particle */
    Particle func_199234_a(T type, ClientWorld world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
}
