/*
 * Points the storage cube renderer at a separate disabled texture whenever the cube reports that
 * it uses one, leaving every other cube on the renderer's own texture.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.IcePickConfig;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.storage.StorageCubeRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StorageCubeRenderer.class, remap = false)
public abstract class StorageCubeDisabledTextureMixin {
    /**
     * Built once when the class loads and shared by every call; the path sits under the glacier
     * namespace.
     */
    private static final ResourceLocation GLACIER_DISABLED_STORAGE =
            new ResourceLocation("glacier", "textures/entity/cube/disabled/storage_cube.png");

    @Inject(method = "getTextureLocation", at = @At("HEAD"), cancellable = true)
    private void glacier$disabledStorageTexture(Cube cube, CallbackInfoReturnable<ResourceLocation> cir) {
        // Setting the return value cancels getTextureLocation, so the original lookup never runs
        // for a disabled cube.
        if (IcePickConfig.usesDisabledTexture(cube)) {
            cir.setReturnValue(GLACIER_DISABLED_STORAGE);
        }
    }
}
