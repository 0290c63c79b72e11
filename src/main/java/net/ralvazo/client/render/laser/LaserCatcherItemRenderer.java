/*
 * Draws laser catcher block items with a 3D model for each view they appear in. The render method
 * sorts the stack's block into lowered or not, which picks one of two shared model instances. It
 * then positions that model for the current view and draws it with a texture from
 * itemCatcherTexture and per-channel colour factors from the three colour helpers. The colour
 * helpers fall back to 1.0 and the texture lookup falls back to the plain texture when the item is
 * not a dyed or hyperfluid catcher.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.init.BlockInit;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.block.Block;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

public class LaserCatcherItemRenderer extends ItemStackTileEntityRenderer {
    /**
     * Six textures cover three kinds of catcher (plain, hyperfluid and dyed), each in a full and a
     * lowered form; itemCatcherTexture chooses among them.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_catcher_boxuv_full.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_catcher_boxuv_full.png");
    private static final ResourceLocation LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation HYPERFLUID_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation DYED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_catcher_boxuv_full.png");
    private static final ResourceLocation DYED_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_lowered_laser_catcher_boxuv.png");
    /**
     * One model of each kind is created per renderer and reused for every stack drawn, so its
     * animation state is shared across calls.
     */
    private final LaserCatcherModel model = new LaserCatcherModel(false);
    private final LoweredLaserCatcherFullModel loweredModel = new LoweredLaserCatcherFullModel();

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) {
        // A stack whose item is not a BlockItem is never lowered; otherwise lowered covers the two
        // lowered catcher blocks plus any block DyedLaserUtil reports as a full lowered dyed
        // catcher.
        boolean lowered = stack.func_77973_b() instanceof BlockItem && (((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.LASER_CATCHER_LOWERED.get() || ((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get() || DyedLaserUtil.isFullLoweredDyedLaserCatcherBlock(((BlockItem)stack.func_77973_b()).func_179223_d()));
        boolean hyperfluid = stack.func_77973_b() instanceof BlockItem && (((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_LASER_CATCHER.get() || ((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get() || DyedLaserUtil.isFullLoweredDyedLaserCatcherBlock(((BlockItem)stack.func_77973_b()).func_179223_d()));

        // Only the model about to be drawn is reset, with false and 0.0, because the same instance
        // carries its setup from one call to the next.
        if (lowered) {
            this.loweredModel.setupCatcherAnimation(false, 0.0F);
        } else {
            this.model.setupCatcherAnimation(false, 0.0F);
        }

        matrixStack.func_227860_a_();
        // Third-person hands skip the shared 0.5, 1.08, 0.5 offset here because their own branch
        // below applies 0.5, 1.5, 0.5 instead.
        boolean thirdPersonFullCatcher = transformType == ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND || transformType == ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND;
        if (!thirdPersonFullCatcher) {
            matrixStack.func_227861_a_(0.5D, 1.08D, 0.5D);
        }
        // Each view gets its own angle and size factor, for example 0.62 with 30 and 225 degree
        // turns in inventory slots and 0.35 with no turn on the ground.
        if (transformType == ItemCameraTransforms.TransformType.GUI) {
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(30.0F));
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(225.0F));
            matrixStack.func_227862_a_(0.62F, 0.62F, 0.62F);
        } else if (transformType == ItemCameraTransforms.TransformType.GROUND) {
            matrixStack.func_227862_a_(0.35F, 0.35F, 0.35F);
        } else if (transformType == ItemCameraTransforms.TransformType.FIXED) {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
            matrixStack.func_227862_a_(0.55F, 0.55F, 0.55F);
        } else if (transformType == ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND || transformType == ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND) {
            matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
        } else if (transformType == ItemCameraTransforms.TransformType.FIRST_PERSON_LEFT_HAND) {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(315.0F));
            matrixStack.func_227862_a_(0.42F, 0.42F, 0.42F);
        } else {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(135.0F));
            matrixStack.func_227862_a_(0.42F, 0.42F, 0.42F);
        }
        // Applied after every branch, so the -1, -1, 1 factors stack on top of the per-view
        // values.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        // Both paths pass alpha 1.0 and take texture and colour from the same stack; only the
        // model differs.
        if (lowered) {
            this.loweredModel.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(itemCatcherTexture(stack, true))), packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0F);
        } else {
            ResourceLocation texture = itemCatcherTexture(stack, false);
            this.model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(texture)), packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0F);
        }

        matrixStack.func_227865_b_();
    }

    /**
     * The colour lookup runs once per channel helper, and an item with no colour gets 1.0 in every
     * channel, so the texture is drawn untinted.
     */
    private static float itemRed(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.red(stack.func_77973_b()) : 1.0F;
    }

    private static float itemGreen(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.green(stack.func_77973_b()) : 1.0F;
    }

    private static float itemBlue(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.blue(stack.func_77973_b()) : 1.0F;
    }

    private static ResourceLocation itemCatcherTexture(ItemStack stack, boolean lowered) {
        if (stack.func_77973_b() instanceof BlockItem) {
            Block block = ((BlockItem)stack.func_77973_b()).func_179223_d();
            // Hyperfluid blocks are checked before dyed ones, so a block matching both tests gets
            // a hyperfluid texture. For example, HYPERFLUID_LASER_CATCHER_LOWERED with lowered
            // true returns HYPERFLUID_LOWERED_TEXTURE.
            if (block == BlockInit.HYPERFLUID_LASER_CATCHER.get() || block == BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get()) {
                return lowered ? HYPERFLUID_LOWERED_TEXTURE : HYPERFLUID_TEXTURE;
            }
            if (DyedLaserUtil.isDyedLaserBlock(block)) {
                return lowered ? DYED_LOWERED_TEXTURE : DYED_TEXTURE;
            }
        }
        // Non-block items and blocks matching neither test fall through to the plain textures.
        return lowered ? LOWERED_TEXTURE : TEXTURE;
    }
}
