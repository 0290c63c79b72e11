/*
 * Applies the same clipbrush light override to the packed light returned by the entity renderer
 * manager, at the entity's interpolated bounding box centre. -2 leaves the light as computed, -1
 * forces zero block and sky light, and any other value sets block light to the larger of the
 * current block light and the override while keeping sky light. With require = 0, a missing target
 * method does not stop the mixin from loading.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRendererManager.class)
public abstract class EntityRendererManagerClipbrushLightingMixin {
    @Inject(method = "getPackedLightCoords", at = @At("RETURN"), cancellable = true, require = 0)
    private void glacier$clipbrushEntityLight(Entity entity, float partialTicks,
            CallbackInfoReturnable<Integer> cir) {
        if (entity == null || entity.field_70170_p == null) return;
        World world = entity.field_70170_p;
        // Shifting the box centre by the render offset samples the point where the entity is drawn
        // this frame.
        Vector3d renderDelta = entity.func_242282_l(partialTicks).func_178788_d(entity.func_213303_ch());
        Vector3d point = entity.func_174813_aQ().func_189972_c().func_178787_e(renderDelta);
        int override = ClipbrushZoneManager.visualLightOverride(world, point);
        // -2 means no zone affects this point, so the computed light is kept.
        if (override == -2) return;
        if (override == -1) {
            cir.setReturnValue(LightTexture.func_228451_a_(0, 0));
            return;
        }
        int packed = cir.getReturnValue();
        // The block light is taken from bits 4 to 7 and the sky light from bits 20 to 23. For
        // example, block 12 with an override of 8 stays at 12, because the override only raises
        // the block light.
        int block = (packed >> 4) & 0xF;
        int sky = (packed >> 20) & 0xF;
        cir.setReturnValue(LightTexture.func_228451_a_(Math.max(block, override), sky));
    }
}
