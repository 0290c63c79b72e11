/*
 * Renders the dirty GoPro cube by handing its texture name to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyGoProCubeRenderer extends GlacierCubeRenderer {
	public DirtyGoProCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_gopro_cube");
	}
}
