/*
 * Draws AmaBunnyCube with AmaBunnyCubeModel. It reads fizzle light and brightness from
 * CustomCubeRenderState, blends yaw between ticks, applies GravityRenderCompat's transform, and
 * flips the model's pixel space into world space before drawing. The matrix stack is pushed and
 * popped around the model, so the base renderer call that follows sees the stack unchanged.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.client.GravityRenderCompat;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

public class AmaBunnyCubeRenderer extends EntityRenderer<AmaBunnyCube> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("glacier", "textures/entity/cube/ama_bunny_cube.png");

    private final AmaBunnyCubeModel model = new AmaBunnyCubeModel();

    public AmaBunnyCubeRenderer(EntityRendererManager manager) {
        super(manager);
        // Sets the shadow radius to 0.45 blocks.
        this.field_76989_e = 0.45F;
    }

    @Override
    public void func_225623_a_(AmaBunnyCube entity, float entityYaw, float partialTicks,
                       MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        // When the cube is hidden from the local player, only the base renderer runs and the model
        // is skipped.
        if (CustomCubeRenderState.isInvisibleToLocalPlayer(entity)) {
            super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
            return;
        }
        int fizzleLight = CustomCubeRenderState.getFizzleLight(entity, packedLight);
        float fizzleBrightness = CustomCubeRenderState.getFizzleBrightness(entity, partialTicks);

        // Blends the previous tick's yaw toward the current yaw by partialTicks, in degrees.
        float wrappedYaw = CubeRotationInterpolation.lerpDegrees(partialTicks, entity.field_70126_B, entity.field_70177_z);

        matrixStack.func_227860_a_();
        GravityRenderCompat.apply(entity, partialTicks, matrixStack);

        // The two Y rotations add up to 360 minus yaw, which equals a rotation by -yaw.
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - wrappedYaw));
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
        // Lifting by 1.5 and then scaling x and y by -1 flips the model right side up. The pivot
        // at 24 pixels, which is 1.5 blocks, becomes -1.5 after the flip and 0 after the lift, so
        // it sits at the entity's feet.
        matrixStack.func_227861_a_(0.0D, 1.5D, 0.0D);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        model.func_225597_a_(entity, 0.0F, 0.0F, entity.field_70173_aa + partialTicks, 0.0F, 0.0F);
        model.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(TEXTURE)),
                fizzleLight,
                OverlayTexture.field_229196_a_,
                fizzleBrightness, fizzleBrightness, fizzleBrightness, 1.0F
        );

        // The stack is popped before the base call, so the base renderer draws without this
        // transform.
        matrixStack.func_227865_b_();
        super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation func_110775_a(AmaBunnyCube entity) {
        return TEXTURE;
    }
}
