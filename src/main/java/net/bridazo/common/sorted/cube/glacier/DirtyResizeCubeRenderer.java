/*
 * Renders the dirty resize cube through GlacierCubeRenderer, passing an extra argument of 1.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyResizeCubeRenderer extends GlacierCubeRenderer {
	public DirtyResizeCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_resize_cube", 1);
	}
}
