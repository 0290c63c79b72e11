/*
 * Treats a clipbrush zone boundary between a turret and its target as solid cover in turretView. A
 * line is traced between the two entities' positions, and any boundary hit on it returns SOLID
 * before the original view check runs. If nothing is hit, the original method decides.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.HitType;
import net.bridazo.common.sorted.turret.TurretEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class ClipbrushTurretBulletBlockMixin {

    /**
     * Clipbrush zones are not normal Minecraft collision shapes, so a turret's
     * eye-to-eye line through a zone boundary is reported as blocked here.
     */
    @Inject(method = "turretView", at = @At("HEAD"), cancellable = true, remap = false)
    private void glacier$clipbrushBlocksTurretBullets(Entity target, CallbackInfoReturnable<HitType> cir) {
        TurretEntity turret = (TurretEntity)(Object)this;
        // Only targets in the turret's own world are traced; a null target or one in another world
        // goes straight to the original method.
        if (target == null || target.field_70170_p != turret.field_70170_p) {
            return;
        }

        Vector3d from = new Vector3d(turret.func_226277_ct_(), turret.func_226280_cw_(), turret.func_226281_cx_());
        Vector3d to = new Vector3d(target.func_226277_ct_(), target.func_226280_cw_(), target.func_226281_cx_());
        // Any non-null boundary hit on the line counts, however far along it lies.
        if (ClipbrushZoneManager.firstBulletBoundaryHit(turret.field_70170_p, from, to) != null) {
            cir.setReturnValue(HitType.SOLID);
        }
    }
}
