/*
 * Hands the entity and its bounding box from before a gravity direction change to
 * ClipbrushZoneManager.resolveGravityChangeCollision after GravityAPI.unstick has finished.
 * Because the call runs at RETURN, the clipbrush resolution works on the entity as unstick left
 * it. The new direction is accepted but not passed on.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.capability.GravityAPI", remap = false)
public abstract class GravityModClipbrushDirectionChangeMixin {

    @Inject(method = "unstick(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Luk/co/mysterymayhem/gravitymod/api/EnumGravityDirection;)V",
            at = @At("RETURN"), require = 1, remap = false)
    @Dynamic(value = "Gravity Mod GravityAPI#unstick")
    private static void glacier$keepDirectionChangeOnClipbrushSide(Entity entity, AxisAlignedBB oldBox,
            EnumGravityDirection newDirection, CallbackInfo ci) {
        ClipbrushZoneManager.resolveGravityChangeCollision(entity, oldBox);
    }
}
