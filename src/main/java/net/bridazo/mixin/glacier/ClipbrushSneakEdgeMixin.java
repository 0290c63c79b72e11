/*
 * Makes the player's edge back-off treat Clipbrush boundaries the way it treats ledges. Only
 * self-driven and player-driven moves are considered, and protected players are skipped. When the
 * manager returns a clamped movement, that movement is recorded for gravity compatibility and
 * returned in place of the original method's result.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerEntity.class, priority = 2100)
public abstract class ClipbrushSneakEdgeMixin {

    /**
     * The vanilla sneak/edge fix is the part that stops players from smoothly sliding
     * off ledges. Extend it to Clipbrush boundaries too.
     */
    @Inject(
        method = "maybeBackOffFromEdge(Lnet/minecraft/util/math/vector/Vector3d;Lnet/minecraft/entity/MoverType;)Lnet/minecraft/util/math/vector/Vector3d;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void glacier$clipbrushSneakSupport(Vector3d requested,
                                               MoverType moverType,
                                               CallbackInfoReturnable<Vector3d> cir) {
        // Other mover types, such as pistons, keep the original behaviour.
        if (moverType != MoverType.SELF && moverType != MoverType.PLAYER) {
            return;
        }
        PlayerEntity player = (PlayerEntity) (Object) this;
        if (BridaZoNativeMomentumGuard.isProtected(player)) {
            // Protected players keep their own movement; don't back them off the edge.
            return;
        }

        Vector3d clamped = ClipbrushZoneManager.clampSneakMovementOnBoundary(player, requested);
        // null means no boundary clamp applies, so the original back-off logic runs unchanged.
        if (clamped == null) {
            return;
        }

        // The clamped delta is handed to the compatibility layer before returning, so it records
        // the same value the player will move by.
        GravityModCompat.setBackedOffMoveDelta(player, clamped);
        cir.setReturnValue(clamped);
    }
}
