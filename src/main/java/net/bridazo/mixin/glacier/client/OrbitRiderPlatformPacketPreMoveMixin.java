/*
 * Redirects the lerpTo calls in ClientPlayNetHandler's relative-move and teleport entity handlers.
 * For a Cube, OrbitRiderClientController.beforePlatformLerpStep first receives the packet's target
 * position and step count. Both redirects then make the original call with the same arguments.
 * With require = 1, loading fails if either call site is missing.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.client.OrbitRiderClientController;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ClientPlayNetHandler.class)
public abstract class OrbitRiderPlatformPacketPreMoveMixin {
	@Redirect(
			method = "handleMoveEntity",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;lerpTo(DDDFFIZ)V"),
			require = 1)
	private void glacier$preCarryBeforeRelativePlatformLerp(Entity entity, double x, double y, double z, float yaw,
			float pitch, int lerpSteps, boolean teleport) {
		glacier$preCarry(entity, x, y, z, lerpSteps);
		// Forwarding every argument unchanged keeps interpolation identical for all entities; the
		// hook only adds work ahead of it.
		entity.func_180426_a(x, y, z, yaw, pitch, lerpSteps, teleport);
	}

	@Redirect(
			method = "handleTeleportEntity",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;lerpTo(DDDFFIZ)V"),
			require = 1)
	private void glacier$preCarryBeforeTeleportPlatformLerp(Entity entity, double x, double y, double z, float yaw,
			float pitch, int lerpSteps, boolean teleport) {
		glacier$preCarry(entity, x, y, z, lerpSteps);
		entity.func_180426_a(x, y, z, yaw, pitch, lerpSteps, teleport);
	}

	private static void glacier$preCarry(Entity entity, double x, double y, double z, int lerpSteps) {
		// Entities other than Cube get no pre-carry and are only forwarded.
		if(!(entity instanceof Cube)) {
			return;
		}
		OrbitRiderClientController.beforePlatformLerpStep(entity, new Vector3d(x, y, z), lerpSteps);
	}
}
