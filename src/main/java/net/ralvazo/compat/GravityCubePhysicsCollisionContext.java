package net.ralvazo.compat;

import net.minecraft.entity.Entity;
import net.minecraft.world.IBlockReader;

/**
 * Thread-local record of the cube whose physics collision step is currently running.
 */
public final class GravityCubePhysicsCollisionContext {
    private static final ThreadLocal<Entity> ACTIVE_CUBE = new ThreadLocal<>();

    private GravityCubePhysicsCollisionContext() {
    }

    /**
     * A null cube leaves any earlier value in place, so a nested null enter never clears the
     * active cube.
     */
    public static void enter(Entity cube) {
        if (cube != null) {
            ACTIVE_CUBE.set(cube);
        }
    }

    /**
     * Only the cube that entered may clear the slot; a mismatched exit leaves the active cube
     * untouched.
     */
    public static void exit(Entity cube) {
        if (ACTIVE_CUBE.get() == cube) {
            ACTIVE_CUBE.remove();
        }
    }

    /**
     * Returns the cube presently being resolved, or null when none is active or it belongs to a
     * different world than the given one.
     */
    public static Entity getActiveCube(IBlockReader world) {
        Entity cube = ACTIVE_CUBE.get();
        if (cube == null) {
            return null;
        }
        // A null world skips the world check and returns whatever cube is active.
        if (world != null && cube.field_70170_p != world) {
            return null;
        }
        return cube;
    }
}
