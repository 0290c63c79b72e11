/*
 * Passes every projectile hit result from ProjectileHelper.getHitResult through
 * ClipbrushZoneManager. As a result, the caller may receive a clipbrush boundary hit instead of
 * the one the original trace found.
 */
package net.bridazo.mixin.glacier;

import java.util.function.Predicate;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.ProjectileHelper;
import net.minecraft.util.math.RayTraceResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ProjectileHelper.class)
public abstract class ClipbrushProjectileTraceMixin {

    /**
     * Applies active clipbrush zones to projectile ray traces. This lets projectile-like
     * entities stop at the zone boundary instead of continuing to the far side.
     */
    @Inject(
        method = "getHitResult(Lnet/minecraft/entity/Entity;Ljava/util/function/Predicate;)Lnet/minecraft/util/math/RayTraceResult;",
        at = @At("RETURN"),
        cancellable = true
    )
    private static void glacier$clipbrushProjectileRay(Entity projectile,
                                                       Predicate<Entity> canHitEntity,
                                                       CallbackInfoReturnable<RayTraceResult> cir) {
        // Runs at RETURN and always replaces the return value with the manager's answer. The
        // manager therefore has to hand back the original result when no zone applies. The
        // predicate is not used here.
        cir.setReturnValue(ClipbrushZoneManager.applyProjectileBlocking(projectile, cir.getReturnValue()));
    }
}
