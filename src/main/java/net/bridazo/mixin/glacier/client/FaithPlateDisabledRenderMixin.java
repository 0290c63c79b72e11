/*
 * Replaces the faith plate renderer's blue and orange materials, and their emission versions, with
 * one disabled pair whenever the plate being drawn is visually disabled. A head injection on
 * renderPlate stores the disabled flag in a thread-local. Four field redirects inside renderPlate
 * read that flag to pick which material to hand back. A return injection then clears the flag. The
 * disabled materials are built in the renderer's constructor, so they exist before any renderPlate
 * call on that renderer.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.model.RenderMaterial;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.faithplate.FaithPlateTER;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FaithPlateTER.class, remap = false)
public abstract class FaithPlateDisabledRenderMixin {
    /**
     * Static, so every renderer instance shares them; each construction overwrites them with equal
     * materials, and they stay null until the first construction finishes.
     */
    @Unique private static RenderMaterial glacier$disabledMaterial;
    @Unique private static RenderMaterial glacier$disabledEmission;
    /**
     * Kept per thread so a flag set during one render is not seen by another thread; it defaults
     * to false, so any read outside renderPlate picks the original materials.
     */
    @Unique private static final ThreadLocal<Boolean> glacier$renderDisabled = ThreadLocal.withInitial(() -> false);

    /**
     * Runs after the original constructor body; both materials use the atlas named by that
     * AtlasTexture constant, with sprites under the glacier namespace.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void glacier$initDisabledMaterials(TileEntityRendererDispatcher rendererDispatcher, CallbackInfo ci) {
        glacier$disabledMaterial = new RenderMaterial(AtlasTexture.field_110575_b, new ResourceLocation("glacier", "entity/faithplate/faithplate_disabled"));
        glacier$disabledEmission = new RenderMaterial(AtlasTexture.field_110575_b, new ResourceLocation("glacier", "entity/faithplate/faithplate_disabled_emission"));
    }

    /**
     * The flag is read once per plate, before any material field is touched, so every redirect in
     * the same call sees the same answer.
     */
    @Inject(method = "renderPlate", at = @At("HEAD"))
    private void glacier$captureDisabled(FaithPlateTileEntity te, MatrixStack matrices, IRenderTypeBuffer buffers, int lightUv, CallbackInfo ci) {
        glacier$renderDisabled.set(TestElementDisableConfiguration.isVisuallyDisabled(te.func_195044_w()));
    }

    /**
     * Removing the entry makes the next get fall back to the false initial value; if renderPlate
     * throws, this does not run and the flag stays until the next head injection sets it again.
     */
    @Inject(method = "renderPlate", at = @At("RETURN"))
    private void glacier$clearDisabled(FaithPlateTileEntity te, MatrixStack matrices, IRenderTypeBuffer buffers, int lightUv, CallbackInfo ci) {
        glacier$renderDisabled.remove();
    }

    /**
     * Each redirect replaces one static field read in renderPlate; both base colours map to the
     * disabled material and both emission colours map to the disabled emission, so a disabled
     * plate looks the same whichever colour it would have shown.
     */
    @Redirect(method = "renderPlate", at = @At(value = "FIELD", target = "Lnet/bridazo/common/sorted/faithplate/FaithPlateTER;MATERIAL_BLUE:Lnet/minecraft/client/renderer/model/RenderMaterial;"))
    private RenderMaterial glacier$blue() { return glacier$renderDisabled.get() ? glacier$disabledMaterial : FaithPlateTER.MATERIAL_BLUE; }

    @Redirect(method = "renderPlate", at = @At(value = "FIELD", target = "Lnet/bridazo/common/sorted/faithplate/FaithPlateTER;MATERIAL_ORANGE:Lnet/minecraft/client/renderer/model/RenderMaterial;"))
    private RenderMaterial glacier$orange() { return glacier$renderDisabled.get() ? glacier$disabledMaterial : FaithPlateTER.MATERIAL_ORANGE; }

    @Redirect(method = "renderPlate", at = @At(value = "FIELD", target = "Lnet/bridazo/common/sorted/faithplate/FaithPlateTER;MATERIAL_BLUE_E:Lnet/minecraft/client/renderer/model/RenderMaterial;"))
    private RenderMaterial glacier$blueEmission() { return glacier$renderDisabled.get() ? glacier$disabledEmission : FaithPlateTER.MATERIAL_BLUE_E; }

    @Redirect(method = "renderPlate", at = @At(value = "FIELD", target = "Lnet/bridazo/common/sorted/faithplate/FaithPlateTER;MATERIAL_ORANGE_E:Lnet/minecraft/client/renderer/model/RenderMaterial;"))
    private RenderMaterial glacier$orangeEmission() { return glacier$renderDisabled.get() ? glacier$disabledEmission : FaithPlateTER.MATERIAL_ORANGE_E; }
}
