/*
 * Adds clipbrush collision shapes to the stream returned by
 * BridaZoCollisionHelper.additionalCollisions, so gravity-mod collision also meets clipbrush
 * zones. The static injector runs at each return of that method. It reads the result and replaces
 * it with that result followed by the shapes ClipbrushZoneManager supplies for the entity and its
 * movement vector.
 */
package net.bridazo.mixin.glacier;

import java.util.stream.Stream;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.BridaZoCollisionHelper", remap = false)
public abstract class GravityModClipbrushCollisionMixin {

    @Inject(method = "additionalCollisions", at = @At("RETURN"), cancellable = true, require = 1, remap = false)
    @Dynamic(value = "Gravity Mod BridaZoCollisionHelper#additionalCollisions")
    private static void glacier$appendClipbrushWalls(Entity entity, Vector3d moveVec, EnumGravityDirection direction,
            CallbackInfoReturnable<Stream<VoxelShape>> cir) {
        Stream<VoxelShape> original = cir.getReturnValue();
        Stream<VoxelShape> clipbrush = ClipbrushZoneManager.gravityCollisionShapes(entity, moveVec);
        // A null original result is replaced by the clipbrush stream alone, because Stream.concat
        // needs two non-null streams.
        cir.setReturnValue(original == null ? clipbrush : Stream.concat(original, clipbrush));
    }
}
