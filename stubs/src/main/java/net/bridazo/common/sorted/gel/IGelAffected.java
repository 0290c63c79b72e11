// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel;

import net.minecraft.util.math.vector.Vector3d;

/** Gel bounce bookkeeping kept on entities. */
public interface IGelAffected {
    boolean getHorizontalBounced();

    void setHorizontalBounced(boolean bounced);

    Vector3d getLastDeltaMovement();
}
