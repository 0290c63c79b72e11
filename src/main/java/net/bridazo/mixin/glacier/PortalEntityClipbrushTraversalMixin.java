package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.mixins.accessors.EntityAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PortalEntity.class, remap = false)
public abstract class PortalEntityClipbrushTraversalMixin {

    /**
     * Squared-length threshold, so 1.0E-14 corresponds to a motion length of 1.0E-7; compared
     * against squared lengths to avoid a square root.
     */
    private static final double EPSILON_SQR = 1.0E-14D;

    /**
     * Lets clipbrush zones clip a player's portal traversal motion before
     * BridaZo's own collision runs. If the clipbrush changes the motion, that
     * result is used; otherwise BridaZo's collision handles it as usual.
     */
    @Redirect(
            method = "recursivelyTeleportEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/bridazo/mixins/accessors/EntityAccessor;pmCollide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;"
            ),
            require = 1,
            remap = false
    )
    private static Vector3d glacier$clipBeforePortalCollision(EntityAccessor accessor, Vector3d motion) {
        Entity entity = (Entity) accessor;
        // Only players with non-negligible motion are offered to the clipbrush; everything else
        // goes straight to BridaZo's collision.
        if (entity instanceof PlayerEntity && motion != null && motion.func_189985_c() > EPSILON_SQR) {
            Vector3d clipped = ClipbrushZoneManager.clipPortalTraversal(entity, motion);
            // A clipped result that differs from the input by less than the threshold counts as
            // unchanged, so BridaZo's collision still runs instead of being skipped.
            if (clipped != null && clipped.func_178788_d(motion).func_189985_c() > EPSILON_SQR) {
                return clipped;
            }
        }

        // Fallback keeps the redirected call's original behaviour for every case not handled
        // above.
        return accessor.pmCollide(motion);
    }
}
