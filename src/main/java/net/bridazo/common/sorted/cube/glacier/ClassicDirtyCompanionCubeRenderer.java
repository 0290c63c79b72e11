/*
 * Renders the classic dirty companion cube with the shared cube renderer under its own name key.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicDirtyCompanionCubeRenderer extends GlacierCubeRenderer {
    public ClassicDirtyCompanionCubeRenderer(EntityRendererManager manager) {
        super(manager, "classic_dirty_companion_cube");
    }
}
