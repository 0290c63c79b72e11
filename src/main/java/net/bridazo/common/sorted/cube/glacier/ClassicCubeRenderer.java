/*
 * Draws the classic cube through the shared cube renderer under the classic_cube key, which the
 * classic activator cube also uses.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicCubeRenderer extends GlacierCubeRenderer {
    public ClassicCubeRenderer(EntityRendererManager manager) {
        super(manager, "classic_cube");
    }
}
