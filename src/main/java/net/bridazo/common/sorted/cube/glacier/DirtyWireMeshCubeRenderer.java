/*
 * Renders the dirty wire mesh cube through WireMeshCubeRenderer rather than GlacierCubeRenderer,
 * passing its texture name.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyWireMeshCubeRenderer extends WireMeshCubeRenderer {
	public DirtyWireMeshCubeRenderer(EntityRendererManager erm) {
		super(erm, "dirty_wire_mesh_cube");
	}
}
