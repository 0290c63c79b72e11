/*
 * Renders the classic fizzle-proof cube by handing GlacierCubeRenderer the fixed name
 * "classic_fizzle_proof_cube" and adding nothing else.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class ClassicFizzleProofCubeRenderer extends GlacierCubeRenderer {

    public ClassicFizzleProofCubeRenderer(EntityRendererManager renderManager) {
        super(renderManager, "classic_fizzle_proof_cube");
    }
}
