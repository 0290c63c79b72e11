/*
 * A hovering cube that pulls nearby cubes and turrets into a ring around itself, moves them every
 * server tick and carries players who stand on the ring's cubes. Each server tick it keeps itself
 * floating above the surface below, prunes and moves its orbiters to positions derived from world
 * time plus a per-orbiter phase, and every few ticks scans for new orbiters. Ownership is kept in
 * two places: the phase map on this cube and an owner tag in each orbiter's persistent data, next
 * to that orbiter's earlier no-gravity flag so release can restore it. The phase map's keys are
 * mirrored to clients as a comma-separated synced string for collision checks. Carrying riders
 * follows a fixed order: assign each player to one platform, compute collision-clipped rider
 * targets, place riders, move the platform, then fix rider velocity and notify the client; the
 * public static methods let other orbit systems reuse these steps.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.GlacierNetwork;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.turret.TurretEntity;

public class OrbitCube extends SpaceCube {

	/**
	 * The acquisition search box is this cube's box inflated by this amount, and canAcquire also
	 * rejects candidates whose center is farther than this on any single axis.
	 */
	private static final double ACQUISITION_RANGE = 5.0;
	/**
	 * Distance in the controller's local horizontal plane from its box center to each orbiter's
	 * target center.
	 */
	private static final double ORBIT_RADIUS = 2.90;
	/**
	 * Radians added to the shared ring angle per unit of world game time; target positions add
	 * game time times this, and phase offsets subtract it.
	 */
	private static final double ORBIT_ANGULAR_SPEED = 0.019634954084936207;
	/**
	 * Cap on phase map entries; it is also the number of evenly spaced slots that
	 * findAvailableOrbitPhase tries.
	 */
	private static final int MAX_ORBITING_CUBES = 6;
	private static final double FULL_ROTATION = Math.PI * 2.0;
	/**
	 * With six slots, neighbouring slots are one sixth of a turn apart, about 1.047 radians.
	 */
	private static final double ORBIT_SLOT_ANGLE = FULL_ROTATION / MAX_ORBITING_CUBES;
	/**
	 * Padding that boxesOverlap adds to one box, so orbiters closer than this are treated as
	 * touching.
	 */
	private static final double ORBITER_CLEARANCE = 0.04;
	/**
	 * Path checks test 13 positions per move, at fractions 0, 1/12, ... up to 1.
	 */
	private static final int ORBIT_PATH_SAMPLES = 12;
	/**
	 * acquireNearbyCubes runs only on ticks where the tick count is divisible by this.
	 */
	private static final int ACQUISITION_INTERVAL_TICKS = 5;
	/**
	 * Ticks added to current game time for the cooldown tag when an orbiter is released because it
	 * could not be moved.
	 */
	private static final int COLLISION_REACQUIRE_COOLDOWN_TICKS = 100;
	/**
	 * Target gap between the cube's box and the surface found beneath it.
	 */
	private static final double HOVER_CLEARANCE = 0.75;
	/**
	 * Length of the ray cast from the cube's center toward the surface; anything farther away
	 * leaves the cube's position alone.
	 */
	private static final double HOVER_SCAN_DISTANCE = 3.0;
	/**
	 * Visibility rises by this each tick, so starting from 0 it reaches 1 after 20 ticks.
	 */
	private static final float RING_FADE_IN_PER_TICK = 0.05F;
	/**
	 * Boxes are shrunk by this before block tests so that flush contact with a block is not
	 * reported as a collision.
	 */
	private static final double BLOCK_COLLISION_EPSILON = 1.0E-4;
	/**
	 * Unridden orbiters move at most this far per tick; the 0.0576 in moveOrbitingEntity is this
	 * value squared.
	 */
	private static final double MAX_ORBIT_MOVE_PER_TICK = 0.24;
	/**
	 * Each platform's box is inflated by this to find players who might be standing on it.
	 */
	private static final double RIDER_QUERY_INFLATION = 1.5;
	/**
	 * A player's bottom may sit up to 0.28 below the platform top or 0.32 above it and still count
	 * as standing on it.
	 */
	private static final double RIDER_BELOW_TOP_TOLERANCE = 0.28;
	private static final double RIDER_ABOVE_TOP_TOLERANCE = 0.32;
	private static final double RIDER_MIN_HORIZONTAL_OVERLAP = 0.001;
	/**
	 * Negative required overlap for a player already supported by this platform, so they may hang
	 * up to 0.1 past an edge on each axis and stay captured.
	 */
	private static final double RIDER_ACTIVE_CAPTURE_MARGIN = 0.1;
	/**
	 * Subtracted from the score of a player's current platform; since lower scores win, this keeps
	 * a rider on the platform it already stands on.
	 */
	private static final double RIDER_ACTIVE_PLATFORM_SCORE_BIAS = 1000.0;
	/**
	 * Overlap kept with the platform while a crouching rider is edge-protected, so the rider
	 * cannot slide off.
	 */
	private static final double RIDER_CROUCH_EDGE_OVERLAP = 0.05;
	private static final double RIDER_STANDING_EDGE_OVERLAP = RIDER_MIN_HORIZONTAL_OVERLAP;
	/**
	 * Local velocity components smaller than this are not treated as walking outward.
	 */
	private static final double RIDER_OUTWARD_MOVEMENT_EPSILON = 1.0E-4;
	/**
	 * Negative required overlap under edge protection, so a protected player up to 0.49 past an
	 * edge still counts as supported.
	 */
	private static final double RIDER_CROUCH_CAPTURE_MARGIN = 0.49;
	/**
	 * Local upward speed above this means the player is jumping off, which removes them from rider
	 * assignment.
	 */
	private static final double RIDER_JUMP_OFF_SPEED = 0.16;
	/**
	 * Carried riders are placed this far above the platform top.
	 */
	private static final double RIDER_CONTACT_GAP = RIDER_MIN_HORIZONTAL_OVERLAP;
	/**
	 * Half-size per axis of the box around a controller within which its orbiters ignore collision
	 * with it.
	 */
	private static final double ORBIT_OWNER_COLLISION_IGNORE_RANGE = 7.0;
	/**
	 * Synced string of orbiter UUIDs joined by commas, empty when there are none; clients use it
	 * for collision suppression.
	 */
	private static final DataParameter<String> DATA_ORBITING_CUBE_UUIDS =
			EntityDataManager.func_187226_a(OrbitCube.class, DataSerializers.field_187194_d);
	/**
	 * Persistent-data key holding the owning controller's UUID.
	 */
	private static final String NBT_ORBIT_OWNER = "GlacierOrbitOwner";
	/**
	 * Persistent-data key holding the game time before which canAcquire refuses the entity.
	 */
	private static final String NBT_ORBIT_COOLDOWN_UNTIL = "GlacierOrbitCooldownUntil";
	/**
	 * The entity's no-gravity flag as it was before its first acquisition.
	 */
	private static final String NBT_ORIGINAL_NO_GRAVITY = "GlacierOrbitOriginalNoGravity";
	/**
	 * Marks that the flag above was stored, so a stored false can be told apart from no stored
	 * value.
	 */
	private static final String NBT_ORIGINAL_NO_GRAVITY_STORED = "GlacierOrbitOriginalNoGravityStored";

	/**
	 * Server-side owner record mapping orbiter UUID to phase offset in radians; insertion order
	 * fixes the synced string order and which orbiters survive the cap in updateOrbitingCubes.
	 */
	private final Map<UUID, Double> orbitPhaseOffsets = new LinkedHashMap<UUID, Double>();
	/**
	 * Current and previous tick visibility of the ring, interpolated by getRingVisibility for
	 * rendering.
	 */
	private float ringVisibility = 1.0F;
	private float ringVisibilityOld = 1.0F;

	public OrbitCube(EntityType<? extends LivingEntity> type, World world) {
		super(type, world);
		// The controller floats from construction; func_70071_h_ reapplies this every tick.
		this.func_189654_d(true);
	}

	/**
	 * Subclasses may override this to switch orbiting off; the tick then falls back to plain
	 * SpaceCube behavior and the static checks ignore this cube.
	 */
	protected boolean isOrbitControllerActive() {
		return true;
	}

	/** The orbit renderer turns the model by entity yaw while the orbit controller drives the cube. */
	public boolean glacier$usesOrbitRendererYaw() {
		return isOrbitControllerActive();
	}

	/**
	 * True only for an OrbitCube whose controller is active; null and any other entity give false.
	 */
	public static boolean isActiveOrbitControllerEntity(Entity entity) {
		return entity instanceof OrbitCube && ((OrbitCube)entity).isOrbitControllerActive();
	}

	/**
	 * Loose ownership check usable on both sides: an owner tag is enough, even a stale one, and
	 * otherwise any active controller within range that suppresses collision for the entity
	 * counts.
	 */
	public static boolean isOwnedOrbitingEntity(Entity entity) {
		if (entity == null || !entity.func_70089_S())
			return false;

		if (entity.getPersistentData().func_186855_b(NBT_ORBIT_OWNER))
			return true;

		if (entity.field_70170_p == null)
			return false;

		// Looks for controllers whose boxes reach within 7 blocks of the entity; on a client,
		// suppression rests on the synced UUID string.
		AxisAlignedBB searchArea = entity.func_174813_aQ().func_186662_g(ORBIT_OWNER_COLLISION_IGNORE_RANGE);
		List<OrbitCube> controllers = entity.field_70170_p.func_175647_a(OrbitCube.class, searchArea,
				controller -> controller != entity
						&& controller.func_70089_S()
						&& controller.isOrbitControllerActive());
		for (OrbitCube controller : controllers) {
			if (controller.isOrbitCollisionSuppressedFor(entity))
				return true;
		}

		return false;
	}

	/**
	 * Server-side ownership where both records agree: the entity's owner tag names a loaded,
	 * active controller whose phase map lists the entity. Unlike isOwnedOrbitingEntity this never
	 * trusts tags alone or client-side proximity.
	 */
	public static boolean isAuthoritativelyOwnedOrbitingEntity(Entity entity) {
		// Only a server world can look entities up by UUID, so clients get false here.
		if (entity == null || !entity.func_70089_S() || !(entity.field_70170_p instanceof ServerWorld))
			return false;

		net.minecraft.nbt.CompoundNBT nbt = entity.getPersistentData();
		if (!nbt.func_186855_b(NBT_ORBIT_OWNER))
			return false;

		// The lookup yields null when the owner is not loaded, which isActiveOrbitControllerEntity
		// rejects.
		Entity owner = ((ServerWorld)entity.field_70170_p).func_217461_a(nbt.func_186857_a(NBT_ORBIT_OWNER));
		return isActiveOrbitControllerEntity(owner)
				&& owner.func_70089_S()
				&& ((OrbitCube)owner).orbitPhaseOffsets.containsKey(entity.func_110124_au());
	}

	/**
	 * Rider assignment for platforms moved by another orbit system (tagged orbit owners): each
	 * standing player is matched to at most one platform, before any platform moves.
	 */
	public static Map<UUID, List<PlayerEntity>> assignExternalOrbitRiders(ServerWorld world, List<Cube> platforms) {
		// Null platforms and platforms without entity collision are dropped before assignment,
		// since no one can stand on them.
		List<Cube> platformCubes = new ArrayList<Cube>();
		for (Cube platform : platforms) {
			if (platform != null && !CubeLockdown.hasNoEntityCollision(platform))
				platformCubes.add(platform);
		}
		return assignStandingPlayers(world, platformCubes);
	}

	/**
	 * Moves an externally orbited platform cube by an already checked movement and carries its
	 * assigned riders, the same way this cube carries riders of its own orbiters. False when a
	 * rider cannot be carried.
	 */
	public static boolean moveExternalOrbitPlatform(Cube platformCube, Vector3d movement,
			List<PlayerEntity> assignedRiders) {
		// A null platform or a movement with a NaN or infinite part moves nothing.
		if (platformCube == null || !isFiniteMovement(movement))
			return false;

		// Rider targets are computed from the platform's box before it moves, shifted by the
		// movement.
		List<OrbitRiderCarry> riderCarries = calculateRiderCarries(
				assignedRiders == null ? Collections.<PlayerEntity>emptyList() : assignedRiders,
				movement, platformCube);
		if (riderCarries == null)
			return false;

		// Like an orbiter of this cube, the platform is kept floating with zero motion and fall
		// distance so nothing but this call moves it.
		platformCube.func_189654_d(true);
		platformCube.func_213317_d(Vector3d.field_186680_a);
		platformCube.field_70143_R = 0.0F;
		// Riders go to their precomputed targets before the platform is relocated, the same order
		// moveOrbitingEntity uses.
		positionStandingPlayers(riderCarries);
		// The position is set directly without collision, so the movement must already have been
		// checked by the caller.
		platformCube.func_70107_b(platformCube.func_226277_ct_() + movement.field_72450_a,
			platformCube.func_226278_cu_() + movement.field_72448_b,
			platformCube.func_226281_cx_() + movement.field_72449_c);
		// Motion and fall distance are cleared again after the move, and the airborne flag is set.
		platformCube.func_213317_d(Vector3d.field_186680_a);
		platformCube.field_70143_R = 0.0F;
		platformCube.field_70160_al = true;
		// Turns rider velocity into platform-relative horizontal velocity, marks support and sends
		// the client update.
		finishStandingPlayerCarries(riderCarries, platformCube);
		return true;
	}

	/**
	 * Server-only: when the tagged owner is loaded and is an OrbitCube, that owner releases the
	 * entity and drops it from its map; otherwise the tags are cleared here and the stored gravity
	 * flag restored.
	 */
	protected static void detachFromCurrentOrbitController(Entity entity) {
		if (entity == null || !(entity.field_70170_p instanceof ServerWorld))
			return;

		net.minecraft.nbt.CompoundNBT nbt = entity.getPersistentData();
		if (!nbt.func_186855_b(NBT_ORBIT_OWNER))
			return;

		UUID ownerId = nbt.func_186857_a(NBT_ORBIT_OWNER);
		Entity owner = ((ServerWorld)entity.field_70170_p).func_217461_a(ownerId);
		// Active or not, any loaded OrbitCube owner performs the release, so its rider and gravity
		// handling applies.
		if (owner instanceof OrbitCube) {
			OrbitCube orbitCube = (OrbitCube)owner;
			orbitCube.releaseOrbiter(entity, false);
			orbitCube.orbitPhaseOffsets.remove(entity.func_110124_au());
			orbitCube.syncOrbitingCubeIds();
		} else {
			// With no loaded owner, gravity is restored only if a flag was stored; with none
			// stored the current flag is left as is.
			nbt.func_82580_o(NBT_ORBIT_OWNER);
			if (nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED))
				entity.func_189654_d(nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY));
			nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY);
			nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY_STORED);
		}
	}

	@Override
	protected void func_70088_a() {
		super.func_70088_a();
		// Registers the synced orbiter list with an empty string, meaning no orbiters.
		this.field_70180_af.func_187214_a(DATA_ORBITING_CUBE_UUIDS, "");
	}

	@Override
	public void func_70071_h_() {
		// With the controller off, none of the hovering, orbiting or acquisition logic runs.
		if (!this.isOrbitControllerActive()) {
			super.func_70071_h_();
			return;
		}

		// No-gravity is set before and after the parent tick, so the parent runs without gravity
		// and anything it changed is undone.
		this.func_189654_d(true);
		super.func_70071_h_();
		this.func_189654_d(true);
		this.field_70143_R = 0.0F;
		this.updateRingVisibility();

		// Clients only update ring visibility; all orbit state is driven by the server.
		if (this.field_70170_p.field_72995_K)
			return;

		// Counts as ridden only when the vehicle is a player.
		boolean ridden = this.func_184218_aH() && this.func_184187_bx() instanceof PlayerEntity;
		// When fizzling or riding a non-player, every orbiter is let go without cooldown and
		// nothing else runs this tick.
		if (this.isFizzling() || (this.func_184218_aH() && !ridden)) {
			this.releaseAllOrbitingCubes(false);
			return;
		}

		// The ground hover applies only while no player carries the cube.
		if (!ridden)
			this.maintainGroundRepulsion();

		// Orbiters move before acquisition, so cubes gained this tick start moving on the next
		// tick.
		this.updateOrbitingCubes(ridden);
		if (this.field_70173_aa % ACQUISITION_INTERVAL_TICKS == 0)
			this.acquireNearbyCubes();
	}

	/**
	 * Keeps the cube about 0.75 blocks off the surface along its gravity direction, moving it away
	 * from the surface when too close and stopping motion toward it.
	 */
	private void maintainGroundRepulsion() {
		// The vector held in gravityUp is the controller's local down mapped to world space, so
		// the ray below runs toward the surface beneath.
		Vector3d gravityUp = GravityModCompat.localToWorld(this, new Vector3d(0, -1, 0));
		// A near-zero direction gives no usable ray, so the cube is left alone.
		if (gravityUp.func_189985_c() < 1.0E-6)
			return;

		gravityUp = gravityUp.func_72432_b();
		AxisAlignedBB box = this.func_174813_aQ();
		Vector3d center = box.func_189972_c();
		Vector3d rayEnd = center.func_178787_e(gravityUp.func_186678_a(HOVER_SCAN_DISTANCE));
		RayTraceResult ray = this.field_70170_p.func_217299_a(new RayTraceContext(center, rayEnd,
				RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, this));
		// No surface within 3 blocks means nothing to hover above.
		if (ray.func_216346_c() == RayTraceResult.Type.MISS)
			return;

		// Half the box's extent along the ray direction; for a straight down direction this is
		// half the box height.
		double extent = Math.abs(gravityUp.field_72450_a) * box.func_216364_b() * 0.5
				+ Math.abs(gravityUp.field_72448_b) * box.func_216360_c() * 0.5
				+ Math.abs(gravityUp.field_72449_c) * box.func_216362_d() * 0.5;
		// Distance from the box center to the hit point along the opposite direction; for a box of
		// height 1 centered 1.2 above a floor, extent is 0.5, gap 0.7 and correction 0.05.
		double centerDistance = center.func_178788_d(ray.func_216347_e()).func_72430_b(gravityUp.func_186678_a(-1.0));
		double gap = centerDistance - extent;
		double correction = HOVER_CLEARANCE - gap;
		// Already at or beyond the clearance within 0.0005: only motion toward the surface is
		// stopped.
		if (correction <= 0.0005) {
			this.cancelMotionIntoSurface(gravityUp);
			return;
		}

		// Scaling by the negative correction moves the cube away from the surface.
		Vector3d movement = gravityUp.func_186678_a(-correction);
		AxisAlignedBB movedBox = box.func_191194_a(movement).func_186664_h(BLOCK_COLLISION_EPSILON);
		// If the full lift is blocked, ten halvings search for the largest unblocked lift, to
		// within correction/1024.
		if (this.hasBlockingBlockCollision(this, movedBox)) {
			double low = 0.0;
			double high = correction;
			for (int i = 0; i < 10; i++) {
				double middle = (low + high) * 0.5;
				AxisAlignedBB middleBox = box.func_191194_a(gravityUp.func_186678_a(-middle))
						.func_186664_h(BLOCK_COLLISION_EPSILON);
				if (!this.hasBlockingBlockCollision(this, middleBox))
					low = middle;
				else
					high = middle;
			}
			// A lift of 0.0005 or less is dropped and only the motion is stopped.
			if (low <= 0.0005) {
				this.cancelMotionIntoSurface(gravityUp);
				return;
			}
			movement = gravityUp.func_186678_a(-low);
		}

		// Moves through the regular movement path, which handles collisions with other entities
		// and blocks.
		this.func_213315_a(MoverType.SELF, movement);
		this.cancelMotionIntoSurface(gravityUp);
		this.field_70143_R = 0.0F;
		this.field_70160_al = true;
	}

	/**
	 * Removes the part of the motion that points along the given direction when that part is
	 * positive; with motion (0,-0.3,0) and direction (0,-1,0) the dot product is 0.3 and the
	 * result is zero motion, while upward motion would be kept.
	 */
	private void cancelMotionIntoSurface(Vector3d gravityUp) {
		Vector3d motion = this.func_213322_ci();
		double alongSurfaceNormal = motion.func_72430_b(gravityUp);
		if (alongSurfaceNormal > 0.0) {
			motion = motion.func_178788_d(gravityUp.func_186678_a(alongSurfaceNormal));
			this.func_213317_d(motion);
		}
	}

	/**
	 * Inside a dropper the ring hides at once; outside it fades back in by 0.05 per tick.
	 */
	private void updateRingVisibility() {
		this.ringVisibilityOld = this.ringVisibility;
		if (CubeDropperStateHelper.isInsideDropper(this))
			this.ringVisibility = 0.0F;
		else
			this.ringVisibility = Math.min(1.0F, this.ringVisibility + RING_FADE_IN_PER_TICK);
	}

	/**
	 * Inside a dropper this returns 0 even while the stored values are mid-fade.
	 */
	public float getRingVisibility(float partialTicks) {
		if (CubeDropperStateHelper.isInsideDropper(this))
			return 0.0F;
		return MathHelper.func_219799_g(partialTicks, this.ringVisibilityOld, this.ringVisibility);
	}

	/**
	 * Candidates are live cubes that are not active controllers plus live turrets, sorted by
	 * squared distance from this cube's center so the nearest claim slots first.
	 */
	private void acquireNearbyCubes() {
		AxisAlignedBB searchArea = this.func_174813_aQ().func_186662_g(ACQUISITION_RANGE);
		List<Entity> candidates = new ArrayList<Entity>();
		candidates.addAll(this.field_70170_p.func_175647_a(Cube.class, searchArea,
				cube -> cube != this && !isActiveOrbitControllerEntity(cube) && cube.func_70089_S()));
		candidates.addAll(this.field_70170_p.func_175647_a(TurretEntity.class, searchArea,
				turret -> turret.func_70089_S()));

		Vector3d orbitCenter = this.func_174813_aQ().func_189972_c();
		candidates.sort(Comparator.comparingDouble(entity ->
				entity.func_174813_aQ().func_189972_c().func_72436_e(orbitCenter)));

		for (Entity candidate : candidates) {
			boolean alreadyOwned = this.isOwnedByThisCube(candidate);
			// Once the ring is full, only candidates tagged to this cube but absent from the map
			// are released, without cooldown; everything else is skipped.
			if (this.orbitPhaseOffsets.size() >= MAX_ORBITING_CUBES) {
				if (alreadyOwned && !this.orbitPhaseOffsets.containsKey(candidate.func_110124_au()))
					this.releaseOrbiter(candidate, false);
				continue;
			}

			// Ineligible or blocked candidates are skipped silently and retried at the next scan.
			if (!this.canAcquire(candidate, orbitCenter))
				continue;

			// Null means no slot is free of blocks and other orbiters right now.
			Double phaseOffset = this.findAvailableOrbitPhase(candidate, orbitCenter);
			if (phaseOffset == null)
				continue;

			this.beginOrbit(candidate, phaseOffset);
		}
	}

	/**
	 * Checks are ordered from cheap flag tests to the ray and swept-box block tests.
	 */
	private boolean canAcquire(Entity candidate, Vector3d orbitCenter) {
		if (!this.isSupportedOrbiter(candidate)) return false;
		if (candidate.func_184218_aH()) return false;
		if (this.isFizzlingOrbiter(candidate)) return false;
		if (this.isDisabledOrbiter(candidate)) return false;
		if (this.orbitPhaseOffsets.containsKey(candidate.func_110124_au())) return false;

		net.minecraft.nbt.CompoundNBT nbt = candidate.getPersistentData();
		long now = this.field_70170_p.func_82737_E();
		// A missing cooldown tag reads as 0, which never exceeds the current game time.
		if (nbt.func_74763_f(NBT_ORBIT_COOLDOWN_UNTIL) > now)
			return false;

		// A tag naming another controller blocks acquisition only while that controller is loaded,
		// active and alive; otherwise the stale tag is cleared and the checks continue.
		if (nbt.func_186855_b(NBT_ORBIT_OWNER)) {
			UUID ownerId = nbt.func_186857_a(NBT_ORBIT_OWNER);
			if (!this.func_110124_au().equals(ownerId)) {
				Entity owner = this.field_70170_p instanceof ServerWorld
						? ((ServerWorld)this.field_70170_p).func_217461_a(ownerId) : null;
				if (isActiveOrbitControllerEntity(owner) && owner.func_70089_S())
					return false;
				this.clearStaleOrbitState(candidate);
			}
		}

		Vector3d candidateCenter = candidate.func_174813_aQ().func_189972_c();
		Vector3d delta = candidateCenter.func_178788_d(orbitCenter);
		// Range is tested per axis, so the reachable region is a cube of half-size 5, not a
		// sphere.
		if (Math.abs(delta.field_72450_a) > ACQUISITION_RANGE
				|| Math.abs(delta.field_72448_b) > ACQUISITION_RANGE
				|| Math.abs(delta.field_72449_c) > ACQUISITION_RANGE)
			return false;

		// The straight line between the two centers must not cross any block collision shape.
		if (!this.hasClearBlockPath(orbitCenter, candidateCenter, this))
			return false;

		// The candidate's box swept all the way to this cube's center must be free of blocks.
		Vector3d toOrbital = orbitCenter.func_178788_d(candidateCenter);
		AxisAlignedBB sweptBox = candidate.func_174813_aQ().func_216361_a(toOrbital)
				.func_186664_h(BLOCK_COLLISION_EPSILON);
		return !this.hasBlockingBlockCollision(candidate, sweptBox);
	}

	/**
	 * Null and active controllers are not supported orbiters; inactive OrbitCubes still are, since
	 * they are Cubes.
	 */
	private boolean isSupportedOrbiter(Entity entity) {
		return (entity instanceof Cube && !isActiveOrbitControllerEntity(entity))
				|| entity instanceof TurretEntity;
	}

	private boolean isFizzlingOrbiter(Entity entity) {
		return entity instanceof TestElementEntity && ((TestElementEntity)entity).isFizzling();
	}

	private boolean isDisabledOrbiter(Entity entity) {
		return CubeLockdown.isDisabledElement(entity);
	}

	/**
	 * True only when the owner tag names this exact cube.
	 */
	private boolean isOwnedByThisCube(Entity entity) {
		net.minecraft.nbt.CompoundNBT nbt = entity.getPersistentData();
		return nbt.func_186855_b(NBT_ORBIT_OWNER)
				&& this.func_110124_au().equals(nbt.func_186857_a(NBT_ORBIT_OWNER));
	}

	/**
	 * Symmetric in its arguments; when neither entity is an active controller the collision is not
	 * ignored.
	 */
	public static boolean shouldIgnoreOwnerOrbiterCollision(Entity a, Entity b) {
		OrbitCube cube;
		Entity orbiter;
		if (isActiveOrbitControllerEntity(a)) {
			cube = (OrbitCube)a;
			orbiter = b;
		} else if (isActiveOrbitControllerEntity(b)) {
			cube = (OrbitCube)b;
			orbiter = a;
		} else {
			return false;
		}

		// The other entity must be an orbiter type, so two active controllers never ignore each
		// other here.
		return orbiter != cube
				&& cube.isSupportedOrbiter(orbiter)
				&& cube.isOrbitCollisionSuppressedFor(orbiter);
	}

	/**
	 * Collision with an entity is suppressed when it is alive, within 7 blocks per axis, and
	 * listed in the map, tagged to this cube, or named in the synced string.
	 */
	private boolean isOrbitCollisionSuppressedFor(Entity entity) {
		if (!entity.func_70089_S())
			return false;

		Vector3d delta = entity.func_174813_aQ().func_189972_c()
				.func_178788_d(this.func_174813_aQ().func_189972_c());
		if (Math.abs(delta.field_72450_a) > ORBIT_OWNER_COLLISION_IGNORE_RANGE
				|| Math.abs(delta.field_72448_b) > ORBIT_OWNER_COLLISION_IGNORE_RANGE
				|| Math.abs(delta.field_72449_c) > ORBIT_OWNER_COLLISION_IGNORE_RANGE)
			return false;

		UUID entityId = entity.func_110124_au();
		if (this.orbitPhaseOffsets.containsKey(entityId) || this.isOwnedByThisCube(entity))
			return true;

		// On clients the map is not filled by acquisition, so the synced string is the source used
		// here.
		String synced = this.field_70180_af.func_187225_a(DATA_ORBITING_CUBE_UUIDS);
		return synced != null
				&& !synced.isEmpty()
				&& ("," + synced + ",").contains("," + entityId + ",");
	}

	/**
	 * Server-only; writes the map's keys in insertion order, or an empty string when the map is
	 * empty.
	 */
	private void syncOrbitingCubeIds() {
		if (this.field_70170_p == null || this.field_70170_p.field_72995_K)
			return;

		StringBuilder ids = new StringBuilder();
		for (UUID id : this.orbitPhaseOffsets.keySet()) {
			if (ids.length() > 0)
				ids.append(',');
			ids.append(id);
		}
		this.field_70180_af.func_187227_b(DATA_ORBITING_CUBE_UUIDS, ids.toString());
	}

	/**
	 * The original no-gravity flag is stored only the first time, so re-acquisition after a stale
	 * tag keeps the earliest value.
	 */
	private void beginOrbit(Entity candidate, double phaseOffset) {
		net.minecraft.nbt.CompoundNBT nbt = candidate.getPersistentData();
		if (!nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED)) {
			nbt.func_74757_a(NBT_ORIGINAL_NO_GRAVITY, candidate.func_189652_ae());
			nbt.func_74757_a(NBT_ORIGINAL_NO_GRAVITY_STORED, true);
		}
		nbt.func_186854_a(NBT_ORBIT_OWNER, this.func_110124_au());

		// The orbiter takes this controller's gravity direction so its local frame matches the
		// ring.
		GravityModCompat.copyDirection(this, candidate, true);
		candidate.func_189654_d(true);
		candidate.func_213317_d(Vector3d.field_186680_a);
		candidate.field_70143_R = 0.0F;
		candidate.field_70160_al = true;

		// Turrets have their on-ground flag cleared while orbiting.
		if (candidate instanceof TurretEntity)
			candidate.func_230245_c_(false);

		this.orbitPhaseOffsets.put(candidate.func_110124_au(), phaseOffset);
		// Both ownership records are now set: tag on the orbiter and entry in the map.
		this.syncOrbitingCubeIds();
	}

	/**
	 * Picks the slot nearest to the candidate's current angle on the ring; for a desired angle of
	 * 1.2 the distances are 0.153 to slot 1.047, 0.894 to slot 2.094 and 1.2 to slot 0, so those
	 * are tried in that order.
	 */
	private Double findAvailableOrbitPhase(Entity candidate, Vector3d orbitCenter) {
		if (this.orbitPhaseOffsets.size() >= MAX_ORBITING_CUBES)
			return null;

		// The same rotation value is used for the candidate and for every existing orbiter, so all
		// targets refer to one moment.
		double rotation = this.field_70170_p.func_82737_E() * ORBIT_ANGULAR_SPEED;
		double desired = this.normalizeAngle(this.calculatePhaseOffset(candidate));
		List<Double> phases = new ArrayList<Double>(MAX_ORBITING_CUBES);
		for (int i = 0; i < MAX_ORBITING_CUBES; i++)
			phases.add(i * ORBIT_SLOT_ANGLE);
		phases.sort(Comparator.comparingDouble(phase -> this.angularDistance(phase, desired)));
		for (Double phase : phases) {
			if (this.isOrbitSlotSafe(candidate, phase, orbitCenter, rotation))
				return phase;
		}
		return null;
	}

	/**
	 * A slot is unsafe when the candidate's path hits blocks or, on the server, when it touches
	 * any existing orbiter now, at the target, or along the way.
	 */
	private boolean isOrbitSlotSafe(Entity candidate, double phaseOffset, Vector3d orbitCenter,
			double rotation) {
		AxisAlignedBB candidateBox = candidate.func_174813_aQ();
		Vector3d candidateTargetCenter = this.getOrbitTargetCenter(candidate, phaseOffset, orbitCenter, rotation);
		AxisAlignedBB candidateTargetBox = this.moveBoxCenter(candidateBox, candidateTargetCenter);
		Vector3d candidateMovement = candidateTargetCenter.func_178788_d(candidateBox.func_189972_c());
		AxisAlignedBB candidateSweptBox = candidateBox.func_216361_a(candidateMovement)
				.func_186664_h(BLOCK_COLLISION_EPSILON);
		if (this.hasBlockingBlockCollision(candidate, candidateSweptBox))
			return false;
		// Without a server world other orbiters cannot be looked up, so only the block test
		// applies.
		if (!(this.field_70170_p instanceof ServerWorld))
			return true;

		ServerWorld serverWorld = (ServerWorld)this.field_70170_p;
		for (Map.Entry<UUID, Double> entry : this.orbitPhaseOffsets.entrySet()) {
			Entity other = serverWorld.func_217461_a(entry.getKey());
			// Unloaded or unsupported entries and the candidate itself are not compared.
			if (!this.isSupportedOrbiter(other) || other == candidate)
				continue;

			AxisAlignedBB otherBox = other.func_174813_aQ();
			Vector3d otherTargetCenter = this.getOrbitTargetCenter(other, entry.getValue(), orbitCenter, rotation);
			AxisAlignedBB otherTargetBox = this.moveBoxCenter(otherBox, otherTargetCenter);
			if (this.boxesOverlap(candidateBox, otherBox)
					|| this.boxesOverlap(candidateTargetBox, otherTargetBox)
					|| this.orbitPathsOverlap(candidateBox, candidateTargetBox, otherBox, otherTargetBox))
				return false;
		}
		return true;
	}

	/**
	 * Moves both boxes in straight lines and compares them at the same fractions of their paths,
	 * so two orbiters crossing at different times are not flagged.
	 */
	private boolean orbitPathsOverlap(AxisAlignedBB candidateStart, AxisAlignedBB candidateTarget,
			AxisAlignedBB otherStart, AxisAlignedBB otherTarget) {
		Vector3d candidateMovement = candidateTarget.func_189972_c().func_178788_d(candidateStart.func_189972_c());
		Vector3d otherMovement = otherTarget.func_189972_c().func_178788_d(otherStart.func_189972_c());
		for (int i = 0; i <= ORBIT_PATH_SAMPLES; i++) {
			double fraction = i / (double)ORBIT_PATH_SAMPLES;
			AxisAlignedBB candidateSample = candidateStart.func_191194_a(candidateMovement.func_186678_a(fraction));
			AxisAlignedBB otherSample = otherStart.func_191194_a(otherMovement.func_186678_a(fraction));
			if (this.boxesOverlap(candidateSample, otherSample))
				return true;
		}
		return false;
	}

	private boolean boxesOverlap(AxisAlignedBB a, AxisAlignedBB b) {
		// Only the first box is inflated, so boxes with a gap smaller than 0.04 count as
		// overlapping.
		return a.func_186662_g(ORBITER_CLEARANCE).func_72326_a(b);
	}

	/**
	 * Translates the box so its center lands on the given point, keeping its size.
	 */
	private AxisAlignedBB moveBoxCenter(AxisAlignedBB box, Vector3d center) {
		return box.func_191194_a(center.func_178788_d(box.func_189972_c()));
	}

	/**
	 * Ring position for an orbiter: a circle of radius 2.9 in the controller's local horizontal
	 * plane with a bob of up to 0.08; at angle 0 the local point is (2.9, sin(id times 0.31) times
	 * 0.08, 0).
	 */
	private Vector3d getOrbitTargetCenter(Entity candidate, double phaseOffset, Vector3d orbitCenter,
			double rotation) {
		double angle = rotation + phaseOffset;
		// The entity id shifts each orbiter's bob so neighbours do not rise and fall in step.
		double vertical = Math.sin(angle * 2.0 + candidate.func_145782_y() * 0.31) * 0.08;
		Vector3d local = new Vector3d(Math.cos(angle) * ORBIT_RADIUS, vertical,
				Math.sin(angle) * ORBIT_RADIUS);
		// Local offsets are turned into world space by the controller's gravity, so the ring tilts
		// with it.
		return orbitCenter.func_178787_e(GravityModCompat.localToWorld(this, local));
	}

	/**
	 * Java's remainder keeps the sign, so negative results are moved up: -1 becomes about 5.283.
	 */
	private double normalizeAngle(double angle) {
		double result = angle % FULL_ROTATION;
		return result < 0.0 ? result + FULL_ROTATION : result;
	}

	/**
	 * Shorter way around the circle; 0.1 and 6.2 differ by 6.1, and the result is about 0.183.
	 */
	private double angularDistance(double a, double b) {
		double difference = Math.abs(this.normalizeAngle(a) - this.normalizeAngle(b));
		return Math.min(difference, FULL_ROTATION - difference);
	}

	/**
	 * First pass prunes the map; second pass moves the survivors, releasing any that cannot move.
	 */
	private void updateOrbitingCubes(boolean ridden) {
		if (!(this.field_70170_p instanceof ServerWorld) || this.orbitPhaseOffsets.isEmpty())
			return;

		ServerWorld serverWorld = (ServerWorld)this.field_70170_p;
		List<Entity> activeOrbiters = new ArrayList<Entity>();
		Iterator<Map.Entry<UUID, Double>> iterator = this.orbitPhaseOffsets.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Double> entry = iterator.next();
			Entity candidate = serverWorld.func_217461_a(entry.getKey());
			// Unloaded or unsupported entries are dropped; an entity still tagged to this cube is
			// released first without cooldown.
			if (!this.isSupportedOrbiter(candidate)) {
				if (candidate != null && this.isOwnedByThisCube(candidate))
					this.releaseOrbiter(candidate, false);
				iterator.remove();
				continue;
			}

			net.minecraft.nbt.CompoundNBT nbt = candidate.getPersistentData();
			// An entry whose tag is missing or names another controller is dropped without
			// touching that entity's tags.
			if (!nbt.func_186855_b(NBT_ORBIT_OWNER)
					|| !this.func_110124_au().equals(nbt.func_186857_a(NBT_ORBIT_OWNER))) {
				iterator.remove();
				continue;
			}

			// Dead, riding, fizzling or disabled orbiters are released without cooldown.
			if (!candidate.func_70089_S() || candidate.func_184218_aH() || this.isFizzlingOrbiter(candidate)
					|| this.isDisabledOrbiter(candidate)) {
				this.releaseOrbiter(candidate, false);
				iterator.remove();
				continue;
			}

			// Beyond the cap, later entries in insertion order are released.
			if (activeOrbiters.size() >= MAX_ORBITING_CUBES) {
				this.releaseOrbiter(candidate, false);
				iterator.remove();
				continue;
			}

			activeOrbiters.add(candidate);
		}
		// Synced after pruning so clients stop suppressing collision with dropped entries before
		// the moves.
		this.syncOrbitingCubeIds();

		if (activeOrbiters.isEmpty())
			return;

		Vector3d orbitCenter = this.func_174813_aQ().func_189972_c();
		double rotation = this.field_70170_p.func_82737_E() * ORBIT_ANGULAR_SPEED;
		for (Entity candidate : activeOrbiters)
			GravityModCompat.copyDirection(this, candidate, true);
		// Only cubes with entity collision can carry players.
		List<Cube> platformCubes = new ArrayList<Cube>();
		for (Entity candidate : activeOrbiters) {
			if (candidate instanceof Cube && !CubeLockdown.hasNoEntityCollision(candidate))
				platformCubes.add((Cube)candidate);
		}

		// Riders are assigned once, before any platform moves, so each player is carried by at
		// most one platform this tick.
		Map<UUID, List<PlayerEntity>> standingPlayers = assignStandingPlayers(this.field_70170_p, platformCubes);
		for (Entity candidate : activeOrbiters) {
			Double phaseOffset = this.orbitPhaseOffsets.get(candidate.func_110124_au());
			if (phaseOffset == null) {
				phaseOffset = this.calculatePhaseOffset(candidate);
				this.orbitPhaseOffsets.put(candidate.func_110124_au(), phaseOffset);
			}

			Vector3d targetCenter = this.getOrbitTargetCenter(candidate, phaseOffset, orbitCenter, rotation);
			List<PlayerEntity> riders = Collections.emptyList();
			if (candidate instanceof Cube) {
				List<PlayerEntity> assigned = standingPlayers.get(candidate.func_110124_au());
				if (assigned != null)
					riders = assigned;
			}
			// A failed move releases the orbiter with a 100 tick cooldown and removes it from the
			// map.
			if (!this.moveOrbitingEntity(candidate, targetCenter, ridden, riders)) {
				this.releaseOrbiter(candidate, true);
				this.orbitPhaseOffsets.remove(candidate.func_110124_au());
			}
		}
		this.syncOrbitingCubeIds();
	}

	/**
	 * Angle of the entity around this cube in the controller's local frame, minus the current ring
	 * rotation, so adding the rotation back gives the present angle; a local offset of (0,0,2) at
	 * rotation 0.5 gives about 1.071.
	 */
	private double calculatePhaseOffset(Entity candidate) {
		Vector3d orbitCenter = this.func_174813_aQ().func_189972_c();
		Vector3d relative = candidate.func_174813_aQ().func_189972_c().func_178788_d(orbitCenter);
		Vector3d local = GravityModCompat.worldToLocal(this, relative);
		double angle = Math.atan2(local.field_72449_c, local.field_72450_a);
		return angle - this.field_70170_p.func_82737_E() * ORBIT_ANGULAR_SPEED;
	}

	/**
	 * Returns false, leaving the orbiter in place, when it is over 4 blocks from its target or its
	 * swept path hits blocks.
	 */
	private boolean moveOrbitingEntity(Entity candidate, Vector3d targetCenter, boolean ridden,
			List<PlayerEntity> assignedRiders) {
		GravityModCompat.copyDirection(this, candidate, true);

		Vector3d currentCenter = candidate.func_174813_aQ().func_189972_c();
		Vector3d movement = targetCenter.func_178788_d(currentCenter);
		// 16 is the square of a 4 block distance.
		if (movement.func_189985_c() > 16.0)
			return false;

		double maxStep = MAX_ORBIT_MOVE_PER_TICK;
		double movementSqr = movement.func_189985_c();
		// Unridden, a step longer than 0.24 is scaled down to 0.24, so a 0.5 step becomes 0.24;
		// when ridden the orbiter jumps straight to its target.
		if (!ridden && movementSqr > 0.0576)
			movement = movement.func_72432_b().func_186678_a(maxStep);

		AxisAlignedBB sweptBox = candidate.func_174813_aQ().func_216361_a(movement)
				.func_186664_h(BLOCK_COLLISION_EPSILON);
		// The swept box covers the whole step, so thin blocks between start and end are caught.
		if (this.hasBlockingBlockCollision(candidate, sweptBox))
			return false;

		List<OrbitRiderCarry> riderCarries = Collections.emptyList();
		Cube platformCube = candidate instanceof Cube ? (Cube)candidate : null;
		if (platformCube != null) {
			riderCarries = calculateRiderCarries(assignedRiders, movement, platformCube);
			if (riderCarries == null)
				return false;
		}

		// The orbiter is kept floating with zero motion and fall distance so only this method
		// moves it.
		candidate.func_189654_d(true);
		candidate.func_213317_d(Vector3d.field_186680_a);
		candidate.field_70143_R = 0.0F;
		if (candidate instanceof TurretEntity)
			candidate.func_230245_c_(false);

		// Riders go to their targets before the platform is relocated.
		if (platformCube != null)
			positionStandingPlayers(riderCarries);

		// Set directly without collision; the swept block test above stands in for it.
		candidate.func_70107_b(candidate.func_226277_ct_() + movement.field_72450_a,
			candidate.func_226278_cu_() + movement.field_72448_b,
			candidate.func_226281_cx_() + movement.field_72449_c);
		candidate.func_213317_d(Vector3d.field_186680_a);
		candidate.field_70143_R = 0.0F;
		candidate.field_70160_al = true;

		if (platformCube != null)
			finishStandingPlayerCarries(riderCarries, platformCube);
		return true;
	}

	/**
	 * Each player is scored against every platform whose inflated box contains them; the lowest
	 * finite score wins and ties keep the platform seen first.
	 */
	private static Map<UUID, List<PlayerEntity>> assignStandingPlayers(World world, List<Cube> platformCubes) {
		Map<UUID, RiderPlatformCandidate> bestCandidates =
				new LinkedHashMap<UUID, RiderPlatformCandidate>();
		for (Cube platformCube : platformCubes) {
			AxisAlignedBB platformBox = platformCube.func_174813_aQ();
			AxisAlignedBB searchBox = platformBox.func_186662_g(RIDER_QUERY_INFLATION);
			List<PlayerEntity> nearbyPlayers = world.func_175647_a(PlayerEntity.class, searchBox,
					player -> player.func_70089_S()
							&& !player.func_175149_v()
							&& !player.func_184218_aH());
			for (PlayerEntity player : nearbyPlayers) {
				Vector3d up = getLocalUpAxis(player);
				Vector3d right = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(1, 0, 0)),
						new Vector3d(1, 0, 0));
				Vector3d forward = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(0, 0, 1)),
						new Vector3d(0, 0, 1));
				double score = getRiderSupportScore(
						player,
						platformCube,
						platformBox,
						up,
						right,
						forward);
				if (!Double.isFinite(score))
					continue;

				RiderPlatformCandidate existing = bestCandidates.get(player.func_110124_au());
				if (existing == null || score < existing.score)
					bestCandidates.put(player.func_110124_au(), new RiderPlatformCandidate(
							player, platformCube, score));
			}
		}

		// Grouped by platform UUID; platforms without riders have no entry.
		Map<UUID, List<PlayerEntity>> result = new LinkedHashMap<UUID, List<PlayerEntity>>();
		for (RiderPlatformCandidate candidate : bestCandidates.values()) {
			result.computeIfAbsent(candidate.platform.func_110124_au(),
					id -> new ArrayList<PlayerEntity>()).add(candidate.player);
		}
		return result;
	}

	/**
	 * Returns infinity when the player cannot stand on the platform, otherwise a score where lower
	 * means better support.
	 */
	private static double getRiderSupportScore(PlayerEntity player, Cube platformCube,
			AxisAlignedBB platformBox, Vector3d up, Vector3d right, Vector3d forward) {
		// Collision-less platforms carry no one, and the player's support record is cleared.
		if (CubeLockdown.hasNoEntityCollision(platformCube)) {
			OrbitRiderSupportTracker.clear(player);
			return Double.POSITIVE_INFINITY;
		}

		AxisAlignedBB playerBox = player.func_174813_aQ();
		// Platform top and player bottom are measured along the player's own up axis, so tilted
		// gravity works.
		double platformTop = maximumProjection(platformBox, up);
		double playerBottom = minimumProjection(playerBox, up);
		double verticalGap = playerBottom - platformTop;
		if (verticalGap < -RIDER_BELOW_TOP_TOLERANCE || verticalGap > RIDER_ABOVE_TOP_TOLERANCE)
			return Double.POSITIVE_INFINITY;

		double rightOverlap = projectionOverlap(platformBox, playerBox, right);
		double forwardOverlap = projectionOverlap(platformBox, playerBox, forward);
		boolean alreadySupported = OrbitRiderSupportTracker.isSupportedBy(player, platformCube);
		boolean protectEdge = OrbitRiderSupportTracker.shouldProtectEdgeBy(player, platformCube)
				&& alreadySupported;
		// Required overlap on each horizontal axis: -0.49 when edge-protected and supported, -0.1
		// when supported, otherwise 0.001.
		double requiredOverlap = protectEdge
				? -RIDER_CROUCH_CAPTURE_MARGIN
				: alreadySupported ? -RIDER_ACTIVE_CAPTURE_MARGIN : RIDER_MIN_HORIZONTAL_OVERLAP;
		if (rightOverlap < requiredOverlap || forwardOverlap < requiredOverlap)
			return Double.POSITIVE_INFINITY;

		Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
		// Local upward speed above 0.16 means the player is jumping off.
		if (localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED)
			return Double.POSITIVE_INFINITY;

		Vector3d fromCenter = playerBox.func_189972_c().func_178788_d(platformBox.func_189972_c());
		double rightDistance = fromCenter.func_72430_b(right);
		double forwardDistance = fromCenter.func_72430_b(forward);
		// Vertical gap is weighted 100 times the squared horizontal offset; gap 0.02 with offsets
		// 0.3 and 0.1 gives 2.0 + 0.09 + 0.01 = 2.1, and support subtracts 1000 to give -997.9.
		double score = Math.abs(verticalGap) * 100.0 + rightDistance * rightDistance
				+ forwardDistance * forwardDistance;
		if (alreadySupported)
			score -= RIDER_ACTIVE_PLATFORM_SCORE_BIAS;
		return score;
	}

	/**
	 * Best platform found so far for one player, with its score.
	 */
	private static final class RiderPlatformCandidate {
		private final PlayerEntity player;
		private final Cube platform;
		private final double score;

		private RiderPlatformCandidate(PlayerEntity player, Cube platform, double score) {
			this.player = player;
			this.platform = platform;
			this.score = score;
		}
	}

	/**
	 * Computes each rider's target position for a platform step; an empty rider list gives an
	 * empty list.
	 */
	private static List<OrbitRiderCarry> calculateRiderCarries(List<PlayerEntity> riders,
			Vector3d platformMovement, Cube platformCube) {
		List<OrbitRiderCarry> carries = new ArrayList<OrbitRiderCarry>(riders.size());
		if (riders.isEmpty())
			return carries;

		AxisAlignedBB futurePlatformBox = platformCube.func_174813_aQ().func_191194_a(platformMovement);
		for (PlayerEntity player : riders) {
			Vector3d up = getLocalUpAxis(player);
			Vector3d right = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(1, 0, 0)),
					new Vector3d(1, 0, 0));
			Vector3d forward = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(0, 0, 1)),
					new Vector3d(0, 0, 1));
			double futureTop = maximumProjection(futurePlatformBox, up);
			AxisAlignedBB playerAtPlatformDelta = player.func_174813_aQ().func_191194_a(platformMovement);
			double playerBottomAtPlatformDelta = minimumProjection(playerAtPlatformDelta, up);
			// Lifts the rider so their bottom sits 0.001 above the moved platform's top; if the
			// platform steps (0.2,0,0) with top 65 and the rider's bottom is 64.98, the correction
			// is 0.021 and the movement is (0.2,0.021,0).
			double upwardCorrection = futureTop + RIDER_CONTACT_GAP - playerBottomAtPlatformDelta;
			Vector3d movement = platformMovement.func_178787_e(
					up.func_186678_a(upwardCorrection));
			Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
			boolean crouching = OrbitRiderSupportTracker.isCrouchRequestedBy(player, platformCube);
			boolean protectEdge = OrbitRiderSupportTracker.shouldProtectEdgeBy(player, platformCube);
			// Edge-protected riders are held on the platform even when walking outward; supported
			// riders may walk off because outward velocity skips the clamp.
			if (protectEdge) {
				double requiredOverlap = crouching ? RIDER_CROUCH_EDGE_OVERLAP : RIDER_STANDING_EDGE_OVERLAP;
				movement = clampRiderToPlatformEdge(player, futurePlatformBox, movement,
						right, forward, requiredOverlap, localVelocity, false);
			} else if (OrbitRiderSupportTracker.isSupportedBy(player, platformCube)) {
				movement = clampRiderToPlatformEdge(player, futurePlatformBox, movement,
						right, forward, RIDER_STANDING_EDGE_OVERLAP, localVelocity, true);
			}
			// Support is recorded before the collision clip so the tracker treats the player as on
			// this platform during it.
			OrbitRiderSupportTracker.markSupported(player, platformCube);
			net.minecraft.util.math.vector.Vector3d resolvedMovement;
			// The carry context is exited in a finally block, so an exception from the clip cannot
			// leave it open.
			OrbitRiderCarryCollisionContext.enter(player, platformCube);
			try {
				// With non-down gravity the backed-off move delta is set for the duration of the
				// clip and cleared in a finally block.
				if (GravityModCompat.isNonDownGravity(player)) {
					GravityModCompat.setBackedOffMoveDelta(player, movement);
					try {
						resolvedMovement = ((net.bridazo.mixin.glacier.EntityCollisionInvoker)player)
								.glacier$clipMovementAgainstCollisions(movement);
					} finally {
						GravityModCompat.clearBackedOffMoveDelta(player);
					}
				} else {
					resolvedMovement = ((net.bridazo.mixin.glacier.EntityCollisionInvoker)player)
							.glacier$clipMovementAgainstCollisions(movement);
				}
			} finally {
				OrbitRiderCarryCollisionContext.exit(player, platformCube);
			}
			// A non-finite clipped movement is replaced by zero, leaving the rider where they are.
			if (!isFiniteMovement(resolvedMovement))
				resolvedMovement = Vector3d.field_186680_a;
			carries.add(new OrbitRiderCarry(player, player.func_213303_ch().func_178787_e(
					resolvedMovement)));
		}
		return carries;
	}

	private static boolean isFiniteMovement(Vector3d movement) {
		return movement != null
				&& Double.isFinite(movement.field_72450_a)
				&& Double.isFinite(movement.field_72448_b)
				&& Double.isFinite(movement.field_72449_c);
	}

	/**
	 * Clamps along right first, then forward using the box already corrected on right, and adds
	 * both corrections to the movement.
	 */
	private static Vector3d clampRiderToPlatformEdge(PlayerEntity player, AxisAlignedBB futurePlatformBox,
			Vector3d movement, Vector3d right, Vector3d forward, double requiredOverlap,
			Vector3d localVelocity, boolean clearOutwardVelocity) {
		AxisAlignedBB playerTarget = player.func_174813_aQ().func_191194_a(movement);
		Vector3d correction = edgeCorrection(
				futurePlatformBox,
				playerTarget,
				right,
				requiredOverlap,
				localVelocity.field_72450_a,
				clearOutwardVelocity);
		playerTarget = playerTarget.func_191194_a(correction);
		Vector3d secondCorrection = edgeCorrection(
				futurePlatformBox,
				playerTarget,
				forward,
				requiredOverlap,
				localVelocity.field_72449_c,
				clearOutwardVelocity);
		return movement.func_178787_e(correction.func_178787_e(secondCorrection));
	}

	/**
	 * Returns the shift along one axis that brings the player's center within reach of the
	 * platform while keeping the required overlap.
	 */
	private static Vector3d edgeCorrection(AxisAlignedBB platformBox, AxisAlignedBB playerTarget,
			Vector3d axis, double requiredOverlap, double localVelocityComponent,
			boolean clearOutwardVelocity) {
		// Largest allowed center distance, floored at 0; a 1 wide platform, a 0.6 wide player and
		// overlap 0.05 give 0.5 + 0.3 - 0.05 = 0.75, so a center at 0.9 gets a correction of -0.15
		// along the axis.
		double maximumCenterDistance = Math.max(0.0,
				projectionRadius(platformBox, axis)
						+ projectionRadius(playerTarget, axis)
						- requiredOverlap);
		Vector3d fromPlatformCenter = playerTarget.func_189972_c()
				.func_178788_d(platformBox.func_189972_c());
		double centerDistance = fromPlatformCenter.func_72430_b(axis);
		// When outward walking is allowed, a player already past the limit and moving further out
		// gets no correction; && binds tighter than ||, so each side pairs one direction with its
		// velocity sign.
		if (clearOutwardVelocity && (centerDistance > maximumCenterDistance
				&& localVelocityComponent > RIDER_OUTWARD_MOVEMENT_EPSILON
				|| centerDistance < -maximumCenterDistance
				&& localVelocityComponent < -RIDER_OUTWARD_MOVEMENT_EPSILON))
			return Vector3d.field_186680_a;

		double clampedDistance = Math.max(
				-maximumCenterDistance,
				Math.min(maximumCenterDistance, centerDistance));
		return axis.func_186678_a(clampedDistance - centerDistance);
	}

	/**
	 * Dead or riding players are skipped; the others are set straight to their targets.
	 */
	private static void positionStandingPlayers(List<OrbitRiderCarry> riderCarries) {
		for (OrbitRiderCarry carry : riderCarries) {
			PlayerEntity player = carry.player;
			if (!player.func_70089_S() || player.func_184218_aH())
				continue;

			player.func_70107_b(carry.targetPosition.field_72450_a,
					carry.targetPosition.field_72448_b, carry.targetPosition.field_72449_c);
		}
	}

	/**
	 * Keeps only local horizontal velocity, stops outward velocity at protected edges, marks the
	 * rider on ground and supported, then sends the resulting position and velocity to that
	 * player.
	 */
	private static void finishStandingPlayerCarries(List<OrbitRiderCarry> riderCarries, Cube platformCube) {
		for (OrbitRiderCarry carry : riderCarries) {
			PlayerEntity player = carry.player;
			if (!player.func_70089_S() || player.func_184218_aH())
				continue;

			Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
			localVelocity = new Vector3d(localVelocity.field_72450_a, 0.0, localVelocity.field_72449_c);
			if (OrbitRiderSupportTracker.shouldProtectEdgeBy(player, platformCube)) {
				double requiredOverlap = OrbitRiderSupportTracker.isCrouchRequestedBy(player, platformCube)
						? RIDER_CROUCH_EDGE_OVERLAP
						: RIDER_STANDING_EDGE_OVERLAP;
				localVelocity = stopOutwardEdgeVelocity(player, platformCube, localVelocity,
						requiredOverlap);
			}
			player.func_213317_d(GravityModCompat.localToWorld(player, localVelocity));
			player.field_70143_R = 0.0F;
			player.func_230245_c_(true);
			player.field_70160_al = true;
			OrbitRiderSupportTracker.markSupported(player, platformCube);
			if (player instanceof ServerPlayerEntity) {
				GlacierNetwork.sendOrbitRiderMove((ServerPlayerEntity)player, platformCube,
						player.func_213303_ch(), player.func_213322_ci());
			}
		}
	}

	/**
	 * Zeroes a horizontal velocity component when the player is within 0.0125 of that axis's edge
	 * limit and moving toward it; local vertical velocity comes back as 0.
	 */
	private static Vector3d stopOutwardEdgeVelocity(PlayerEntity player, Cube platformCube,
			Vector3d localVelocity, double requiredOverlap) {
		Vector3d right = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(1, 0, 0)),
				new Vector3d(1, 0, 0));
		Vector3d forward = normalizedAxis(GravityModCompat.localToWorld(player, new Vector3d(0, 0, 1)),
				new Vector3d(0, 0, 1));
		AxisAlignedBB platformBox = platformCube.func_174813_aQ();
		AxisAlignedBB playerBox = player.func_174813_aQ();
		Vector3d fromPlatformCenter = playerBox.func_189972_c()
				.func_178788_d(platformBox.func_189972_c());
		double maximumRightDistance = Math.max(0.0,
				projectionRadius(platformBox, right)
						+ projectionRadius(playerBox, right)
						- requiredOverlap);
		double maximumForwardDistance = Math.max(0.0,
				projectionRadius(platformBox, forward)
						+ projectionRadius(playerBox, forward)
						- requiredOverlap);
		double rightDistance = fromPlatformCenter.func_72430_b(right);
		double forwardDistance = fromPlatformCenter.func_72430_b(forward);
		double nearEdgeTolerance = 0.0125;
		double rightVelocity = localVelocity.field_72450_a;
		double forwardVelocity = localVelocity.field_72449_c;
		if ((rightDistance >= maximumRightDistance - nearEdgeTolerance
				&& rightVelocity > 0.0)
				|| (rightDistance <= -maximumRightDistance + nearEdgeTolerance
				&& rightVelocity < 0.0)) {
			rightVelocity = 0.0;
		}
		if ((forwardDistance >= maximumForwardDistance - nearEdgeTolerance
				&& forwardVelocity > 0.0)
				|| (forwardDistance <= -maximumForwardDistance + nearEdgeTolerance
				&& forwardVelocity < 0.0)) {
			forwardVelocity = 0.0;
		}
		return new Vector3d(rightVelocity, 0.0, forwardVelocity);
	}

	/**
	 * A rider and the world position it is moved to, already clipped against collisions.
	 */
	private static final class OrbitRiderCarry {
		private final PlayerEntity player;
		private final Vector3d targetPosition;

		private OrbitRiderCarry(PlayerEntity player, Vector3d targetPosition) {
			this.player = player;
			this.targetPosition = targetPosition;
		}
	}

	/**
	 * Falls back to the given axis when the value is null or near zero length.
	 */
	private static Vector3d normalizedAxis(Vector3d value, Vector3d fallback) {
		return value == null || value.func_189985_c() < 1.0E-6 ? fallback : value.func_72432_b();
	}

	/**
	 * Unit local up of the entity in world space, or world up when that is degenerate.
	 */
	private static Vector3d getLocalUpAxis(Entity entity) {
		Vector3d up = GravityModCompat.localToWorld(entity, new Vector3d(0, 1, 0));
		return up.func_189985_c() < 1.0E-6 ? new Vector3d(0, 1, 0) : up.func_72432_b();
	}

	private static double minimumProjection(AxisAlignedBB box, Vector3d axis) {
		return box.func_189972_c().func_72430_b(axis) - projectionRadius(box, axis);
	}

	private static double maximumProjection(AxisAlignedBB box, Vector3d axis) {
		return box.func_189972_c().func_72430_b(axis) + projectionRadius(box, axis);
	}

	/**
	 * Half-extent of the box projected onto the axis; for up (0,1,0) and height 1.8 this is 0.9,
	 * and for (0.707,0,0.707) on a 0.6 by 0.6 box it is about 0.424.
	 */
	private static double projectionRadius(AxisAlignedBB box, Vector3d axis) {
		return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5
				+ Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5
				+ Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5;
	}

	/**
	 * Length of the shared interval of the two projections; a negative value is the size of the
	 * gap between them.
	 */
	private static double projectionOverlap(AxisAlignedBB platformBox, AxisAlignedBB playerBox,
			Vector3d axis) {
		double minimum = Math.max(
				minimumProjection(platformBox, axis),
				minimumProjection(playerBox, axis));
		double maximum = Math.min(
				maximumProjection(platformBox, axis),
				maximumProjection(playerBox, axis));
		return maximum - minimum;
	}

	/**
	 * True when any block collision shape intersects the box; the predicate accepts every shape.
	 */
	private boolean hasBlockingBlockCollision(Entity collider, AxisAlignedBB box) {
		return this.field_70170_p.func_241457_a_(collider, box, (state, pos) -> true)
				.findAny().isPresent();
	}

	/**
	 * Identical endpoints count as clear without casting a ray.
	 */
	private boolean hasClearBlockPath(Vector3d start, Vector3d end, Entity collider) {
		if (start.func_72436_e(end) < 1.0E-6)
			return true;

		RayTraceResult ray = this.field_70170_p.func_217299_a(new RayTraceContext(start, end,
				RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, collider));
		return ray.func_216346_c() == RayTraceResult.Type.MISS;
	}

	/**
	 * The server releases every orbiter; clients only clear their local map, and the sync call
	 * does nothing there.
	 */
	protected final void deactivateOrbitController() {
		if (!this.field_70170_p.field_72995_K)
			this.releaseAllOrbitingCubes(false);
		else
			this.orbitPhaseOffsets.clear();
		this.syncOrbitingCubeIds();
	}

	/**
	 * Releases the union of map entries and entities within 8 blocks tagged to this cube, so
	 * tagged orbiters missing from the map are freed too.
	 */
	protected final void releaseAllOrbitingCubes(boolean startCooldown) {
		if (!(this.field_70170_p instanceof ServerWorld)) {
			this.orbitPhaseOffsets.clear();
			return;
		}

		ServerWorld serverWorld = (ServerWorld)this.field_70170_p;
		Map<UUID, Entity> candidates = new LinkedHashMap<UUID, Entity>();
		for (UUID id : new ArrayList<UUID>(this.orbitPhaseOffsets.keySet())) {
			Entity candidate = serverWorld.func_217461_a(id);
			if (this.isSupportedOrbiter(candidate))
				candidates.put(id, candidate);
		}

		AxisAlignedBB searchArea = this.func_174813_aQ().func_186662_g(8.0);
		for (Entity candidate : serverWorld.func_175647_a(Entity.class, searchArea,
				entity -> this.isSupportedOrbiter(entity) && this.isOwnedByThisCube(entity))) {
			// Keying by UUID stops an entity found both ways from being released twice.
			candidates.put(candidate.func_110124_au(), candidate);
		}

		for (Entity candidate : candidates.values())
			this.releaseOrbiter(candidate, startCooldown);
		this.orbitPhaseOffsets.clear();
		this.syncOrbitingCubeIds();
	}

	/**
	 * Clears support for players currently standing on the released cube and for players the
	 * tracker lists for it, and tells each server player to drop the carry.
	 */
	private void clearReleasedPlatformRiders(Entity candidate) {
		Map<UUID, PlayerEntity> affected = new LinkedHashMap<UUID, PlayerEntity>();
		if (candidate instanceof Cube && !CubeLockdown.hasNoEntityCollision(candidate)) {
			Map<UUID, List<PlayerEntity>> standingPlayers =
					assignStandingPlayers(this.field_70170_p, Collections.singletonList((Cube)candidate));
			List<PlayerEntity> riders = standingPlayers.get(candidate.func_110124_au());
			if (riders != null) {
				for (PlayerEntity rider : riders)
					affected.put(rider.func_110124_au(), rider);
			}
		}
		for (PlayerEntity trackedRider : OrbitRiderSupportTracker.clearSupportedBy(candidate))
			affected.put(trackedRider.func_110124_au(), trackedRider);

		for (PlayerEntity rider : affected.values()) {
			OrbitRiderSupportTracker.clear(rider);
			if (rider instanceof ServerPlayerEntity)
				GlacierNetwork.sendOrbitRiderClear((ServerPlayerEntity)rider);
		}
	}

	/**
	 * Rider support is cleared before the tags, so tracker state is gone before the cube starts
	 * falling.
	 */
	private void releaseOrbiter(Entity candidate, boolean startCooldown) {
		this.clearReleasedPlatformRiders(candidate);
		net.minecraft.nbt.CompoundNBT nbt = candidate.getPersistentData();
		nbt.func_82580_o(NBT_ORBIT_OWNER);
		// With no stored flag, gravity is switched back on.
		if (nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED))
			candidate.func_189654_d(nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY));
		else
			candidate.func_189654_d(false);
		nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY);
		nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY_STORED);
		// Without the keep-gravity game rule, a released cube's gravity returns to the default
		// down direction.
		this.applyOrbitReleaseGravityRule(candidate);
		if (startCooldown)
			nbt.func_74772_a(NBT_ORBIT_COOLDOWN_UNTIL, this.field_70170_p.func_82737_E()
					+ COLLISION_REACQUIRE_COOLDOWN_TICKS);

		// Motion and fall distance are zeroed so the release does not throw or hurt the orbiter.
		candidate.func_213317_d(Vector3d.field_186680_a);
		candidate.field_70143_R = 0.0F;
		candidate.field_70160_al = true;
	}

	/**
	 * Like releaseOrbiter but without rider clearing, cooldown or motion reset, and with no stored
	 * flag the gravity setting is left as it is.
	 */
	private void clearStaleOrbitState(Entity candidate) {
		net.minecraft.nbt.CompoundNBT nbt = candidate.getPersistentData();
		nbt.func_82580_o(NBT_ORBIT_OWNER);
		if (nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED))
			candidate.func_189654_d(nbt.func_74767_n(NBT_ORIGINAL_NO_GRAVITY));
		nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY);
		nbt.func_82580_o(NBT_ORIGINAL_NO_GRAVITY_STORED);
		this.applyOrbitReleaseGravityRule(candidate);
	}

	private void applyOrbitReleaseGravityRule(Entity candidate) {
		// Only cubes are affected; turrets keep their gravity direction.
		if (!(candidate instanceof Cube) || this.field_70170_p == null)
			return;

		boolean keepMainGravity = this.field_70170_p.func_82736_K()
				.func_223586_b(GameRuleInit.KEEP_ORBIT_GRAVITY);
		if (!keepMainGravity)
			GravityModCompat.setDownDirection(candidate, true);
	}

	@Override
	public void func_70106_y() {
		// Orbiters are freed on the server before the controller is removed, so no tag still names
		// a missing controller.
		if (!this.field_70170_p.field_72995_K)
			this.releaseAllOrbitingCubes(false);
		super.func_70106_y();
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.ORBIT_CUBE.get());
	}
}
