/*
 * Renderer for the space cube variant that hands GlacierCubeRenderer the texture name
 * "old_aperture_space_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureSpaceCubeRenderer extends GlacierCubeRenderer {
	public OldApertureSpaceCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_space_cube");
	}
}
