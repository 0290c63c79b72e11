// Stand-in for the gravity mod (not served): only what glacier uses.
package uk.co.mysterymayhem.gravitymod.api;

import net.minecraft.util.math.vector.Vector3d;

/** Direction gravity pulls an entity. */
public enum EnumGravityDirection {
    UP, DOWN, NORTH, EAST, SOUTH, WEST;

    /**
     * Turns a vector from the entity's own frame (its down is -y) into the world: a quarter or half
     * turn that takes -y onto this direction.
     */
    public Vector3d adjustVec(Vector3d v) {
        double x = v.field_72450_a, y = v.field_72448_b, z = v.field_72449_c;
        switch (this) {
            case UP:
                return new Vector3d(-x, -y, z);
            case NORTH:
                return new Vector3d(x, -z, y);
            case SOUTH:
                return new Vector3d(x, z, -y);
            case EAST:
                return new Vector3d(-y, x, z);
            case WEST:
                return new Vector3d(y, -x, z);
            default:
                return v;
        }
    }

    /** The inverse of adjustVec: from the world into the entity's own frame. */
    public Vector3d inverseAdjustVec(Vector3d v) {
        double x = v.field_72450_a, y = v.field_72448_b, z = v.field_72449_c;
        switch (this) {
            case UP:
                return new Vector3d(-x, -y, z);
            case NORTH:
                return new Vector3d(x, z, -y);
            case SOUTH:
                return new Vector3d(x, -z, y);
            case EAST:
                return new Vector3d(y, -x, z);
            case WEST:
                return new Vector3d(-y, x, z);
            default:
                return v;
        }
    }
}
