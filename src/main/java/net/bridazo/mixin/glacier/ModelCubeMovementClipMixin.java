/*
 * Wraps each entity move in per-entity state so that model cubes, clipbrush zones, held cubes,
 * gravity changes and orbit riders can reshape the movement. At the start of a move, the requested
 * vector is stored, and for a held cube it is replaced by its queued held movement; context
 * helpers are entered. At the start of collision, the movement is clipped, by the resolver for
 * players and model cubes and then by clipbrush zones, and the result is recorded. A model cube
 * moving exclusively then returns that clipped vector in place of normal collision. At the end of
 * the move, the resolver receives the baseline and clipped vectors, the contexts are exited and
 * every field is reset.
 */
package net.bridazo.mixin.glacier;

import java.util.function.Predicate;
import java.util.stream.Stream;

import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.collision.ModelCubeCollisionStreamFilter;
import net.ralvazo.common.CubeHoldDistanceContext;
import net.ralvazo.common.OrbitRiderMovementCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.PortalCollisionContext;
import net.ralvazo.util.WaterCubeCollisionContext;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/*
 * Clips entity movement against model cubes and clipbrush zones, and lets moving
 * model cubes use the precomputed clipped movement as the result of collide().
 */
@Mixin(value = Entity.class, priority = 3000)
public abstract class ModelCubeMovementClipMixin {
	/**
	 * Set at move start when the resolver reports an exclusive cube move. Only then does the
	 * collide hook replace normal collision.
	 */
	@Unique
	private boolean glacier$modelCollisionMoveActive;
	/**
	 * True for an expected held-cube move. Collision then starts from the stored request rather
	 * than the collide argument, and the end hook finishes the hold.
	 */
	@Unique
	private boolean glacier$portalHeldCubeMove;

	/**
	 * Requested movement of the current move; never null, and zero between moves.
	 */
	@Unique
	private Vector3d glacier$modelCollisionRequested = Vector3d.field_186680_a;
	/**
	 * Latest clipped movement. The exclusive-cube hook returns it and the end hook reports it.
	 */
	@Unique
	private Vector3d glacier$modelCollisionClipped = Vector3d.field_186680_a;
	/**
	 * Movement that clipping started from, reported together with the clipped vector when the move
	 * ends.
	 */
	@Unique
	private Vector3d glacier$modelCollisionResponseBaseline = Vector3d.field_186680_a;

	@SuppressWarnings("unused")
	@ModifyVariable(
			method = "move(Lnet/minecraft/entity/MoverType;Lnet/minecraft/util/math/vector/Vector3d;)V",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0)
	private Vector3d glacier$beginModelCollisionMovement(Vector3d requested) {
		Entity self = (Entity) (Object) this;
		// A moving water or wire mesh cube is marked for the whole move; the RETURN hook exits it.
		WaterCubeCollisionContext.enter(self);
		// Decided before the request is stored, because a held move swaps in the consumed held
		// movement.
		glacier$portalHeldCubeMove = self instanceof Cube
				&& CubeHoldDistanceContext.isExpectedHeldMove((Cube) self);
		if (glacier$portalHeldCubeMove) {
			requested = CubeHoldDistanceContext.consumeHeldMovement((Cube) self, requested);
		}

		// A null request is stored as zero. All three fields start out equal, so a move that is
		// never clipped reports the same vector three times.
		glacier$modelCollisionRequested = requested == null ? Vector3d.field_186680_a : requested;
		glacier$modelCollisionClipped = glacier$modelCollisionRequested;
		glacier$modelCollisionResponseBaseline = glacier$modelCollisionRequested;
		ModelCubeCollisionResolver.beginModelMovement(self, glacier$modelCollisionRequested);
		// Asked only after the resolver has begun the move for this entity.
		glacier$modelCollisionMoveActive = self instanceof Cube
				&& ModelCubeCollisionResolver.usesExclusiveCubeMovement(
						(Cube) self,
						glacier$modelCollisionRequested);
		return requested;
	}

	/**
	 * A rider's packet-driven move (MoverType.PLAYER) leaves out the platform the rider stands on;
	 * the RETURN hook closes the window.
	 */
	@SuppressWarnings("unused")
	@Inject(
			method = "move(Lnet/minecraft/entity/MoverType;Lnet/minecraft/util/math/vector/Vector3d;)V",
			at = @At("HEAD"))
	private void glacier$beginOrbitRiderMovement(MoverType type, Vector3d requested, CallbackInfo ci) {
		Entity self = (Entity) (Object) this;
		if (type == MoverType.PLAYER && self instanceof PlayerEntity) {
			PlayerEntity rider = (PlayerEntity) self;
			OrbitRiderMovementCollisionContext.enter(rider, OrbitRiderSupportTracker.getSupportedPlatform(rider));
		}
	}

	/**
	 * Rewrites the movement that collide receives. Cubes without model collision get clipbrush
	 * clipping only. Every other entity picks a base, has it clipped by the resolver if it is a
	 * player or a model cube that still collides with entities, and then by clipbrush zones.
	 * require = 0 lets the mixin load where collide cannot be matched.
	 */
	@SuppressWarnings("unused")
	@ModifyVariable(
			method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 0,
			require = 0)
	private Vector3d glacier$clipAfterGravityAabbReshape(Vector3d additionalMovement) {
		Entity self = (Entity) (Object) this;
		if (self instanceof Cube && !ModelCubeCollisionProfiles.usesModelCollision(self)) {
			// A held move uses the stored request instead of the argument, because its held
			// movement was already consumed at move start.
			Vector3d base = glacier$portalHeldCubeMove
					? glacier$modelCollisionRequested
					: additionalMovement == null ? Vector3d.field_186680_a : additionalMovement;
			glacier$modelCollisionResponseBaseline = base;
			ClipbrushZoneManager.beginPassageMovement(self, base);
			Vector3d clipbrushClipped = ClipbrushZoneManager.clipMovement(self, base);
			glacier$modelCollisionClipped = clipbrushClipped;
			return clipbrushClipped;
		}

		// Under non-down gravity, the gravity helper's effective move delta replaces the argument.
		Vector3d movement = glacier$portalHeldCubeMove
				? glacier$modelCollisionRequested
				: GravityModCompat.isNonDownGravity(self)
						? GravityModCompat.getEffectiveMoveDelta(self, additionalMovement)
						: additionalMovement;
		if (movement == null) {
			movement = Vector3d.field_186680_a;
		}

		glacier$modelCollisionResponseBaseline = movement;
		ClipbrushZoneManager.beginPassageMovement(self, movement);
		Vector3d clipped = movement;
		if (self instanceof PlayerEntity) {
			PlayerEntity player = (PlayerEntity) self;
			// A player under the momentum guard keeps the unclipped movement, which still goes
			// through clipbrush clipping below.
			if (!BridaZoNativeMomentumGuard.isProtected(player)) {
				clipped = ModelCubeCollisionResolver.clipPlayerMovement(player, movement);
			}
		} else if (self instanceof Cube
				&& ModelCubeCollisionProfiles.usesModelCollision(self)
				&& !CubeLockdown.hasNoEntityCollision(self)) {
			clipped = ModelCubeCollisionResolver.clipCubeMovement((Cube) self, movement);
		}

		// A null result from the resolver falls back to the unclipped movement, so clipbrush
		// clipping always receives a vector.
		if (clipped == null) {
			clipped = movement;
		}
		clipped = ClipbrushZoneManager.clipMovement(self, clipped);

		glacier$modelCollisionClipped = clipped;
		ModelCubeCollisionResolver.recordPreClippedMovement(self, clipped);
		// The gravity helper gets the clipped delta, so its state matches what collide now uses.
		if (GravityModCompat.isNonDownGravity(self)) {
			GravityModCompat.setBackedOffMoveDelta(self, clipped);
		}
		return clipped;
	}

	/**
	 * Runs alongside the variable hook above, which stores the clipped vector. Normal collision is
	 * skipped and the stored vector is returned, falling back to the argument, or zero, when the
	 * field is null. This applies only to a model cube marked exclusive at move start that still
	 * collides with entities.
	 */
	@SuppressWarnings("unused")
	@Inject(
			method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
			at = @At("HEAD"),
			cancellable = true,
			require = 0)
	private void glacier$useModelCollisionForMovingCube(Vector3d requested,
			CallbackInfoReturnable<Vector3d> cir) {
		Entity self = (Entity) (Object) this;
		if (!(self instanceof Cube)
				|| !glacier$modelCollisionMoveActive
				|| !ModelCubeCollisionProfiles.usesModelCollision(self)
				|| CubeLockdown.hasNoEntityCollision(self)) {
			return;
		}

		// The already clipped movement replaces vanilla collision for this cube.
		Vector3d result = glacier$modelCollisionClipped == null
				? requested == null ? Vector3d.field_186680_a : requested
				: glacier$modelCollisionClipped;
		if (GravityModCompat.isNonDownGravity(self)) {
			GravityModCompat.setAllowedMoveDelta(self, result);
		}
		PortalCollisionContext.exit(self);
		cir.setReturnValue(result);
	}

	/**
	 * Hands the entity collision shapes of the world, along with the same world, entity, box and
	 * predicate, to the model-cube filter, and collide uses whatever that filter returns.
	 */
	@SuppressWarnings("unused")
	@Redirect(
			method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/World;getEntityCollisions(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/stream/Stream;"),
			require = 0)
	private Stream<VoxelShape> glacier$filterModelCubeBroadAabbs(World level,
			Entity source, AxisAlignedBB queryBox,
			Predicate<Entity> predicate) {
		Stream<VoxelShape> shapes = level.func_230318_c_(source, queryBox, predicate);
		return ModelCubeCollisionStreamFilter.filter(
				level, source, queryBox, predicate, shapes);
	}

	/**
	 * Runs on each normal return of move. It reports the baseline and clipped vectors, closes the
	 * model, passage, water and rider contexts, and finishes the hold for a held cube. It then
	 * zeroes every field so the next move starts from scratch.
	 */
	@SuppressWarnings("unused")
	@Inject(
			method = "move(Lnet/minecraft/entity/MoverType;Lnet/minecraft/util/math/vector/Vector3d;)V",
			at = @At("RETURN"))
	private void glacier$finishModelCollisionMovement(MoverType type, Vector3d requested, CallbackInfo ci) {
		Entity self = (Entity) (Object) this;
		ModelCubeCollisionResolver.finishClippedMovement(
				self,
				glacier$modelCollisionResponseBaseline,
				glacier$modelCollisionClipped);
		ModelCubeCollisionResolver.endModelMovement(self);
		ClipbrushZoneManager.endPassageMovement(self);
		WaterCubeCollisionContext.exit(self);
		// Uses the same condition as the head hook, so only players that entered the rider context
		// exit it.
		if (type == MoverType.PLAYER && self instanceof PlayerEntity) {
			OrbitRiderMovementCollisionContext.exit((PlayerEntity) self);
		}
		// The ride-tick resolution and hold finish run only while the cube is still a passenger.
		if (glacier$portalHeldCubeMove && self instanceof Cube && self.func_184218_aH()) {
			ModelCubeCollisionResolver.resolveHeldCubeAfterRideTick((Cube) self);
			CubeHoldDistanceContext.markHeldMoveFinished((Cube) self);
		}
		glacier$modelCollisionRequested = Vector3d.field_186680_a;
		glacier$modelCollisionClipped = Vector3d.field_186680_a;
		glacier$modelCollisionResponseBaseline = Vector3d.field_186680_a;
		glacier$modelCollisionMoveActive = false;
		glacier$portalHeldCubeMove = false;
	}
}
