/*
 * Renders this cube type with GlacierCubeRenderer, using the id "evil_companion_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class EvilCompanionCubeRenderer extends GlacierCubeRenderer {
    public EvilCompanionCubeRenderer(EntityRendererManager manager) {
        super(manager, "evil_companion_cube");
    }
}
