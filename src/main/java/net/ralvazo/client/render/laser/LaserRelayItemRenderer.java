/*
 * Draws a laser relay item using one model in a still pose, placed and sized differently for each
 * display context. Each call first sets the model's mount, active and animation state. It then
 * pushes the matrix and applies a shared offset, a transform for the current context and a final
 * axis flip. Last, it picks a texture and tint from the item, draws, and pops.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.init.BlockInit;
import net.minecraft.block.Block;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

/**
 * Renders a Laser Relay as an inventory item.
 * Uses LaserRelayModel in its free-hanging form.
 */
public class LaserRelayItemRenderer extends ItemStackTileEntityRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_relay_boxuv.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_relay_boxuv.png");
    private static final ResourceLocation DYED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_relay_boxuv.png");

    private final LaserRelayModel model = new LaserRelayModel();

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) {
        // Use the free-hanging (not mounted against a block) pose.
        model.setMountedAgainstBlock(false);
        // Set on every call, inactive and at animation time 0, so the item pose never depends on
        // values left on the model field by an earlier call.
        model.setRelayActiveModel(false);
        model.setupRelayAnimation(0.0F);

        matrixStack.func_227860_a_();
        // Centres the model on x and z and raises it 1.42; the GUI branch lowers this to 1.24.
        matrixStack.func_227861_a_(0.5D, 1.42D, 0.5D);

        // Rotate and scale per display context so the item looks right in GUI, on the ground, in frames and in hand.
        if (transformType == ItemCameraTransforms.TransformType.GUI) {
            // GUI: lowered 0.18, tilted 25 degrees and turned 225 degrees, then scaled to 0.58.
            matrixStack.func_227861_a_(0.0D, -0.18D, 0.0D);
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(25.0F));
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(225.0F));
            matrixStack.func_227862_a_(0.58F, 0.58F, 0.58F);
        } else if (transformType == ItemCameraTransforms.TransformType.GROUND) {
            // The ground view gets the smallest scale, 0.38, with no rotation.
            matrixStack.func_227862_a_(0.38F, 0.38F, 0.38F);
        } else if (transformType == ItemCameraTransforms.TransformType.FIXED) {
            // Item frames turn the model 180 degrees and scale it to 0.55.
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
            matrixStack.func_227862_a_(0.55F, 0.55F, 0.55F);
        } else {
            // Every other context, the hand views included, gets a 35 degree turn and half scale.
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(35.0F));
            matrixStack.func_227862_a_(0.5F, 0.5F, 0.5F);
        }

        // Because it is applied last, this flip acts first on the model's vertices, flipping X and
        // Y as the emitter item renderer does.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        ResourceLocation texture = itemRelayTexture(stack);

        model.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(texture)),
                packedLight,
                packedOverlay,
                itemRed(stack),
                itemGreen(stack),
                itemBlue(stack),
                1.0F
        );

        matrixStack.func_227865_b_();
    }

    /**
     * Returns 1.0 (untinted) when getColorForLaserItem returns null; the green and blue helpers
     * follow the same rule.
     */
    private static float itemRed(ItemStack stack) {
        return net.ralvazo.util.DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? net.ralvazo.util.DyedLaserUtil.red(stack.func_77973_b()) : 1.0F;
    }

    private static float itemGreen(ItemStack stack) {
        return net.ralvazo.util.DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? net.ralvazo.util.DyedLaserUtil.green(stack.func_77973_b()) : 1.0F;
    }

    private static float itemBlue(ItemStack stack) {
        return net.ralvazo.util.DyedLaserUtil.getColorForLaserItem(stack.func_77973_b()) != null ? net.ralvazo.util.DyedLaserUtil.blue(stack.func_77973_b()) : 1.0F;
    }

    /**
     * Non-block items, and blocks that are neither the hyperfluid relay nor dyed, get the plain
     * texture. Hyperfluid is checked before dyed.
     */
    private static ResourceLocation itemRelayTexture(ItemStack stack) {
        if (stack.func_77973_b() instanceof BlockItem) {
            Block block = ((BlockItem)stack.func_77973_b()).func_179223_d();
            if (block == BlockInit.HYPERFLUID_LASER_RELAY.get()) {
                return HYPERFLUID_TEXTURE;
            }
            if (net.ralvazo.util.DyedLaserUtil.isDyedLaserBlock(block)) {
                return DYED_TEXTURE;
            }
        }

        return TEXTURE;
    }
}
