/*
 * Configures GlacierCubeRenderer with the name "huge_cube" and the value 3f, overriding nothing
 * else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class HugeCubeRenderer extends GlacierCubeRenderer {

   public HugeCubeRenderer(EntityRendererManager renderManager) {
      super(renderManager, "huge_cube", 3f);
   }
}
