/*
 * Draws wall laser catcher block items with a hand-built model rather than a baked item model. It
 * picks the lowered or regular model from the stack's block, places it for the display context,
 * then renders it with a texture and tint chosen from the same block. Both models are fields
 * reused for every stack, so their animation is set up again before each draw.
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

public class WallLaserCatcherItemRenderer extends ItemStackTileEntityRenderer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("glacier", "textures/entity/wall_laser_catcher_boxuv.png");

    private static final ResourceLocation LOWERED_TEXTURE =
            new ResourceLocation("glacier", "textures/entity/lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE =
            new ResourceLocation("glacier", "textures/entity/hyperfluid_wall_laser_catcher_boxuv.png");
    private static final ResourceLocation HYPERFLUID_LOWERED_TEXTURE =
            new ResourceLocation("glacier", "textures/entity/hyperfluid_lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation DYED_TEXTURE =
            new ResourceLocation("glacier", "textures/entity/dyed_wall_laser_catcher_boxuv.png");
    private static final ResourceLocation DYED_LOWERED_TEXTURE =
            new ResourceLocation("glacier", "textures/entity/dyed_lowered_laser_catcher_boxuv.png");

    private final WallLaserCatcherModel model = new WallLaserCatcherModel(false);
    private final LoweredWallLaserCatcherModel loweredModel = new LoweredWallLaserCatcherModel();

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType,
                               MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight,
                               int packedOverlay) {
        // True for the plain lowered catcher, the hyperfluid lowered catcher, and any block the
        // dyed-laser helper reports as a lowered wall catcher; a stack whose item is not a block
        // item always counts as regular.
        boolean lowered = stack.func_77973_b() instanceof BlockItem
                && (((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.WALL_LASER_CATCHER_LOWERED.get()
                || ((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get()
                || DyedLaserUtil.isWallLoweredDyedLaserCatcherBlock(((BlockItem)stack.func_77973_b()).func_179223_d()));
        boolean hyperfluid = stack.func_77973_b() instanceof BlockItem
                && (((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_WALL_LASER_CATCHER.get()
                || ((BlockItem)stack.func_77973_b()).func_179223_d() == BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get()
                || DyedLaserUtil.isWallLoweredDyedLaserCatcherBlock(((BlockItem)stack.func_77973_b()).func_179223_d()));
        // The two model instances are shared by every stack this renderer draws, so each call sets
        // the animation again with the same fixed arguments before rendering.
        if (lowered)
            loweredModel.setupCatcherAnimation(false, 0.0f);
        else
            model.setupCatcherAnimation(false, 0.0f);

        // Paired with the pop at the end, so the translations, rotations and scales below affect
        // only this item and not whatever is drawn next.
        matrixStack.func_227860_a_();

        // The branches below adjust this shared starting offset for each display context.
        matrixStack.func_227861_a_(0.5, 1.42, 0.5);
        // Example for inventory slots: the height becomes 1.42 - 0.18 = 1.24, then the model tilts
        // 25 degrees about X, turns 225 degrees about Y and shrinks to 0.58 of its size.
        if (transformType == ItemCameraTransforms.TransformType.GUI) {
            matrixStack.func_227861_a_(0.0, -0.18, 0.0);
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(25.f));
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(225.f));
            matrixStack.func_227862_a_(0.58f, 0.58f, 0.58f);
        } else if (transformType == ItemCameraTransforms.TransformType.GROUND) {
            // Items lying on the ground get the smallest scale of all contexts.
            matrixStack.func_227862_a_(0.38f, 0.38f, 0.38f);
        } else if (transformType == ItemCameraTransforms.TransformType.FIXED) {
            // Item frames turn the model half a turn about the vertical axis before scaling.
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.f));
            matrixStack.func_227862_a_(0.55f, 0.55f, 0.55f);
        } else {
            // Every other context, such as the hand views, shares this 35 degree turn and half
            // scale.
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(35.f));
            matrixStack.func_227862_a_(0.5f, 0.5f, 0.5f);
        }

        // These steps follow the context branch, so they work in the already scaled frame: a
        // quarter turn about X, a shift of (0, 1, 0.85), then a scale that mirrors X and Y.
        matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.f));
        matrixStack.func_227861_a_(0.0, 1.0, 0.85);
        matrixStack.func_227862_a_(-1.0f, -1.0f, 1.0f);
        // Alpha is fixed at 1.0, and the tint channels come from the three colour helpers for this
        // stack.
        if (lowered)
            loweredModel.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(itemWallCatcherTexture(stack, true))),
                packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0f);
        else
            model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(itemWallCatcherTexture(stack, false))),
                packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0f);

        matrixStack.func_227865_b_();
    }

    /**
     * When the dye helper has no colour for the item, each channel is 1.0, which leaves the
     * texture untinted; the green and blue helpers follow the same rule.
     */
    private static float itemRed(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.red(stack.func_77973_b()) : 1.0f;
    }

    private static float itemGreen(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.green(stack.func_77973_b()) : 1.0f;
    }

    private static float itemBlue(ItemStack stack) {
        return DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? DyedLaserUtil.blue(stack.func_77973_b()) : 1.0f;
    }

    /**
     * Hyperfluid blocks are checked before dyed ones, so a block that passes both tests takes the
     * hyperfluid texture. Example: the hyperfluid lowered catcher with lowered true returns
     * HYPERFLUID_LOWERED_TEXTURE.
     */
    private static ResourceLocation itemWallCatcherTexture(ItemStack stack, boolean lowered) {
        if (stack.func_77973_b() instanceof BlockItem) {
            Block block = ((BlockItem) stack.func_77973_b()).func_179223_d();
            if (block == BlockInit.HYPERFLUID_WALL_LASER_CATCHER.get() || block == BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get())
                return lowered ? HYPERFLUID_LOWERED_TEXTURE : HYPERFLUID_TEXTURE;
            if (DyedLaserUtil.isDyedLaserBlock(block))
                return lowered ? DYED_LOWERED_TEXTURE : DYED_TEXTURE;
        }
        // Non-block items and blocks matching neither check fall back to the default regular or
        // lowered texture.
        return lowered ? LOWERED_TEXTURE : TEXTURE;
    }
}
