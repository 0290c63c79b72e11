/*
 * Configures GlacierCubeRenderer with the name "medium_cube" and the value 1.5f, overriding
 * nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class MediumCubeRenderer extends GlacierCubeRenderer {

   public MediumCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "medium_cube", 1.5f);
   }
}
