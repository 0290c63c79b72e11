/*
 * After each player tick, looks for a model cube supporting the player within a 0.085 margin. If
 * one is found, the player is set on the ground, fall distance is cleared, and downward velocity
 * is zeroed.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerEntity.class)
public abstract class PlayerModelCubeLandingMixin {
	@Inject(method = "tick", at = @At("TAIL"), require = 1)
	private void glacier$stabilizeExactModelCubeSupport(CallbackInfo ci) {
		PlayerEntity player = (PlayerEntity) (Object) this;
		Cube support = ModelCubeCollisionResolver.findSupportingModelCube(player, 0.085);
		if (support == null) {
			return;
		}

		// Standing on a model cube: ground the player and drop downward local velocity.
		player.func_230245_c_(true);
		player.field_70143_R = 0.0F;
		// Velocity is taken into the gravity-local frame, so down follows the player's gravity,
		// and it is converted back before being set. Example: local (0.2, -0.3, 0.1) becomes (0.2,
		// 0, 0.1), while upward velocity is left as it is.
		Vector3d velocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
		if (velocity.field_72448_b < 0.0) {
			player.func_213317_d(GravityModCompat.localToWorld(player, new Vector3d(
					velocity.field_72450_a, 0.0, velocity.field_72449_c)));
		}
	}
}
