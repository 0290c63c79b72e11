/*
 * Renders the classic resize cube by handing GlacierCubeRenderer the fixed name
 * "classic_resize_cube" and adding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicResizeCubeRenderer extends GlacierCubeRenderer {

    public ClassicResizeCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "classic_resize_cube");
    }
}
