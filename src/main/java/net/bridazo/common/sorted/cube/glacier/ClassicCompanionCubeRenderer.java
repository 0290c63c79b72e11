/*
 * Renders the classic companion cube through the shared cube renderer under its own name key.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicCompanionCubeRenderer extends GlacierCubeRenderer {
    public ClassicCompanionCubeRenderer(EntityRendererManager manager) {
        super(manager, "classic_companion_cube");
    }
}
