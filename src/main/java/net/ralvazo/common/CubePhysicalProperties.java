/*
 * Derives a cube's physical size, weight and carrying behaviour from its dimensions, plus an
 * optional per-cube weight override. Width gives a linear scale, and that scale sets the default
 * weight and the hold distance. Weight, raised further for boulder cubes, sets how slowly the held
 * direction and origin follow the requested ones, and also the release tolerance and the throw
 * strength. The override lives in CubeWeightState and goes to NBT only when it is set. A copy left
 * in persistent data is moved into that state the first time the weight is read.
 */
package net.ralvazo.common;

import net.ralvazo.collision.ModelCubeCollisionDimensions;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.BoulderCube;
import net.minecraftforge.common.util.Constants;

public final class CubePhysicalProperties {
	/**
	 * Reference size and weight: a cube of width 0.8 has scale 1 and default weight 1.
	 */
	public static final double NORMAL_CUBE_WIDTH = 0.8;
	public static final double NORMAL_CUBE_WEIGHT = 1.0;
	public static final double NORMAL_HOLD_DISTANCE = 1.5;

	public static final String WEIGHT_NBT_KEY = "GlacierCubeWeight";
	public static final double MIN_WEIGHT = 0.25;
	public static final double MAX_WEIGHT = 10.0;

	/**
	 * Bounds for the scale derived from width, so odd sizes cannot produce extreme distances or
	 * weights.
	 */
	private static final double MIN_SCALE = 0.05;
	private static final double MAX_SCALE = 16.0;

	/**
	 * Direction following: the per-call fraction is 1/(1 + strength·extra^exponent) and never
	 * falls below the minimum, so even the heaviest cube still turns.
	 */
	private static final double HEAVY_DIRECTION_FOLLOW_STRENGTH = 1.4;
	private static final double HEAVY_DIRECTION_FOLLOW_EXPONENT = 1.5;
	private static final double MIN_HEAVY_DIRECTION_FOLLOW_FRACTION = 0.18;

	/**
	 * Origin following uses the same formula, and jumps longer than the max delta are applied at
	 * once instead of smoothed.
	 */
	private static final double HEAVY_ORIGIN_FOLLOW_STRENGTH = 0.75;
	private static final double HEAVY_ORIGIN_FOLLOW_EXPONENT = 1.25;
	private static final double MIN_HEAVY_ORIGIN_FOLLOW_FRACTION = 0.30;
	private static final double MAX_HEAVY_ORIGIN_SMOOTH_DELTA = 1.5;

	private static final double MAX_HEAVY_RELEASE_TOLERANCE = 2.0;
	private static final double HEAVY_RELEASE_TOLERANCE_PER_EXTRA_SCALE = 0.5;
	private static final double HOLD_DISTANCE_PER_EXTRA_SCALE = 0.4;
	private static final double EXTRA_FORWARD_CLEARANCE_PER_EXTRA_SCALE = 0.25;
	private static final double MAX_EXTRA_FORWARD_CLEARANCE = 0.5;
	private static final double MIN_HOLD_DISTANCE = 0.75;
	private static final double BRIDAZO_NORMAL_CENTER_OFFSET_Y = 0.4;
	private static final double BRIDAZO_THROW_STRENGTH = 0.3;
	private static final double MIN_HEAVY_THROW_STRENGTH = 0.035;
	private static final double MAX_LIGHT_THROW_STRENGTH = 1.2;

	private CubePhysicalProperties() {
	}

	/**
	 * A positive, finite model collision width wins over the cube's own width. A null cube or an
	 * unusable value falls back to 0.8.
	 */
	public static double getPhysicalWidth(Cube cube) {
		if (cube == null) {
			return NORMAL_CUBE_WIDTH;
		}

		double width = cube.func_213311_cf();
		if (cube instanceof ModelCubeCollisionDimensions) {
			double modelWidth = ((ModelCubeCollisionDimensions) cube).glacier$getModelCollisionWidth();
			if (Double.isFinite(modelWidth) && modelWidth > 0.0) {
				width = modelWidth;
			}
		}

		if (!Double.isFinite(width) || width <= 0.0) {
			return NORMAL_CUBE_WIDTH;
		}

		return width;
	}

	/**
	 * Same rules as the width, with the same 0.8 fallback.
	 */
	public static double getPhysicalHeight(Cube cube) {
		if (cube == null) {
			return NORMAL_CUBE_WIDTH;
		}

		double height = cube.func_213302_cg();
		if (cube instanceof ModelCubeCollisionDimensions) {
			double modelHeight = ((ModelCubeCollisionDimensions) cube).glacier$getModelCollisionHeight();
			if (Double.isFinite(modelHeight) && modelHeight > 0.0) {
				height = modelHeight;
			}
		}

		if (!Double.isFinite(height) || height <= 0.0) {
			return NORMAL_CUBE_WIDTH;
		}

		return height;
	}

	/**
	 * Width 1.6 gives 1.6/0.8 = 2.0. Width 0.02 gives 0.025, which is clamped up to 0.05.
	 */
	public static double getLinearScale(Cube cube) {
		return clamp(getPhysicalWidth(cube) / NORMAL_CUBE_WIDTH, MIN_SCALE, MAX_SCALE);
	}

	/**
	 * Boulder cubes default to 2.0. Others weigh their scale, so width 0.4 gives 0.5, and width
	 * 0.1 gives scale 0.125, clamped up to 0.25.
	 */
	public static double getDefaultWeight(Cube cube) {
		if (cube instanceof BoulderCube) {
			return clamp(2.0, MIN_WEIGHT, MAX_WEIGHT);
		}

		return clamp(getLinearScale(cube), MIN_WEIGHT, MAX_WEIGHT);
	}

	/**
	 * Checked in order: the configured weight, then a value left in persistent data, then the
	 * size-based default. Reading can change the cube, because a persistent value is moved into
	 * the state and its key removed.
	 */
	public static double getWeight(Cube cube) {
		if (cube == null) {
			return NORMAL_CUBE_WEIGHT;
		}

		if (cube instanceof CubeWeightState) {
			float configuredWeight = ((CubeWeightState) cube).glacier$getConfiguredWeight();
			if (Float.isFinite(configuredWeight) && configuredWeight > 0.0f) {
				return clamp(configuredWeight, MIN_WEIGHT, MAX_WEIGHT);
			}
		}

		// A weight still stored in persistent data (tag type 99 = any number) is moved into the cube state
		CompoundNBT persistentData = cube.getPersistentData();
		if (persistentData != null && persistentData.func_150297_b(WEIGHT_NBT_KEY, Constants.NBT.TAG_ANY_NUMERIC)) {
			double weight = persistentData.func_74769_h(WEIGHT_NBT_KEY);
			if (Double.isFinite(weight) && weight > 0.0) {
				double clamped = clamp(weight, MIN_WEIGHT, MAX_WEIGHT);
				if (cube instanceof CubeWeightState) {
					((CubeWeightState) cube).glacier$setConfiguredWeight((float) clamped);
				}
				persistentData.func_82580_o(WEIGHT_NBT_KEY);
				return clamped;
			}
		}

		return getDefaultWeight(cube);
	}

	/**
	 * A configured weight of 0 means no override, so the size-based default applies.
	 */
	public static boolean hasWeightOverride(Cube cube) {
		return cube instanceof CubeWeightState && ((CubeWeightState) cube).glacier$getConfiguredWeight() > 0.0f;
	}

	/**
	 * Cubes without CubeWeightState and non-finite weights are ignored. Dropping the persistent
	 * key stops an old value from competing with the new one.
	 */
	public static void setWeight(Cube cube, double weight) {
		if (cube == null || !(cube instanceof CubeWeightState) || !Double.isFinite(weight)) {
			return;
		}

		((CubeWeightState) cube).glacier$setConfiguredWeight((float) clamp(weight, MIN_WEIGHT, MAX_WEIGHT));
		cube.getPersistentData().func_82580_o(WEIGHT_NBT_KEY);
	}

	public static void clearWeight(Cube cube) {
		if (cube instanceof CubeWeightState) {
			((CubeWeightState) cube).glacier$setConfiguredWeight(0.0f);
		}
		if (cube != null) {
			cube.getPersistentData().func_82580_o(WEIGHT_NBT_KEY);
		}
	}

	/**
	 * The weight is written only when overridden, so unset cubes keep following their size after a
	 * reload.
	 */
	public static void saveWeight(Cube cube, CompoundNBT nbt) {
		if (cube == null || nbt == null) {
			return;
		}

		if (hasWeightOverride(cube)) {
			nbt.func_74780_a(WEIGHT_NBT_KEY, getWeight(cube));
		}
		else {
			nbt.func_82580_o(WEIGHT_NBT_KEY);
		}
	}

	/**
	 * A missing key clears any override, so the loaded cube returns to its default weight.
	 */
	public static void loadWeight(Cube cube, CompoundNBT nbt) {
		if (cube == null || nbt == null) {
			return;
		}

		if (nbt.func_150297_b(WEIGHT_NBT_KEY, Constants.NBT.TAG_ANY_NUMERIC)) {
			setWeight(cube, nbt.func_74769_h(WEIGHT_NBT_KEY));
		}
		else {
			clearWeight(cube);
		}
	}

	/**
	 * Scale 2 gives extra 1, clearance min(0.5, 0.25) = 0.25, so 1.5 + 0.4 + 0.25 = 2.15. Scale 1
	 * or less gives 1.5.
	 */
	public static double getHoldDistance(Cube cube) {
		double scale = getLinearScale(cube);
		double extraScale = Math.max(0.0, scale - 1.0);
		double forwardClearance = Math.min(MAX_EXTRA_FORWARD_CLEARANCE, extraScale * EXTRA_FORWARD_CLEARANCE_PER_EXTRA_SCALE);
		return Math.max(MIN_HOLD_DISTANCE, NORMAL_HOLD_DISTANCE + extraScale * HOLD_DISTANCE_PER_EXTRA_SCALE + forwardClearance);
	}

	/**
	 * Built from two local offsets mapped through GravityModCompat: half the physical height, and
	 * a fixed 0.4, which is half the normal 0.8 height. A cube 1.6 high gives offsets 0.8 and 0.4
	 * along its local up. A non-finite result yields the fallback vector.
	 */
	public static Vector3d getHeldCenterCorrection(Cube cube) {
		if (cube == null || cube.func_174813_aQ() == null) {
			return Vector3d.field_186680_a;
		}

		Vector3d realCenterOffset = GravityModCompat.localToWorld(cube, new Vector3d(0.0D, getPhysicalHeight(cube) * 0.5D, 0.0D));
		Vector3d bridaZoCenterOffset = GravityModCompat.localToWorld(cube, new Vector3d(0.0D, BRIDAZO_NORMAL_CENTER_OFFSET_Y, 0.0D));
		Vector3d correction = realCenterOffset.func_178788_d(bridaZoCenterOffset);
		if (!Double.isFinite(correction.field_72450_a) || !Double.isFinite(correction.field_72448_b) || !Double.isFinite(correction.field_72449_c)) {
			return Vector3d.field_186680_a;
		}

		return correction;
	}

	public static Vector3d centerHeldMovementOnCube(Cube cube, Vector3d requestedMovement) {
		if (cube == null || requestedMovement == null || cube.func_174813_aQ() == null) {
			return requestedMovement;
		}

		return requestedMovement.func_178788_d(getHeldCenterCorrection(cube));
	}

	/**
	 * Weight 2 gives extra 1 and fraction 1/(1 + 1.4) ≈ 0.42 of the turn per call. Weight 10 gives
	 * 9^1.5 = 27, so 1/(1 + 37.8) ≈ 0.026, raised to 0.18.
	 */
	public static Vector3d getHeavyHeldDirection(Cube cube, Vector3d currentDirection, Vector3d desiredDirection, boolean snapToRequested) {
		if (desiredDirection == null || desiredDirection.func_189985_c() <= 1.0e-12) {
			return currentDirection == null ? Vector3d.field_186680_a : currentDirection;
		}

		Vector3d normalizedDesired = desiredDirection.func_72432_b();
		// With no usable current direction there is nothing to blend from.
		if (snapToRequested || currentDirection == null || currentDirection.func_189985_c() <= 1.0e-12) {
			return normalizedDesired;
		}

		double responseWeight = getHeldResponseWeight(cube);
		if (responseWeight <= NORMAL_CUBE_WEIGHT + 1.0e-6) {
			return normalizedDesired;
		}

		Vector3d normalizedCurrent = currentDirection.func_72432_b();
		double extraWeight = Math.max(0.0, responseWeight - NORMAL_CUBE_WEIGHT);
		double fraction = 1.0 / (1.0 + HEAVY_DIRECTION_FOLLOW_STRENGTH * Math.pow(extraWeight, HEAVY_DIRECTION_FOLLOW_EXPONENT));
		fraction = clamp(fraction, MIN_HEAVY_DIRECTION_FOLLOW_FRACTION, 1.0);

		return slerpDirection(normalizedCurrent, normalizedDesired, fraction);
	}

	/**
	 * Weight 2 moves the origin 1/(1 + 0.75) ≈ 0.57 of the gap per call. Weight 1 or less snaps
	 * straight to the target.
	 */
	public static Vector3d getHeavyHeldOrigin(Cube cube, Vector3d currentOrigin, Vector3d desiredOrigin, boolean snapToRequested) {
		if (desiredOrigin == null) {
			return currentOrigin == null ? Vector3d.field_186680_a : currentOrigin;
		}

		if (snapToRequested || currentOrigin == null) {
			return desiredOrigin;
		}

		Vector3d delta = desiredOrigin.func_178788_d(currentOrigin);
		if (!Double.isFinite(delta.field_72450_a) || !Double.isFinite(delta.field_72448_b) || !Double.isFinite(delta.field_72449_c)) {
			return desiredOrigin;
		}

		// Squared lengths are compared, so no square root is taken.
		double maxSmoothDeltaSq = MAX_HEAVY_ORIGIN_SMOOTH_DELTA * MAX_HEAVY_ORIGIN_SMOOTH_DELTA;
		if (delta.func_189985_c() > maxSmoothDeltaSq) {
			return desiredOrigin;
		}

		double responseWeight = getHeldResponseWeight(cube);
		if (responseWeight <= NORMAL_CUBE_WEIGHT + 1.0e-6) {
			return desiredOrigin;
		}

		double extraWeight = Math.max(0.0, responseWeight - NORMAL_CUBE_WEIGHT);
		double fraction = 1.0 / (1.0 + HEAVY_ORIGIN_FOLLOW_STRENGTH * Math.pow(extraWeight, HEAVY_ORIGIN_FOLLOW_EXPONENT));
		fraction = clamp(fraction, MIN_HEAVY_ORIGIN_FOLLOW_FRACTION, 1.0);
		return currentOrigin.func_178787_e(delta.func_186678_a(fraction));
	}

	/**
	 * Spherical interpolation of two unit vectors keeps a constant angular rate. t is clamped to
	 * 0..1, and the ends return an input unchanged.
	 */
	private static Vector3d slerpDirection(Vector3d start, Vector3d end, double t) {
		double clamped = clamp(t, 0.0, 1.0);
		if (clamped <= 0.0) {
			return start;
		}
		if (clamped >= 1.0) {
			return end;
		}

		double dot = clamp(start.func_72430_b(end), -1.0, 1.0);
		// Near-parallel inputs are blended and renormalized, because sin(theta) would be close to
		// zero in the divisions below.
		if (dot > 0.9995) {
			Vector3d result = start.func_186678_a(1.0 - clamped).func_178787_e(end.func_186678_a(clamped));
			return result.func_189985_c() <= 1.0e-12 ? end : result.func_72432_b();
		}

		// Nearly opposite directions: rotate around any axis perpendicular to start
		if (dot < -0.9995) {
			// The x axis is used unless start lies mostly along x, in which case y is used.
			// Removing start's share of it leaves a perpendicular, with z as the fallback.
			Vector3d axis;
			if (Math.abs(start.field_72450_a) < 0.75) {
				axis = new Vector3d(1.0, 0.0, 0.0);
			}
			else {
				axis = new Vector3d(0.0, 1.0, 0.0);
			}
			Vector3d perpendicular = axis.func_178788_d(start.func_186678_a(axis.func_72430_b(start)));
			if (perpendicular.func_189985_c() <= 1.0e-12) {
				perpendicular = new Vector3d(0.0, 0.0, 1.0);
			}
			perpendicular = perpendicular.func_72432_b();

			// Angle π·t sweeps the half turn from start toward its opposite.
			double theta = Math.PI * clamped;
			return start.func_186678_a(Math.cos(theta)).func_178787_e(perpendicular.func_186678_a(Math.sin(theta))).func_72432_b();
		}

		double theta = Math.acos(dot);
		double sinTheta = Math.sin(theta);
		double startScale = Math.sin((1.0 - clamped) * theta) / sinTheta;
		double endScale = Math.sin(clamped * theta) / sinTheta;
		return start.func_186678_a(startScale).func_178787_e(end.func_186678_a(endScale)).func_72432_b();
	}

	public static Vector3d limitHeldMovement(Cube cube, Vector3d desiredMovement) {
		return desiredMovement;
	}

	/**
	 * Starts at 1.0 and adds 0.5 per unit of extra weight, capped at 2.0. Weight 2 gives 1.5, and
	 * weight 3 or more gives 2.0.
	 */
	public static double getHeldReleaseTolerance(Cube cube) {
		double extraWeight = Math.max(0.0, getHeldResponseWeight(cube) - NORMAL_CUBE_WEIGHT);
		return clamp(MAX_HEAVY_RELEASE_TOLERANCE * 0.5 + extraWeight * HEAVY_RELEASE_TOLERANCE_PER_EXTRA_SCALE, MAX_HEAVY_RELEASE_TOLERANCE * 0.5, MAX_HEAVY_RELEASE_TOLERANCE);
	}

	/**
	 * Boulders respond as if 1.65 times heavier, so their default 2.0 acts as 3.3.
	 */
	private static double getHeldResponseWeight(Cube cube) {
		double weight = getWeight(cube);
		if (cube instanceof BoulderCube) {
			weight *= 1.65;
		}

		return clamp(weight, MIN_WEIGHT, MAX_WEIGHT);
	}

	/**
	 * Strength is 0.3 divided by weight. Light cubes range from 0.3 to 1.2 (weight 0.25 gives
	 * 1.2). Heavy cubes range from 0.035 to 0.3 (weight 2 gives 0.15, and weight 10 gives 0.03,
	 * raised to 0.035).
	 */
	public static double getPortalGunThrowStrength(Cube cube) {
		double weight = getWeight(cube);
		if (weight <= NORMAL_CUBE_WEIGHT + 1.0e-6) {
			return clamp(BRIDAZO_THROW_STRENGTH / Math.max(weight, MIN_WEIGHT), BRIDAZO_THROW_STRENGTH, MAX_LIGHT_THROW_STRENGTH);
		}

		return clamp(BRIDAZO_THROW_STRENGTH / weight, MIN_HEAVY_THROW_STRENGTH, BRIDAZO_THROW_STRENGTH);
	}

	public static boolean isThreeXOrLarger(Cube cube) {
		return getLinearScale(cube) >= 2.95;
	}

	public static boolean isMaximumWeight(Cube cube) {
		return getWeight(cube) >= 2.95;
	}

	/**
	 * A NaN value passes through unchanged, so callers check finiteness first.
	 */
	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
