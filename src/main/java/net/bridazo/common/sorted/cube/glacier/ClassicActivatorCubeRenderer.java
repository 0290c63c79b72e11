/*
 * Renders the classic activator cube through the shared cube renderer under the classic_cube key,
 * the same key as the plain classic cube.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicActivatorCubeRenderer extends GlacierCubeRenderer {
    public ClassicActivatorCubeRenderer(EntityRendererManager manager) {
        super(manager, "classic_cube");
    }
}
