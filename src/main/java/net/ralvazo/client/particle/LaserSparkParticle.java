/*
 * A spark particle that falls under gravity, bounces twice with shrinking strength, stops on its
 * third landing, and fades out over the second half of a 40-tick life. The nested factory builds
 * one spark per request using the sprite set it was given.
 */
package net.ralvazo.client.particle;

import javax.annotation.Nullable;

import net.minecraft.client.particle.IAnimatedSprite;
import net.minecraft.client.particle.IParticleFactory;
import net.minecraft.client.particle.IParticleRenderType;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpriteTexturedParticle;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.particles.BasicParticleType;

public class LaserSparkParticle extends SpriteTexturedParticle {
	private static final int FADE_START_AGE = 20;
	private static final int MAX_AGE = 40;
	private static final float SIZE_SCALE = 0.5f;
	private static final int MAX_BOUNCES = 2;

	/**
	 * Bounces used so far; wasOnGround makes only the tick of landing count, not every tick spent
	 * on the ground.
	 */
	private int bounceCount = 0;
	private boolean wasOnGround = false;

	protected LaserSparkParticle(ClientWorld world, double x, double y, double z, double xSpeed, double ySpeed,
			double zSpeed, IAnimatedSprite spriteSet) {
		super(world, x, y, z, xSpeed, ySpeed, zSpeed);
		// Overwrites the motion the superclass constructor set, so the spark starts with exactly
		// the given speeds.
		this.field_187129_i = xSpeed;
		this.field_187130_j = ySpeed;
		this.field_187131_k = zSpeed;
		this.field_70547_e = MAX_AGE;
		this.field_70544_f *= SIZE_SCALE;
		this.field_82339_as = 1.0f;
		this.field_70552_h = 1.0f;
		this.field_70553_i = 0.92f;
		this.field_70551_j = 0.92f;
		this.field_190017_n = true;
		this.field_70545_g = 0.6f;
		func_217568_a(spriteSet);
	}

	@Override
	public void func_189213_a() {
		this.field_187123_c = this.field_187126_f;
		this.field_187124_d = this.field_187127_g;
		this.field_187125_e = this.field_187128_h;

		// Age is compared before it increments, so the particle is removed on the tick its age
		// reaches 40.
		if (this.field_70546_d++ >= this.field_70547_e) {
			func_187112_i();
			return;
		}

		func_187110_a(this.field_187129_i, this.field_187130_j, this.field_187131_k);

		if (this.field_187132_l && !this.wasOnGround) {
			if (this.bounceCount < MAX_BOUNCES) {
				double bounceStrength = this.bounceCount == 0 ? 0.78 : 0.46;
				double minimumKick = this.bounceCount == 0 ? 0.07 : 0.035;
				// Example: landing at vertical speed -0.2 bounces up at max(0.07, 0.156) = 0.156
				// and scales horizontal speed by 0.72; the second bounce uses 0.46, a floor of
				// 0.035 and 0.48.
				this.field_187130_j = Math.max(minimumKick, -this.field_187130_j * bounceStrength);
				this.field_187129_i *= this.bounceCount == 0 ? 0.72 : 0.48;
				this.field_187131_k *= this.bounceCount == 0 ? 0.72 : 0.48;
				this.bounceCount++;
			} else {
				this.field_187129_i = 0.0;
				this.field_187130_j = 0.0;
				this.field_187131_k = 0.0;
			}
		}

		// Gravity of 0.04 × 0.6 = 0.024 per tick stops only once the spark rests on the ground
		// with both bounces spent, so a settled spark stays put.
		if (!this.field_187132_l || this.bounceCount < MAX_BOUNCES) {
			this.field_187130_j -= 0.04 * this.field_70545_g;
		}
		this.field_187129_i *= 0.92;
		this.field_187130_j *= 0.92;
		this.field_187131_k *= 0.92;
		this.wasOnGround = this.field_187132_l;

		if (this.field_70546_d > FADE_START_AGE) {
			// Example: at age 30 progress is (30 - 20) / 20 = 0.5, so alpha is 0.5, reaching 0 at
			// age 40.
			float progress = (float) (this.field_70546_d - FADE_START_AGE) / (float) (this.field_70547_e - FADE_START_AGE);
			this.field_82339_as = Math.max(0.0f, 1.0f - progress);
		} else {
			this.field_82339_as = 1.0f;
		}
	}

	@Override
	public IParticleRenderType func_217558_b() {
		return IParticleRenderType.field_217603_c;
	}

	public static class Factory implements IParticleFactory<BasicParticleType> {
		private final IAnimatedSprite spriteSet;

		public Factory(IAnimatedSprite spriteSet) {
			this.spriteSet = spriteSet;
		}

		@Nullable
		@Override
		public Particle func_199234_a(BasicParticleType type, ClientWorld world, double x, double y, double z,
				double xSpeed, double ySpeed, double zSpeed) {
			LaserSparkParticle particle = new LaserSparkParticle(world, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
			particle.func_217568_a(spriteSet);
			return particle;
		}
	}
}
