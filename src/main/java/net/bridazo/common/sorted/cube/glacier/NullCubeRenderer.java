/*
 * Configures GlacierCubeRenderer with the name "null_cube" and its other constructor defaults,
 * overriding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class NullCubeRenderer extends GlacierCubeRenderer {

   public NullCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "null_cube");
   }
}
