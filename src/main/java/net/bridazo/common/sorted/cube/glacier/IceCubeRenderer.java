/*
 * Configures GlacierCubeRenderer with the name "ice_cube" and its other constructor defaults,
 * overriding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class IceCubeRenderer extends GlacierCubeRenderer {

   public IceCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "ice_cube");
   }
}
