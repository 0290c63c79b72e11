/*
 * Draws the xoko cube through the shared glacier cube renderer under the id "xoko_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class XokoCubeRenderer extends GlacierCubeRenderer
{
    public XokoCubeRenderer(EntityRendererManager manager)
    {
        super(manager, "xoko_cube");
    }
}
