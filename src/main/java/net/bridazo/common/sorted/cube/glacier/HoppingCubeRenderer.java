/*
 * Draws a HoppingCube by transforming the matrix stack, posing the HoppingCubeModel and rendering
 * it twice: once with the base texture and once with a glow texture chosen by entity.isActive().
 * CustomCubeRenderState supplies the light and brightness, and it can hide the cube from the local
 * player, in which case only super's render runs. The matrix changes sit between func_227860_a_
 * and func_227865_b_, so on both paths super receives the matrix stack as it came in, together
 * with the original packedLight.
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

public class HoppingCubeRenderer extends EntityRenderer<HoppingCube> {

   private static final ResourceLocation TEXTURE = new ResourceLocation("glacier",
           "textures/entity/cube/hopping_cube.png");

   private static final ResourceLocation GLOW = new ResourceLocation("glacier",
           "textures/entity/cube/hopping_cube_glow.png");

   private static final ResourceLocation ACTIVE_GLOW = new ResourceLocation("glacier",
           "textures/entity/cube/hopping_cube_active_glow.png");

   private final HoppingCubeModel model;

   public HoppingCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager);
      model = new HoppingCubeModel();
      field_76989_e = 0.45F;
   }

   @Override
   public void func_225623_a_(HoppingCube entity, float entityYaw, float partialTicks, MatrixStack matrixStack,
                              IRenderTypeBuffer buffer, int packedLight) {
      if (CustomCubeRenderState.isInvisibleToLocalPlayer(entity)) {
         super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
         return;
      }

      // fizzleLight replaces packedLight for the two model passes only; the super call at the end
      // still gets packedLight.
      int fizzleLight = CustomCubeRenderState.getFizzleLight(entity, packedLight);

      // CubeRotationInterpolation.lerpDegrees interpolates from field_70126_B to field_70177_z by
      // partialTicks, and the result is applied below as 180 - wrappedYaw.
      float wrappedYaw = CubeRotationInterpolation.lerpDegrees(partialTicks, entity.field_70126_B, entity.field_70177_z);

      matrixStack.func_227860_a_();
      GravityRenderCompat.apply(entity, partialTicks, matrixStack);
      matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180 - wrappedYaw));
      // Model vertices take these steps in reverse order: they are flipped on x and y, lifted 1.5,
      // turned by the yaw and then transformed by GravityRenderCompat.
      matrixStack.func_227861_a_(0, 1.5, 0);
      matrixStack.func_227862_a_(-1, -1, 1);
      model.func_225597_a_(entity, 0, 0, entity.field_70173_aa + partialTicks, 0, 0);
      float fizzleBrightness = CustomCubeRenderState.getFizzleBrightness(entity, partialTicks);
      float fizzleAlpha = 1;
      // All three channels equal fizzleBrightness, so the colour is scaled evenly; alpha stays 1
      // for both passes.
      float renderRed = fizzleBrightness;
      float renderGreen = fizzleBrightness;
      float renderBlue = fizzleBrightness;
      model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228640_c_(TEXTURE)),
              fizzleLight, OverlayTexture.field_229196_a_, renderRed, renderGreen, renderBlue, fizzleAlpha);
      ResourceLocation glowTexture = entity.isActive() ? ACTIVE_GLOW : GLOW;
      // the glow layer is lit at block and sky level 9 or brighter
      int glowLight = LightTexture.func_228451_a_(
              Math.max(LightTexture.func_228450_a_(fizzleLight), 9),
              Math.max(LightTexture.func_228454_b_(fizzleLight), 9)
      );
      model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228640_c_(glowTexture)),
              glowLight, OverlayTexture.field_229196_a_, renderRed, renderGreen, renderBlue, fizzleAlpha);
      matrixStack.func_227865_b_();

      super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
   }

   @Override
   public ResourceLocation func_110775_a(HoppingCube entity) {
      // Always returns the base texture; the glow textures are used only inside func_225623_a_.
      return TEXTURE;
   }
}
