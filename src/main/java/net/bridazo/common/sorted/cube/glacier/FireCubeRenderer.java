/*
 * Renders this cube type with GlacierCubeRenderer, using the id "fire_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class FireCubeRenderer extends GlacierCubeRenderer {
    public FireCubeRenderer(EntityRendererManager manager) {
        super(manager, "fire_cube");
    }
}
