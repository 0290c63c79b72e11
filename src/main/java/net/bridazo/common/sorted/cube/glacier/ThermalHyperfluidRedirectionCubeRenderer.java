/*
 * Draws this cube type with the inherited redirection cube renderer, passing it the id
 * "hyperfluid_redirection_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ThermalHyperfluidRedirectionCubeRenderer extends RedirectionCubeRenderer
{
    public ThermalHyperfluidRedirectionCubeRenderer(EntityRendererManager manager)
    {
        super(manager, "hyperfluid_redirection_cube");
    }
}
