/*
 * Glacier cube renderer for the big cube that passes "big_cube" and 2F to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class BigCubeRenderer extends GlacierCubeRenderer {

	public BigCubeRenderer(EntityRendererManager renderManager) {
		super(renderManager, "big_cube", 2F);
	}
}
