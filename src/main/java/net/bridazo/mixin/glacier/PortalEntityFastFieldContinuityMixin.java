/*
 * Runs after PortalEntity.teleportEntity returns and notifies the fast-field handlers about
 * entities that ITeleportable2 reports as having just used a portal. Entities with no
 * field_70170_p, or with field_72995_K set, are ignored. Players are sent to
 * FastFieldPlayerTickHandler and then to AdhesionGelGravityHandler, which gets the traversal
 * before the exit motion. Any other entity goes to FastFieldEntityTickHandler.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.event.AdhesionGelGravityHandler;
import net.ralvazo.event.FastFieldEntityTickHandler;
import net.ralvazo.event.FastFieldPlayerTickHandler;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.portal.ITeleportable2;
import net.bridazo.common.sorted.portal.PortalEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tells the fast-field tick handlers on the server when an entity has just been teleported
 * through a portal.
 */
@Mixin(value = PortalEntity.class, remap = false)
public abstract class PortalEntityFastFieldContinuityMixin {
    /**
     * The hook fires on every return path; hasJustUsedPortal, not the returned value, decides
     * whether the teleport counts.
     */
    @Inject(
            method = "teleportEntity(Lnet/minecraft/entity/Entity;"
                    + "Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/"
                    + "vector/Vector3d;",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private static void glacier$markSuccessfulPortalTeleport(Entity entity,
                                                             Vector3d teleportedPos,
                                                             CallbackInfoReturnable<Vector3d> cir) {
        if (entity == null || entity.field_70170_p == null || entity.field_70170_p.field_72995_K) {
            return;
        }
        // Entities that do not implement ITeleportable2 are never marked.
        if (!(entity instanceof ITeleportable2)
                || !((ITeleportable2)entity).hasJustUsedPortal()) {
            return;
        }
        if (entity instanceof PlayerEntity) {
            FastFieldPlayerTickHandler.markPortalTeleport((PlayerEntity)entity);
            // Traversal releases adhesion first; the exit motion is then kept so a painted face
            // hit just past the exit can take over.
            AdhesionGelGravityHandler.onPortalTraversal((PlayerEntity)entity);
            // The motion from func_213322_ci, read after teleportEntity returns, is recorded as
            // the exit motion.
            AdhesionGelGravityHandler.markPortalExit((PlayerEntity)entity, entity.func_213322_ci());
        } else {
            // Non-player entities get only the fast-field mark, with no adhesion handling.
            FastFieldEntityTickHandler.markPortalTeleport(entity);
        }
    }
}
