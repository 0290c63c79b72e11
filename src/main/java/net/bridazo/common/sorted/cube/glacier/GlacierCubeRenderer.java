/*
 * A cube renderer that takes its texture from a cube id and scales the whole render uniformly. The
 * constructor attaches the layers once: a glass layer and an interior layer for glass-family ids,
 * then the GlacierCubeEmptyGlowLayer for every id. render wraps the superclass render in a push,
 * scale and pop on the matrix stack, so the scale covers the body and all layers.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeRenderer;

public class GlacierCubeRenderer extends CubeRenderer {
    private final ResourceLocation texture;
    private final float scale;

    public GlacierCubeRenderer(EntityRendererManager manager, String cubeId) {
        // The scale defaults to 1.0, so the model keeps its normal size.
        this(manager, cubeId, 1.0F);
    }

    public GlacierCubeRenderer(EntityRendererManager manager, String cubeId, float scale) {
        super(manager);
        this.texture = new ResourceLocation("glacier", "textures/entity/cube/" + cubeId + ".png");
        this.scale = scale;
        // field_76989_e is set to half the scale, with a negative scale clamped to 0: a scale of 2
        // gives 1.0 and a scale of -1 gives 0.
        this.field_76989_e = 0.5F * Math.max(0.0F, scale);
        // This id test must stay in step with isGlassFamilyGlowId in GlacierCubeEmptyGlowLayer;
        // otherwise the glass layers and the glow textures would disagree.
        if ("glass_cube".equals(cubeId)
                || "reflective_glass_cube".equals(cubeId)
                || cubeId.endsWith("_stained_glass_cube")) {
            ResourceLocation glassOnlyTexture = new ResourceLocation("glacier",
                    "textures/entity/cube/" + cubeId + "_glass.png");
            // Both glass layers draw the "<id>_glass" texture and are added before the glow layer.
            func_177094_a(new GlassCubeGlassLayer<Cube>(this, glassOnlyTexture));
            func_177094_a(new GlassCubeInteriorLayer<Cube>(this, glassOnlyTexture));
        }
        func_177094_a(new GlacierCubeEmptyGlowLayer<Cube>(this, cubeId));
    }

    @Override
    public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int packedLight) {
        // The push must be matched by the pop below, or the scale would leak into whatever is
        // drawn next with this stack.
        matrixStack.func_227860_a_();
        matrixStack.func_227862_a_(this.scale, this.scale, this.scale);
        super.render(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
        matrixStack.func_227865_b_();
    }

    public ResourceLocation getTextureLocation(Cube cube) {
        return this.texture;
    }
}
