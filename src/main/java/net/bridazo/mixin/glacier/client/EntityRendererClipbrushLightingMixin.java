/*
 * After an entity renderer computes an entity's packed light, this hook applies any clipbrush zone
 * override at the entity's render-time centre. The override value decides the result: -2 keeps the
 * computed light, -1 forces both block and sky light to 0, and any other value raises block light
 * to at least that value while keeping sky light.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererClipbrushLightingMixin {
    @Inject(
            method = "getPackedLightCoords(Lnet/minecraft/entity/Entity;F)I",
            at = @At("RETURN"),
            cancellable = true,
            require = 1)
    private void glacier$clipbrushEntityLight(Entity entity, float partialTicks,
            CallbackInfoReturnable<Integer> cir) {
        if (entity == null || entity.field_70170_p == null) return;
        // The interpolated position minus the current position is the render offset for this
        // frame. Adding it to the bounding box centre samples the zone where the entity is drawn,
        // not where it last ticked.
        Vector3d renderDelta = entity.func_242282_l(partialTicks).func_178788_d(entity.func_213303_ch());
        Vector3d point = entity.func_174813_aQ().func_189972_c().func_178787_e(renderDelta);
        int override = ClipbrushZoneManager.visualLightOverride(entity.field_70170_p, point);
        if (override == -2) return;
        if (override == -1) {
            cir.setReturnValue(LightTexture.func_228451_a_(0, 0));
            return;
        }
        int packed = cir.getReturnValue();
        // The packed value holds block light in bits 4 to 7 and sky light in bits 20 to 23.
        // Example: block 3 and sky 15 with an override of 10 repack as block 10 and sky 15.
        int block = (packed >> 4) & 0xF;
        int sky = (packed >> 20) & 0xF;
        cir.setReturnValue(LightTexture.func_228451_a_(Math.max(block, override), sky));
    }
}
