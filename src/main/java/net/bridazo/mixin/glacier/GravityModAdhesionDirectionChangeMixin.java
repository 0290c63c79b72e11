/*
 * Adds a callback at the return of the gravity mod's static GravityAPI.unstick, passing the entity
 * and the bounding box it had before the change to AdhesionGelGravityHandler. @Pseudo and @Dynamic
 * let the mixin name a class from that mod by string.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.event.AdhesionGelGravityHandler;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

/**
 * Hands the gravity change to the adhesion handler once GravityAPI.unstick() returns.
 */
@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.capability.GravityAPI", remap = false)
public abstract class GravityModAdhesionDirectionChangeMixin {
    @Inject(
            method = "unstick(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Luk/co/mysterymayhem/gravitymod/api/EnumGravityDirection;)V",
            at = @At("RETURN"),
            require = 1,
            remap = false
    )
    @Dynamic("Gravity Mod GravityAPI#unstick")
    private static void glacier$finishAdhesionPivot(
            Entity entity,
            AxisAlignedBB oldBox,
            EnumGravityDirection newDirection,
            CallbackInfo ci
    ) {
        // RETURN matches each return instruction, so this runs on every normal exit of unstick but
        // not when it throws.
        AdhesionGelGravityHandler.resolveGravityChangeDuringAdhesion(entity, oldBox);
    }
}
