/*
 * Stores a thrown cube's intended motion and a countdown in its persistent NBT, so the throw is
 * not lost to collisions during the following ticks. mark writes the motion, and applyFreshMotion
 * puts it back while the countdown is positive, converting through the cube's local gravity axes.
 * Each applyFreshMotion call runs tick once, and tick removes every key when the count reaches its
 * end.
 */
package net.ralvazo.util;

import net.ralvazo.compat.GravityModCompat;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

/**
 * Short-lived marker on a cube holding the intended motion of a Portal Gun
 * throw, kept for a few ticks after the throw.
 */
public final class PortalGunThrowState {
    private static final String TICKS = "GlacierPortalGunThrowTicks";
    private static final String X = "GlacierPortalGunThrowX";
    private static final String Y = "GlacierPortalGunThrowY";
    private static final String Z = "GlacierPortalGunThrowZ";

    private PortalGunThrowState() {}

    public static void mark(Cube cube, Vector3d motion) {
        if (cube == null || motion == null) return;
        // The collision flags are reset so that flags left over from before the throw do not trim
        // the motion on the first applyFreshMotion pass.
        cube.func_230245_c_(false);
        cube.field_70123_F = false;
        cube.field_70124_G = false;
        CompoundNBT data = cube.getPersistentData();
        // With 5 ticks and one tick per application, the motion is reapplied at most five times:
        // 5, 4, 3, 2, then 1, which clears.
        data.func_74768_a(TICKS, 5);
        data.func_74780_a(X, motion.field_72450_a);
        data.func_74780_a(Y, motion.field_72448_b);
        data.func_74780_a(Z, motion.field_72449_c);
        // Zero-gravity cubes also have the motion handed to ZeroGravityInertiaState.commit.
        if (IcePickConfig.isZeroGravity(cube)) {
            ZeroGravityInertiaState.commit(cube, motion);
        }
    }

    public static boolean isFresh(Cube cube) {
        return cube != null && cube.getPersistentData().func_74762_e(TICKS) > 0;
    }

    public static Vector3d motion(Cube cube) {
        CompoundNBT data = cube.getPersistentData();
        return new Vector3d(
                data.func_74769_h(X),
                data.func_74769_h(Y),
                data.func_74769_h(Z));
    }

    /**
     * Reapplies the intended throw motion while the marker is fresh, in the
     * cube's local gravity axes. A vertical collision caps only a downward
     * component; a horizontal collision takes the actual horizontal motion.
     */
    public static boolean applyFreshMotion(Cube cube, Vector3d actualMotion) {
        if (!isFresh(cube)) return false;
        Vector3d intendedLocal = GravityModCompat.worldToLocal(cube, motion(cube));
        Vector3d actualLocal = GravityModCompat.worldToLocal(
                cube, actualMotion == null ? cube.func_213322_ci() : actualMotion);
        // Only a downward intent is capped: intended -0.5 against actual 0.2 becomes 0.2, against
        // actual -0.1 becomes 0.
        if (cube.field_70124_G && intendedLocal.field_72448_b < 0.0D) {
            intendedLocal = new Vector3d(intendedLocal.field_72450_a,
                    Math.max(0.0D, actualLocal.field_72448_b),
                    intendedLocal.field_72449_c);
        }
        if (cube.field_70123_F) {
            // On a horizontal hit both horizontal components come from the actual motion, while
            // the vertical intent is kept.
            intendedLocal = new Vector3d(actualLocal.field_72450_a,
                    intendedLocal.field_72448_b,
                    actualLocal.field_72449_c);
        }
        cube.func_213317_d(GravityModCompat.localToWorld(cube, intendedLocal));
        cube.field_70160_al = true;
        // The countdown is spent only after the motion is set, so the last fresh call still
        // applies it before clearing.
        tick(cube);
        return true;
    }

    /**
     * Keeps the pre-tick motion on local axes that did not collide and the
     * post-tick motion on axes that did.
     */
    public static Vector3d resolvePersistentMotion(
            Cube cube, Vector3d beforeTick, Vector3d afterTick) {
        // With no cube there are no gravity axes, so afterTick is returned unchanged, or
        // Vector3d.field_186680_a when it is null.
        if (cube == null) return afterTick == null ? Vector3d.field_186680_a : afterTick;
        Vector3d beforeLocal = GravityModCompat.worldToLocal(cube,
                beforeTick == null ? Vector3d.field_186680_a : beforeTick);
        Vector3d afterLocal = GravityModCompat.worldToLocal(cube,
                afterTick == null ? Vector3d.field_186680_a : afterTick);
        double x = cube.field_70123_F ? afterLocal.field_72450_a : beforeLocal.field_72450_a;
        double z = cube.field_70123_F ? afterLocal.field_72449_c : beforeLocal.field_72449_c;
        // Vertical motion keeps the pre-tick value unless the vertical flag is set, just as
        // horizontal motion follows the horizontal flag above.
        double y = beforeLocal.field_72448_b;
        if (cube.field_70124_G) {
            y = afterLocal.field_72448_b;
        }
        return GravityModCompat.localToWorld(cube, new Vector3d(x, y, z));
    }

    public static void clear(Cube cube) {
        if (cube == null) return;
        CompoundNBT data = cube.getPersistentData();
        data.func_82580_o(TICKS);
        data.func_82580_o(X);
        data.func_82580_o(Y);
        data.func_82580_o(Z);
    }

    public static void tick(Cube cube) {
        if (cube == null) return;
        CompoundNBT data = cube.getPersistentData();
        int ticks = data.func_74762_e(TICKS);
        // A count of 1 or less, including a missing key, clears all four keys rather than storing
        // 0.
        if (ticks <= 1) clear(cube);
        else data.func_74768_a(TICKS, ticks - 1);
    }
}
