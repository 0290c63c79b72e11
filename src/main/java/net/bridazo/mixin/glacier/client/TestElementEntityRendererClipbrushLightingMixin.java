/*
 * Adjusts the light used to draw test element entities inside clipbrush zones. It redirects the
 * light packing call in the renderer's render method and asks the zone manager for a visual
 * override at a position taken from the entity. Depending on the override, it then keeps the
 * light, blacks it out, or raises the block light.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.entities.TestElementEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = TestElementEntityRenderer.class, remap = false)
public abstract class TestElementEntityRendererClipbrushLightingMixin {
    /**
     * require = 1 makes mixin application report an error if render has no such pack call; the
     * trailing parameters capture the target method's own arguments.
     */
    @Redirect(
            method = "render(Lnet/bridazo/common/entities/TestElementEntity;FFLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LightTexture;pack(II)I", remap = true),
            require = 1,
            remap = false
    )
    private int glacier$applyClipbrushLightToTestElement(
            int blockLightIn,
            int skyLightIn,
            TestElementEntity entity,
            float entityYaw,
            float partialTicks,
            MatrixStack matrixStack,
            IRenderTypeBuffer buffer,
            int packedLight
    ) {
        // The original packing is computed first, so every fallback returns exactly what render
        // would have used.
        int originalPackedLight = LightTexture.func_228451_a_(blockLightIn, skyLightIn);
        // A null entity, or a null field_70170_p on it, skips the zone lookup.
        if (entity == null || entity.field_70170_p == null) {
            return originalPackedLight;
        }

        int visualOverride = ClipbrushZoneManager.visualLightOverride(entity.field_70170_p,
                entity.func_174813_aQ().func_189972_c());
        // -2 keeps the original light, -1 forces full darkness, anything else is a minimum block light
        if (visualOverride == -2) {
            return originalPackedLight;
        }

        if (visualOverride == -1) {
            return LightTexture.func_228451_a_(0, 0);
        }

        // Block light is raised to at least the override while sky light is kept; for example,
        // blockLightIn 3 with an override of 10 packs (10, skyLightIn), while blockLightIn 12
        // keeps 12.
        return LightTexture.func_228451_a_(Math.max(blockLightIn, visualOverride), skyLightIn);
    }
}
