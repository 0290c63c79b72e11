/*
 * A renderer for the "glass_cube" id that replaces the body texture with a fixed glass_cube_solid
 * texture. It also picks the body render type from three flags. The glass layers and the glow
 * layer still come from GlacierCubeRenderer's id-based setup.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class GlassCubeRenderer extends GlacierCubeRenderer {
    private static final ResourceLocation SOLID_TEXTURE = new ResourceLocation("glacier",
            "textures/entity/cube/glass_cube_solid.png");

    public GlassCubeRenderer(EntityRendererManager manager) {
        super(manager, "glass_cube");
    }

    @Override
    public ResourceLocation getTextureLocation(Cube cube) {
        // Only the body uses this texture; the layers keep the paths built from "glass_cube".
        return SOLID_TEXTURE;
    }

    protected RenderType getRenderType(Cube cube, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = this.getTextureLocation(cube);
        // When the body is neither visible nor translucent, a glowing cube gets func_228654_j_ and
        // a non-glowing cube gets null. Any other flag combination uses func_228640_c_.
        if (!bodyVisible && !translucent) {
            return glowing ? RenderType.func_228654_j_(texture) : null;
        }
        return RenderType.func_228640_c_(texture);
    }
}
