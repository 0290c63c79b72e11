/*
 * Lets TriShotPortalRuntime override how a PortalEntity finds its partner: for portals the runtime
 * reports a custom route for, getOtherPortal returns that destination, or empty when there is
 * none, and isOpen reflects whether the destination exists, while other portals keep the original
 * answers. After recursivelyTeleportEntity returns, the runtime is asked to ensure exit clearance
 * for the teleported entity.
 */
package net.bridazo.mixin.glacier;

import java.util.Optional;

import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.portal.PortalEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortalEntity.class, remap = false)
public abstract class TriShotPortalEntityRoutingMixin {
    @Inject(method = "getOtherPortal", at = @At("HEAD"), cancellable = true, remap = false)
    private void glacier$routeTriShotPortal(CallbackInfoReturnable<Optional<PortalEntity>> cir) {
        PortalEntity self = (PortalEntity) (Object) this;
        if (!TriShotPortalRuntime.hasCustomRoute(self)) return;
        cir.setReturnValue(Optional.ofNullable(TriShotPortalRuntime.getCustomDestination(self)));
    }

    @Inject(method = "isOpen", at = @At("HEAD"), cancellable = true, remap = false)
    private void glacier$openTriShotPortalOnlyToDirectedTarget(CallbackInfoReturnable<Boolean> cir) {
        PortalEntity self = (PortalEntity) (Object) this;
        if (!TriShotPortalRuntime.hasCustomRoute(self)) return;
        cir.setReturnValue(TriShotPortalRuntime.customDestinationExists(self));
    }

    @Inject(method = "recursivelyTeleportEntity", at = @At("RETURN"), require = 1, remap = false)
    private static void glacier$clearClosedTriShotExitPlane(Entity entity, Vector3d delta, PortalEntity justExited, int depth, CallbackInfoReturnable<Vector3d> cir) {
        // Only a call with depth 0 triggers the clearance check; calls at any other depth return
        // unchanged.
        if (depth != 0) return;
        TriShotPortalRuntime.ensureClosedDestinationExitClearance(entity);
    }
}
