/*
 * Renderer for the ice cube variant that hands GlacierCubeRenderer the texture name
 * "old_aperture_ice_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureIceCubeRenderer extends GlacierCubeRenderer {
	public OldApertureIceCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_ice_cube");
	}
}
