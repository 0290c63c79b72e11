// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import net.minecraft.client.world.ClientWorld;

public class SpriteTexturedParticle extends TexturedParticle {
    protected SpriteTexturedParticle(ClientWorld world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** pick a random sprite of the set */
    protected void func_217568_a(IAnimatedSprite sprites) {
    }
}
