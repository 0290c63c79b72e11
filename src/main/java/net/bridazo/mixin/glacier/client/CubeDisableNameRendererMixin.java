/*
 * Hides the name label of any entity that CubeLockdown reports as a disabled cube by answering
 * false at the head of EntityRenderer.shouldShowName.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class CubeDisableNameRendererMixin {
	@Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
	private void glacier$hideDisabledCubeName(Entity entity, CallbackInfoReturnable<Boolean> cir) {
		if(CubeLockdown.isDisabledCube(entity)) {
			// Returning here skips the original name rules entirely; entities that are not flagged
			// fall through to the unchanged method.
			cir.setReturnValue(false);
		}
	}
}
