/*
 * Runs per-tick, server-side physics for Cube entities marked by IcePickConfig. Repulsion pushes
 * nearby free cubes outward, and orbitable cubes capture up to six nearby cubes into evenly spaced
 * slots circling them. Orbit membership lives only in each orbiter's persistent NBT (owner UUID,
 * slot, saved no-gravity value and cooldown), so each tick the owner rebuilds its orbiter list by
 * scanning within release range. For each cube, onLivingUpdate first reconciles the cube's own
 * orbit tag, then applies repulsion, then drives any orbit it owns: it fixes duplicate slots,
 * moves each orbiter toward its slot, releases the ones that fail and periodically acquires new
 * candidates. Gravity direction and local-frame conversion go through GravityModCompat.
 */
package net.ralvazo.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.ZeroGravityInertiaState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CubeTagPhysicsHandler {
	private static final double REPULSION_RANGE = 3.0;
	private static final double REPULSION_BASE_STRENGTH = 0.085;
	private static final double ORBIT_ACQUISITION_RANGE = 5.0;
	private static final double ORBIT_RELEASE_RANGE = 8.0;
	private static final double ORBIT_RADIUS = 2.9;
	/**
	 * Radians per unit of world time; 2π divided by this gives 320 units per full revolution.
	 */
	private static final double ORBIT_ANGULAR_SPEED = 0.019634954084936207;
	private static final double FULL_ROTATION = Math.PI * 2.0;
	private static final int ORBIT_SLOTS = 6;
	/**
	 * 2π / 6, about 1.047 rad, so slots sit 60 degrees apart.
	 */
	private static final double ORBIT_SLOT_ANGLE = FULL_ROTATION / ORBIT_SLOTS;
	private static final int ORBIT_ACQUISITION_INTERVAL = 5;
	private static final int ORBIT_REACQUIRE_COOLDOWN = 60;
	/**
	 * Its square, 0.0576, is the threshold that moveOrbiter tests against squared length.
	 */
	private static final double MAX_ORBIT_MOVE_PER_TICK = 0.24;
	private static final double BLOCK_COLLISION_EPSILON = 1.0E-4;

	private static final String TAG_ORBIT_OWNER = "GlacierTaggedOrbitOwner";
	private static final String TAG_ORBIT_SLOT = "GlacierTaggedOrbitSlot";
	private static final String TAG_ORBIT_ORIGINAL_NO_GRAVITY =
			"GlacierTaggedOrbitOriginalNoGravity";
	private static final String TAG_ORBIT_ORIGINAL_NO_GRAVITY_STORED =
			"GlacierTaggedOrbitOriginalNoGravityStored";
	private static final String TAG_ORBIT_COOLDOWN_UNTIL =
			"GlacierTaggedOrbitCooldownUntil";

	private CubeTagPhysicsHandler() {
	}

	@SubscribeEvent
	public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
		if (!(event.getEntityLiving() instanceof Cube)) {
			return;
		}
		Cube cube = (Cube) event.getEntityLiving();
		// Only server worlds run this logic, and the later casts to ServerWorld rely on that
		// check.
		if (cube.field_70170_p.field_72995_K || !(cube.field_70170_p instanceof ServerWorld) ||
				!cube.func_70089_S()) {
			return;
		}

		// Reconciling first drops a stale owner tag, so isTaggedOrbiter checks in the same tick
		// already see the cube as free.
		reconcileTaggedOrbiter(cube);

		if (IcePickConfig.isRepulsion(cube)) {
			applyRepulsion(cube);
		}
		if (IcePickConfig.isOrbitable(cube)) {
			updateTaggedOrbitController(cube);
		}
	}

	private static void applyRepulsion(Cube source) {
		// A riding cube pushes others only while a player carries it.
		if (source.func_184218_aH() && !isHeldByPlayer(source)) {
			return;
		}
		if (source.isFizzling() || isTaggedOrbiter(source)) {
			return;
		}

		Vector3d sourceCenter = source.func_174813_aQ().func_189972_c();
		// The box query only narrows the search, and the distance check below turns it into a
		// sphere of radius 3.
		AxisAlignedBB range = source.func_174813_aQ().func_186662_g(REPULSION_RANGE);
		List<Cube> cubes = source.field_70170_p.func_175647_a(Cube.class, range,
				cube -> cube != source && cube.func_70089_S());
		for (Cube target : cubes) {
			if (target.func_184218_aH() || target.isFizzling() ||
					CubeLockdown.isPositionLocked(target) ||
					OrbitCube.isAuthoritativelyOwnedOrbitingEntity(target) ||
					isTaggedOrbiter(target)) {
				continue;
			}

			Vector3d offset = target.func_174813_aQ().func_189972_c().func_178788_d(sourceCenter);
			double distance = offset.func_72433_c();
			if (distance >= REPULSION_RANGE) {
				continue;
			}

			// Centers closer than 1e-4 have no usable direction, so a horizontal angle is derived
			// from both UUIDs. The same pair always pushes the same way, e.g. a masked seed of
			// 32767 gives about π.
			if (distance < BLOCK_COLLISION_EPSILON) {
				long seed = target.func_110124_au().getLeastSignificantBits() ^
						source.func_110124_au().getMostSignificantBits();
				double angle = ((seed & 0xFFFFL) / 65535.0) * FULL_ROTATION;
				offset = new Vector3d(Math.cos(angle), 0.0, Math.sin(angle));
				distance = 0.0;
			} else {
				offset = offset.func_186678_a(1.0 / distance);
			}

			// Strength shrinks linearly with distance but never drops below 35%: at 0 it is 0.085,
			// at 1.5 it is 0.085 × 0.675 ≈ 0.057, and near 3 it is about 0.030.
			double falloff = 1.0 - Math.min(1.0, distance / REPULSION_RANGE);
			double strength = REPULSION_BASE_STRENGTH * (0.35 + 0.65 * falloff);
			target.func_213317_d(target.func_213322_ci()
					.func_178787_e(offset.func_186678_a(strength)));
			// Keeps ZeroGravityInertiaState in step with the push for cubes that IcePickConfig
			// marks as zero-gravity.
			if (IcePickConfig.isZeroGravity(target)) {
				ZeroGravityInertiaState.commit(target, target.func_213322_ci());
			}
			target.field_70160_al = true;
			target.field_70133_I = true;
		}
	}

	private static void updateTaggedOrbitController(Cube owner) {
		boolean ownerHeld = isHeldByPlayer(owner);
		// An owner that is riding something other than a player, fizzling, controlled by OrbitCube
		// or itself an orbiter neither moves nor gains orbiters.
		if ((owner.func_184218_aH() && !ownerHeld) || owner.isFizzling() ||
				OrbitCube.isActiveOrbitControllerEntity(owner) ||
				OrbitCube.isAuthoritativelyOwnedOrbitingEntity(owner) ||
				isTaggedOrbiter(owner)) {
			return;
		}

		ServerWorld world = (ServerWorld) owner.field_70170_p;
		Vector3d ownerCenter = owner.func_174813_aQ().func_189972_c();
		// The scan uses release range, not acquisition range, so orbiters that drifted up to 8
		// away are still found and driven.
		AxisAlignedBB search = owner.func_174813_aQ().func_186662_g(ORBIT_RELEASE_RANGE);
		List<Cube> nearby = world.func_175647_a(Cube.class, search,
				cube -> cube != owner && cube.func_70089_S());
		List<Cube> owned = new ArrayList<>();
		Set<Integer> occupiedSlots = new HashSet<>();

		for (Cube cube : nearby) {
			if (!isOwnedBy(cube, owner.func_110124_au())) {
				continue;
			}

			int slot = sanitizeSlot(cube.getPersistentData().func_74762_e(TAG_ORBIT_SLOT));
			// The clamped slot is written back so out-of-range stored values are corrected for
			// later reads.
			cube.getPersistentData().func_74768_a(TAG_ORBIT_SLOT, slot);
			// When two orbiters hold the same slot, the first one scanned keeps it and the next
			// one moves to the lowest free slot. For example, two orbiters in slot 2 with 0 free
			// end up in 2 and 0. With no free slot, the extra one is released with a cooldown.
			if (!occupiedSlots.add(slot)) {
				int replacement = firstOpenSlot(occupiedSlots);
				if (replacement < 0) {
					releaseTaggedOrbiter(cube, true);
					continue;
				}
				cube.getPersistentData().func_74768_a(TAG_ORBIT_SLOT, replacement);
				occupiedSlots.add(replacement);
			}
			owned.add(cube);
		}

		// All of an owner's orbiters share one angle taken from world time, so they turn together
		// and keep their 60-degree spacing.
		double baseAngle = world.func_82737_E() * ORBIT_ANGULAR_SPEED;
		Map<UUID, List<PlayerEntity>> ridersByPlatform =
				OrbitCube.assignExternalOrbitRiders(world, owned);

		// The loop runs over a copy because failed orbiters are removed from owned inside it.
		for (Cube orbiter : new ArrayList<>(owned)) {
			int slot = sanitizeSlot(orbiter.getPersistentData().func_74762_e(TAG_ORBIT_SLOT));
			Vector3d targetCenter = orbitTarget(owner, orbiter, slot, ownerCenter, baseAngle);
			List<PlayerEntity> assignedRiders = ridersByPlatform.get(orbiter.func_110124_au());
			if (assignedRiders == null) {
				assignedRiders = Collections.emptyList();
			}

			if (!moveOrbiter(owner, orbiter, targetCenter, ownerHeld, assignedRiders)) {
				releaseTaggedOrbiter(orbiter, true);
				owned.remove(orbiter);
				// Freeing the slot lets the acquisition pass below reuse it in the same tick.
				occupiedSlots.remove(slot);
			}
		}

		// New cubes are only looked for when a slot is open and field_70173_aa is a multiple of 5.
		if (owned.size() >= ORBIT_SLOTS || owner.field_70173_aa % ORBIT_ACQUISITION_INTERVAL != 0) {
			return;
		}

		List<Cube> candidates = new ArrayList<>();
		AxisAlignedBB acquisition = owner.func_174813_aQ().func_186662_g(ORBIT_ACQUISITION_RANGE);
		for (Cube cube : world.func_175647_a(Cube.class, acquisition,
				candidate -> candidate != owner && candidate.func_70089_S())) {
			if (canAcquire(owner, cube, ownerCenter)) {
				candidates.add(cube);
			}
		}
		// Nearest candidates are considered first, by squared distance between centers.
		candidates.sort(Comparator.comparingDouble(cube -> cube.func_174813_aQ()
				.func_189972_c().func_72436_e(ownerCenter)));

		for (Cube candidate : candidates) {
			if (owned.size() >= ORBIT_SLOTS) {
				break;
			}
			int slot = chooseOpenSlot(candidate, owner, ownerCenter, occupiedSlots, owned,
					baseAngle);
			if (slot < 0) {
				continue;
			}
			beginTaggedOrbit(owner, candidate, slot);
			occupiedSlots.add(slot);
			owned.add(candidate);
		}
	}

	/**
	 * Rejects cubes that are riding, fizzling, locked, disabled, orbitable themselves or already
	 * orbiting anything, and cubes still in their reacquire cooldown. Then it requires each axis
	 * offset to be within 5, which makes a cube-shaped range, and a ray between the centers that
	 * hits no block colliders.
	 */
	private static boolean canAcquire(Cube owner, Cube candidate, Vector3d ownerCenter) {
		if (candidate.func_184218_aH() || candidate.isFizzling() ||
				CubeLockdown.isDisabledElement(candidate) ||
				CubeLockdown.isPositionLocked(candidate) ||
				IcePickConfig.isOrbitable(candidate) ||
				OrbitCube.isActiveOrbitControllerEntity(candidate) ||
				OrbitCube.isAuthoritativelyOwnedOrbitingEntity(candidate) ||
				isTaggedOrbiter(candidate)) {
			return false;
		}
		if (candidate.getPersistentData().func_74763_f(TAG_ORBIT_COOLDOWN_UNTIL) >
				owner.field_70170_p.func_82737_E()) {
			return false;
		}

		Vector3d candidateCenter = candidate.func_174813_aQ().func_189972_c();
		Vector3d difference = candidateCenter.func_178788_d(ownerCenter);
		if (Math.abs(difference.field_72450_a) > ORBIT_ACQUISITION_RANGE ||
				Math.abs(difference.field_72448_b) > ORBIT_ACQUISITION_RANGE ||
				Math.abs(difference.field_72449_c) > ORBIT_ACQUISITION_RANGE) {
			return false;
		}

		return hasClearBlockPath(owner, ownerCenter, candidateCenter);
	}

	/**
	 * Returns the free slot closest in angle to where the candidate already sits, or -1. The
	 * candidate's offset is turned into the owner's local frame, and its atan2 angle minus the
	 * shared base angle is compared with slot × 60°; e.g. a relative angle of 1.0 rad picks slot 1
	 * (1.047) first. A slot is skipped if the path there meets a block or the target box, grown by
	 * 0.04, overlaps another orbiter's target box.
	 */
	private static int chooseOpenSlot(Cube candidate, Cube owner, Vector3d ownerCenter,
			Set<Integer> occupied, List<Cube> owned, double baseAngle) {
		Vector3d local = GravityModCompat.worldToLocal(owner,
				candidate.func_174813_aQ().func_189972_c().func_178788_d(ownerCenter));
		double angle = normalizeAngle(Math.atan2(local.field_72449_c, local.field_72450_a) -
				baseAngle);
		List<Integer> slots = new ArrayList<>();
		for (int slot = 0; slot < ORBIT_SLOTS; slot++) {
			if (!occupied.contains(slot)) {
				slots.add(Integer.valueOf(slot));
			}
		}
		slots.sort(Comparator.comparingDouble(slot ->
				angularDistance(angle, slot.intValue() * ORBIT_SLOT_ANGLE)));

		for (int slot : slots) {
			Vector3d target = orbitTarget(owner, candidate, slot, ownerCenter, baseAngle);
			Vector3d movement = target.func_178788_d(candidate.func_174813_aQ().func_189972_c());
			AxisAlignedBB swept = candidate.func_174813_aQ().func_216361_a(movement)
					.func_186664_h(BLOCK_COLLISION_EPSILON);
			if (hasBlockingBlockCollision(candidate, swept)) {
				continue;
			}

			AxisAlignedBB candidateTarget = candidate.func_174813_aQ().func_191194_a(movement)
					.func_186662_g(0.04);
			boolean overlapsOrbiter = false;
			for (Cube existing : owned) {
				if (existing == null || !existing.func_70089_S()) {
					continue;
				}
				int existingSlot = sanitizeSlot(existing.getPersistentData().func_74762_e(TAG_ORBIT_SLOT));
				Vector3d existingTargetCenter = orbitTarget(owner, existing, existingSlot,
						ownerCenter, baseAngle);
				AxisAlignedBB existingTarget = existing.func_174813_aQ()
						.func_191194_a(existingTargetCenter.func_178788_d(
								existing.func_174813_aQ().func_189972_c()));
				if (candidateTarget.func_72326_a(existingTarget)) {
					overlapsOrbiter = true;
					break;
				}
			}
			if (!overlapsOrbiter) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * Takes over a cube as an orbiter. The no-gravity value from before the first capture is saved
	 * only once, guarded by the stored flag, so a later capture cannot overwrite it with the
	 * forced true. The cube then gets the owner's gravity direction, has no-gravity switched on
	 * and its velocity zeroed.
	 */
	private static void beginTaggedOrbit(Cube owner, Cube target, int slot) {
		CubeAdhesionGelHandler.releaseForExternalControl(target);
		CompoundNBT data = target.getPersistentData();
		if (!data.func_74767_n(TAG_ORBIT_ORIGINAL_NO_GRAVITY_STORED)) {
			data.func_74757_a(TAG_ORBIT_ORIGINAL_NO_GRAVITY, target.func_189652_ae());
			data.func_74757_a(TAG_ORBIT_ORIGINAL_NO_GRAVITY_STORED, true);
		}
		data.func_186854_a(TAG_ORBIT_OWNER, owner.func_110124_au());
		data.func_74768_a(TAG_ORBIT_SLOT, sanitizeSlot(slot));

		GravityModCompat.copyDirection(owner, target, true);
		target.func_189654_d(true);
		target.func_213317_d(Vector3d.field_186680_a);
		ZeroGravityInertiaState.clear(target);
		target.field_70143_R = 0.0F;
		target.field_70160_al = true;
	}

	/**
	 * Returns false, which makes the caller release the orbiter with a cooldown, when the orbiter
	 * is no longer valid, is over 8 from the owner, needs more than 4 blocks of movement, or would
	 * hit a block. The last step hands the move to OrbitCube together with the players assigned to
	 * ride this orbiter.
	 */
	private static boolean moveOrbiter(Cube owner, Cube target, Vector3d targetCenter,
			boolean ownerHeld, List<PlayerEntity> assignedRiders) {
		if (!target.func_70089_S() || target.func_184218_aH() || target.isFizzling() ||
				CubeLockdown.isDisabledElement(target) || CubeLockdown.isPositionLocked(target) ||
				OrbitCube.isActiveOrbitControllerEntity(target) ||
				OrbitCube.isAuthoritativelyOwnedOrbitingEntity(target)) {
			return false;
		}

		Vector3d ownerCenter = owner.func_174813_aQ().func_189972_c();
		if (target.func_174813_aQ().func_189972_c().func_72436_e(ownerCenter) >
				ORBIT_RELEASE_RANGE * ORBIT_RELEASE_RANGE) {
			return false;
		}

		GravityModCompat.copyDirection(owner, target, true);
		Vector3d movement = targetCenter.func_178788_d(target.func_174813_aQ().func_189972_c());
		// 16 is 4 squared, so a slot more than 4 blocks away counts as lost rather than being
		// chased.
		if (movement.func_189985_c() > 16.0) {
			return false;
		}
		// Unheld owners move their orbiters at a capped speed
		if (!ownerHeld && movement.func_189985_c() > 0.0576) {
			// For example, a step of length 0.5 becomes 0.24 in the same direction.
			movement = movement.func_72432_b().func_186678_a(MAX_ORBIT_MOVE_PER_TICK);
		}

		AxisAlignedBB swept = target.func_174813_aQ().func_216361_a(movement)
				.func_186664_h(BLOCK_COLLISION_EPSILON);
		if (hasBlockingBlockCollision(target, swept)) {
			return false;
		}
		if (!OrbitCube.moveExternalOrbitPlatform(target, movement, assignedRiders)) {
			return false;
		}
		return true;
	}

	private static Vector3d orbitTarget(Cube owner, Cube target, int slot, Vector3d ownerCenter,
			double baseAngle) {
		// The target sits 2.9 from the owner's center in its local frame; slot 0 at base angle 0
		// maps to local (2.9, bob, 0). The bob stays within ±0.08, and its phase depends on
		// func_145782_y, so orbiters do not bob in unison.
		double angle = baseAngle + sanitizeSlot(slot) * ORBIT_SLOT_ANGLE;
		double bob = Math.sin(angle * 2.0 + target.func_145782_y() * 0.31) * 0.08;
		Vector3d localOffset = new Vector3d(Math.cos(angle) * ORBIT_RADIUS, bob,
				Math.sin(angle) * ORBIT_RADIUS);
		return ownerCenter.func_178787_e(GravityModCompat.localToWorld(owner, localOffset));
	}

	/**
	 * Runs for every cube each tick. A cube tagged as an orbiter is released without a cooldown if
	 * its owner is missing, not an orbitable Cube, controlled by OrbitCube, riding a non-player,
	 * fizzling, or more than 8 away.
	 */
	private static void reconcileTaggedOrbiter(Cube cube) {
		CompoundNBT data = cube.getPersistentData();
		if (!data.func_186855_b(TAG_ORBIT_OWNER)) {
			return;
		}
		if (!(cube.field_70170_p instanceof ServerWorld)) {
			return;
		}

		UUID ownerId = data.func_186857_a(TAG_ORBIT_OWNER);
		Entity ownerEntity = ((ServerWorld) cube.field_70170_p).func_217461_a(ownerId);
		if (!(ownerEntity instanceof Cube) || !ownerEntity.func_70089_S() ||
				!IcePickConfig.isOrbitable(ownerEntity) ||
				OrbitCube.isActiveOrbitControllerEntity(ownerEntity) ||
				(ownerEntity.func_184218_aH() && !isHeldByPlayer(ownerEntity)) ||
				((Cube) ownerEntity).isFizzling() ||
				cube.func_174813_aQ().func_189972_c().func_72436_e(
						ownerEntity.func_174813_aQ().func_189972_c()) >
						ORBIT_RELEASE_RANGE * ORBIT_RELEASE_RANGE) {
			releaseTaggedOrbiter(cube, false);
		}
	}

	/**
	 * Clears the owner and slot tags and restores the saved no-gravity value when one was stored.
	 * With cooldown set, it blocks reacquisition for 60 units of world time. Unless the
	 * KEEP_ORBIT_GRAVITY game rule is on, the cube is handed to GravityModCompat.setDownDirection.
	 */
	private static void releaseTaggedOrbiter(Cube cube, boolean cooldown) {
		CompoundNBT data = cube.getPersistentData();
		data.func_82580_o(TAG_ORBIT_OWNER);
		data.func_82580_o(TAG_ORBIT_SLOT);
		if (data.func_74767_n(TAG_ORBIT_ORIGINAL_NO_GRAVITY_STORED)) {
			cube.func_189654_d(data.func_74767_n(TAG_ORBIT_ORIGINAL_NO_GRAVITY));
		}
		data.func_82580_o(TAG_ORBIT_ORIGINAL_NO_GRAVITY);
		data.func_82580_o(TAG_ORBIT_ORIGINAL_NO_GRAVITY_STORED);
		if (cooldown) {
			data.func_74772_a(TAG_ORBIT_COOLDOWN_UNTIL,
					cube.field_70170_p.func_82737_E() + ORBIT_REACQUIRE_COOLDOWN);
		}
		if (!cube.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.KEEP_ORBIT_GRAVITY)) {
			GravityModCompat.setDownDirection(cube, true);
		}
		cube.func_213317_d(Vector3d.field_186680_a);
		ZeroGravityInertiaState.clear(cube);
		cube.field_70143_R = 0.0F;
		cube.field_70160_al = true;
	}

	/**
	 * True when either entity is an orbitable Cube and the other carries that cube's UUID as its
	 * orbit owner. Both entities must be non-null and in the same world.
	 */
	public static boolean shouldIgnoreTaggedOrbitPush(Entity first, Entity second) {
		if (first == null || second == null || first.field_70170_p != second.field_70170_p) {
			return false;
		}
		if (first instanceof Cube && IcePickConfig.isOrbitable(first) &&
				isOwnedBy(second, first.func_110124_au())) {
			return true;
		}
		return second instanceof Cube && IcePickConfig.isOrbitable(second) &&
				isOwnedBy(first, second.func_110124_au());
	}

	private static boolean isHeldByPlayer(Entity entity) {
		return entity != null && entity.func_184218_aH() &&
				entity.func_184187_bx() instanceof PlayerEntity;
	}

	private static boolean isTaggedOrbiter(Entity entity) {
		return entity != null && entity.getPersistentData().func_186855_b(TAG_ORBIT_OWNER);
	}

	/**
	 * Requires the owner tag to exist before reading it, so untagged entities never match.
	 */
	private static boolean isOwnedBy(Entity entity, UUID owner) {
		return entity != null && owner != null &&
				entity.getPersistentData().func_186855_b(TAG_ORBIT_OWNER) &&
				owner.equals(entity.getPersistentData().func_186857_a(TAG_ORBIT_OWNER));
	}

	private static int firstOpenSlot(Set<Integer> occupied) {
		for (int slot = 0; slot < ORBIT_SLOTS; slot++) {
			if (!occupied.contains(slot)) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * Clamps into 0..5; e.g. 9 becomes 5 and -3 becomes 0.
	 */
	private static int sanitizeSlot(int slot) {
		return Math.max(0, Math.min(ORBIT_SLOTS - 1, slot));
	}

	private static double normalizeAngle(double angle) {
		double normalized = angle % FULL_ROTATION;
		// Java's % keeps the sign of the dividend, so negative remainders are shifted up into [0,
		// 2π).
		return normalized < 0.0 ? normalized + FULL_ROTATION : normalized;
	}

	private static double angularDistance(double first, double second) {
		double difference = Math.abs(normalizeAngle(first) - normalizeAngle(second));
		// Takes the shorter way around the circle, so 0.1 and 6.2 rad are about 0.18 apart, not
		// 6.1.
		return Math.min(difference, FULL_ROTATION - difference);
	}

	private static boolean hasBlockingBlockCollision(Cube cube, AxisAlignedBB box) {
		// The predicate accepts every shape, so any block collision shape inside the box counts.
		return cube.field_70170_p.func_241457_a_(cube, box, (state, pos) -> true)
				.findAny().isPresent();
	}

	private static boolean hasClearBlockPath(Cube context, Vector3d from, Vector3d to) {
		// Coincident points need no trace, and a trace of zero length is never built.
		if (from.func_72436_e(to) < 1.0E-6) {
			return true;
		}
		// Only block colliders are traced and fluids are ignored; a MISS means nothing lies
		// between the two centers.
		RayTraceResult hit = context.field_70170_p.func_217299_a(new RayTraceContext(from, to,
				RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, context));
		return hit.func_216346_c() == RayTraceResult.Type.MISS;
	}
}
