// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.mixins.accessors;

import net.minecraft.entity.Pose;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

/** Accessor interface put on Entity by the parent mod's mixins. */
public interface EntityAccessor {
    AxisAlignedBB pmGetBoundingBoxForPose(Pose pose);

    Vector3d pmCollide(Vector3d motion);
}
