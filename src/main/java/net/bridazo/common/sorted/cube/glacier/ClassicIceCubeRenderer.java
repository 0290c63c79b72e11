/*
 * Renders the classic ice cube by handing GlacierCubeRenderer the fixed name "classic_ice_cube"
 * and adding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicIceCubeRenderer extends GlacierCubeRenderer {

    public ClassicIceCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "classic_ice_cube");
    }
}
