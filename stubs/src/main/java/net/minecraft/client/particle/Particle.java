// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.world.ClientWorld;

/** A particle: position, motion, age, colour; moves without collision (no block checks). */
public class Particle {
    /** previous x, y, z */
    protected double field_187123_c, field_187124_d, field_187125_e;
    /** x, y, z */
    protected double field_187126_f, field_187127_g, field_187128_h;
    /** motion x, y, z */
    protected double field_187129_i, field_187130_j, field_187131_k;
    /** on ground */
    protected boolean field_187132_l;
    /** can collide */
    protected boolean field_190017_n = true;
    /** expired */
    protected boolean field_187133_m;
    /** age */
    protected int field_70546_d;
    /** max age */
    protected int field_70547_e;
    /** gravity */
    protected float field_70545_g;
    /** red, green, blue, alpha */
    protected float field_70552_h = 1.0F, field_70553_i = 1.0F, field_70551_j = 1.0F, field_82339_as = 1.0F;
    protected final Random field_187136_p = new Random();

    protected Particle(ClientWorld world, double x, double y, double z) {
        this.field_187123_c = this.field_187126_f = x;
        this.field_187124_d = this.field_187127_g = y;
        this.field_187125_e = this.field_187128_h = z;
        this.field_70547_e = (int) (4.0F / (field_187136_p.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(ClientWorld world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(world, x, y, z);
        // Minecraft then rescales this motion and adds 0.1 to y; the stub keeps the raw jitter.
        this.field_187129_i = xSpeed + (Math.random() * 2.0 - 1.0) * 0.4;
        this.field_187130_j = ySpeed + (Math.random() * 2.0 - 1.0) * 0.4;
        this.field_187131_k = zSpeed + (Math.random() * 2.0 - 1.0) * 0.4;
    }

    /** tick */
    public void func_189213_a() {
        this.field_187123_c = field_187126_f;
        this.field_187124_d = field_187127_g;
        this.field_187125_e = field_187128_h;
        if (field_70546_d++ >= field_70547_e) {
            func_187112_i();
            return;
        }
        field_187130_j -= 0.04 * field_70545_g;
        func_187110_a(field_187129_i, field_187130_j, field_187131_k);
        field_187129_i *= 0.98;
        field_187130_j *= 0.98;
        field_187131_k *= 0.98;
    }

    /** move (no collision in the stand-in; y below the start never counts as ground) */
    public void func_187110_a(double dx, double dy, double dz) {
        this.field_187126_f += dx;
        this.field_187127_g += dy;
        this.field_187128_h += dz;
    }

    /** set expired */
    public void func_187112_i() {
        this.field_187133_m = true;
    }

    /** is alive */
    public boolean func_187113_k() {
        return !field_187133_m;
    }

    /** render type */
    public IParticleRenderType func_217558_b() {
        // Minecraft leaves this abstract; every particle here reports the opaque sheet.
        return IParticleRenderType.field_217602_b;
    }
    public double getY() { return field_187127_g; }
    public float getAlpha() { return field_82339_as; }
}
