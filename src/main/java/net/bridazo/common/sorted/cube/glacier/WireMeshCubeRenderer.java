/*
 * Renders the wire mesh cube under the id "wire_mesh_cube", choosing a render type from the
 * inherited texture and the visibility flags. A visible or translucent body gets one type, a
 * glowing-only cube another, and anything else null.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class WireMeshCubeRenderer extends GlacierCubeRenderer
{
    public WireMeshCubeRenderer(EntityRendererManager manager)
    {
        this(manager, "wire_mesh_cube");
    }

    /**
     * Protected, so a subclass can reuse this render-type choice with its own cube id.
     */
    protected WireMeshCubeRenderer(EntityRendererManager manager, String cubeId)
    {
        super(manager, cubeId);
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
     * Casts to Cube before choosing, so only Cube entities may be drawn with it.
     */
    protected RenderType func_230496_a_(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing)
    {
        return this.getRenderType((Cube)entity, bodyVisible, translucent, glowing);
    }
}
