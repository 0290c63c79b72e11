/*
 * Renders the dirty activator cube through the shared cube renderer, keyed by the
 * dirty_activator_cube name.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class DirtyActivatorCubeRenderer extends GlacierCubeRenderer {

    public DirtyActivatorCubeRenderer(EntityRendererManager manager) {
        super(manager, "dirty_activator_cube");
    }
}
