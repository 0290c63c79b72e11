/*
 * Renders the classic fire cube by handing GlacierCubeRenderer the fixed name "classic_fire_cube"
 * and adding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicFireCubeRenderer extends GlacierCubeRenderer {

    public ClassicFireCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "classic_fire_cube");
    }
}
