// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import net.minecraft.client.world.ClientWorld;

public class TexturedParticle extends Particle {
    /** size */
    protected float field_70544_f;

    protected TexturedParticle(ClientWorld world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
        this.field_70544_f = 0.1F * (field_187136_p.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }
}
