package net.ralvazo.compat;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/**
 * Thread-local joint between GravityMod's rigid-body stepper and the zero-gravity grab.
 *
 * <p>For the duration of a cube's rigid-body step, this bridge supplies the motion registered with
 * {@link #begin} in place of the fallback movement, then restores the cube's earlier angular velocity
 * if the step dropped it to zero or only shrank it without changing its direction. Outside a
 * rigid-body step the fallback is returned, replaced by the zero vector if it is null or not finite.</p>
 */
public final class ZeroGravityLinearMotionBridge {
    /**
     * Each thread keeps its own tick motion, rigid-step cube and saved angular velocity, so
     * parallel steppers never see each other's state.
     */
    private static final ThreadLocal<TickMotion> ACTIVE_TICK = new ThreadLocal<>();
    private static final ThreadLocal<Entity> ACTIVE_RIGID_STEP = new ThreadLocal<>();
    private static final ThreadLocal<Vector3d> ACTIVE_ANGULAR_VELOCITY = new ThreadLocal<>();

    private ZeroGravityLinearMotionBridge() {
    }

    public static void begin(Entity cube, Vector3d desiredMotion) {
        if (cube == null || desiredMotion == null) {
            return;
        }
        // Non-finite motion is stored as the zero vector, so rigidStepMovement never hands out NaN
        // or infinite components.
        ACTIVE_TICK.set(new TickMotion(cube, sanitise(desiredMotion)));
    }

    public static void end(Entity cube) {
        TickMotion current = ACTIVE_TICK.get();
        if (current != null && current.cube == cube) {
            ACTIVE_TICK.remove();
        }
    }

    public static void enterRigidStep(Entity cube) {
        TickMotion current = ACTIVE_TICK.get();
        // A rigid step is only tracked for the cube registered by begin on this thread; otherwise
        // nothing is recorded and exitRigidStep does nothing.
        if (cube == null || current == null || current.cube != cube) {
            return;
        }
        ACTIVE_RIGID_STEP.set(cube);
        Vector3d angularVelocity = GravityModCompat.getCubeAngularVelocity(cube);
        if (angularVelocity != null) {
            ACTIVE_ANGULAR_VELOCITY.set(angularVelocity);
        }
    }

    public static void exitRigidStep(Entity cube) {
        Entity active = ACTIVE_RIGID_STEP.get();
        // The saved velocity and step marker are both cleared on the matching exit, even when
        // nothing was restored.
        if (active == cube) {
            Vector3d before = ACTIVE_ANGULAR_VELOCITY.get();
            if (before != null) {
                preserveAngularMomentum(cube, before);
            }
            ACTIVE_ANGULAR_VELOCITY.remove();
            ACTIVE_RIGID_STEP.remove();
        }
    }

    private static void preserveAngularMomentum(Entity cube, Vector3d before) {
        // A cube that was barely spinning (squared length at most 1e-12) has no momentum worth
        // keeping.
        if (before.func_189985_c() <= 1.0E-12D) {
            return;
        }
        Vector3d after = GravityModCompat.getCubeAngularVelocity(cube);
        if (after == null) {
            return;
        }
        if (after.func_189985_c() <= 1.0E-12D) {
            GravityModCompat.setCubeAngularVelocity(cube, before);
            return;
        }

        double beforeLength = before.func_72433_c();
        double afterLength = after.func_72433_c();
        // Cosine of the angle between the two vectors; 0.995 is roughly within 5.7 degrees, so a
        // spin that kept its axis but slowed is put back.
        double alignment = before.func_72430_b(after) / (beforeLength * afterLength);
        // The 1e-7 margin ignores tiny rounding losses; a before length of 2.0 is only restored
        // when after is below 1.9999999.
        if (Double.isFinite(alignment) && alignment > 0.995D && afterLength + 1.0E-7D < beforeLength) {
            GravityModCompat.setCubeAngularVelocity(cube, before);
        }
    }

    public static Vector3d rigidStepMovement(Vector3d fallback) {
        TickMotion current = ACTIVE_TICK.get();
        Entity rigid = ACTIVE_RIGID_STEP.get();
        // The registered motion replaces the fallback only while this thread is inside the rigid
        // step of the same cube.
        if (current != null && rigid == current.cube) {
            return current.motion;
        }
        return sanitise(fallback);
    }

    private static Vector3d sanitise(Vector3d value) {
        return (value == null || !Double.isFinite(value.field_72450_a)
                || !Double.isFinite(value.field_72448_b) || !Double.isFinite(value.field_72449_c))
                ? Vector3d.field_186680_a : value;
    }

    private static final class TickMotion {
        final Entity cube;
        final Vector3d motion;

        TickMotion(Entity cube, Vector3d motion) {
            this.cube = cube;
            this.motion = motion;
        }
    }
}
