/*
 * Renderer for the fizzle-proof variant that hands GlacierCubeRenderer the texture name
 * "old_aperture_fizzle_proof_cube".
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.entity.EntityRendererManager;

public class OldApertureFizzleProofCubeRenderer extends GlacierCubeRenderer {
	public OldApertureFizzleProofCubeRenderer(EntityRendererManager manager) {
		super(manager, "old_aperture_fizzle_proof_cube");
	}
}
