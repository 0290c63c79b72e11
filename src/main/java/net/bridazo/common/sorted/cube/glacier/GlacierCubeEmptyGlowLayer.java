/*
 * Draws a glow pass over a cube model, switching between a resting texture and an active texture
 * based on cube.isActive(). Texture paths, render type, alpha and light are all chosen from the
 * cubeId given at construction. The glass-family ids share one pair of glass_cube glow textures.
 * Every other id gets its own "<id>_glow" and "<id>_active_glow" pair.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

public class GlacierCubeEmptyGlowLayer<T extends Cube> extends LayerRenderer<T, CubeModel<T>> {
    private final ResourceLocation glowTexture;
    private final ResourceLocation activeGlowTexture;
    private final String cubeId;

    public GlacierCubeEmptyGlowLayer(IEntityRenderer<T, CubeModel<T>> renderer, String cubeId) {
        super(renderer);
        this.cubeId = cubeId;
        // cubeId must not be null, because isGlassFamilyGlowId calls endsWith on it after the
        // equals checks fail.
        if (isGlassFamilyGlowId(cubeId)) {
            this.glowTexture = new ResourceLocation("glacier",
                    "textures/entity/cube/glass_cube_glow.png");
            this.activeGlowTexture = new ResourceLocation("glacier",
                    "textures/entity/cube/glass_cube_active_glow.png");
        } else {
            this.glowTexture = new ResourceLocation("glacier",
                    "textures/entity/cube/" + cubeId + "_glow.png");
            this.activeGlowTexture = new ResourceLocation("glacier",
                    "textures/entity/cube/" + cubeId + "_active_glow.png");
        }
    }

    @Override
    public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight, T cube,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
            float headPitch) {
        boolean active = cube.isActive();
        ResourceLocation texture = active ? this.activeGlowTexture : this.glowTexture;
        // The glass and wire-mesh ids always use func_228640_c_, whether active or not. Other ids
        // use func_228644_e_ when active and func_228638_b_ when resting.
        RenderType renderType = this.isGlassCubeGlow() ? RenderType.func_228640_c_(texture)
                : this.isWireMeshCubeGlow() ? RenderType.func_228640_c_(texture)
                : active ? RenderType.func_228644_e_(texture) : RenderType.func_228638_b_(texture);
        IVertexBuilder builder = renderTypeBuffer.getBuffer(renderType);
        // Only the three space-cube ids, while active, are drawn at 0.65 alpha; every other case
        // is opaque.
        float alpha = active && this.isSpaceCubeGlow() ? 0.65F : 1.0F;
        // Glass and wire mesh glows are full-bright; others are lit with a minimum light level of 9
        int effectiveLight = this.isGlassCubeGlow() || this.isWireMeshCubeGlow()
                ? LightTexture.func_228451_a_(15, 15)
                : LightTexture.func_228451_a_(
                        Math.max(LightTexture.func_228450_a_(packedLight), 9),
                        Math.max(LightTexture.func_228454_b_(packedLight), 9));
        // The model is drawn with white colour, so the texture is not tinted; only the alpha
        // varies.
        this.func_215332_c().func_225598_a_(matrixStack, builder, effectiveLight, OverlayTexture.field_229196_a_,
                1.0F, 1.0F, 1.0F, alpha);
    }

    private boolean isGlassCubeGlow() {
        return isGlassFamilyGlowId(this.cubeId);
    }

    /**
     * For example, "red_stained_glass_cube" matches through the suffix check. The same test is
     * repeated in GlacierCubeRenderer's constructor.
     */
    private static boolean isGlassFamilyGlowId(String cubeId) {
        return "glass_cube".equals(cubeId) || "reflective_glass_cube".equals(cubeId)
                || cubeId.endsWith("_stained_glass_cube");
    }

    private boolean isWireMeshCubeGlow() {
        return "wire_mesh_cube".equals(this.cubeId) || "dirty_wire_mesh_cube".equals(this.cubeId);
    }

    private boolean isSpaceCubeGlow() {
        return "space_cube".equals(this.cubeId) || "dirty_space_cube".equals(this.cubeId)
                || "old_aperture_space_cube".equals(this.cubeId);
    }
}
