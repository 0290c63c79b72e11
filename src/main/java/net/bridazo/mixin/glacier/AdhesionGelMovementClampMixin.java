/*
 * Hooks the head of PlayerEntity's maybeBackOffFromEdge at priority 2500. For movement of type
 * SELF or PLAYER, it asks the adhesion gel handler for a clamped move. If the handler gives one,
 * the move is recorded with the gravity compat layer and returned, and the original back-off never
 * runs.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.event.AdhesionGelGravityHandler;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerEntity.class, priority = 2500)
public abstract class AdhesionGelMovementClampMixin {
    @Inject(method = "maybeBackOffFromEdge(Lnet/minecraft/util/math/vector/Vector3d;Lnet/minecraft/entity/MoverType;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("HEAD"), cancellable = true)
    private void glacier$adhesionEdgeGuard(Vector3d requested, MoverType moverType,
                                           CallbackInfoReturnable<Vector3d> cir) {
        // Every other mover type keeps the original edge back-off behaviour.
        if (moverType != MoverType.SELF && moverType != MoverType.PLAYER) {
            return;
        }

        PlayerEntity self = (PlayerEntity) (Object) this;
        Vector3d adjusted = AdhesionGelGravityHandler.clampAdhesionMovement(self, requested);
        // A null result means no clamp applies, so the original method continues unchanged.
        if (adjusted == null) {
            return;
        }

        // Recorded before returning, so the gravity compat layer sees the same delta the caller
        // receives.
        GravityModCompat.setBackedOffMoveDelta(self, adjusted);
        cir.setReturnValue(adjusted);
    }
}
