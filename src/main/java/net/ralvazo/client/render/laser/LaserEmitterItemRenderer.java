/*
 * Draws a full-size laser emitter item by choosing one of two models and one of six textures from
 * the item's block, then tinting it when the item has a dyed colour. The lowered flag is worked
 * out first because both the model choice and itemEmitterTexture depend on it. The stack is pushed
 * before drawing and popped after, leaving the caller's transform unchanged.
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

/**
 * Renders the full-size Laser Emitter, centered or lowered, as an inventory item.
 */
public class LaserEmitterItemRenderer extends ItemStackTileEntityRenderer {
    /**
     * Three pairs of textures (plain, hyperfluid and dyed), each with a centered and a lowered
     * variant to match the two models.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_boxuv_full.png");
    private static final ResourceLocation LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_boxuv_full_lowered.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_boxuv_full.png");
    private static final ResourceLocation HYPERFLUID_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_boxuv_full_lowered.png");
    private static final ResourceLocation DYED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_boxuv_full.png");
    private static final ResourceLocation DYED_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_boxuv_full_lowered.png");

    private final LaserEmitterFullCenteredModel centeredModel = new LaserEmitterFullCenteredModel();
    private final LoweredLaserEmitterFullModel loweredModel = new LoweredLaserEmitterFullModel();

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) {
        // Non-block items give a null block, which matches none of the BlockInit comparisons.
        Block block = stack.func_77973_b() instanceof BlockItem ? ((BlockItem)stack.func_77973_b()).func_179223_d() : null;
        boolean lowered = block == BlockInit.LASER_EMITTER_LOWERED.get() ||
            block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get() ||
            DyedLaserUtil.isFullLoweredDyedLaserEmitterBlock(block);

        matrixStack.func_227860_a_();
        // With the (-1,-1,1) flip below and this shift, model y 24 maps to 0 and the body top to
        // 1. Model x -8..8 (flipped to 0.5..-0.5) maps to 0..1.
        matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        ResourceLocation texture = itemEmitterTexture(block, lowered);

        if (lowered) {
            // Both branches share texture, light and tint; only the model differs, and alpha is
            // always 1.
            loweredModel.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(texture)), packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0F);
        } else {
            centeredModel.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(texture)), packedLight, packedOverlay, itemRed(stack), itemGreen(stack), itemBlue(stack), 1.0F);
        }

        matrixStack.func_227865_b_();
    }

    /**
     * Hyperfluid is checked before dyed, and any block matching neither falls back to the plain
     * pair.
     */
    private static ResourceLocation itemEmitterTexture(Block block, boolean lowered) {
        if (block == BlockInit.HYPERFLUID_LASER_EMITTER.get() || block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()) {
            return lowered ? HYPERFLUID_LOWERED_TEXTURE : HYPERFLUID_TEXTURE;
        }

        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return lowered ? DYED_LOWERED_TEXTURE : DYED_TEXTURE;
        }

        return lowered ? LOWERED_TEXTURE : TEXTURE;
    }

    /**
     * A null colour from getColorForLaserItem gives 1.0, which leaves the texture's colour
     * unchanged. The green and blue helpers follow the same rule.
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
}
