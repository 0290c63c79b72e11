/*
 * Renderer for the activator cube, which passes the name activator_cube to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ActivatorCubeRenderer extends GlacierCubeRenderer {
	public ActivatorCubeRenderer(EntityRendererManager manager) {
		super(manager, "activator_cube");
	}
}
