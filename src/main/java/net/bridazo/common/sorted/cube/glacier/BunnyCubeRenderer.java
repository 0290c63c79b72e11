/*
 * Draws the bunny cube model twice: once with the base texture at the fizzle-adjusted light and
 * once with a glow texture kept bright. The active glow is chosen while the entity reports active.
 * The pose is pushed, given the gravity render transform, turned by the interpolated yaw and
 * flipped upright. It is then popped before the base renderer adds its extras.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.client.GravityRenderCompat;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

public class BunnyCubeRenderer extends EntityRenderer<BunnyCube> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/bunny_cube.png");
    private static final ResourceLocation GLOW = new ResourceLocation("glacier", "textures/entity/cube/bunny_cube_glow.png");
    private static final ResourceLocation ACTIVE_GLOW = new ResourceLocation("glacier", "textures/entity/cube/bunny_cube_active_glow.png");
    /**
     * One model instance serves every bunny cube this renderer draws, and setupAnim runs each
     * frame before drawing.
     */
    private final BunnyCubeModel model = new BunnyCubeModel();

    public BunnyCubeRenderer(EntityRendererManager manager) {
        super(manager);
        // Shadow radius under the cube.
        this.field_76989_e = 0.45F;
    }

    @Override
    public void func_225623_a_(BunnyCube entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        // A cube hidden from the local player skips the model but still gets the base render.
        if (CustomCubeRenderState.isInvisibleToLocalPlayer(entity)) {
            super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
            return;
        }
        int fizzleLight = CustomCubeRenderState.getFizzleLight(entity, packedLight);
        // Interpolates previous to current yaw. BunnyCube sets both to the same value when
        // turning, so those turns render without a sweep.
        float wrappedYaw = CubeRotationInterpolation.lerpDegrees(partialTicks, entity.field_70126_B, entity.field_70177_z);
        matrixStack.func_227860_a_();
        GravityRenderCompat.apply(entity, partialTicks, matrixStack);
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - wrappedYaw));
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
        // Lifting 1.5 and then scaling x and y by -1 turns the model's y-down space upright.
        matrixStack.func_227861_a_(0.0, 1.5, 0.0);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);
        // Age in ticks plus partialTicks feeds the animation.
        this.model.func_225597_a_(entity, 0.0F, 0.0F, entity.field_70173_aa + partialTicks, 0.0F, 0.0F);
        float fizzleBrightness = CustomCubeRenderState.getFizzleBrightness(entity, partialTicks);
        // Alpha stays 1; fizzling only dims the colour through brightness.
        float fizzleAlpha = 1.0F;
        float renderRed = fizzleBrightness;
        float renderGreen = fizzleBrightness;
        float renderBlue = fizzleBrightness;
        this.model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(TEXTURE)), fizzleLight, OverlayTexture.field_229196_a_, renderRed, renderGreen, renderBlue, fizzleAlpha);

        ResourceLocation glowTexture = entity.isActive() ? ACTIVE_GLOW : GLOW;
        // Glow layer is lit at least at level 9 for both block and sky light
        int glowLight = LightTexture.func_228451_a_(Math.max(LightTexture.func_228450_a_(fizzleLight), 9), Math.max(LightTexture.func_228454_b_(fizzleLight), 9));
        // Second pass on the same pose and tint, drawn over the base texture.
        this.model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(glowTexture)), glowLight, OverlayTexture.field_229196_a_, renderRed, renderGreen, renderBlue, fizzleAlpha);

        // The pop must match the earlier push, or the base render after it would inherit the model
        // transform.
        matrixStack.func_227865_b_();
        super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation func_110775_a(BunnyCube entity) {
        return TEXTURE;
    }
}
