/*
 * prepare is called with a cube's current motion and returns the motion to use. It keeps the
 * remembered motion when the new one is negligible or has only shrunk. It records the new motion
 * when it grew, turned or changed sign. commit and clear change the shared map directly, and every
 * access to the map holds its lock. Motion that is null or not finite is replaced by
 * Vector3d.field_186680_a before any check.
 */
package net.ralvazo.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

/**
 * Remembers the last motion of each cube so that passive losses of speed can be ignored and
 * the stored motion kept instead. Entries are weak and dropped when a cube rides or fizzles.
 */
public final class ZeroGravityInertiaState
{
    /**
     * EPSILON_SQR is compared with func_189985_c results to decide whether a whole vector is
     * negligible; COMPONENT_EPSILON is the tolerance for each axis.
     */
    private static final double EPSILON_SQR = 1.0e-10;
    private static final double COMPONENT_EPSILON = 1.0e-7;
    private static final Map<Cube, Vector3d> MOTION = Collections.<Cube, Vector3d>synchronizedMap(new WeakHashMap<Cube, Vector3d>());

    private ZeroGravityInertiaState() { }

    public static Vector3d prepare(Cube cube, Vector3d currentMotion)
    {
        Vector3d current = sanitise(currentMotion);
        if(cube == null)
            return current;
        if(cube.func_184218_aH() || cube.isFizzling())
        {
            clear(cube);
            return current;
        }

        Vector3d stored;
        synchronized(MOTION)
        {
            stored = MOTION.get(cube);
        }
        // With nothing useful stored, the current motion is remembered if it is not negligible and
        // returned unchanged.
        if(stored == null || stored.func_189985_c() <= EPSILON_SQR)
        {
            if(current.func_189985_c() > EPSILON_SQR)
                commit(cube, current);
            return current;
        }
        // Example: with stored (0.5, 0, 0), a current (0.4, 0, 0) is a passive loss, so (0.5, 0,
        // 0) is returned and the store stays. A current (0.6, 0, 0) or (-0.4, 0, 0) is not a loss,
        // so it is committed and returned.
        if(current.func_189985_c() <= EPSILON_SQR || isPassiveLoss(stored, current))
            return stored;
        // Changes within COMPONENT_EPSILON on every axis are not written back, so small jitter
        // does not replace the stored value.
        if(!approximatelyEqual(stored, current))
            commit(cube, current);
        return current;
    }

    public static void commit(Cube cube, Vector3d motion)
    {
        if(cube == null)
            return;
        Vector3d value = sanitise(motion);
        synchronized(MOTION)
        {
            // Negligible motion removes the entry instead of being stored, so a committed entry is
            // never negligible.
            if(value.func_189985_c() <= EPSILON_SQR)
                MOTION.remove(cube);
            else
                MOTION.put(cube, value);
        }
    }

    public static void clear(Cube cube)
    {
        if(cube == null)
            return;
        synchronized(MOTION)
        {
            MOTION.remove(cube);
        }
    }

    /**
     * True only when no axis grew or flipped sign and at least one axis dropped by more than
     * COMPONENT_EPSILON; identical vectors are not a loss.
     */
    private static boolean isPassiveLoss(Vector3d previous, Vector3d current)
    {
        return componentOnlyLost(previous.field_72450_a, current.field_72450_a)
            && componentOnlyLost(previous.field_72448_b, current.field_72448_b)
            && componentOnlyLost(previous.field_72449_c, current.field_72449_c)
            && (Math.abs(current.field_72450_a) + COMPONENT_EPSILON < Math.abs(previous.field_72450_a)
            || Math.abs(current.field_72448_b) + COMPONENT_EPSILON < Math.abs(previous.field_72448_b)
            || Math.abs(current.field_72449_c) + COMPONENT_EPSILON < Math.abs(previous.field_72449_c));
    }

    /**
     * A current value near zero always counts as lost; a value appearing on an axis that was near
     * zero counts as a gain.
     */
    private static boolean componentOnlyLost(double previous, double current)
    {
        if(Math.abs(current) <= COMPONENT_EPSILON)
            return true;
        if(Math.abs(previous) <= COMPONENT_EPSILON)
            return false;
        if(Math.signum(previous) != Math.signum(current))
            return false;
        return Math.abs(current) <= Math.abs(previous) + COMPONENT_EPSILON;
    }

    private static boolean approximatelyEqual(Vector3d first, Vector3d second)
    {
        return Math.abs(first.field_72450_a - second.field_72450_a) <= COMPONENT_EPSILON
            && Math.abs(first.field_72448_b - second.field_72448_b) <= COMPONENT_EPSILON
            && Math.abs(first.field_72449_c - second.field_72449_c) <= COMPONENT_EPSILON;
    }

    private static Vector3d sanitise(Vector3d value)
    {
        if(value == null || !Double.isFinite(value.field_72450_a) || !Double.isFinite(value.field_72448_b)
            || !Double.isFinite(value.field_72449_c))
            return Vector3d.field_186680_a;
        return value;
    }
}
