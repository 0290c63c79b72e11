/*
 * Adds extra physics to firework particles at the end of each Particle tick. It caps field_70547_e
 * at 60, lowers field_187130_j by 0.02 and scales the other two by 0.97, gives one bounce while
 * field_187132_l is set, and fades field_82339_as until func_187112_i is called.
 */
package net.bridazo.mixin.glacier.client;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class FireworkParticleLaserTuningMixin {
	@Shadow protected int field_70546_d;
	@Shadow protected int field_70547_e;
	@Shadow protected double field_187129_i;
	@Shadow protected double field_187130_j;
	@Shadow protected double field_187131_k;
	@Shadow protected boolean field_187132_l;
	@Shadow protected float field_82339_as;

	@Shadow public abstract void func_187112_i();

	/**
	 * Per-particle flag that limits the 0.055 rebound to once; later ticks with field_187132_l set
	 * only damp by 0.7.
	 */
	private boolean glacier$laserSparkBounced;

	@Inject(method = "tick", at = @At("TAIL"), require = 0)
	private void glacier$tuneFireworkSparkPhysics(CallbackInfo ci) {
		if(!glacier$isFireworkParticle()) {
			return;
		}

		// The cap is applied on every tick, so a value of 80 becomes 60.
		if(field_70547_e > 60) {
			field_70547_e = 60;
		}

		field_187130_j -= 0.02D;
		field_187129_i *= 0.97D;
		field_187131_k *= 0.97D;
		if(field_187132_l) {
			// A bounce needs field_187130_j above 0.01 in magnitude. For example, -0.3 becomes
			// 0.055, and the other two fields drop to 52%.
			if(!glacier$laserSparkBounced && Math.abs(field_187130_j) > 0.01D) {
				field_187130_j = 0.055D;
				field_187129_i *= 0.52D;
				field_187131_k *= 0.52D;
				glacier$laserSparkBounced = true;
			} else {
				field_187129_i *= 0.7D;
				field_187131_k *= 0.7D;
			}
		}

		// From 42 on, field_82339_as is scaled by 0.74 each tick. Starting at 1.0, it drops under
		// 0.045 after 11 scalings (0.74^11 ≈ 0.036). Reaching 60 calls func_187112_i regardless.
		if(field_70546_d >= 42) {
			field_82339_as *= 0.74F;
			if(field_82339_as < 0.045F || field_70546_d >= 60) {
				func_187112_i();
			}
		}
	}

	/**
	 * Matches on a substring of the runtime class name rather than on a type, so any Particle
	 * subclass whose name contains FireworkParticle qualifies.
	 */
	private boolean glacier$isFireworkParticle() {
		String name = getClass().getName();
		return name.indexOf("FireworkParticle") >= 0;
	}
}
