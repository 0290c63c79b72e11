/*
 * Renderer for the resize cube variant that hands GlacierCubeRenderer the texture name
 * "old_aperture_resize_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureResizeCubeRenderer extends GlacierCubeRenderer {
	public OldApertureResizeCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_resize_cube");
	}
}
