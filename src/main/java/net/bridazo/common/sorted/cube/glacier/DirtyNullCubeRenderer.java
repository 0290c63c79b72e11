/*
 * Renders the dirty null cube by handing its texture name to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyNullCubeRenderer extends GlacierCubeRenderer {
	public DirtyNullCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_null_cube");
	}
}
