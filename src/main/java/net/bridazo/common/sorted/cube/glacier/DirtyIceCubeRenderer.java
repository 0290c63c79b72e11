/*
 * Renders the dirty ice cube by giving GlacierCubeRenderer its texture name.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyIceCubeRenderer extends GlacierCubeRenderer {
	public DirtyIceCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_ice_cube");
	}
}
