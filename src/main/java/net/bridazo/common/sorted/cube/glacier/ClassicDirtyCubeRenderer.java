/*
 * Draws the classic dirty cube with the shared cube renderer, passing the classic_dirty_cube name
 * key.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicDirtyCubeRenderer extends GlacierCubeRenderer {
    public ClassicDirtyCubeRenderer(EntityRendererManager manager) {
        super(manager, "classic_dirty_cube");
    }
}
