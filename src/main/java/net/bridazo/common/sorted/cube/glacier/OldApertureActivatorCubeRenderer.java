/*
 * Configures GlacierCubeRenderer with the name "classic_cube" and its other constructor defaults,
 * overriding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureActivatorCubeRenderer extends GlacierCubeRenderer {

   public OldApertureActivatorCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "classic_cube");
   }
}
