/*
 * Renders the dirty companion cube by handing its texture name to GlacierCubeRenderer's shared
 * setup.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyCompanionCubeRenderer extends GlacierCubeRenderer {
	public DirtyCompanionCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_companion_cube");
	}
}
