/*
 * Renders the dirty fire cube by handing its texture name to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyFireCubeRenderer extends GlacierCubeRenderer {
	public DirtyFireCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_fire_cube");
	}
}
