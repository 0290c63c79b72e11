/*
 * Renderer for the dirty companion cube that hands GlacierCubeRenderer the texture name
 * "old_aperture_dirty_companion_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureDirtyCompanionCubeRenderer extends GlacierCubeRenderer {
	public OldApertureDirtyCompanionCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_dirty_companion_cube");
	}
}
