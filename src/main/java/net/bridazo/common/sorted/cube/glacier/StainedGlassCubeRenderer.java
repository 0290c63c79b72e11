/*
 * Renders a stained glass cube with one fixed "_solid" texture built from its id, routing both
 * entity-level lookups to it. A visible or translucent body gets one render type from that
 * texture, an otherwise invisible glowing cube gets another, and anything else gets null.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class StainedGlassCubeRenderer extends GlacierCubeRenderer
{
    private final ResourceLocation solidTexture;

    public StainedGlassCubeRenderer(EntityRendererManager manager, String cubeId)
    {
        super(manager, cubeId);
        // Lives under the "glacier" namespace; an id "a" gives textures/entity/cube/a_solid.png.
        this.solidTexture = new ResourceLocation("glacier", "textures/entity/cube/" + cubeId + "_solid.png");
    }

    @Override
    public ResourceLocation getTextureLocation(Cube cube)
    {
        return this.solidTexture;
    }

    protected RenderType getRenderType(Cube cube, boolean bodyVisible, boolean translucent, boolean glowing)
    {
        ResourceLocation texture = this.getTextureLocation(cube);

        if (bodyVisible || translucent)
        {
            return RenderType.func_228644_e_(texture);
        }

        return glowing ? RenderType.func_228654_j_(texture) : null;
    }

    /**
     * Bridges the entity-level hook to getRenderType; the cast means only Cube entities may reach
     * it.
     */
    protected RenderType func_230496_a_(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing)
    {
        return this.getRenderType((Cube)entity, bodyVisible, translucent, glowing);
    }

    @Override
    public ResourceLocation func_110775_a(Entity entity)
    {
        return this.getTextureLocation((Cube)entity);
    }
}
