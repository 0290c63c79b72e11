/*
 * Renders the small cube through the glacier cube renderer with texture name "small_cube" and 0.5F
 * as the extra argument.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class SmallCubeRenderer extends GlacierCubeRenderer {
    public SmallCubeRenderer(EntityRendererManager manager) {
        super(manager, "small_cube", 0.5F);
    }
}
