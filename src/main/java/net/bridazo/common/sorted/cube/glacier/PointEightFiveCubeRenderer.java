/*
 * Hands GlacierCubeRenderer the "storage_cube" id and the value 0.85, with no behaviour of its
 * own.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class PointEightFiveCubeRenderer extends GlacierCubeRenderer
{
    public PointEightFiveCubeRenderer(EntityRendererManager manager)
    {
        super(manager, "storage_cube", 0.85F);
    }
}
