// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.ArrayList;
import java.util.List;

import net.bridazo.core.math.Vec3;
import net.minecraft.util.Direction;
import net.minecraft.world.World;

/** Short-lived aim helpers for placing portals near a point. */
public class VolatilePortalHelperManager {
    private static final VolatilePortalHelperManager INSTANCE = new VolatilePortalHelperManager();

    public static class Helper {
        public final World world;
        public final Vec3 pos;
        public final Direction face;
        public final float radius;

        Helper(World world, Vec3 pos, Direction face, float radius) {
            this.world = world;
            this.pos = pos;
            this.face = face;
            this.radius = radius;
        }
    }

    private final List<Helper> helpers = new ArrayList<>();

    public static VolatilePortalHelperManager getInstance() {
        return INSTANCE;
    }

    public void addVolatilePortalHelper(World world, Vec3 pos, Direction face, float radius) {
        helpers.add(new Helper(world, pos, face, radius));
    }

    public List<Helper> getHelpers() {
        return helpers;
    }
}
