/*
 * Renders the dirty Xoko cube by handing its texture name to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyXokoCubeRenderer extends GlacierCubeRenderer {
	public DirtyXokoCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_xoko_cube");
	}
}
