/*
 * Rotates render matrices and converts vectors between an entity's local frame and world space for
 * the gravity mod, doing nothing unless that mod is loaded. The preferred rotation comes from a
 * static getRotation(Entity, float) found by reflection on the mod's render helper. The lookup
 * result is cached in two shared static fields, and a failed call clears both so later calls go
 * straight to the fallbacks. Those fallbacks go through GravityModCompat: a vector transform, or a
 * quarter or half turn chosen from the gravity direction.
 */
package net.ralvazo.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.lang.reflect.Method;

import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.fml.ModList;

public final class GravityRenderCompat {
	private static final String MOD_ID = "gravitymod";
	private static final String GRAVITY_RENDER_HELPER_CLASS = "uk.co.mysterymayhem.gravitymod.util.GravityRenderHelper";

	/**
	 * Tri-state cache: null until the first lookup, then whether the helper method was found; set
	 * back to false once a call fails.
	 */
	private static Boolean available;
	private static Method getRotationMethod;

	private GravityRenderCompat() {
	}

	public static void apply(Entity entity, float partialTicks, MatrixStack matrixStack) {
		if (entity == null || matrixStack == null || !ModList.get().isLoaded(MOD_ID)) {
			return;
		}

		if (isAnimatedBridgeAvailable()) {
			try {
				// A null receiver only works for a static method; a result that is not a
				// Quaternion falls through to the fallback and leaves the bridge enabled.
				Object rotation = getRotationMethod.invoke(null, entity, partialTicks);
				if (rotation instanceof Quaternion) {
					matrixStack.func_227863_a_((Quaternion) rotation);
					return;
				}
			} catch (Throwable ignored) {
				// Any failure disables the bridge for all later calls, so the fallback is used
				// from then on.
				available = false;
				getRotationMethod = null;
			}
		}

		applyCardinalFallback(entity, matrixStack);
	}

	/**
	 * Turns the stack to the pose of GravityMod's cube rigid body, about the centre of the cube's
	 * box. The pose already carries the yaw, so a caller that gets true adds no yaw of its own.
	 * Returns false, touching nothing, while the rigid body does not drive this cube.
	 */
	public static boolean applyCubePhysicsOrientation(Entity cube, float partialTicks, MatrixStack matrixStack) {
		if (cube == null || matrixStack == null || !ModList.get().isLoaded(MOD_ID)) {
			return false;
		}
		GravityModCompat.CubeRigidTransform rigid = GravityModCompat.getCubeRigidTransform(cube);
		if (rigid == null || rigid.axisX == null || rigid.axisY == null || rigid.axisZ == null) {
			return false;
		}

		// Half the bounding box height: for a box 1 block tall the stack moves up 0.5, rotates,
		// then moves back down, so the turn pivots at mid-height.
		double halfHeight = (cube.func_174813_aQ().field_72337_e - cube.func_174813_aQ().field_72338_b) * 0.5D;
		matrixStack.func_227861_a_(0.0D, halfHeight, 0.0D);
		matrixStack.func_227863_a_(fromAxes(rigid.axisX, rigid.axisY, rigid.axisZ));
		matrixStack.func_227861_a_(0.0D, -halfHeight, 0.0D);
		return true;
	}

	/**
	 * The rotation whose matrix has the three world axes as its columns, i.e. the one taking the
	 * model's local X, Y and Z onto them.
	 */
	private static Quaternion fromAxes(Vector3d axisX, Vector3d axisY, Vector3d axisZ) {
		double m00 = axisX.field_72450_a, m01 = axisY.field_72450_a, m02 = axisZ.field_72450_a;
		double m10 = axisX.field_72448_b, m11 = axisY.field_72448_b, m12 = axisZ.field_72448_b;
		double m20 = axisX.field_72449_c, m21 = axisY.field_72449_c, m22 = axisZ.field_72449_c;
		// Example: the world axes themselves give trace 3, s 4, w 1 and x, y, z 0, the identity
		// rotation.
		double trace = m00 + m11 + m22;
		double x;
		double y;
		double z;
		double w;
		// The branch uses the largest diagonal term, so the square root never nears zero.
		if (trace > 0.0D) {
			double s = Math.sqrt(trace + 1.0D) * 2.0D;
			w = 0.25D * s;
			x = (m21 - m12) / s;
			y = (m02 - m20) / s;
			z = (m10 - m01) / s;
		} else if (m00 > m11 && m00 > m22) {
			double s = Math.sqrt(1.0D + m00 - m11 - m22) * 2.0D;
			w = (m21 - m12) / s;
			x = 0.25D * s;
			y = (m01 + m10) / s;
			z = (m02 + m20) / s;
		} else if (m11 > m22) {
			double s = Math.sqrt(1.0D + m11 - m00 - m22) * 2.0D;
			w = (m02 - m20) / s;
			x = (m01 + m10) / s;
			y = 0.25D * s;
			z = (m12 + m21) / s;
		} else {
			double s = Math.sqrt(1.0D + m22 - m00 - m11) * 2.0D;
			w = (m10 - m01) / s;
			x = (m02 + m20) / s;
			y = (m12 + m21) / s;
			z = 0.25D * s;
		}
		return new Quaternion((float) x, (float) y, (float) z, (float) w);
	}

	public static Vector3d localToWorld(Entity entity, float partialTicks, Vector3d localVector) {
		if (localVector == null) {
			// A null input yields the zero vector; with no entity or no gravity mod the input
			// comes back unchanged.
			return Vector3d.field_186680_a;
		}

		if (entity == null || !ModList.get().isLoaded(MOD_ID)) {
			return localVector;
		}

		if (isAnimatedBridgeAvailable()) {
			try {
				Object rotation = getRotationMethod.invoke(null, entity, partialTicks);
				if (rotation instanceof Quaternion) {
					// Components are narrowed to float for the Vector3f rotation and then widened
					// back, so results keep only float precision.
					Vector3f transformed = new Vector3f((float) localVector.field_72450_a,
							(float) localVector.field_72448_b, (float) localVector.field_72449_c);
					transformed.func_214905_a((Quaternion) rotation);
					return new Vector3d(transformed.func_195899_a(), transformed.func_195900_b(),
							transformed.func_195902_c());
				}
			} catch (Throwable ignored) {
				available = false;
				getRotationMethod = null;
			}
		}

		return GravityModCompat.localToWorld(entity, localVector);
	}

	public static Vector3d worldToLocal(Entity entity, float partialTicks, Vector3d worldVector) {
		if (worldVector == null) {
			return Vector3d.field_186680_a;
		}

		if (entity == null || !ModList.get().isLoaded(MOD_ID)) {
			return worldVector;
		}

		if (isAnimatedBridgeAvailable()) {
			try {
				Object rotation = getRotationMethod.invoke(null, entity, partialTicks);
				if (rotation instanceof Quaternion) {
					// The conjugate of a unit quaternion is its inverse, so this rotation takes
					// world vectors back to the local frame.
					Quaternion inverse = ((Quaternion) rotation).func_227068_g_();
					inverse.func_195892_e();
					Vector3f transformed = new Vector3f((float) worldVector.field_72450_a,
							(float) worldVector.field_72448_b, (float) worldVector.field_72449_c);
					transformed.func_214905_a(inverse);
					return new Vector3d(transformed.func_195899_a(), transformed.func_195900_b(),
							transformed.func_195902_c());
				}
			} catch (Throwable ignored) {
				available = false;
				getRotationMethod = null;
			}
		}

		return GravityModCompat.worldToLocal(entity, worldVector);
	}

	private static boolean isAnimatedBridgeAvailable() {
		// Double-checked lazy lookup: the unlocked read returns the cached answer, and the second
		// check under the class lock stops concurrent first calls from repeating the reflection.
		if (available != null) {
			return available.booleanValue();
		}

		synchronized (GravityRenderCompat.class) {
			if (available != null) {
				return available.booleanValue();
			}

			try {
				ClassLoader loader = GravityRenderCompat.class.getClassLoader();
				// Passing false for initialize finds the class without running its static
				// initialisers; a missing class or method lands in the catch and records false.
				Class<?> helper = Class.forName(GRAVITY_RENDER_HELPER_CLASS, false, loader);
				getRotationMethod = helper.getMethod("getRotation", Entity.class, float.class);
				available = true;
			} catch (Throwable ignored) {
				available = false;
				getRotationMethod = null;
			}

			return available.booleanValue();
		}
	}

	private static void applyCardinalFallback(Entity entity, MatrixStack matrixStack) {
		// Gravity's down direction is the local (0, -1, 0) carried into world space.
		Vector3d gravityDown = GravityModCompat.localToWorld(entity,
				new Vector3d(0.0D, -1.0D, 0.0D));
		// A vector whose squared length is under 0.5 gives no clear direction, so no rotation is
		// applied.
		if (gravityDown.func_189985_c() < 0.5D) {
			return;
		}

		gravityDown = gravityDown.func_72432_b();
		// Only a component past 0.5 picks the turn. Example: ordinary gravity (0, -1, 0) matches
		// no branch and leaves the stack unrotated, while (0, 1, 0) gets a half turn.
		if (gravityDown.field_72448_b > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(180.0F));
		} else if (gravityDown.field_72449_c < -0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
		} else if (gravityDown.field_72449_c > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
		} else if (gravityDown.field_72450_a > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
		} else if (gravityDown.field_72450_a < -0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-90.0F));
		}
	}
}
