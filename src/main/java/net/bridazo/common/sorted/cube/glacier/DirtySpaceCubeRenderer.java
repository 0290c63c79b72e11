/*
 * Renders the dirty space cube by handing its texture name to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtySpaceCubeRenderer extends GlacierCubeRenderer {
	public DirtySpaceCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_space_cube");
	}
}
