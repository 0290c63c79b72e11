/*
 * A renderer that passes "resize_cube" and 1.0F to GlacierCubeRenderer.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ResizeCubeRenderer extends GlacierCubeRenderer {

    public ResizeCubeRenderer(EntityRendererManager manager) {
        super(manager, "resize_cube", 1.0F);
    }
}
