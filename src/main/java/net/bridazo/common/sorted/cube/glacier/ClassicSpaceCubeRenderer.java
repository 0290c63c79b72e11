/*
 * Renders the classic space cube by handing GlacierCubeRenderer the fixed name
 * "classic_space_cube" and adding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicSpaceCubeRenderer extends GlacierCubeRenderer {

    public ClassicSpaceCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "classic_space_cube");
    }
}
