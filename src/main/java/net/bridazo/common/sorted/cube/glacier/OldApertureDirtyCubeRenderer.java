/*
 * Renderer for the dirty cube that hands GlacierCubeRenderer the texture name
 * "old_aperture_dirty_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureDirtyCubeRenderer extends GlacierCubeRenderer {
	public OldApertureDirtyCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_dirty_cube");
	}
}
