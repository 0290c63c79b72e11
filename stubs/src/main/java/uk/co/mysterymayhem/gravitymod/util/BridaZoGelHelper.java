// Stand-in for the gravity mod (not served): only what glacier uses.
package uk.co.mysterymayhem.gravitymod.util;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

public class BridaZoGelHelper {
    /** Height of a point measured against the gravity direction (larger is "higher"). */
    public static double relativeHeight(EnumGravityDirection direction, double x, double y, double z) {
        switch (direction) {
            case UP:
                return -y;
            case NORTH:
                return z;
            case SOUTH:
                return -z;
            case WEST:
                return x;
            case EAST:
                return -x;
            default:
                return y;
        }
    }
}
