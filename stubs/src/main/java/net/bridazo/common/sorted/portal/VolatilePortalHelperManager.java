// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import net.bridazo.core.math.Vec3;
import net.minecraft.util.Direction;
import net.minecraft.world.World;

/** Short-lived aim helpers for placing portals near a point (nothing reads them back, so none is kept). */
public class VolatilePortalHelperManager {
    private static final VolatilePortalHelperManager INSTANCE = new VolatilePortalHelperManager();

    public static VolatilePortalHelperManager getInstance() {
        return INSTANCE;
    }

    public void addVolatilePortalHelper(World world, Vec3 pos, Direction face, float radius) {
    }
}
