/*
 * Draws the item form of the wall laser emitter by picking one of two shared models, one of six
 * textures and a tint from the stack's item, then drawing it after view-dependent matrix calls.
 * func_239207_a_ works out the lowered and hyperfluid flags, runs the matrix calls chosen by
 * transformType, and hands the chosen model a buffer built from itemWallEmitterTexture together
 * with the itemRed/itemGreen/itemBlue values. The two model instances are fields, so every stack
 * drawn by one renderer reuses them.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.init.ItemInit;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

public class WallLaserEmitterItemRenderer extends ItemStackTileEntityRenderer {
    /**
     * Six textures in three pairs (plain, hyperfluid, dyed), each pair holding a standard and a
     * lowered variant; itemWallEmitterTexture is the only code that picks among them.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/wall_laser_emitter_boxuv.png");
    private static final ResourceLocation LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/lowered_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation HYPERFLUID_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_lowered_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation DYED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation DYED_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_lowered_wall_laser_emitter_boxuv.png");

    /**
     * Built once per renderer and reused on every call; the lowered model is used whenever the
     * lowered flag below is true.
     */
    private final WallLaserEmitterModel model = new WallLaserEmitterModel(true);
    private final WallLaserEmitterLoweredModel loweredModel = new WallLaserEmitterLoweredModel();

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) {
        // A stack counts as lowered if its item is one of the two named lowered items, or if it is
        // a dyed laser item whose registry path ends in "_wall_laser_emitter_lowered"; a dyed item
        // without that suffix gets the standard model.
        boolean lowered = stack.func_77973_b() == ItemInit.WALL_LASER_EMITTER_LOWERED.get()
                || stack.func_77973_b() == ItemInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()
                || (DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null
                && stack.func_77973_b().getRegistryName().func_110623_a().endsWith("_wall_laser_emitter_lowered"));
        // Only the two named hyperfluid items set this flag; the dyed check plays no part in it.
        boolean hyperfluid = stack.func_77973_b() == ItemInit.HYPERFLUID_WALL_LASER_EMITTER.get()
                || stack.func_77973_b() == ItemInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get();
        // The lowered model's setupEmitterAnimation has an empty body, so the second call changes
        // nothing; both get the same inactive, zero-age arguments.
        this.model.setupEmitterAnimation(false, 0.0f);
        this.loweredModel.setupEmitterAnimation(false, 0.0f);
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(0.5d, 1.42d, 0.5d);

        // Each transform type gets its own constants: GUI uses 0.58 plus an extra -0.18 offset and
        // two angles, GROUND 0.38, FIXED 180 and 0.55, and every other type falls through to 35
        // and 0.5.
        if (transformType == ItemCameraTransforms.TransformType.GUI) {
            matrixStack.func_227861_a_(0.0d, -0.18d, 0.0d);
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(25.0f));
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(225.0f));
            matrixStack.func_227862_a_(0.58f, 0.58f, 0.58f);
        } else if (transformType == ItemCameraTransforms.TransformType.GROUND) {
            matrixStack.func_227862_a_(0.38f, 0.38f, 0.38f);
        } else if (transformType == ItemCameraTransforms.TransformType.FIXED) {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0f));
            matrixStack.func_227862_a_(0.55f, 0.55f, 0.55f);
        } else {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(35.0f));
            matrixStack.func_227862_a_(0.5f, 0.5f, 0.5f);
        }

        // These three calls run in every view after the branch, so editing them shifts all views
        // at once.
        matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0f));
        matrixStack.func_227861_a_(0.0d, 1.0d, 0.93d);
        matrixStack.func_227862_a_(-1.0f, -1.0f, 1.0f);

        if (lowered) {
            this.loweredModel.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(itemWallEmitterTexture(stack, true))),
                    packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0f);
        } else {
            this.model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(itemWallEmitterTexture(stack, false))),
                    packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0f);
        }

        matrixStack.func_227865_b_();
    }

    /**
     * Dyed items take their channel from DyedLaserUtil, and every other item gets 1.0f; each
     * channel helper repeats the color lookup.
     */
    private static float itemRed(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null
                ? DyedLaserUtil.red(stack.func_77973_b())
                : 1.0f;
    }

    private static float itemGreen(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null
                ? DyedLaserUtil.green(stack.func_77973_b())
                : 1.0f;
    }

    private static float itemBlue(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null
                ? DyedLaserUtil.blue(stack.func_77973_b())
                : 1.0f;
    }

    /**
     * Hyperfluid is checked before dyed, so an item matching both gets the hyperfluid texture;
     * items matching neither fall back to TEXTURE or LOWERED_TEXTURE.
     */
    private static ResourceLocation itemWallEmitterTexture(ItemStack stack, boolean lowered) {
        if (stack.func_77973_b() == ItemInit.HYPERFLUID_WALL_LASER_EMITTER.get()
                || stack.func_77973_b() == ItemInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()) {
            return lowered ? HYPERFLUID_LOWERED_TEXTURE : HYPERFLUID_TEXTURE;
        }

        if (DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null) {
            return lowered ? DYED_LOWERED_TEXTURE : DYED_TEXTURE;
        }

        return lowered ? LOWERED_TEXTURE : TEXTURE;
    }
}
