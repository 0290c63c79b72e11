/*
 * Gives the companion cube renderer a disabled texture whenever IcePickConfig reports that the
 * cube should use it; otherwise the renderer's own texture lookup runs.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.IcePickConfig;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.companion.CompanionCubeRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CompanionCubeRenderer.class, remap = false)
public abstract class CompanionCubeDisabledTextureMixin {
    /**
     * A single shared location, built once, is returned for every disabled companion cube.
     */
    private static final ResourceLocation GLACIER_DISABLED_COMPANION = new ResourceLocation("glacier",
            "textures/entity/cube/disabled/companion_cube.png");

    @Inject(method = "getTextureLocation", at = @At("HEAD"), cancellable = true)
    private void glacier$disabledCompanionTexture(Cube cube,
            CallbackInfoReturnable<ResourceLocation> cir) {
        if (IcePickConfig.usesDisabledTexture(cube)) {
            // Setting a return value at the head cancels the normal lookup for this call only.
            cir.setReturnValue(GLACIER_DISABLED_COMPANION);
        }
    }
}
