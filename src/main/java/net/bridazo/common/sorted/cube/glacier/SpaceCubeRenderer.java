/*
 * Draws the space cube through the shared glacier cube renderer under the id "space_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class SpaceCubeRenderer extends GlacierCubeRenderer
{
    public SpaceCubeRenderer(EntityRendererManager manager)
    {
        super(manager, "space_cube");
    }
}
