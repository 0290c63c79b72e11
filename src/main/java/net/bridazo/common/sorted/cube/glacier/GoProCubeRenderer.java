/*
 * Renders the gopro cube through the glacier cube renderer, passing only the name "gopro_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class GoProCubeRenderer extends GlacierCubeRenderer {

    public GoProCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "gopro_cube");
    }
}
