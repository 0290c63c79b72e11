/*
 * Renderer for the old aperture cube that hands GlacierCubeRenderer the texture name
 * "old_aperture_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureCubeRenderer extends GlacierCubeRenderer {
	public OldApertureCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_cube");
	}
}
