/*
 * Renderer that reuses the "storage_cube" texture name and passes 1.85f as an extra argument.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OnePointEightFiveCubeRenderer extends GlacierCubeRenderer {
	public OnePointEightFiveCubeRenderer(EntityRendererManager manager) {
		super(manager, "storage_cube", 1.85f);
	}
}
