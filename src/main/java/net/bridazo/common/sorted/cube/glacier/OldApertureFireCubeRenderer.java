/*
 * Renderer for the fire cube variant that hands GlacierCubeRenderer the texture name
 * "old_aperture_fire_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureFireCubeRenderer extends GlacierCubeRenderer {
	public OldApertureFireCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_fire_cube");
	}
}
