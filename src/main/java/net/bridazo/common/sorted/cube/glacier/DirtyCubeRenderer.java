/*
 * Renders the dirty cube by giving GlacierCubeRenderer its texture name.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyCubeRenderer extends GlacierCubeRenderer {
	public DirtyCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_cube");
	}
}
