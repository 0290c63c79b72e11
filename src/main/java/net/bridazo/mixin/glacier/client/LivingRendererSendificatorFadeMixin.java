/*
 * Replaces the render type for cubes that SendificatorFadeClient reports as fading, by cancelling
 * getRenderType at its head and returning a type built from the cube's own texture. Every other
 * entity, and any cube not currently fading, falls through to the normal render type logic.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.client.SendificatorFadeClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingRenderer.class)
public abstract class LivingRendererSendificatorFadeMixin {
    @Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true)
    private void glacier$sendificatorTranslucentBody(LivingEntity entity,
            boolean applyColor,
            boolean requestTransparency,
            boolean forceRegular,
            CallbackInfoReturnable<RenderType> cir) {
        // The three flags from the original call are ignored for fading cubes, so the replacement
        // applies whatever applyColor, requestTransparency or forceRegular would have asked for.
        if (!(entity instanceof Cube) || !SendificatorFadeClient.isFading((Cube) entity)) {
            return;
        }
        Cube cube = (Cube) entity;

        // The texture is looked up through the client each call rather than cached, so it follows
        // whatever texture the cube currently reports.
        ResourceLocation texture = Minecraft.func_71410_x()
                .func_175598_ae()
                .func_78713_a(cube)
                .func_110775_a(cube);

        // Setting a return value on this cancellable callback ends getRenderType here, so none of
        // the original selection runs.
        cir.setReturnValue(RenderType.func_228644_e_(texture));
    }
}
