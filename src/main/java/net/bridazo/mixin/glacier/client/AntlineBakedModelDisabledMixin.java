/*
 * Swaps antline quad textures for disabled variants when the block state is visually disabled. The
 * head of getQuads stores a per-thread flag, addQuad reads it to rewrite its texture argument, and
 * the return of getQuads clears it, so the flag applies only to quads built within one getQuads
 * call on the same thread. getAllTextures is extended with both disabled sprites so they appear in
 * the model's texture list.
 */
package net.bridazo.mixin.glacier.client;

import java.util.List;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.data.IModelData;
import net.bridazo.common.sorted.antline.AntlineBakedModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineBakedModel.class, remap = false)
public abstract class AntlineBakedModelDisabledMixin {
    /**
     * Per thread so that models built at the same time on different threads do not see each
     * other's disabled state.
     */
    private static final ThreadLocal<Boolean> GLACIER_DISABLED = ThreadLocal.withInitial(() -> false);

    @Inject(method = "getQuads", at = @At("HEAD"))
    private void glacier$captureDisabled(@Nullable BlockState state, @Nullable Direction sideDir,
            @Nonnull Random rand, @Nonnull IModelData extraData,
            CallbackInfoReturnable<List<BakedQuad>> cir) {
        // A null state, such as for an item model, always counts as enabled. Because the head
        // always overwrites the flag, a value left over from an earlier call never carries into
        // the next one.
        GLACIER_DISABLED.set(state != null && TestElementDisableConfiguration.isVisuallyDisabled(state));
    }

    @Inject(method = "getQuads", at = @At("RETURN"))
    private void glacier$clearDisabled(@Nullable BlockState state, @Nullable Direction sideDir,
            @Nonnull Random rand, @Nonnull IModelData extraData,
            CallbackInfoReturnable<List<BakedQuad>> cir) {
        GLACIER_DISABLED.remove();
    }

    @ModifyVariable(method = "addQuad", at = @At("HEAD"), argsOnly = true)
    private ResourceLocation glacier$disabledTexture(ResourceLocation original) {
        if (!GLACIER_DISABLED.get() || original == null) {
            return original;
        }

        // The choice depends only on the path suffix: a texture whose path ends in "corner" (for
        // example "x_corner") becomes glacier:antline/disabled_corner, and any other texture
        // becomes glacier:antline/disabled_dot.
        String path = original.func_110623_a();
        String type = path.endsWith("corner") ? "disabled_corner" : "disabled_dot";
        return new ResourceLocation("glacier", "antline/" + type);
    }

    @Inject(method = "getAllTextures", at = @At("RETURN"), cancellable = true)
    private static void glacier$addDisabledSprites(CallbackInfoReturnable<List<ResourceLocation>> cir) {
        List<ResourceLocation> result = cir.getReturnValue();
        // These must match the two locations built in glacier$disabledTexture, or the replacement
        // textures would not be in the list.
        result.add(new ResourceLocation("glacier", "antline/disabled_dot"));
        result.add(new ResourceLocation("glacier", "antline/disabled_corner"));
    }
}
