/*
 * Configures GlacierCubeRenderer with the name "old_aperture_companion_cube" and its other
 * constructor defaults, overriding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureCompanionCubeRenderer extends GlacierCubeRenderer {

   public OldApertureCompanionCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "old_aperture_companion_cube");
   }
}
