/*
 * Hands GlacierCubeRenderer the "storage_cube" id and the value 0.25, with no behaviour of its
 * own.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class QuarterCubeRenderer extends GlacierCubeRenderer
{
    public QuarterCubeRenderer(EntityRendererManager manager)
    {
        super(manager, "storage_cube", 0.25F);
    }
}
