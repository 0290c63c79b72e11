// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.UUID;

import javax.annotation.Nullable;

import net.bridazo.core.init.EntityInit;
import net.bridazo.core.math.Vec3;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.world.World;

/** Opens portals: creates the portal entity, adds it to the world and to the manager. */
public class PortalPlacer {
    @Nullable
    public static PortalEntity placePortal(World world, PortalEnd end, String color, UUID gunUUID, Vec3 pos,
            Direction normal, Direction up, boolean force, @Nullable Direction[] allowedUps, @Nullable ServerPlayerEntity player) {
        if (world == null || world.field_72995_K || gunUUID == null || end == PortalEnd.NONE) return null;
        if (normal.func_176740_k() == up.func_176740_k()) return null;
        PortalEntity portal = new PortalEntity(EntityInit.PORTAL.get(), world);
        portal.setup(gunUUID, end, color, normal, up);
        portal.func_70107_b(pos.x, pos.y, pos.z);
        PortalManager.getInstance().put(portal);
        world.func_217376_c(portal);
        return portal;
    }
}
