/*
 * Keeps rotation interpolation from spinning the long way across the wrap point: angle differences
 * are wrapped before use, and an entity's stored previous angles are rewritten to the equivalent
 * nearest its current ones.
 */
package net.ralvazo.client;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.MathHelper;

public final class CubeRotationInterpolation {
	private CubeRotationInterpolation() {
	}

	public static float lerpDegrees(float partialTicks, float oldDegrees, float newDegrees) {
		// A non-finite angle skips interpolation, falling back to the new angle, or to 0 if that
		// is non-finite too.
		if (!Float.isFinite(oldDegrees) || !Float.isFinite(newDegrees)) {
			return Float.isFinite(newDegrees) ? newDegrees : 0.0F;
		}

		return oldDegrees + MathHelper.func_76142_g(newDegrees - oldDegrees) * partialTicks;
	}

	public static float nearestPrevious(float oldDegrees, float newDegrees) {
		if (!Float.isFinite(oldDegrees) || !Float.isFinite(newDegrees)) {
			return Float.isFinite(newDegrees) ? newDegrees : 0.0F;
		}

		// Example: old 350 and new 10 wrap the -340 difference to 20 and return -10.
		return newDegrees - MathHelper.func_76142_g(newDegrees - oldDegrees);
	}

	public static void normalizePreviousRotations(Entity entity) {
		if (entity == null) {
			return;
		}

		entity.field_70127_C = nearestPrevious(entity.field_70127_C, entity.field_70125_A);
		entity.field_70126_B = nearestPrevious(entity.field_70126_B, entity.field_70177_z);

		if (entity instanceof LivingEntity) {
			LivingEntity living = (LivingEntity) entity;
			living.field_70760_ar = nearestPrevious(living.field_70760_ar, living.field_70761_aq);
			living.field_70758_at = nearestPrevious(living.field_70758_at, living.field_70759_as);
		}
	}
}
