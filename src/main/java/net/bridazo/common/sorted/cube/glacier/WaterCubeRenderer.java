/*
 * Draws a water cube entity as four passes of one model: a solid shell, two animated glass layers
 * and a full-bright glow layer whose texture depends on whether the cube is active. One alpha, the
 * product of the cube's dissolve alpha and the sendificator fade, scales every pass and
 * field_76989_e. When the cube is hidden from the local player, or the alpha is nearly zero, only
 * the base renderer runs. Orientation comes from the gravity physics helper when it applies,
 * otherwise from interpolated yaw. All four passes share the matrix state opened after the early
 * returns, and it is closed before the base renderer is called.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.client.GravityRenderCompat;
import net.ralvazo.client.SendificatorFadeClient;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

public class WaterCubeRenderer extends EntityRenderer<WaterCube> {
    /**
     * The glass animation has 31 frames, each held for 2 ticks, so one full cycle lasts 62 ticks.
     */
    private static final int FRAME_COUNT = 31;
    private static final int TICKS_PER_FRAME = 2;
    private static final ResourceLocation SOLID_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/water_cube_solid.png");
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/glass_cube_glow.png");
    private static final ResourceLocation ACTIVE_GLOW_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/glass_cube_active_glow.png");
    private final WaterCubeModel model;

    public WaterCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager);
        // This is only a starting value, because every render call rewrites field_76989_e before
        // it draws anything.
        this.field_76989_e = 0.5F;
        this.model = new WaterCubeModel();
    }

    @Override
    public void func_225623_a_(WaterCube cube, float entityYaw, float partialTicks, MatrixStack matrixStackIn, IRenderTypeBuffer bufferIn, int packedLight) {
        // A hidden cube draws no model, but the base renderer still runs, with field_76989_e set
        // to zero.
        if (CustomCubeRenderState.isInvisibleToLocalPlayer(cube)) {
            this.field_76989_e = 0.0F;
            super.func_225623_a_(cube, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLight);
            return;
        }

        float alpha = cube.getWaterDissolveAlpha(partialTicks)
                * SendificatorFadeClient.getAlpha(cube, partialTicks);
        // Alpha at or below 0.003 counts as fully faded; for example, a dissolve of 0.5 times a
        // fade of 0.004 gives 0.002, so the cube is skipped.
        if (alpha <= 0.003f) {
            this.field_76989_e = 0.0F;
            super.func_225623_a_(cube, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLight);
            return;
        }
        // The value scales with alpha, so an alpha of 0.6 gives 0.3.
        this.field_76989_e = 0.5F * alpha;

        int fizzleLight = CustomCubeRenderState.getFizzleLight(cube, packedLight);
        float g = CustomCubeRenderState.getFizzleBrightness(cube, partialTicks);

        // Interpolates between the previous yaw field_70126_B and the current yaw field_70177_z by
        // partialTicks.
        float yaw = CubeRotationInterpolation.lerpDegrees(partialTicks, cube.field_70126_B, cube.field_70177_z);

        matrixStackIn.func_227860_a_();
        final boolean physicsRendered =
                GravityRenderCompat.applyCubePhysicsOrientation(cube, partialTicks, matrixStackIn);
        // When the physics helper has already oriented the matrix, only a fixed 180 degree turn is
        // added and yaw is ignored; otherwise the gravity transform is applied and the turn is
        // offset by the yaw.
        if (physicsRendered) {
            matrixStackIn.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
        } else {
            GravityRenderCompat.apply(cube, partialTicks, matrixStackIn);
            matrixStackIn.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - yaw));
        }
        // The model is shifted up 1.5 units and then mirrored on two axes, so the order of these
        // two calls matters.
        matrixStackIn.func_227861_a_(0, 1.5, 0);
        matrixStackIn.func_227862_a_(-1, -1.0F, 1.0F);

        // The model's animation input is the entity age plus partialTicks, so it moves smoothly
        // between ticks.
        this.model.func_225597_a_(cube, 0, 0, cube.field_70173_aa + partialTicks, 0, 0);

        // The first render type is used only at an alpha of 0.999 or above; any visible fade
        // switches to the same type the glow pass uses.
        RenderType solidType = alpha >= 0.999F
                ? RenderType.func_228640_c_(SOLID_TEXTURE)
                : RenderType.func_228644_e_(SOLID_TEXTURE);
        model.func_225598_a_(
                matrixStackIn,
                bufferIn.getBuffer(solidType),
                fizzleLight,
                OverlayTexture.field_229196_a_,
                g,
                g,
                g,
                alpha
        );

        // The glass frame depends only on age, so both glass passes below share one texture.
        ResourceLocation glassTexture = getGlassTexture(cube);
        model.func_225598_a_(
                matrixStackIn,
                bufferIn.getBuffer(GlacierCubeRenderTypes.itemEntityTranslucentCullNoDepth(glassTexture)),
                fizzleLight,
                OverlayTexture.field_229196_a_,
                g,
                g,
                g,
                alpha
        );

        // The second glass pass uses the no-cull type at 28% of alpha, so at full alpha the faces
        // it adds draw at 0.28.
        model.func_225598_a_(
                matrixStackIn,
                bufferIn.getBuffer(GlacierCubeRenderTypes.itemEntityTranslucentNoCullNoDepth(glassTexture)),
                fizzleLight,
                OverlayTexture.field_229196_a_,
                g,
                g,
                g,
                alpha * 0.28f
        );

        ResourceLocation glowTexture = cube.isActive() ? ACTIVE_GLOW_TEXTURE : GLOW_TEXTURE;
        // Packs the maximum light level into both components, so the glow ignores world lighting
        // while the other passes use fizzleLight.
        int glowLight = LightTexture.func_228451_a_(15, 15);
        model.func_225598_a_(
                matrixStackIn,
                bufferIn.getBuffer(RenderType.func_228644_e_(glowTexture)),
                glowLight,
                OverlayTexture.field_229196_a_,
                g,
                g,
                g,
                alpha
        );

        // Closed before the base renderer, so super works in the untransformed entity space.
        matrixStackIn.func_227865_b_();
        super.func_225623_a_(cube, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLight);
    }

    public ResourceLocation func_110775_a(WaterCube entity) {
        return SOLID_TEXTURE;
    }

    private static ResourceLocation getGlassTexture(WaterCube cube) {
        // A null cube or a negative age counts as age 0.
        int age = cube == null ? 0 : Math.max(0, cube.field_70173_aa);
        // For age 65: 65 / 2 = 32, 32 % 31 = 1, frame 2; age 62 wraps back to frame 1, so frames
        // run from 1 to 31.
        int frame = ((age / TICKS_PER_FRAME) % FRAME_COUNT) + 1;
        return new ResourceLocation("glacier", "textures/entity/cube/water_cube_" + frame + "_glass.png");
    }

}
