/*
 * Draws an OrbitCube with OrbitCubeModel. The planet part is drawn unless the cube is hidden from
 * the local player; the ring is drawn only during portal rendering and only while its visibility
 * is above a small threshold. Light and brightness come from CustomCubeRenderState, and yaw is
 * interpolated between the previous and the current tick. applyGravityOrientation turns the frame
 * to match the entity's gravity before yaw is applied. All transforms sit inside one push/pop
 * pair, and the base renderer runs afterwards on both paths.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.bridazo.common.sorted.portal.PortalRenderer;

public class OrbitCubeRenderer extends EntityRenderer<OrbitCube>
{
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/orbit_cube.png");
    private final OrbitCubeModel model = new OrbitCubeModel();

    public OrbitCubeRenderer(EntityRendererManager manager)
    {
        super(manager);
        // Shadow radius of 0.45 blocks.
        field_76989_e = 0.45F;
    }

    @Override
    public void func_225623_a_(OrbitCube entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight)
    {
        // A hidden cube skips the model but still reaches the base renderer, as the normal path
        // does at its end.
        if(CustomCubeRenderState.isInvisibleToLocalPlayer(entity))
        {
            super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
            return;
        }

        int fizzleLight = CustomCubeRenderState.getFizzleLight(entity, packedLight);
        float wrappedYaw = CubeRotationInterpolation.lerpDegrees(
                partialTicks, entity.field_70126_B, entity.field_70177_z);

        matrixStack.func_227860_a_();
        // The gravity rotation is applied first, so the yaw turn that follows happens around the
        // entity's local up axis.
        applyGravityOrientation(entity, matrixStack);
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(360.0F - wrappedYaw));
        // After the flip below, the model pivot at 17.5/16 blocks lands 1.5 − 1.09375 = 0.40625
        // blocks above the entity origin.
        matrixStack.func_227861_a_(0.0D, 1.5D, 0.0D);
        // Negating X and Y turns the model's downward Y axis upright, which the translation above
        // relies on.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);
        // Age plus the partial tick gives a spin angle that moves smoothly between ticks.
        model.func_225597_a_(entity, 0.0F, 0.0F, (float) entity.field_70173_aa + partialTicks, 0.0F, 0.0F);
        float brightness = CustomCubeRenderState.getFizzleBrightness(entity, partialTicks);
        float alpha = 1.0F;
        // The ring fades with the entity's ring visibility, while the planet stays fully opaque.
        float ringAlpha = alpha * entity.getRingVisibility(partialTicks);
        model.renderPlanet(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(TEXTURE)),
                fizzleLight,
                OverlayTexture.field_229196_a_,
                brightness,
                brightness,
                brightness,
                alpha);
        // The ring is only drawn while portals are being rendered
        if(PortalRenderer.getInstance().currentlyRenderingPortals && ringAlpha > 0.001F)
        {
            model.renderRing(
                    matrixStack,
                    buffer.getBuffer(GlacierCubeRenderTypes.itemEntityTranslucentNoCullNoDepth(TEXTURE)),
                    fizzleLight,
                    OverlayTexture.field_229196_a_,
                    brightness,
                    brightness,
                    brightness,
                    ringAlpha);
        }
        matrixStack.func_227865_b_();

        super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    private void applyGravityOrientation(OrbitCube entity, MatrixStack matrixStack)
    {
        // Local down is mapped into world space. A result with a squared length below 0.5 leaves
        // the stack unrotated.
        Vector3d gravityDown = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, -1.0D, 0.0D));
        if(gravityDown.func_189985_c() < 0.5D)
            return;

        gravityDown = gravityDown.func_72432_b();
        // The first branch whose component passes 0.5 wins. Ordinary gravity (0, -1, 0) matches
        // none of them and adds no rotation. Upward gravity flips the frame 180° about Z, and
        // horizontal gravity tilts it 90° about X or Z depending on the sign.
        if(gravityDown.field_72448_b > 0.5D)
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(180.0F));
        else if(gravityDown.field_72449_c < -0.5D)
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
        else if(gravityDown.field_72449_c > 0.5D)
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
        else if(gravityDown.field_72450_a > 0.5D)
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
        else if(gravityDown.field_72450_a < -0.5D)
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-90.0F));
    }

    @Override
    public ResourceLocation func_110775_a(OrbitCube entity)
    {
        return TEXTURE;
    }
}
