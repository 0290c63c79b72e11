/*
 * Resolves collisions between Cube entities, whose shape is a list of oriented boxes built by a
 * ModelCubeCollisionProfile, and blocks, Players, other model Cubes and standable entities. It
 * also clips Player movement against those models. Movement is clipped by sampled sweeps refined
 * with a binary search, then slid along the hit normal, with vertical and tangential parts swept
 * separately. Thread locals tie a movement call to its mover between beginModelMovement and
 * endModelMovement, and weak maps keep each Cube's last safe yaw, cached resting support and drop
 * grace window. After a tick, afterCubeTick and resolvePlayer push overlapping bodies apart, while
 * finishClippedMovement turns the difference between requested and clipped movement into collision
 * flags, cancelled velocity and landing callbacks.
 */
package net.ralvazo.collision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.ralvazo.common.CubePhysicalProperties;
import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderMovementCollisionContext;
import net.ralvazo.common.OrbitRiderPoseCollisionContext;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.ralvazo.util.WaterCubePassThrough;
import net.minecraft.block.BlockState;
import net.minecraft.block.SlimeBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.Property;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.common.sorted.gel.IGelAffected;
import net.bridazo.common.sorted.gel.RepulsionGelBlock;
import net.bridazo.common.sorted.portal.ITeleportable2;
import net.bridazo.core.math.VoxelShapeGroup;

/**
 * Static-only holder: all shared state lives in the static weak maps and thread locals below, so
 * the private constructor keeps it from being instantiated.
 */
public final class ModelCubeCollisionResolver {

    /**
     * General length tolerance. Squared comparisons use EPSILON * EPSILON (1e-12), so a vector
     * shorter than 1e-6 counts as no movement anywhere in this class.
     */
    private static final double EPSILON = 1.0E-6D;
    /** Margin added around model bounds when collecting nearby block boxes. */
    private static final double BLOCK_QUERY_MARGIN = 0.02D;
    /**
     * Requests longer than this are not swept at all: the Player and Cube entry checks return the
     * request unchanged, so teleport-sized jumps skip model collision.
     */
    private static final double MAX_CONTINUOUS_SWEEP_DISTANCE = 256.0D;
    /**
     * Spacing between sweep samples. For example, a 0.5 block move gives ceil(0.5 / 0.08) = 7
     * samples before any binary refinement.
     */
    private static final double SWEEP_STEP = 0.08D;
    /** Upper bound on the number of samples taken by a single sweep. */
    private static final int MAX_SWEEP_STEPS = 3200;
    /**
     * Each binary search halves the bracket 13 times, leaving 1/8192 of one sample interval; with
     * a 0.08 interval that is about 1e-5 blocks.
     */
    private static final int SWEEP_BINARY_STEPS = 13;
    /**
     * A segment may hit and slide at most three times; whatever movement is left after the third
     * hit is dropped rather than swept again.
     */
    private static final int SLIDE_ITERATIONS = 3;
    /**
     * Upper bound on push-out passes per resolveCurrentBlockPenetration call for a free Cube; each
     * pass rebuilds the pieces at the corrected position.
     */
    private static final int BLOCK_RESOLVE_ITERATIONS = 4;
    /**
     * Upper bound on push-out passes for each pair of overlapping Cubes inside resolveCubePairs.
     */
    private static final int PAIR_RESOLVE_ITERATIONS = 3;

    /**
     * Upper bound on passes that push a Cube out of standable entity boxes such as platforms.
     */
    private static final int ENTITY_PLATFORM_RESOLVE_ITERATIONS = 3;
    /**
     * Margin around the model bounds when gathering standable entity boxes, wider than the block
     * margin so nearby platforms are still found.
     */
    private static final double ENTITY_PLATFORM_QUERY_MARGIN = 0.12D;
    /**
     * Corrections at or below 0.004 blocks are ignored by the free-Cube resolvers, so resting
     * contacts do not jitter from tiny overlaps.
     */
    private static final double CUBE_RECOVERY_SLOP = 0.004D;

    /**
     * Much smaller slop for carried Cubes, so even slight block overlap of a held Cube is pushed
     * out.
     */
    private static final double HELD_CUBE_RECOVERY_SLOP = 0.00001D;
    /**
     * More passes for carried Cubes, since the tiny slop means more rounds before the remaining
     * correction falls under the limit.
     */
    private static final int HELD_CUBE_RESOLVE_ITERATIONS = 8;
    /**
     * Player push-outs of this length or less are skipped by resolvePlayer and by the escape
     * search, and the value is also the minimum foot probe depth.
     */
    private static final double PLAYER_RECOVERY_SLOP = 0.025D;
    /**
     * Contact tolerance for Players: inflates the box in the drop clearance test, stops compound
     * recovery and rejects near-zero escape candidates.
     */
    private static final double PLAYER_CONTACT_SLOP = 0.0005D;
    /**
     * Tangential overlap above this length makes a yaw sample count as blocked.
     */
    private static final double ROTATION_CONTACT_SLOP = 0.000001D;
    /**
     * Rotation sweep sample spacing. A 90 degree turn is sampled in ceil(90 / 2) = 45 steps.
     */
    private static final double ROTATION_STEP_RADIANS = Math.toRadians(2.0D);
    /**
     * Binary refinement steps for the rotation sweep, narrowing the blocked bracket to 1/16384 of
     * one sample interval.
     */
    private static final int ROTATION_BINARY_STEPS = 14;
    /**
     * Yaw differences below 0.01 degrees count as no rotation, both in clipCubeRotation and in the
     * resting support cache.
     */
    private static final double ROTATION_EPSILON_RADIANS = Math.toRadians(0.01D);
    /**
     * Cube pieces are built in the down-gravity frame, so their up direction is world +Y
     * regardless of the Cube's gravity.
     */
    private static final Vector3d DOWN_MODEL_UP = new Vector3d(0.0D, 1.0D, 0.0D);
    /**
     * Heading last committed without collision, per Cube. Weak keys let removed Cubes be
     * collected; the map is wrapped as synchronized because it is static and shared.
     */
    private static final Map<Cube, Double> LAST_SAFE_YAW = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The entity whose movement call is in progress on this thread, set by beginModelMovement; the
     * getters return values only for this entity.
     */
    private static final ThreadLocal<Entity> ACTIVE_MODEL_MOVER = new ThreadLocal<>();
    /**
     * Request passed to beginModelMovement for the active mover, never null while the mover is
     * set.
     */
    private static final ThreadLocal<Vector3d> ACTIVE_REQUESTED_MOVEMENT = new ThreadLocal<>();
    /**
     * Model-clipped movement for the active mover; it starts equal to the request and is replaced
     * by recordPreClippedMovement.
     */
    private static final ThreadLocal<Vector3d> ACTIVE_PRECLIPPED_MOVEMENT = new ThreadLocal<>();

    /**
     * After a drop, only the dropping Player is kept from colliding with the
     * released Cube for a short grace window; other Players still collide
     * normally.
     */
    private static final int RECENT_DROP_COLLISION_GRACE_TICKS = 20;
    /**
     * The grace window ends early once the dropping Player's box no longer comes within this
     * distance of the Cube's bounds.
     */
    private static final double RECENT_DROP_CLEARANCE_MARGIN = 0.08D;
    /**
     * Drop grace windows keyed by Cube; an entry holds the dropping Player's id and the game time
     * it expires.
     */
    private static final Map<Cube, RecentDropCollision> RECENT_DROPS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Cached block support per resting Cube, checked by hasStableRestingBlockSupport so an idle
     * Cube does not repeat the support scan each tick.
     */
    private static final Map<Cube, RestingBlockSupport> RESTING_BLOCK_SUPPORT =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Marks the Cube whose clipCubeMovement took the resting fast path on this thread, so
     * finishClippedMovement can skip the full landing callbacks for it.
     */
    private static final ThreadLocal<Cube> RESTING_SUPPORT_FAST_PATH = new ThreadLocal<>();

    private ModelCubeCollisionResolver() {
    }

    /**
     * A Player is handled only with a world, no BridaZo momentum protection, a request longer than
     * 1e-6 and at most 256 blocks, and with neither of the two trailing state checks on the Player
     * true.
     */
    public static boolean usesExclusivePlayerMovement(PlayerEntity player, Vector3d requestedMovement) {
        return player != null
                && !BridaZoNativeMomentumGuard.isProtected(player)
                && requestedMovement != null
                && requestedMovement.func_189985_c() > EPSILON * EPSILON
                && requestedMovement.func_72433_c() <= MAX_CONTINUOUS_SWEEP_DISTANCE
                && player.field_70170_p != null
                && !player.func_175149_v()
                && !player.func_184218_aH();
    }

    /**
     * Registers the entity as the active model mover for the current movement
     * call on this thread, or clears a stale registration for it.
     */
    public static void beginModelMovement(net.minecraft.entity.Entity entity, Vector3d requestedMovement) {
        // Only Players and Cubes can become active movers; any other entity type is treated as not
        // using model movement.
        boolean active;
        if (entity instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) entity;
            active = usesExclusivePlayerMovement(player, requestedMovement);
        } else if (entity instanceof Cube) {
            Cube cube = (Cube) entity;
            active = usesExclusiveCubeMovement(cube, requestedMovement);
        } else {
            active = false;
        }
        if (active) {
            ACTIVE_MODEL_MOVER.set(entity);
            // A null request is stored as zero, so the getters never hand back null for a
            // registered mover.
            Vector3d safeRequested = requestedMovement == null ? Vector3d.field_186680_a : requestedMovement;
            ACTIVE_REQUESTED_MOVEMENT.set(safeRequested);
            // Starting the pre-clipped value equal to the request keeps hasPreClippedModelMovement
            // false until a clip is recorded.
            ACTIVE_PRECLIPPED_MOVEMENT.set(safeRequested);
        } else if (ACTIVE_MODEL_MOVER.get() == entity) {
            // A nested or conditional path must not inherit an older attempted
            // vector that belongs to a different movement call.
            clearActiveModelMovement();
        }
    }

    /** Stores the model-clipped movement for the active mover. */
    public static void recordPreClippedMovement(net.minecraft.entity.Entity entity, Vector3d clippedMovement) {
        // Calls for any entity other than the registered mover are ignored, so a nested movement
        // of another entity cannot overwrite this call's result.
        if (ACTIVE_MODEL_MOVER.get() != entity) return;
        ACTIVE_PRECLIPPED_MOVEMENT.set(clippedMovement == null ? Vector3d.field_186680_a : clippedMovement);
    }

    /** Returns the original request for the active model mover. */
    public static Vector3d getRequestedModelMovement(net.minecraft.entity.Entity entity) {
        // Null for any entity that is not the registered mover on this thread, including when no
        // mover is registered.
        return ACTIVE_MODEL_MOVER.get() == entity ? ACTIVE_REQUESTED_MOVEMENT.get() : null;
    }

    /** Returns the model-clipped movement recorded for the active model mover. */
    public static Vector3d getPreClippedModelMovement(net.minecraft.entity.Entity entity) {
        // Like getRequestedModelMovement, this returns null unless the entity is the registered
        // mover.
        return ACTIVE_MODEL_MOVER.get() == entity ? ACTIVE_PRECLIPPED_MOVEMENT.get() : null;
    }

    /** True when the model pass has changed the attempted movement. */
    public static boolean hasPreClippedModelMovement(net.minecraft.entity.Entity entity) {
        // Example: requested (0, -0.5, 0) and clipped (0, -0.2, 0) differ by 0.3, squared 0.09,
        // which exceeds 1e-12, so the result is true.
        Vector3d requested = getRequestedModelMovement(entity);
        Vector3d clipped = getPreClippedModelMovement(entity);
        return requested != null && clipped != null
                && requested.func_178788_d(clipped).func_189985_c() > EPSILON * EPSILON;
    }

    /**
     * Must follow each beginModelMovement; clearing only for the same entity leaves a different
     * active mover untouched.
     */
    public static void endModelMovement(net.minecraft.entity.Entity entity) {
        if (ACTIVE_MODEL_MOVER.get() == entity) {
            clearActiveModelMovement();
        }
    }

    /** Clears the three active-movement thread locals together. */
    private static void clearActiveModelMovement() {
        // All three are removed together so a later call never sees a mover paired with another
        // call's vectors.
        ACTIVE_MODEL_MOVER.remove();
        ACTIVE_REQUESTED_MOVEMENT.remove();
        ACTIVE_PRECLIPPED_MOVEMENT.remove();
    }

    /**
     * True only while this Player is the registered mover on the current thread, which
     * beginModelMovement allows only when usesExclusivePlayerMovement passes.
     */
    public static boolean isExclusivePlayerMovement(net.minecraft.entity.Entity entity) {
        return entity instanceof PlayerEntity && ACTIVE_MODEL_MOVER.get() == entity;
    }

    /**
     * Opens the drop grace window for the dropping Player, or clears it when
     * model collision is not used or cube hopping is enabled.
     */
    public static void registerRecentPlayerDrop(Cube cube, PlayerEntity player) {
        // Both entities must be in the same, non-null world; otherwise nothing is recorded or
        // cleared.
        if (cube == null || player == null || cube.field_70170_p == null || cube.field_70170_p != player.field_70170_p) return;
        if (!ModelCubeCollisionProfiles.usesModelCollision(cube)
                || cube.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_HOPPING)) {
            RECENT_DROPS.remove(cube);
            return;
        }
        // The window lasts 20 game ticks: a drop at game time 100 stores 120 as its expiry.
        RECENT_DROPS.put(cube, new RecentDropCollision(
                player.func_110124_au(),
                cube.field_70170_p.func_82737_E() + RECENT_DROP_COLLISION_GRACE_TICKS));
    }

    /**
     * True when the Cube is being carried by this Player and cube hopping is
     * disabled.
     */
    public static boolean shouldSuppressHeldCubeCollision(PlayerEntity player, Cube cube) {
        // Returns false for null entities, a missing world or entities in different worlds.
        if (player == null || cube == null || player.field_70170_p == null
                || cube.field_70170_p != player.field_70170_p) return false;
        // With cube hopping on, a held Cube collides with its carrier like any other.
        if (player.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_HOPPING)) return false;
        // Suppression needs both that the Cube is riding and that this Player is the entity it
        // rides.
        return cube.func_184218_aH() && cube.func_184187_bx() == player;
    }

    /**
     * Either a held Cube or a Cube in its drop grace window is ignored for this Player's
     * collision.
     */
    public static boolean shouldSuppressPlayerCubeCollision(PlayerEntity player, Cube cube) {
        return shouldSuppressHeldCubeCollision(player, cube)
                || shouldSuppressRecentDropCollision(player, cube);
    }

    /**
     * Besides answering, this prunes RECENT_DROPS: an entry is removed when model collision is
     * off, cube hopping is on, the Cube is not alive, the window expired or the Player has
     * separated.
     */
    public static boolean shouldSuppressRecentDropCollision(PlayerEntity player, Cube cube) {
        if (player == null || cube == null || player.field_70170_p == null
                || cube.field_70170_p != player.field_70170_p) return false;
        if (!ModelCubeCollisionProfiles.usesModelCollision(cube)
                || player.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_HOPPING)) {
            RECENT_DROPS.remove(cube);
            return false;
        }
        RecentDropCollision recent = RECENT_DROPS.get(cube);
        if (recent == null) return false;
        // Expiry uses >=, so a window stored as 120 is already closed at game time 120.
        if (!cube.func_70089_S() || player.field_70170_p.func_82737_E() >= recent.expiresAtGameTime) {
            RECENT_DROPS.remove(cube);
            return false;
        }
        // A different Player collides normally, and the entry is kept so the dropping Player stays
        // exempt.
        if (!recent.playerId.equals(player.func_110124_au())) return false;
        // Falls back to the Cube's own box when no model bounds are available.
        AxisAlignedBB cubeBounds = getPhysicalBounds(cube);
        if (cubeBounds == null) cubeBounds = cube.func_174813_aQ();
        AxisAlignedBB clearance = cubeBounds.func_186662_g(RECENT_DROP_CLEARANCE_MARGIN);
        // Once the Player has moved clear, the entry is dropped, so stepping back into the Cube
        // collides even if ticks remain in the window.
        if (!player.func_174813_aQ().func_186662_g(PLAYER_CONTACT_SLOP).func_72326_a(clearance)) {
            RECENT_DROPS.remove(cube);
            return false;
        }
        return true;
    }

    /**
     * Sweeps the local vertical part first, then the local tangent part from the box shifted by
     * the accepted vertical, then tries a step-up. Requests outside the exclusive rules come back
     * unchanged.
     */
    public static Vector3d clipPlayerMovement(PlayerEntity player, Vector3d requestedMovement) {
        if (!usesExclusivePlayerMovement(player, requestedMovement)) return requestedMovement;

        AxisAlignedBB startBox = player.func_174813_aQ();
        // Cheap broad phase: skip the sweep when no model Cube is near the swept box.
        if (!hasPotentialPlayerModelCollision(player, startBox, requestedMovement)) return requestedMovement;

        // The request is split in the Player's gravity frame, and each part is mapped back to
        // world space before sweeping, so "vertical" means along the Player's own up.
        Vector3d localRequested = GravityModCompat.worldToLocal(player, requestedMovement);
        Vector3d localVertical = new Vector3d(0.0D, localRequested.field_72448_b, 0.0D);
        Vector3d vertical = GravityModCompat.localToWorld(player, localVertical);
        Vector3d acceptedVertical = Vector3d.field_186680_a;
        // A vertical part of 1e-6 or shorter is not swept and contributes nothing.
        if (vertical.func_189985_c() > EPSILON * EPSILON) {
            acceptedVertical = clipPlayerMovementSegment(player, startBox, vertical);
        }

        Vector3d localTangent = new Vector3d(localRequested.field_72450_a, 0.0D, localRequested.field_72449_c);
        Vector3d acceptedTangent = Vector3d.field_186680_a;
        if (localTangent.func_189985_c() > EPSILON * EPSILON) {
            // The tangent sweep starts where the vertical sweep stopped, so a landing is settled
            // before sliding.
            acceptedTangent = clipPlayerTangentMovement(player,
                    startBox.func_191194_a(acceptedVertical),
                    localTangent);
        }

        // The unstepped result; the step candidate replaces it only when tryPlayerModelStep
        // returns one.
        Vector3d base = acceptedVertical.func_178787_e(acceptedTangent);
        Vector3d stepped = tryPlayerModelStep(player, startBox, localRequested, localTangent,
                acceptedVertical, acceptedTangent, base);
        return stepped == null ? base : stepped;
    }

    /**
     * The query covers the whole swept box plus 1.25 blocks and uses the same filters as the full
     * sweep, so false here means no model Cube could block the move.
     */
    private static boolean hasPotentialPlayerModelCollision(PlayerEntity player, AxisAlignedBB startBox, Vector3d requestedMovement) {
        if (player == null || player.field_70170_p == null || startBox == null) return false;
        Vector3d movement = requestedMovement == null ? Vector3d.field_186680_a : requestedMovement;
        // A null request is treated as zero so the query is just the start box expanded.
        AxisAlignedBB query = startBox.func_216361_a(movement).func_186662_g(1.25D);
        Entity suppressed = getSuppressedOrbitPlatform(player);
        return !player.field_70170_p.func_175674_a(player, query, entity -> entity instanceof Cube
                && entity != suppressed
                && !player.func_184223_x(entity)
                && !shouldSuppressPlayerCubeCollision(player, (Cube) entity)
                && entity.func_70089_S()
                && ModelCubeCollisionProfiles.usesModelCollision(entity)
                && !CubeLockdown.hasNoEntityCollision(entity)).isEmpty();
    }

    /**
     * Slides along model surfaces. Each pass advances to the last safe fraction, then removes from
     * the leftover the part pointing into the hit normal. Example: remaining (1, 0, 0) hits at
     * safeT 0.4 with normal (-1, 0, 0); advance is (0.4, 0, 0), leftover (0.6, 0, 0) has dot -0.6,
     * and subtracting leaves (0, 0, 0), ending the loop.
     */
    private static Vector3d clipPlayerMovementSegment(PlayerEntity player, AxisAlignedBB startBox, Vector3d requestedMovement) {
        Vector3d accepted = Vector3d.field_186680_a;
        Vector3d remaining = requestedMovement;
        for (int iteration = 0; iteration < SLIDE_ITERATIONS && remaining.func_189985_c() > EPSILON * EPSILON; iteration++) {
            AxisAlignedBB iterationBox = startBox.func_191194_a(accepted);
            SweepHit hit = findFirstPlayerHit(player, iterationBox, remaining);
            if (hit == null) {
                accepted = accepted.func_178787_e(remaining);
                break;
            }

            Vector3d advance = remaining.func_186678_a(hit.safeT);
            accepted = accepted.func_178787_e(advance);
            Vector3d leftover = remaining.func_186678_a(1.0D - hit.safeT);
            double intoSurface = leftover.func_72430_b(hit.normal);
            // Leftover already pointing away from the surface keeps its full length.
            if (intoSurface < 0.0D) {
                leftover = leftover.func_178788_d(hit.normal.func_186678_a(intoSurface));
            }
            // No advance and an unchanged leftover would repeat the same hit, so the loop stops
            // instead of spending the remaining passes.
            if (advance.func_189985_c() <= EPSILON * EPSILON && leftover.func_178788_d(remaining).func_189985_c() <= EPSILON * EPSILON) {
                break;
            }
            remaining = leftover;
        }
        return accepted;
    }

    /**
     * Clips the tangent movement as a combined slide and in both local X/Z
     * orders, and keeps whichever result makes the most progress along the
     * requested direction.
     */
    private static Vector3d clipPlayerTangentMovement(PlayerEntity player, AxisAlignedBB startBox, Vector3d localTangent) {
        // All three candidates start from the same box; the combined one slides in world space,
        // while the ordered ones sweep local X and Z separately.
        Vector3d worldTangent = GravityModCompat.localToWorld(player, localTangent);
        Vector3d combined = clipPlayerMovementSegment(player, startBox, worldTangent);

        Vector3d localX = new Vector3d(localTangent.field_72450_a, 0.0D, 0.0D);
        Vector3d localZ = new Vector3d(0.0D, 0.0D, localTangent.field_72449_c);
        Vector3d worldX = GravityModCompat.localToWorld(player, localX);
        Vector3d worldZ = GravityModCompat.localToWorld(player, localZ);

        // Clipping X then Z and Z then X can give different results at corners, so both orders are
        // tried.
        Vector3d xThenZ = clipPlayerMovementInOrder(player, startBox, worldX, worldZ);
        Vector3d zThenX = clipPlayerMovementInOrder(player, startBox, worldZ, worldX);

        Vector3d best = combined;
        best = betterPlayerSlide(best, xThenZ, worldTangent);
        best = betterPlayerSlide(best, zThenX, worldTangent);
        return best;
    }

    /**
     * The second axis is swept from the box shifted by what the first axis accepted; zero-length
     * axes are skipped.
     */
    private static Vector3d clipPlayerMovementInOrder(PlayerEntity player, AxisAlignedBB startBox, Vector3d first, Vector3d second) {
        Vector3d acceptedFirst = first.func_189985_c() <= EPSILON * EPSILON
                ? Vector3d.field_186680_a
                : clipPlayerMovementSegment(player, startBox, first);
        Vector3d acceptedSecond = second.func_189985_c() <= EPSILON * EPSILON
                ? Vector3d.field_186680_a
                : clipPlayerMovementSegment(player, startBox.func_191194_a(acceptedFirst), second);
        return acceptedFirst.func_178787_e(acceptedSecond);
    }

    /**
     * Progress is the dot product with the requested tangent. Example: requested (1, 0, 0),
     * current (0.3, 0, 0.4) scores 0.3 and candidate (0.5, 0, 0) scores 0.5, so the candidate
     * wins. Near-equal progress (within 1e-6) is settled by the longer vector.
     */
    private static Vector3d betterPlayerSlide(Vector3d current, Vector3d candidate, Vector3d requested) {
        if (candidate == null) return current == null ? Vector3d.field_186680_a : current;
        if (current == null) return candidate;

        double currentProgress = current.func_72430_b(requested);
        double candidateProgress = candidate.func_72430_b(requested);
        if (candidateProgress > currentProgress + EPSILON) return candidate;
        if (Math.abs(candidateProgress - currentProgress) <= EPSILON
                && candidate.func_189985_c() > current.func_189985_c() + EPSILON) {
            return candidate;
        }
        return current;
    }

    /**
     * Attempts a step-up over a model obstacle that blocked the tangent
     * movement: lift by the step height, slide, then settle back down. Only
     * used while grounded or when a fall was clipped, and only if the result
     * makes more horizontal progress than the unstepped movement.
     */
    private static Vector3d tryPlayerModelStep(PlayerEntity player, AxisAlignedBB startBox, Vector3d localRequested,
                                               Vector3d localTangent, Vector3d acceptedVertical,
                                               Vector3d acceptedTangent, Vector3d base) {
        // No step without a positive step height or a tangent part longer than 1e-6.
        if (player == null || player.field_70138_W <= 0.0F || localTangent.func_189985_c() <= EPSILON * EPSILON) {
            return null;
        }

        Vector3d requestedTangent = GravityModCompat.localToWorld(player, localTangent);
        // If the tangent was accepted in full there was nothing to step over.
        if (acceptedTangent.func_178788_d(requestedTangent).func_189985_c() <= EPSILON * EPSILON) {
            return null;
        }
        Vector3d localAcceptedVertical = GravityModCompat.worldToLocal(player, acceptedVertical);
        // A downward request whose local vertical was shortened means the Player landed this call,
        // which allows a step even if not grounded yet.
        boolean clippedWhileFalling = localRequested.field_72448_b < -EPSILON
                && Math.abs(localAcceptedVertical.field_72448_b - localRequested.field_72448_b) > EPSILON;
        boolean contactSupportsStep = player.func_233570_aj_() || clippedWhileFalling;
        if (!contactSupportsStep) return null;

        // The step height is at least zero, and the lift is clipped against model Cubes above the
        // Player.
        double stepHeight = Math.max(0.0D, player.field_70138_W);
        Vector3d requestedLift = GravityModCompat.localToWorld(player, new Vector3d(0.0D, stepHeight, 0.0D));
        Vector3d acceptedLift = clipPlayerMovementSegment(player, startBox, requestedLift);
        double acceptedLocalLift = GravityModCompat.worldToLocal(player, acceptedLift).field_72448_b;
        // A lift of 1e-6 or less means there is no headroom, so no step.
        if (acceptedLocalLift <= EPSILON) return null;

        AxisAlignedBB liftedBox = startBox.func_191194_a(acceptedLift);
        // The whole tangent sweep, all three variants, is repeated from the lifted box.
        Vector3d steppedTangent = clipPlayerTangentMovement(player, liftedBox, localTangent);
        Vector3d stepped = acceptedLift.func_178787_e(steppedTangent);

        double steppedLocalY = GravityModCompat.worldToLocal(player, stepped).field_72448_b;
        // The settle request brings the total local vertical back to the original request.
        // Example: request Y -0.08 with a stepped lift of 0.6 gives a settle request of -0.68,
        // clipped by landing on top of the obstacle.
        double settleLocalY = localRequested.field_72448_b - steppedLocalY;
        Vector3d settleRequest = GravityModCompat.localToWorld(player, new Vector3d(0.0D, settleLocalY, 0.0D));
        Vector3d settled = settleRequest.func_189985_c() <= EPSILON * EPSILON
                ? Vector3d.field_186680_a
                : clipPlayerMovementSegment(player, startBox.func_191194_a(stepped), settleRequest);
        Vector3d candidate = stepped.func_178787_e(settled);

        double baseProgress = localHorizontalDistanceSqr(player, base);
        double candidateProgress = localHorizontalDistanceSqr(player, candidate);
        // The step must add more than 1e-6 of squared local horizontal distance over the unstepped
        // movement.
        if (candidateProgress <= baseProgress + EPSILON) return null;

        double candidateLocalY = GravityModCompat.worldToLocal(player, candidate).field_72448_b;
        // Rejects a candidate that rises more than step height plus 1e-4 above the requested
        // vertical.
        if (candidateLocalY - localRequested.field_72448_b > stepHeight + 1.0E-4D) return null;
        return candidate;
    }

    /**
     * Squared X and Z in the entity's gravity frame, so it measures movement along the floor under
     * any gravity.
     */
    private static double localHorizontalDistanceSqr(net.minecraft.entity.Entity entity, Vector3d movement) {
        Vector3d local = GravityModCompat.worldToLocal(entity, movement);
        return local.field_72450_a * local.field_72450_a + local.field_72449_c * local.field_72449_c;
    }

    /**
     * Mirrors the guards in clipCubeMovement, minus the zero-length check: a profile, a world,
     * entity collision not locked down, GravityModCompat not in control, and a request of at most
     * 256 blocks.
     */
    public static boolean usesExclusiveCubeMovement(Cube cube, Vector3d requestedMovement) {
        if (cube == null || requestedMovement == null) return false;
        if (ModelCubeCollisionProfiles.getProfile(cube) == null) return false;
        if (cube.field_70170_p == null) return false;
        if (CubeLockdown.hasNoEntityCollision(cube)) return false;
        if (GravityModCompat.isCubePhysicsControlling(cube)) return false;
        if (requestedMovement.func_72433_c() > MAX_CONTINUOUS_SWEEP_DISTANCE) return false;
        // A Cube that has just used a portal is not swept this tick.
        return !(cube instanceof ITeleportable2) || !((ITeleportable2) cube).hasJustUsedPortal();
    }

    /**
     * Rotation is clipped first, then a grounded Cube pushing only downward onto valid cached
     * support gets zero movement, and otherwise the vertical then horizontal parts are swept from
     * the start position. Cube movement is not converted by GravityModCompat, because the pieces
     * are built in the down-gravity frame.
     */
    public static Vector3d clipCubeMovement(Cube cube, Vector3d requestedMovement) {
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null || cube.field_70170_p == null) return requestedMovement;
        if (CubeLockdown.hasNoEntityCollision(cube)) return requestedMovement;
        if (GravityModCompat.isCubePhysicsControlling(cube)) return requestedMovement;

        // Positions across a portal are not continuous, so the current yaw is taken as safe and
        // movement is not clipped this tick.
        if (cube instanceof ITeleportable2 && ((ITeleportable2) cube).hasJustUsedPortal()) {
            LAST_SAFE_YAW.put(cube, ModelCubeCollisionProfile.getEntityYawRadians(cube));
            return requestedMovement;
        }

        // Runs even for zero movement, and before the sweep, so the translation sweep uses the
        // committed yaw.
        clipCubeRotation(cube, profile);

        // Zero or null requests and overlong requests return here, after rotation has already been
        // handled.
        if (requestedMovement == null || requestedMovement.func_189985_c() <= EPSILON * EPSILON) return requestedMovement;
        if (requestedMovement.func_72433_c() > MAX_CONTINUOUS_SWEEP_DISTANCE) return requestedMovement;

        Vector3d startPosition = cube.func_213303_ch();

        Vector3d localRequested = requestedMovement;
        double tangentSqr = localRequested.field_72450_a * localRequested.field_72450_a
                + localRequested.field_72449_c * localRequested.field_72449_c;

        /*
         * A grounded Cube that only pushes down into a cached, still valid
         * support block skips the sweep entirely for this tick.
         */
        if (cube.func_233570_aj_()
                && localRequested.field_72448_b < -EPSILON
                && tangentSqr <= EPSILON * EPSILON
                && hasStableRestingBlockSupport(cube, profile)) {
            // The zero result differs from the downward request, so finishClippedMovement still
            // reports a vertical collision, and this marker makes it take the light grounded path.
            RESTING_SUPPORT_FAST_PATH.set(cube);
            return Vector3d.field_186680_a;
        }
        // A marker left from an earlier fast path for this Cube is cleared so the full sweep's
        // landing runs the full callbacks.
        if (RESTING_SUPPORT_FAST_PATH.get() == cube) RESTING_SUPPORT_FAST_PATH.remove();

        /* Resolve the vertical and horizontal components as separate sweeps. */
        Vector3d vertical = new Vector3d(0.0D, localRequested.field_72448_b, 0.0D);
        Vector3d tangent = new Vector3d(localRequested.field_72450_a, 0.0D, localRequested.field_72449_c);

        Vector3d accepted = Vector3d.field_186680_a;
        if (vertical.func_189985_c() > EPSILON * EPSILON) {
            // Vertical goes first, so a falling Cube lands before its horizontal part is swept
            // from the landed position.
            Vector3d clippedVertical = clipCubeMovementSegment(cube, profile, startPosition, vertical);
            accepted = accepted.func_178787_e(clippedVertical);
        }
        if (tangent.func_189985_c() > EPSILON * EPSILON) {
            Vector3d clippedTangent = clipCubeMovementSegment(cube, profile,
                    startPosition.func_178787_e(accepted), tangent);
            accepted = accepted.func_178787_e(clippedTangent);
        }
        return accepted;
    }

    /**
     * Clips a scripted movement against blocks only, stopping just before the
     * first sampled pose whose model overlaps a block it is moving into.
     */
    public static Vector3d clipScriptedModelMovementAgainstBlocks(Cube cube, Vector3d requestedMovement) {
        // Null or near-zero requests return zero or the request itself without checking anything.
        if (cube == null || requestedMovement == null || requestedMovement.func_189985_c() <= EPSILON * EPSILON) {
            return requestedMovement == null ? Vector3d.field_186680_a : requestedMovement;
        }
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null || cube.field_70170_p == null) return requestedMovement;

        Vector3d startPosition = cube.func_213303_ch();
        // Uses the sample count of normal sweeps but tests blocks only, at the Cube's current yaw.
        int steps = sweepSteps(requestedMovement);
        double previousT = 0.0D;
        for (int step = 1; step <= steps; step++) {
            double currentT = step / (double) steps;
            Vector3d samplePosition = startPosition.func_178787_e(requestedMovement.func_186678_a(currentT));
            // The overlap test counts only block overlaps pushing against the movement, so an
            // overlap that already pushes the Cube away does not stop it.
            if (!hasModelBlockOverlapAt(cube, profile, samplePosition, requestedMovement)) {
                previousT = currentT;
                continue;
            }

            double safe = previousT;
            double unsafe = currentT;
            for (int i = 0; i < SWEEP_BINARY_STEPS; i++) {
                double middle = (safe + unsafe) * 0.5D;
                Vector3d probePosition = startPosition.func_178787_e(requestedMovement.func_186678_a(middle));
                if (hasModelBlockOverlapAt(cube, profile, probePosition, requestedMovement)) {
                    unsafe = middle;
                } else {
                    safe = middle;
                }
            }
            // The result is the last verified safe fraction of the request, not the exact contact.
            return requestedMovement.func_186678_a(safe);
        }
        return requestedMovement;
    }

    /**
     * Builds the down-gravity pieces at the given position and current yaw. A request of 1e-6 or
     * less counts any block overlap; otherwise the correction must point against the movement by
     * more than 1e-6.
     */
    private static boolean hasModelBlockOverlapAt(Cube cube, ModelCubeCollisionProfile profile,
                                                  Vector3d entityPosition, Vector3d requestedMovement) {
        List<OrientedCollisionBox> pieces = profile.buildDownGravityCube(
                cube, entityPosition, ModelCubeCollisionProfile.getEntityYawRadians(cube));
        AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
        if (bounds == null) return false;
        for (AxisAlignedBB blockBox : getBlockCollisionBoxes(cube, bounds.func_186662_g(BLOCK_QUERY_MARGIN))) {
            for (OrientedCollisionBox piece : pieces) {
                Vector3d correction = piece.getCorrectionFrom(blockBox);
                if (correction != null && (requestedMovement == null
                        || requestedMovement.func_189985_c() <= EPSILON * EPSILON
                        || correction.func_72430_b(requestedMovement) < -EPSILON)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Cube counterpart of clipPlayerMovementSegment: same three slide passes and leftover
     * projection, with positions instead of boxes and findFirstCubeHit as the hit test.
     */
    private static Vector3d clipCubeMovementSegment(Cube cube, ModelCubeCollisionProfile profile,
                                                   Vector3d startPosition, Vector3d requestedMovement) {
        Vector3d accepted = Vector3d.field_186680_a;
        Vector3d remaining = requestedMovement;
        for (int iteration = 0; iteration < SLIDE_ITERATIONS && remaining.func_189985_c() > EPSILON * EPSILON; iteration++) {
            Vector3d iterationStart = startPosition.func_178787_e(accepted);
            SweepHit hit = findFirstCubeHit(cube, profile, iterationStart, remaining);
            if (hit == null) {
                accepted = accepted.func_178787_e(remaining);
                break;
            }

            Vector3d advance = remaining.func_186678_a(hit.safeT);
            accepted = accepted.func_178787_e(advance);
            Vector3d leftover = remaining.func_186678_a(1.0D - hit.safeT);
            double intoSurface = leftover.func_72430_b(hit.normal);
            if (intoSurface < 0.0D) {
                leftover = leftover.func_178788_d(hit.normal.func_186678_a(intoSurface));
            }
            if (advance.func_189985_c() <= EPSILON * EPSILON
                    && leftover.func_178788_d(remaining).func_189985_c() <= EPSILON * EPSILON) {
                break;
            }
            remaining = leftover;
        }
        return accepted;
    }

    /**
     * Limits a yaw change to the largest rotation free of tangential overlap. The sweep starts
     * from the stored safe yaw, or from the Cube's previous yaw when none is stored, and moves in
     * 2 degree samples with binary refinement. Example: a turn from 0 to 90 degrees is sampled in
     * 45 steps; if 20 degrees is the first blocked sample, the search runs between 18 and 20
     * degrees and the yaw fields are set to the last safe angle.
     */
    private static void clipCubeRotation(Cube cube, ModelCubeCollisionProfile profile) {
        double targetYaw = ModelCubeCollisionProfile.getEntityYawRadians(cube);
        // A non-finite yaw cannot be swept or compared, so nothing is changed or stored.
        if (!Double.isFinite(targetYaw)) return;

        Double storedYaw = LAST_SAFE_YAW.get(cube);
        if (storedYaw != null && Double.isFinite(storedYaw)) {
            double unchangedStart = unwrapNear(storedYaw, targetYaw);
            double unchangedDelta = wrapRadians(targetYaw - unchangedStart);
            if (Math.abs(unchangedDelta) <= ROTATION_EPSILON_RADIANS) {
                // An unchanged, already committed heading is not swept again.
                LAST_SAFE_YAW.put(cube, targetYaw);
                return;
            }
        }

        double startYaw;
        if (storedYaw != null && Double.isFinite(storedYaw)) {
            startYaw = storedYaw;
        } else {
            // Without a stored heading the start comes from field_70760_ar, converted from
            // degrees; if the Cube is already blocked there but free at the target, it starts at
            // the target.
            double oldYaw = Math.toRadians(cube.field_70760_ar);
            startYaw = Double.isFinite(oldYaw) ? oldYaw : targetYaw;
            if (hasRotationCollision(cube, profile, startYaw)
                    && !hasRotationCollision(cube, profile, targetYaw)) {
                startYaw = targetYaw;
            }
        }
        // The start is unwrapped to within half a turn of the target, so the sweep takes the short
        // way: 350 to 10 degrees becomes a 20 degree turn.
        startYaw = unwrapNear(startYaw, targetYaw);
        double yawDelta = wrapRadians(targetYaw - startYaw);
        // A negligible delta is not swept; the Cube only reverts to the start yaw if the target is
        // blocked and the start is not.
        if (Math.abs(yawDelta) <= ROTATION_EPSILON_RADIANS) {
            if (hasRotationCollision(cube, profile, targetYaw)
                    && !hasRotationCollision(cube, profile, startYaw)) {
                setCubeYaw(cube, startYaw);
                LAST_SAFE_YAW.put(cube, startYaw);
            } else {
                LAST_SAFE_YAW.put(cube, targetYaw);
            }
            return;
        }

        // Starting from a blocked pose, no sample could be called safe, so the target is accepted
        // rather than freezing the Cube.
        if (hasRotationCollision(cube, profile, startYaw)) {
            LAST_SAFE_YAW.put(cube, targetYaw);
            return;
        }

        int steps = Math.max(1, (int) Math.ceil(Math.abs(yawDelta) / ROTATION_STEP_RADIANS));
        double previousT = 0.0D;
        for (int step = 1; step <= steps; step++) {
            double currentT = step / (double) steps;
            double sampleYaw = startYaw + yawDelta * currentT;
            if (!hasRotationCollision(cube, profile, sampleYaw)) {
                previousT = currentT;
                continue;
            }

            double safe = previousT;
            double unsafe = currentT;
            for (int i = 0; i < ROTATION_BINARY_STEPS; i++) {
                double middle = (safe + unsafe) * 0.5D;
                double probeYaw = startYaw + yawDelta * middle;
                if (hasRotationCollision(cube, profile, probeYaw)) {
                    unsafe = middle;
                } else {
                    safe = middle;
                }
            }

            double safeYaw = startYaw + yawDelta * safe;
            setCubeYaw(cube, safeYaw);
            LAST_SAFE_YAW.put(cube, safeYaw);
            return;
        }
        // Every sample was free, so the full target heading is committed.
        LAST_SAFE_YAW.put(cube, targetYaw);
    }

    /**
     * Builds pieces with profile.build at the Cube's current position and the trial yaw, then
     * looks for tangential overlap above 1e-6 with block boxes, standable entity boxes, Players
     * and other model Cubes.
     */
    private static boolean hasRotationCollision(Cube cube, ModelCubeCollisionProfile profile, double yawRadians) {
        List<OrientedCollisionBox> pieces = profile.build(cube, cube.func_213303_ch(), yawRadians);
        AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
        if (bounds == null) return false;

        // Only tangential contacts can block a yaw change.
        Vector3d cubeSupportAxis = DOWN_MODEL_UP;

        for (AxisAlignedBB blockBox : getBlockCollisionBoxes(cube, bounds.func_186662_g(BLOCK_QUERY_MARGIN))) {
            // A floor the model rests on is not a rotation obstruction.
            if (isPureDownSupportContact(bounds, blockBox)) continue;
            for (OrientedCollisionBox piece : pieces) {
                Vector3d correction = piece.getTangentCorrectionFrom(blockBox, cubeSupportAxis);
                if (correction != null && correction.func_72433_c() > ROTATION_CONTACT_SLOP) return true;
            }
        }

        // Platform boxes come from a wider 0.12 margin, and floor-like contacts are skipped as for
        // blocks.
        for (AxisAlignedBB entityBox : getStandableEntityCollisionBoxes(cube, bounds.func_186662_g(ENTITY_PLATFORM_QUERY_MARGIN))) {
            if (isPureDownSupportContact(bounds, entityBox)) continue;
            for (OrientedCollisionBox piece : pieces) {
                Vector3d correction = piece.getTangentCorrectionFrom(entityBox, cubeSupportAxis);
                if (correction != null && correction.func_72433_c() > ROTATION_CONTACT_SLOP) return true;
            }
        }

        // Players and other model Cubes within 0.30 of the bounds, filtered by
        // isSpecialCubeCollisionCandidate.
        List<Entity> nearby = cube.field_70170_p.func_175674_a(cube, bounds.func_186662_g(0.30D),
                entity -> isSpecialCubeCollisionCandidate(cube, entity));
        for (Entity entity : nearby) {
            if (entity instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) entity;
                // The Player box may be swapped for a standing or crawling pose box, and tangents
                // are taken against the Player's own up.
                AxisAlignedBB playerBox = getCubePlayerCollisionBox(cube, player, bounds);
                if (!bounds.func_72326_a(playerBox)) continue;
                for (OrientedCollisionBox piece : pieces) {
                    Vector3d correction = piece.getTangentCorrectionFrom(playerBox, getLocalUp(player));
                    if (correction != null && correction.func_72433_c() > ROTATION_CONTACT_SLOP) return true;
                }
                continue;
            }

            // The candidate filter admits only Players and Cubes, so anything that reaches this
            // cast is a Cube.
            Cube other = (Cube) entity;
            if (other == cube) continue;
            ModelCubeCollisionProfile otherProfile = ModelCubeCollisionProfiles.getProfile(other);
            if (otherProfile == null) continue;
            List<OrientedCollisionBox> otherPieces = otherProfile.buildDownGravityCube(other);
            AxisAlignedBB otherBounds = ModelCubeCollisionProfile.getBounds(otherPieces);
            if (otherBounds == null || !bounds.func_72326_a(otherBounds)) continue;
            for (OrientedCollisionBox piece : pieces) {
                for (OrientedCollisionBox otherPiece : otherPieces) {
                    Vector3d correction = piece.getTangentCorrectionFrom(otherPiece, cubeSupportAxis);
                    if (correction != null && correction.func_72433_c() > ROTATION_CONTACT_SLOP) return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the obstacle's top lies within a small band of the model's
     * bottom and both overlap horizontally, i.e. a supporting floor contact.
     */
    private static boolean isPureDownSupportContact(AxisAlignedBB modelBounds, AxisAlignedBB obstacle) {
        // The obstacle top may sit up to 0.040 above the model bottom or 0.055 below it, and X and
        // Z overlap must each exceed 0.005. Example: model bottom 64.0 and block top 64.02 give
        // gap -0.02, inside the band.
        if (modelBounds == null || obstacle == null) return false;
        double gap = modelBounds.field_72338_b - obstacle.field_72337_e;
        if (gap < -0.040D || gap > 0.055D) return false;
        double overlapX = Math.min(modelBounds.field_72336_d, obstacle.field_72336_d)
                - Math.max(modelBounds.field_72340_a, obstacle.field_72340_a);
        double overlapZ = Math.min(modelBounds.field_72334_f, obstacle.field_72334_f)
                - Math.max(modelBounds.field_72339_c, obstacle.field_72339_c);
        return overlapX > 0.005D && overlapZ > 0.005D;
    }

    /**
     * Returns the Player box a Cube collides with. Cubes smaller than 3x3 use
     * the standing box when head collision is enabled and the Cube is on the
     * head side; otherwise the crawling box is used when the Cube lies at or
     * beyond its head.
     */
    private static AxisAlignedBB getCubePlayerCollisionBox(Cube cube, PlayerEntity player, AxisAlignedBB cubeBounds) {
        // Cubes of three by three or larger check against the crawling box; smaller Cubes use the
        // standing box only under the head collision game rule, and otherwise the crawling box.
        AxisAlignedBB current = player.func_174813_aQ();
        if (cubeBounds == null) return current;
        if (CubePhysicalProperties.isThreeXOrLarger(cube)) {
            AxisAlignedBB crawling = getPlayerCollisionBoxForPose(player, Pose.SWIMMING);
            return isBoundsAtOrBeyondPoseHead(player, crawling, cubeBounds) ? crawling : current;
        }
        if (isCubeHeadCollisionEnabled(cube)) {
            return isBoundsOnPlayerHeadSide(player, current, cubeBounds)
                    ? getPlayerCollisionBoxForPose(player, Pose.STANDING)
                    : current;
        }
        AxisAlignedBB crawling = getPlayerCollisionBoxForPose(player, Pose.SWIMMING);
        return isBoundsAtOrBeyondPoseHead(player, crawling, cubeBounds)
                ? crawling
                : current;
    }

    /**
     * True for a live model Cube smaller than 3x3, with head collision enabled,
     * that overlaps the requested standing box on the Player's head side.
     */
    public static boolean isCubeHeadPoseCollisionCandidate(
            PlayerEntity player,
            Entity candidate,
            AxisAlignedBB requestedStandingBox) {
        // Rejects anything that is not a live model Cube in the Player's world, that is three by
        // three or larger, that has entity collision locked down, or that lacks the head collision
        // rule.
        if (!(candidate instanceof Cube) || player == null || requestedStandingBox == null
                || candidate.field_70170_p != player.field_70170_p
                || !candidate.func_70089_S()
                || !isCubeHeadCollisionEnabled(candidate)
                || CubePhysicalProperties.isThreeXOrLarger((Cube) candidate)) {
            return false;
        }
        Cube cube = (Cube) candidate;
        if (!ModelCubeCollisionProfiles.usesModelCollision(candidate)
                || CubeLockdown.hasNoEntityCollision(candidate)) {
            return false;
        }
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        AxisAlignedBB cubeBounds = profile == null ? null
                : profile.getBoundsDownGravityCube(cube);
        // The standing box is inflated by 0.002 so exact contact counts, and the Cube's center
        // must be on the head side.
        return cubeBounds != null
                && cubeBounds.func_72326_a(requestedStandingBox.func_186662_g(0.002D))
                && isBoundsOnPlayerHeadSide(player, requestedStandingBox, cubeBounds);
    }

    /**
     * For each gravity direction, the Cube must overlap the pose box on both axes across gravity
     * and start at or beyond the head face within 0.025. For down gravity the Cube's minimum Y
     * must be at least the pose top minus 0.025.
     */
    private static boolean isBoundsAtOrBeyondPoseHead(PlayerEntity player, AxisAlignedBB poseBox, AxisAlignedBB cubeBounds) {
        double margin = 0.025D;
        Direction gravity = GravityModCompat.getDirection(player);
        switch (gravity) {
            case UP: return overlaps(cubeBounds.field_72340_a, cubeBounds.field_72336_d, poseBox.field_72340_a, poseBox.field_72336_d)
                    && overlaps(cubeBounds.field_72339_c, cubeBounds.field_72334_f, poseBox.field_72339_c, poseBox.field_72334_f)
                    && cubeBounds.field_72337_e <= poseBox.field_72338_b + margin;
            case NORTH: return overlaps(cubeBounds.field_72340_a, cubeBounds.field_72336_d, poseBox.field_72340_a, poseBox.field_72336_d)
                    && overlaps(cubeBounds.field_72338_b, cubeBounds.field_72337_e, poseBox.field_72338_b, poseBox.field_72337_e)
                    && cubeBounds.field_72339_c >= poseBox.field_72334_f - margin;
            case SOUTH: return overlaps(cubeBounds.field_72340_a, cubeBounds.field_72336_d, poseBox.field_72340_a, poseBox.field_72336_d)
                    && overlaps(cubeBounds.field_72338_b, cubeBounds.field_72337_e, poseBox.field_72338_b, poseBox.field_72337_e)
                    && cubeBounds.field_72334_f <= poseBox.field_72339_c + margin;
            case WEST: return overlaps(cubeBounds.field_72338_b, cubeBounds.field_72337_e, poseBox.field_72338_b, poseBox.field_72337_e)
                    && overlaps(cubeBounds.field_72339_c, cubeBounds.field_72334_f, poseBox.field_72339_c, poseBox.field_72334_f)
                    && cubeBounds.field_72340_a >= poseBox.field_72336_d - margin;
            case EAST: return overlaps(cubeBounds.field_72338_b, cubeBounds.field_72337_e, poseBox.field_72338_b, poseBox.field_72337_e)
                    && overlaps(cubeBounds.field_72339_c, cubeBounds.field_72334_f, poseBox.field_72339_c, poseBox.field_72334_f)
                    && cubeBounds.field_72336_d <= poseBox.field_72340_a + margin;
            default: return overlaps(cubeBounds.field_72340_a, cubeBounds.field_72336_d, poseBox.field_72340_a, poseBox.field_72336_d)
                    && overlaps(cubeBounds.field_72339_c, cubeBounds.field_72334_f, poseBox.field_72339_c, poseBox.field_72334_f)
                    && cubeBounds.field_72338_b >= poseBox.field_72337_e - margin;
        }
    }

    /**
     * Strict overlap: each range is shrunk by 1e-6, so faces that only touch do not count.
     */
    private static boolean overlaps(double firstMin, double firstMax, double secondMin, double secondMax) {
        return firstMax > secondMin + EPSILON && firstMin < secondMax - EPSILON;
    }

    /**
     * Reads the CUBE_HEAD_COLLISION game rule from the entity's own world; false without a world.
     */
    private static boolean isCubeHeadCollisionEnabled(Entity entity) {
        return entity != null && entity.field_70170_p != null
                && entity.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.CUBE_HEAD_COLLISION);
    }

    /** True when the Cube center lies above the player center along the player's local up. */
    private static boolean isBoundsOnPlayerHeadSide(PlayerEntity player, AxisAlignedBB playerBox, AxisAlignedBB cubeBounds) {
        // Falls back to world +Y if the mapped up vector is near zero.
        Vector3d localUp = GravityModCompat.localToWorld(player, new Vector3d(0.0D, 1.0D, 0.0D));
        if (localUp.func_189985_c() <= EPSILON * EPSILON) localUp = new Vector3d(0.0D, 1.0D, 0.0D);
        Vector3d playerCenter = new Vector3d(
                (playerBox.field_72340_a + playerBox.field_72336_d) * 0.5D,
                (playerBox.field_72338_b + playerBox.field_72337_e) * 0.5D,
                (playerBox.field_72339_c + playerBox.field_72334_f) * 0.5D);
        Vector3d cubeCenter = new Vector3d(
                (cubeBounds.field_72340_a + cubeBounds.field_72336_d) * 0.5D,
                (cubeBounds.field_72338_b + cubeBounds.field_72337_e) * 0.5D,
                (cubeBounds.field_72339_c + cubeBounds.field_72334_f) * 0.5D);
        // The Cube center must be more than 0.05 above the Player center along local up.
        return cubeCenter.func_178788_d(playerCenter).func_72430_b(localUp.func_72432_b()) > 0.05D;
    }

    /**
     * Scales the current box length along the gravity axis by the ratio of the target pose height
     * to the current pose height, keeping the feet side in place. Example: a current length of 1.8
     * with pose heights 1.8 and 0.6 gives 0.6. With a zero current pose height the raw target
     * height is used, and the length is kept at least 1e-6.
     */
    private static AxisAlignedBB getPlayerCollisionBoxForPose(PlayerEntity player, Pose targetPose) {
        AxisAlignedBB current = player.func_174813_aQ();
        Direction gravity = GravityModCompat.getDirection(player);
        double currentExtent;
        switch (gravity.func_176740_k()) {
            case X: currentExtent = current.field_72336_d - current.field_72340_a; break;
            case Z: currentExtent = current.field_72334_f - current.field_72339_c; break;
            default: currentExtent = current.field_72337_e - current.field_72338_b;
        }

        float targetBaseHeight = player.func_213305_a(targetPose).field_220316_b;
        float currentBaseHeight = player.func_213305_a(player.func_213283_Z()).field_220316_b;
        double targetExtent = currentBaseHeight > EPSILON
                ? currentExtent * ((double) targetBaseHeight / (double) currentBaseHeight)
                : targetBaseHeight;
        targetExtent = Math.max(EPSILON, targetExtent);

        switch (gravity) {
            // Under UP gravity the feet are at the box top, so the new box hangs down from maxY;
            // each case anchors at its gravity-side face.
            case UP: return new AxisAlignedBB(current.field_72340_a, current.field_72337_e - targetExtent, current.field_72339_c,
                    current.field_72336_d, current.field_72337_e, current.field_72334_f);
            case NORTH: return new AxisAlignedBB(current.field_72340_a, current.field_72338_b, current.field_72339_c,
                    current.field_72336_d, current.field_72337_e, current.field_72339_c + targetExtent);
            case SOUTH: return new AxisAlignedBB(current.field_72340_a, current.field_72338_b, current.field_72334_f - targetExtent,
                    current.field_72336_d, current.field_72337_e, current.field_72334_f);
            case WEST: return new AxisAlignedBB(current.field_72340_a, current.field_72338_b, current.field_72339_c,
                    current.field_72340_a + targetExtent, current.field_72337_e, current.field_72334_f);
            case EAST: return new AxisAlignedBB(current.field_72336_d - targetExtent, current.field_72338_b, current.field_72339_c,
                    current.field_72336_d, current.field_72337_e, current.field_72334_f);
            default: return new AxisAlignedBB(current.field_72340_a, current.field_72338_b, current.field_72339_c,
                    current.field_72336_d, current.field_72338_b + targetExtent, current.field_72334_f);
        }
    }

    /**
     * Unit local up for the entity, falling back to world +Y if the mapped vector is null or near
     * zero.
     */
    private static Vector3d getLocalUp(Entity entity) {
        Vector3d up = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, 1.0D, 0.0D));
        return up == null || up.func_189985_c() <= EPSILON * EPSILON ? new Vector3d(0.0D, 1.0D, 0.0D) : up.func_72432_b();
    }

    /**
     * Writes the same degree value to all three yaw fields so none of them keeps the blocked
     * heading.
     */
    private static void setCubeYaw(Cube cube, double yawRadians) {
        float yawDegrees = (float) Math.toDegrees(yawRadians);
        cube.field_70177_z = yawDegrees;
        cube.field_70761_aq = yawDegrees;
        cube.field_70759_as = yawDegrees;
    }

    /**
     * Maps an angle into the range from minus pi, exclusive, to pi, inclusive. Example: 3pi/2
     * becomes -pi/2.
     */
    private static double wrapRadians(double radians) {
        while (radians <= -Math.PI) radians += Math.PI * 2.0D;
        while (radians > Math.PI) radians -= Math.PI * 2.0D;
        return radians;
    }

    /**
     * Returns the angle equivalent to the first argument that lies within half a turn of the
     * reference. Example: 350 degrees near 10 degrees becomes -10 degrees.
     */
    private static double unwrapNear(double radians, double reference) {
        return reference - wrapRadians(reference - radians);
    }

    /**
     * The difference between clipped and requested movement acts as the contact push. Flags are
     * set and velocity into that push is cancelled, and a shortened downward move counts as a
     * landing. Nothing happens when the two differ by 1e-6 or less.
     */
    public static void finishClippedMovement(net.minecraft.entity.Entity entity, Vector3d requested, Vector3d clipped) {
        if (entity == null || requested == null || clipped == null) return;

        Vector3d outward = clipped.func_178788_d(requested);
        if (outward.func_189985_c() <= EPSILON * EPSILON) return;

        // Velocity is captured before cancelling, so landing callbacks still see the impact speed.
        Vector3d velocityBeforeCancel = entity.func_213322_ci();
        boolean restingSupportFastPath = entity instanceof Cube && RESTING_SUPPORT_FAST_PATH.get() == entity;
        // The fast path marker is consumed here, so it affects only this call.
        if (restingSupportFastPath) RESTING_SUPPORT_FAST_PATH.remove();
        // An active model Cube was already clipped in its local frame.
        boolean activeDownModelCube = entity instanceof Cube && ACTIVE_MODEL_MOVER.get() == entity;
        Vector3d localRequested = activeDownModelCube
                ? requested
                : GravityModCompat.worldToLocal(entity, requested);
        Vector3d localClipped = activeDownModelCube
                ? clipped
                : GravityModCompat.worldToLocal(entity, clipped);
        // A landing means a downward local request whose local vertical was changed by the clip.
        boolean localLandingCollision = localRequested.field_72448_b < -EPSILON
                && Math.abs(localClipped.field_72448_b - localRequested.field_72448_b) > EPSILON;

        /*
         * Under non-down gravity the world-axis collision flags are not set;
         * only velocity into the contact is cancelled and a local landing is
         * reported.
         */
        if (!activeDownModelCube && GravityModCompat.isNonDownGravity(entity)) {
            // The velocity component into the contact is removed even without a landing.
            cancelVelocityInto(entity, outward);
            if (localLandingCollision) {
                // Under non-down gravity, only a local landing grounds the entity; a Cube gets its
                // full landing callbacks and other entities only have field_70143_R zeroed.
                entity.func_230245_c_(true);
                if (entity instanceof Cube) applyCubeModelLandingCallbacks((Cube) entity, velocityBeforeCancel);
                else entity.field_70143_R = 0.0F;
            }
            return;
        }

        // The world-axis flags are only ever set to true here, never cleared.
        boolean horizontalCollision = Math.abs(clipped.field_72450_a - requested.field_72450_a) > EPSILON
                || Math.abs(clipped.field_72449_c - requested.field_72449_c) > EPSILON;
        boolean verticalCollision = Math.abs(clipped.field_72448_b - requested.field_72448_b) > EPSILON;
        if (horizontalCollision) entity.field_70123_F = true;
        if (verticalCollision) entity.field_70124_G = true;
        cancelVelocityInto(entity, outward);

        // Only a shortened downward move is a landing; a blocked upward move sets the vertical
        // flag without grounding.
        if (verticalCollision && requested.field_72448_b < -EPSILON) {
            if (entity instanceof Cube) {
                Cube cube = (Cube) entity;
                if (restingSupportFastPath) {
                    // Cached support: just stay grounded without re-running landing callbacks.
                    cube.func_230245_c_(true);
                    cube.field_70143_R = 0.0F;
                } else {
                    applyCubeModelLandingCallbacks(cube, velocityBeforeCancel);
                }
            } else {
                // On the side where field_72995_K is false, a living entity with a positive
                // field_70143_R passes that value to func_225503_b_ with a 1.0 multiplier before
                // it is zeroed.
                if (entity instanceof LivingEntity && entity.field_70170_p != null
                        && !entity.field_70170_p.field_72995_K && entity.field_70143_R > 0.0F) {
                    ((LivingEntity) entity).func_225503_b_(entity.field_70143_R, 1.0F);
                }
                entity.func_230245_c_(true);
                entity.field_70143_R = 0.0F;
            }
        }
    }

    /**
     * Finds the support block within 0.055 and caches it. That block's fall callback gets the
     * accumulated fall, the Cube is grounded, and the block's second callback runs on the restored
     * impact velocity. Without support the cache entry is dropped and the Cube is simply grounded.
     */
    private static void applyCubeModelLandingCallbacks(Cube cube, Vector3d preImpactVelocity) {
        if (cube == null || cube.field_70170_p == null) return;

        ModelBlockContact support = findModelSupportBlock(cube, 0.055D);
        // Read before it is zeroed so the block callback gets the real fall distance.
        float accumulatedFall = cube.field_70143_R;
        if (support != null) {
            rememberRestingBlockSupport(cube, support);
            support.state.func_177230_c().func_180658_a(cube.field_70170_p, support.pos, cube, accumulatedFall);
            cube.func_230245_c_(true);
            cube.field_70143_R = 0.0F;

            /*
             * Restore the pre-impact local vertical velocity (keeping the
             * current tangential one) so the support block's post-landing hook
             * sees the impact.
             */
            Vector3d currentLocal = GravityModCompat.worldToLocal(cube, cube.func_213322_ci());
            Vector3d impactLocal = GravityModCompat.worldToLocal(
                    cube, preImpactVelocity == null ? Vector3d.field_186680_a : preImpactVelocity);
            cube.func_213317_d(GravityModCompat.localToWorld(cube, new Vector3d(
                    currentLocal.field_72450_a,
                    impactLocal.field_72448_b,
                    currentLocal.field_72449_c)));
            support.state.func_177230_c().func_176216_a(cube.field_70170_p, cube);
            // The bounce applies only for a downward impact faster than 1e-6.
            if (support.state.func_177230_c() instanceof SlimeBlock && impactLocal.field_72448_b < -EPSILON) {
                // On slime, make sure the Cube bounces back up with the impact speed.
                Vector3d bouncedLocal = GravityModCompat.worldToLocal(cube, cube.func_213322_ci());
                // The reversed impact speed is applied only if the slime callback left no upward
                // velocity; the Cube is then marked airborne so it can leave the block.
                if (bouncedLocal.field_72448_b <= EPSILON) {
                    bouncedLocal = new Vector3d(
                            bouncedLocal.field_72450_a,
                            -impactLocal.field_72448_b,
                            bouncedLocal.field_72449_c);
                    cube.func_213317_d(GravityModCompat.localToWorld(cube, bouncedLocal));
                }
                cube.func_230245_c_(false);
                cube.field_70124_G = false;
            }
            cube.field_70160_al = true;
            return;
        }
        // With no block under the model, the cached support is stale and must not feed the fast
        // path.
        RESTING_BLOCK_SUPPORT.remove(cube);
        cube.func_230245_c_(true);
        cube.field_70143_R = 0.0F;
    }

    /**
     * Clears resting and drop state after an external launch so the next
     * movement goes through the full sweep.
     */
    public static void wakeAfterExternalLaunch(Cube cube) {
        // Null Cubes are ignored.
        if (cube == null) return;
        ModelCubeCollisionProfiles.beginFaithPlateLaunch(cube);
        RESTING_BLOCK_SUPPORT.remove(cube);
        RECENT_DROPS.remove(cube);
        // Clears this thread's fast path marker whichever Cube set it.
        RESTING_SUPPORT_FAST_PATH.remove();
        // Storing the current yaw means the next rotation sweep starts from here rather than
        // pulling back toward an older heading.
        LAST_SAFE_YAW.put(cube, ModelCubeCollisionProfile.getEntityYawRadians(cube));
        cube.func_230245_c_(false);
        cube.field_70124_G = false;
        cube.field_70123_F = false;
        cube.field_70160_al = true;
    }

    /**
     * Replays block touch callbacks (vanilla blocks, super buttons and
     * repulsion gel) for cells the model body touches, and the step callback
     * for the supporting block when the Cube moved sideways.
     */
    public static void processModelBlockInteractions(Cube cube, Vector3d tickStartPosition) {
        // Touched cells come from the model body, not the bounding box. It runs when the Cube
        // moved, has motion, or is on its periodic idle probe, and skips dead Cubes and Cubes
        // without model collision.
        if (cube == null || cube.field_70170_p == null || !cube.func_70089_S()
                || !ModelCubeCollisionProfiles.usesModelCollision(cube)) return;

        Vector3d tickMovement = tickStartPosition == null ? Vector3d.field_186680_a
                : cube.func_213303_ch().func_178788_d(tickStartPosition);
        Vector3d motion = cube.func_213322_ci();
        boolean movedThisTick = tickMovement.func_189985_c() > 1.0E-10D;
        boolean activeMotion = motion.field_72450_a * motion.field_72450_a
                + motion.field_72449_c * motion.field_72449_c > 1.0E-8D
                || !cube.func_233570_aj_() && motion.field_72448_b * motion.field_72448_b > 1.0E-8D;
        // The idle probe fires every fifth tick, offset by entity id so Cubes are staggered.
        // Example: id 7 at tick count 3 gives 10, divisible by 5.
        boolean idleInteractionProbe = (cube.field_70173_aa + cube.func_145782_y()) % 5 == 0;
        if (!movedThisTick && !activeMotion && !idleInteractionProbe) return;

        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null) return;

        boolean gravityRigidBody = GravityModCompat.isCubePhysicsControlling(cube);
        List<OrientedCollisionBox> physicalPieces = profile.buildDownGravityCube(cube);
        AxisAlignedBB physicalBounds = ModelCubeCollisionProfile.getBounds(physicalPieces);
        if (physicalBounds == null) return;

        // The Cube's own bounding box is used to skip cells that the normal block touch handling
        // already reaches.
        AxisAlignedBB legacyBounds = cube.func_174813_aQ();
        double contactTolerance = 0.02D;
        boolean modelRepulsionBounceApplied = false;
        // The cell range extends 0.02 past the model bounds so blocks just touching the body are
        // included.
        int minX = MathHelper.func_76128_c(physicalBounds.field_72340_a - contactTolerance);
        int minY = MathHelper.func_76128_c(physicalBounds.field_72338_b - contactTolerance);
        int minZ = MathHelper.func_76128_c(physicalBounds.field_72339_c - contactTolerance);
        int maxX = MathHelper.func_76128_c(physicalBounds.field_72336_d + contactTolerance);
        int maxY = MathHelper.func_76128_c(physicalBounds.field_72337_e + contactTolerance);
        int maxZ = MathHelper.func_76128_c(physicalBounds.field_72334_f + contactTolerance);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = cube.field_70170_p.func_180495_p(pos);
                    if (state.func_196958_f()) continue;
                    ResourceLocation id = state.func_177230_c().getRegistryName();
                    // Only the minecraft namespace, the bridazo super_button and repulsion gel get
                    // callbacks; other blocks are skipped.
                    boolean vanilla = id != null && "minecraft".equals(id.func_110624_b());
                    boolean portalButton = id != null && "bridazo".equals(id.func_110624_b())
                            && "super_button".equals(id.func_110623_a());
                    boolean repulsionGel = state.func_177230_c() instanceof RepulsionGelBlock;
                    if (!vanilla && !portalButton && !repulsionGel) continue;

                    AxisAlignedBB cell = new AxisAlignedBB(x, y, z, x + 1.0D, y + 1.0D, z + 1.0D);
                    if (!isPhysicalBodyTouching(physicalPieces, physicalBounds, cell, contactTolerance)) continue;
                    // At most one repulsion bounce per call, and none while GravityModCompat
                    // controls the Cube's physics.
                    if (repulsionGel && !modelRepulsionBounceApplied && !gravityRigidBody) {
                        modelRepulsionBounceApplied = applyModelRepulsionWallBounce(cube, state, pos,
                                physicalPieces, physicalBounds, contactTolerance);
                        // A cell that bounced the Cube does not also get its touch callback.
                        if (modelRepulsionBounceApplied) continue;
                    }
                    // Cells already touched by the vanilla box get their callback from vanilla.
                    if (portalButton || !legacyBounds.func_72326_a(cell)) {
                        state.func_196950_a(cube.field_70170_p, pos, cube);
                    }
                }
            }
        }

        // The step callback needs squared horizontal movement above 1e-8, i.e. more than 1e-4
        // blocks sideways, and a known start position.
        if (tickStartPosition != null && !gravityRigidBody) {
            Vector3d localMoved = tickMovement;
            if (localMoved.field_72450_a * localMoved.field_72450_a
                    + localMoved.field_72449_c * localMoved.field_72449_c > 1.0E-8D) {
                ModelBlockContact support = findModelSupportBlock(cube, 0.055D, physicalPieces, physicalBounds);
                if (support != null) {
                    support.state.func_177230_c().func_176199_a(cube.field_70170_p, support.pos, cube);
                }
            }
        }
    }

    /**
     * Bounces the Cube off the side face of repulsion gel it is moving into,
     * choosing the face with the largest incoming speed above a threshold.
     */
    private static boolean applyModelRepulsionWallBounce(Cube cube, BlockState state, BlockPos pos,
                                                         List<OrientedCollisionBox> pieces, AxisAlignedBB bounds,
                                                         double tolerance) {
        // Refuses null inputs, Cubes that are not IGelAffected, and Cubes for which
        // func_225608_bj_ returns true.
        if (cube == null || state == null || pos == null || pieces == null || bounds == null
                || cube.func_225608_bj_() || !(cube instanceof IGelAffected)) return false;
        IGelAffected gelAffected = (IGelAffected) cube;
        // A Cube already marked as bounced is not bounced again until that flag is cleared.
        if (gelAffected.getHorizontalBounced()) return false;

        // The gel's recorded motion is preferred, since the current velocity may already be cut by
        // the contact.
        Vector3d previousMotion = gelAffected.getLastDeltaMovement();
        if (previousMotion == null) previousMotion = cube.func_213322_ci();

        Direction bestDirection = null;
        // Starting the best at 0.1 means a face needs incoming speed above 0.1 to be chosen.
        double bestIncomingSpeed = 0.1D;
        Direction[] horizontal = new Direction[] { Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST };
        for (Direction direction : horizontal) {
            // A face is considered only when the gel state's property for that direction is true.
            if (!(Boolean) state.func_177229_b((Property) AbstractGelBlock.STATES.get(direction))) continue;
            VoxelShapeGroup faceGroup = (VoxelShapeGroup) AbstractGelBlock.SHAPES.get(direction);
            if (faceGroup == null) continue;
            boolean touchesFace = false;
            for (AxisAlignedBB localFace : faceGroup.getShape().func_197756_d()) {
                AxisAlignedBB worldFace = localFace.func_186670_a(pos);
                if (isPhysicalBodyTouching(pieces, bounds, worldFace, tolerance)) {
                    touchesFace = true;
                    break;
                }
            }
            if (!touchesFace) continue;
            double incomingSpeed;
            // Incoming speed is the motion component toward the face, e.g. -Z for NORTH and +X for
            // EAST.
            switch (direction) {
                case NORTH: incomingSpeed = -previousMotion.field_72449_c; break;
                case SOUTH: incomingSpeed = previousMotion.field_72449_c; break;
                case WEST: incomingSpeed = -previousMotion.field_72450_a; break;
                case EAST: incomingSpeed = previousMotion.field_72450_a; break;
                default: incomingSpeed = 0.0D;
            }
            if (incomingSpeed > bestIncomingSpeed) {
                bestIncomingSpeed = incomingSpeed;
                bestDirection = direction;
            }
        }
        if (bestDirection == null) return false;

        // Unit push opposite to the chosen face direction, e.g. NORTH gives (0, 0, 1).
        Vector3d bounceDir = new Vector3d(bestDirection.func_176734_d().func_82601_c(), 0.0D,
                bestDirection.func_176734_d().func_82599_e());
        // Mask for the horizontal axis along the face, so the Cube keeps its sliding motion.
        Vector3d parallel = new Vector3d(Math.abs(bounceDir.field_72449_c), 0.0D, Math.abs(bounceDir.field_72450_a));
        // Sliding slower than 2 blocks per tick is boosted by 1.4.
        double speedBonus = previousMotion.func_216369_h(parallel).func_72433_c() < 2.0D ? 1.4D : 1.0D;
        // Result is 0.7 away from the face, an upward part of at least 0.25, and the boosted
        // sliding part. Example: previous (0.3, 0, -0.5) on NORTH gives (0.42, max(0.25, current
        // Y), 0.7).
        Vector3d bounced = bounceDir.func_186678_a(0.7D)
                .func_72441_c(0.0D, Math.max(0.25D, cube.func_213322_ci().field_72448_b), 0.0D)
                .func_178787_e(previousMotion.func_216369_h(parallel).func_186678_a(speedBonus));
        cube.func_213317_d(bounced);
        RepulsionGelBlock.playBounceSound(cube);
        gelAffected.setHorizontalBounced(true);
        cube.field_70160_al = true;
        return true;
    }

    /**
     * Convenience overload that builds the Cube's down-gravity pieces and bounds first; null
     * without a profile, world or bounds.
     */
    private static ModelBlockContact findModelSupportBlock(Cube cube, double tolerance) {
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null || cube.field_70170_p == null) return null;
        List<OrientedCollisionBox> pieces = profile.buildDownGravityCube(cube);
        AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
        if (bounds == null) return null;
        return findModelSupportBlock(cube, tolerance, pieces, bounds);
    }

    /**
     * Finds the touching block box whose top is closest to the model's bottom
     * within the tolerance band and overlaps it horizontally.
     */
    private static ModelBlockContact findModelSupportBlock(Cube cube, double tolerance,
                                                           List<OrientedCollisionBox> pieces, AxisAlignedBB bounds) {
        // The scan widens the bounds by the tolerance plus 0.08, so blocks slightly below the
        // model are included.
        if (cube == null || cube.field_70170_p == null || pieces == null || pieces.isEmpty() || bounds == null) {
            return null;
        }
        Vector3d up = DOWN_MODEL_UP;
        Vector3d right = new Vector3d(1.0D, 0.0D, 0.0D);
        Vector3d forward = new Vector3d(0.0D, 0.0D, 1.0D);
        int minX = MathHelper.func_76128_c(bounds.field_72340_a - tolerance - 0.08D);
        int minY = MathHelper.func_76128_c(bounds.field_72338_b - tolerance - 0.08D);
        int minZ = MathHelper.func_76128_c(bounds.field_72339_c - tolerance - 0.08D);
        int maxX = MathHelper.func_76128_c(bounds.field_72336_d + tolerance + 0.08D);
        int maxY = MathHelper.func_76128_c(bounds.field_72337_e + tolerance + 0.08D);
        int maxZ = MathHelper.func_76128_c(bounds.field_72334_f + tolerance + 0.08D);
        ModelBlockContact best = null;
        double bestGap = Double.POSITIVE_INFINITY;
        // Because the up axis is world +Y, this is the bounds' minimum Y.
        double modelBottom = minimumProjection(bounds, up);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = cube.field_70170_p.func_180495_p(pos);
                    if (WaterCubePassThrough.shouldPassThrough(cube, state)) continue;
                    VoxelShape shape = state.func_215685_b(cube.field_70170_p, pos,
                            ISelectionContext.func_216374_a(cube));
                    if (shape.func_197766_b()) continue;
                    for (AxisAlignedBB local : shape.func_197756_d()) {
                        AxisAlignedBB worldBox = local.func_186670_a(pos);
                        if (!isPhysicalBodyTouching(pieces, bounds, worldBox, tolerance)) continue;
                        double gap = modelBottom - maximumProjection(worldBox, up);
                        // With tolerance 0.055, the block top may be from 0.055 above the model
                        // bottom to 0.11 below it, and both horizontal overlaps must exceed 0.005.
                        if (gap < -tolerance || gap > tolerance * 2.0D) continue;
                        if (projectionOverlap(bounds, worldBox, right) <= 0.005D
                                || projectionOverlap(bounds, worldBox, forward) <= 0.005D) continue;
                        // Ties keep the first box found, in x, then y, then z loop order.
                        double score = Math.abs(gap);
                        if (score < bestGap) {
                            bestGap = score;
                            best = new ModelBlockContact(pos, state, worldBox);
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Snapshot of a resting contact: the block and state under the Cube plus the Cube's world,
     * position, yaw and size when cached.
     */
    private static final class RestingBlockSupport {
        private final World level;
        private final BlockPos pos;
        private final BlockState state;
        private final Vector3d cubePosition;
        private final double yawRadians;
        private final float width;
        private final float height;

        private RestingBlockSupport(World level, BlockPos pos, BlockState state, Vector3d cubePosition,
                                    double yawRadians, float width, float height) {
            this.level = level;
            this.pos = pos.func_185334_h();
            this.state = state;
            this.cubePosition = cubePosition;
            this.yawRadians = yawRadians;
            this.width = width;
            this.height = height;
        }

        /**
         * The cache is valid only in the same world with the Cube alive, the position within 1e-6,
         * width and height within 1e-6, and yaw within 0.01 degrees.
         */
        private boolean matches(Cube cube) {
            if (cube == null || cube.field_70170_p != level || !cube.func_70089_S()) return false;
            Vector3d current = cube.func_213303_ch();
            if (current.func_72436_e(cubePosition) > EPSILON * EPSILON) return false;
            if (Math.abs(cube.func_213311_cf() - width) > 1.0E-6F
                    || Math.abs(cube.func_213302_cg() - height) > 1.0E-6F) return false;
            double currentYaw = ModelCubeCollisionProfile.getEntityYawRadians(cube);
            return Math.abs(wrapRadians(currentYaw - yawRadians)) <= ROTATION_EPSILON_RADIANS;
        }
    }

    /**
     * Position, state and world-space collision box of a block touching the model.
     */
    private static final class ModelBlockContact {
        private final BlockPos pos;
        private final BlockState state;
        private final AxisAlignedBB box;

        private ModelBlockContact(BlockPos pos, BlockState state, AxisAlignedBB box) {
            this.pos = pos;
            this.state = state;
            this.box = box;
        }
    }

    /**
     * Lifts a supported Cube slightly before a throw that does not point down,
     * unless that lift would move it into a block.
     */
    public static void prepareZeroGravityThrow(Cube cube, Vector3d throwMotion) {
        // Needs a world, a throw motion and model collision; the lift is 0.030 along the Cube's
        // local up.
        if (cube == null || cube.field_70170_p == null || throwMotion == null
                || !ModelCubeCollisionProfiles.usesModelCollision(cube)) return;
        Vector3d localThrow = GravityModCompat.worldToLocal(cube, throwMotion);
        // Throws with a local downward part below -1e-4 are left alone.
        if (localThrow.field_72448_b < -1.0E-4D) return;
        // Only a Cube with block support within 0.055 is lifted.
        if (findModelSupportBlock(cube, 0.055D) == null) return;

        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        Vector3d lift = GravityModCompat.localToWorld(cube, new Vector3d(0.0D, 0.030D, 0.0D));
        Vector3d target = cube.func_213303_ch().func_178787_e(lift);
        // Any block overlap at the lifted pose that pushes against the lift cancels the lift.
        Vector3d blockingCorrection = findSmallestBlockCorrection(cube, profile, target, lift, true);
        if (blockingCorrection != null) return;

        // The lift goes through applyPositionCorrection, so Clipbrush zones can still shorten it.
        applyPositionCorrection(cube, lift, true);
    }

    /**
     * A matching cache entry is still valid when the block state at the cached position is
     * unchanged and not a pass-through for this Cube. Otherwise the support scan runs again and
     * its result is cached or cleared.
     */
    private static boolean hasStableRestingBlockSupport(Cube cube, ModelCubeCollisionProfile profile) {
        RestingBlockSupport cached = RESTING_BLOCK_SUPPORT.get(cube);
        if (cached != null && cached.matches(cube)) {
            BlockState current = cube.field_70170_p.func_180495_p(cached.pos);
            if (current.equals(cached.state) && !WaterCubePassThrough.shouldPassThrough(cube, current)) {
                return true;
            }
            RESTING_BLOCK_SUPPORT.remove(cube);
        }

        List<OrientedCollisionBox> pieces = profile.buildDownGravityCube(cube);
        AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
        ModelBlockContact support = bounds == null ? null
                : findModelSupportBlock(cube, 0.055D, pieces, bounds);
        if (support == null) {
            RESTING_BLOCK_SUPPORT.remove(cube);
            return false;
        }
        rememberRestingBlockSupport(cube, support);
        return true;
    }

    /**
     * The snapshot stores the Cube's current position, yaw and size, so any change to those
     * invalidates it.
     */
    private static void rememberRestingBlockSupport(Cube cube, ModelBlockContact support) {
        if (cube == null || cube.field_70170_p == null || support == null) return;
        RESTING_BLOCK_SUPPORT.put(cube, new RestingBlockSupport(cube.field_70170_p,
                support.pos, support.state, cube.func_213303_ch(),
                ModelCubeCollisionProfile.getEntityYawRadians(cube),
                cube.func_213311_cf(), cube.func_213302_cg()));
    }

    /**
     * Carried Cubes are skipped here and handled by resolveHeldCubeAfterRideTick. The order is
     * rotation clip, then block push-out, standable entity push-out and Cube pair separation.
     */
    public static void afterCubeTick(Cube cube, Vector3d startPosition) {
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null || cube.field_70170_p == null || cube.func_184218_aH()) return;
        if (CubeLockdown.hasNoEntityCollision(cube)) return;
        if (GravityModCompat.isCubePhysicsControlling(cube)) return;

        // Right after a portal, only record the current yaw as safe.
        boolean portalDiscontinuity = cube instanceof ITeleportable2
                && ((ITeleportable2) cube).hasJustUsedPortal();
        if (portalDiscontinuity) {
            LAST_SAFE_YAW.put(cube, ModelCubeCollisionProfile.getEntityYawRadians(cube));
            return;
        }

        clipCubeRotation(cube, profile);
        Vector3d movement = cube.func_213303_ch().func_178788_d(startPosition);
        boolean movedThisTick = movement.func_189985_c() > 1.0E-10D;

        // Resolve penetration when moving, and periodically when idle.
        Vector3d motion = cube.func_213322_ci();
        boolean hasMotion = motion.field_72450_a * motion.field_72450_a
                + motion.field_72449_c * motion.field_72449_c > 1.0E-8D
                || !cube.func_233570_aj_() && motion.field_72448_b * motion.field_72448_b > 1.0E-8D;
        // The idle probe fires every fourth tick, offset by entity id, so a resting Cube is still
        // checked now and then.
        boolean idleSafetyProbe = ((cube.field_70173_aa + cube.func_145782_y()) & 3) == 0;
        if (movedThisTick || hasMotion || idleSafetyProbe) {
            // The tick's movement is passed on so a purely horizontal move ignores floor contacts
            // while recovering.
            resolveCurrentBlockPenetration(cube, profile, movement);
            resolveStandableEntityPenetration(cube, profile);
            resolveCubePairs(cube, profile);
        }
    }

    /**
     * Pushes a carried Cube out of blocks after the ride tick, using a tighter
     * slop and more iterations than the free-Cube resolver.
     */
    public static void resolveHeldCubeAfterRideTick(Cube cube) {
        // Only for Cubes that ride something, have a profile and a world, and are not locked down
        // or driven by GravityModCompat.
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null || cube.field_70170_p == null || !cube.func_184218_aH()
                || CubeLockdown.hasNoEntityCollision(cube)) return;
        if (GravityModCompat.isCubePhysicsControlling(cube)) return;
        if (cube instanceof ITeleportable2 && ((ITeleportable2) cube).hasJustUsedPortal()) {
            LAST_SAFE_YAW.put(cube, ModelCubeCollisionProfile.getEntityYawRadians(cube));
            return;
        }
        clipCubeRotation(cube, profile);

        // Zero attempted movement disables the horizontal-only floor skip, so every block contact
        // counts for a held Cube.
        resolveCurrentBlockPenetration(cube, profile, Vector3d.field_186680_a,
                HELD_CUBE_RECOVERY_SLOP, HELD_CUBE_RESOLVE_ITERATIONS);
    }

    /** Pushes a Player out of any nearby model Cube they overlap. */
    public static void resolvePlayer(PlayerEntity player) {
        // Skips Players without a world, protected Players, and Players for which either of the
        // two trailing state checks is true.
        if (player == null || player.field_70170_p == null
                || player.func_175149_v() || player.func_184218_aH()
                || BridaZoNativeMomentumGuard.isProtected(player)) return;

        // Cubes within 0.85 of the Player box, excluding ones it is tied to as a passenger, ones
        // with suppressed collision, and ones locked down.
        AxisAlignedBB query = player.func_174813_aQ().func_186662_g(0.85D);
        List<Entity> nearby = player.field_70170_p.func_175674_a(player, query,
                entity -> entity instanceof Cube
                        && !player.func_184223_x(entity)
                        && !shouldSuppressPlayerCubeCollision(player, (Cube) entity)
                        && ModelCubeCollisionProfiles.usesModelCollision(entity)
                        && !CubeLockdown.hasNoEntityCollision(entity));

        for (Entity entity : nearby) {
            Cube cube = (Cube) entity;
            if (!cube.func_70089_S() || isSuppressedOrbitPlatform(player, cube)) continue;

            // The box is reread for each Cube, so a push from an earlier Cube is seen by the next.
            AxisAlignedBB playerBox = player.func_174813_aQ();
            /*
             * Try the compound correction first; if it is blocked or does not
             * clear the model, fall back to an escape along the model bounds.
             */
            ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
            List<OrientedCollisionBox> pieces = profile == null
                    ? Collections.emptyList() : profile.buildDownGravityCube(cube);
            Vector3d correction = pieces.isEmpty() ? null
                    : findPlayerCompoundRecoveryCorrection(playerBox, pieces, getLocalUp(player));
            // Overlaps of 0.025 or less are left alone to avoid jitter on resting contacts.
            if (correction == null || correction.func_72433_c() <= PLAYER_RECOVERY_SLOP) continue;

            // The push is shortened so it does not move the Player into blocks.
            Vector3d safeCorrection = clipPlayerCorrectionAgainstBlocks(player, correction);
            if (safeCorrection.func_72433_c() <= PLAYER_RECOVERY_SLOP
                    || !clearsPlayerFromPieces(playerBox.func_191194_a(safeCorrection), pieces)) {
                safeCorrection = findPlayerBoundsEscape(player, playerBox, ModelCubeCollisionProfile.getBounds(pieces), pieces);
            }
            if (safeCorrection == null || safeCorrection.func_72433_c() <= PLAYER_RECOVERY_SLOP) continue;

            // Velocity into the push direction is removed so the Player does not sink straight
            // back.
            applyPositionCorrection(player, safeCorrection, true);
            cancelVelocityInto(player, safeCorrection);
        }
    }

    /**
     * True for Cube/Cube and Cube/Player pairs where either Cube uses model
     * collision; the vanilla push is suppressed for them.
     */
    public static boolean shouldSuppressVanillaPush(net.minecraft.entity.Entity first, net.minecraft.entity.Entity second) {
        // Cube and non-Player pairs are not suppressed unless both are model Cubes.
        boolean firstModelCube = first instanceof Cube && ModelCubeCollisionProfiles.usesModelCollision(first);
        boolean secondModelCube = second instanceof Cube && ModelCubeCollisionProfiles.usesModelCollision(second);
        return firstModelCube && secondModelCube
                || firstModelCube && second instanceof PlayerEntity
                || secondModelCube && first instanceof PlayerEntity;
    }

    /**
     * Returns the model Cube whose pieces touch a thin probe under the
     * Player's feet, preferring the one whose top is closest to the feet.
     */
    public static Cube findSupportingModelCube(PlayerEntity player, double tolerance) {
        // Candidates come from the Player box expanded by 1.0. Each is tested by whether any model
        // piece touches the foot probe within 0.004, and the one whose touching piece top is
        // nearest the feet wins.
        if (player == null || player.field_70170_p == null || !player.func_70089_S()
                || BridaZoNativeMomentumGuard.isProtected(player)) return null;

        AxisAlignedBB playerBox = player.func_174813_aQ();
        // The probe depth is at least 0.025, however small the requested tolerance.
        double allowed = Math.max(PLAYER_RECOVERY_SLOP, tolerance);
        Cube best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Entity entity : player.field_70170_p.func_175674_a(player, playerBox.func_186662_g(1.0D),
                candidate -> candidate instanceof Cube
                        && candidate.func_70089_S()
                        && ModelCubeCollisionProfiles.usesModelCollision(candidate)
                        && !CubeLockdown.hasNoEntityCollision(candidate)
                        && !shouldSuppressPlayerCubeCollision(player, (Cube) candidate))) {
            Cube cube = (Cube) entity;
            ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
            if (profile == null) continue;
            AxisAlignedBB footProbe = buildGravityFootProbe(player, playerBox, allowed);
            if (footProbe == null) continue;
            boolean touching = false;
            double closest = Double.POSITIVE_INFINITY;
            Vector3d localUp = getLocalUp(player);
            double feet = minimumProjection(playerBox, localUp);
            for (OrientedCollisionBox piece : profile.buildDownGravityCube(cube)) {
                if (!piece.touches(footProbe, 0.004D)) continue;
                touching = true;
                AxisAlignedBB pieceBounds = piece.getBounds();
                // Gap is measured between the feet and the piece's world bounds top along local
                // up, as an absolute value.
                double gap = Math.abs(feet - maximumProjection(pieceBounds, localUp));
                closest = Math.min(closest, gap);
            }
            if (!touching) {
                continue;
            }
            if (closest < bestDistance) {
                bestDistance = closest;
                best = cube;
            }
        }
        return best;
    }

    /** True when a thin probe at the Player's local foot plane touches the Cube's model. */
    public static boolean hasModelSupportBelow(PlayerEntity player, Cube cube, AxisAlignedBB playerBox, double probeDepth) {
        // Same world, live Cube, not locked down, collision not suppressed for this Player.
        if (player == null || cube == null || playerBox == null || player.field_70170_p == null
                || cube.field_70170_p != player.field_70170_p
                || !cube.func_70089_S()
                || CubeLockdown.hasNoEntityCollision(cube)
                || shouldSuppressPlayerCubeCollision(player, cube)) return false;

        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null) return false;

        // The probe depth is at least 0.025; the touch tolerance is 0.0025.
        AxisAlignedBB footProbe = buildGravityFootProbe(player, playerBox, Math.max(PLAYER_RECOVERY_SLOP, probeDepth));
        if (footProbe == null) return false;
        for (OrientedCollisionBox piece : profile.buildDownGravityCube(cube)) {
            if (piece.touches(footProbe, 0.0025D)) return true;
        }
        return false;
    }

    /**
     * Shrinks sneaking X/Z movement toward zero until the Player would still
     * be supported by the Cube's model. Upward movement above a small limit is
     * left unchanged.
     */
    public static Vector3d clampSneakMovementToModelSupport(PlayerEntity player, Cube cube, Vector3d requestedMovement) {
        // Null inputs return the request, or zero for a null request.
        if (player == null || cube == null || requestedMovement == null) {
            return requestedMovement == null ? Vector3d.field_186680_a : requestedMovement;
        }

        Vector3d local = GravityModCompat.worldToLocal(player, requestedMovement);
        // A local upward part above 0.16 means a jump, so the movement is not clamped.
        if (local.field_72448_b > 0.16D) return requestedMovement;

        double x = local.field_72450_a;
        double z = local.field_72449_c;
        double step = 0.025D;
        AxisAlignedBB baseBox = player.func_174813_aQ();
        // X alone is shortened by 0.025 until supported, then Z alone, then both together.
        // Example: x = 0.1 needs at most four reductions.
        while (Math.abs(x) > EPSILON
                && !hasModelSupportBelow(player, cube,
                baseBox.func_191194_a(GravityModCompat.localToWorld(player, new Vector3d(x, 0.0D, 0.0D))),
                0.11D)) {
            x = approachZero(x, step);
        }
        while (Math.abs(z) > EPSILON
                && !hasModelSupportBelow(player, cube,
                baseBox.func_191194_a(GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, z))),
                0.11D)) {
            z = approachZero(z, step);
        }
        while (Math.abs(x) > EPSILON && Math.abs(z) > EPSILON
                && !hasModelSupportBelow(player, cube,
                baseBox.func_191194_a(GravityModCompat.localToWorld(player, new Vector3d(x, 0.0D, z))),
                0.11D)) {
            x = approachZero(x, step);
            z = approachZero(z, step);
        }

        // The local vertical part is kept as requested.
        Vector3d clampedLocal = new Vector3d(x, local.field_72448_b, z);
        return GravityModCompat.localToWorld(player, clampedLocal);
    }

    /**
     * Moves toward zero by the step without crossing it: 0.03 with step 0.025 gives 0.005, then 0.
     */
    private static double approachZero(double value, double step) {
        if (value > 0.0D) return Math.max(0.0D, value - step);
        if (value < 0.0D) return Math.min(0.0D, value + step);
        return 0.0D;
    }

    /**
     * A slab at the Player's feet along local up: it reaches depth below the foot face and 0.0125
     * above it, inset 0.001 on the other axes. Example, down gravity with feet at 64: Y spans 64 -
     * depth to 64.0125.
     */
    private static AxisAlignedBB buildGravityFootProbe(PlayerEntity player, AxisAlignedBB box, double depth) {
        Vector3d up = getLocalUp(player);
        double cap = 0.0125D;
        double inset = 0.001D;
        if (Math.abs(up.field_72450_a) > 0.5D) {
            double minY = box.field_72338_b + inset;
            double maxY = box.field_72337_e - inset;
            double minZ = box.field_72339_c + inset;
            double maxZ = box.field_72334_f - inset;
            return up.field_72450_a > 0.0D
                    ? new AxisAlignedBB(box.field_72340_a - depth, minY, minZ, box.field_72340_a + cap, maxY, maxZ)
                    : new AxisAlignedBB(box.field_72336_d - cap, minY, minZ, box.field_72336_d + depth, maxY, maxZ);
        }
        if (Math.abs(up.field_72449_c) > 0.5D) {
            double minX = box.field_72340_a + inset;
            double maxX = box.field_72336_d - inset;
            double minY = box.field_72338_b + inset;
            double maxY = box.field_72337_e - inset;
            return up.field_72449_c > 0.0D
                    ? new AxisAlignedBB(minX, minY, box.field_72339_c - depth, maxX, maxY, box.field_72339_c + cap)
                    : new AxisAlignedBB(minX, minY, box.field_72334_f - cap, maxX, maxY, box.field_72334_f + depth);
        }
        double minX = box.field_72340_a + inset;
        double maxX = box.field_72336_d - inset;
        double minZ = box.field_72339_c + inset;
        double maxZ = box.field_72334_f - inset;
        return up.field_72448_b >= 0.0D
                ? new AxisAlignedBB(minX, box.field_72338_b - depth, minZ, maxX, box.field_72338_b + cap, maxZ)
                : new AxisAlignedBB(minX, box.field_72337_e - cap, minZ, maxX, box.field_72337_e + depth, maxZ);
    }

    /**
     * Finds the model Cube whose top lies near the Player's local foot plane
     * and whose bounds overlap, or nearly overlap, the Player's footprint.
     */
    public static Cube findSneakEdgeSupportingModelCube(PlayerEntity player, double verticalTolerance, double edgeTolerance) {
        // Uses physical bounds, not pieces. The bounds top may be from allowedVertical above the
        // feet to twice that below, and the footprint may miss by up to allowedEdge on each local
        // horizontal axis.
        if (player == null || player.field_70170_p == null || !player.func_70089_S()) return null;
        Vector3d up = getLocalUp(player);
        Vector3d right = GravityModCompat.localToWorld(player, new Vector3d(1.0D, 0.0D, 0.0D)).func_72432_b();
        Vector3d forward = GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, 1.0D)).func_72432_b();
        AxisAlignedBB playerBox = player.func_174813_aQ();
        double playerFeet = minimumProjection(playerBox, up);
        // Both tolerances have minimums, 0.020 vertically and 0.010 on the edges.
        double allowedVertical = Math.max(0.020D, verticalTolerance);
        double allowedEdge = Math.max(0.010D, edgeTolerance);
        Cube best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (Entity entity : player.field_70170_p.func_175674_a(player, playerBox.func_186662_g(1.25D),
                candidate -> candidate instanceof Cube
                        && candidate.func_70089_S()
                        && ModelCubeCollisionProfiles.usesModelCollision(candidate)
                        && !CubeLockdown.hasNoEntityCollision(candidate)
                        && !shouldSuppressPlayerCubeCollision(player, (Cube) candidate))) {
            Cube cube = (Cube) entity;
            AxisAlignedBB bounds = getPhysicalBounds(cube);
            if (bounds == null) continue;
            double gap = playerFeet - maximumProjection(bounds, up);
            if (gap < -allowedVertical || gap > allowedVertical * 2.0D) continue;
            double rightOverlap = projectionOverlap(bounds, playerBox, right);
            double forwardOverlap = projectionOverlap(bounds, playerBox, forward);
            if (rightOverlap < -allowedEdge || forwardOverlap < -allowedEdge) continue;
            // Score is the vertical gap plus any edge shortfall, so an overlapping Cube at foot
            // level scores nearest zero.
            double score = Math.abs(gap) + Math.max(0.0D, -rightOverlap) + Math.max(0.0D, -forwardOverlap);
            if (score < bestScore) {
                bestScore = score;
                best = cube;
            }
        }
        return best;
    }

    /**
     * Lowest point of the box along the axis; for a unit +Y axis it is the box's minimum Y.
     */
    private static double minimumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) - projectionRadius(box, axis);
    }

    /**
     * Highest point of the box along the axis; for a unit +Y axis it is the box's maximum Y.
     */
    private static double maximumProjection(AxisAlignedBB box, Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis) + projectionRadius(box, axis);
    }

    /**
     * Positive when the boxes overlap along the axis, negative for the gap between them. Example:
     * widths 1 and 1 with centers 1.5 apart give -0.5.
     */
    private static double projectionOverlap(AxisAlignedBB first, AxisAlignedBB second, Vector3d axis) {
        double centerDistance = Math.abs(first.func_189972_c().func_178788_d(second.func_189972_c()).func_72430_b(axis));
        return projectionRadius(first, axis) + projectionRadius(second, axis) - centerDistance;
    }

    /**
     * Half extent of the box along the axis, weighting each half size by the axis component's
     * absolute value.
     */
    private static double projectionRadius(AxisAlignedBB box, Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
                + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
                + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }

    /**
     * Model bounds in the down-gravity frame, or the Cube's own box when there is no profile or
     * the profile gives no bounds.
     */
    public static AxisAlignedBB getPhysicalBounds(Cube cube) {
        if (cube == null) return null;
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        AxisAlignedBB modelBounds = profile == null ? null : profile.getBoundsDownGravityCube(cube);
        return modelBounds == null ? cube.func_174813_aQ() : modelBounds;
    }

    /**
     * Ray-traces the segment against the model pieces of nearby Cubes (wire
     * mesh Cubes excluded) and returns the closest hit.
     */
    public static ModelRayHit rayTraceModelCubes(World level, Entity source, Vector3d from, Vector3d to) {
        // The query is the segment's bounding box expanded by 1.5, with the source entity
        // excluded. Each piece is tested with rayTracePiece, and the hit nearest the start wins.
        if (level == null || from == null || to == null) return null;
        AxisAlignedBB query = new AxisAlignedBB(
                Math.min(from.field_72450_a, to.field_72450_a),
                Math.min(from.field_72448_b, to.field_72448_b),
                Math.min(from.field_72449_c, to.field_72449_c),
                Math.max(from.field_72450_a, to.field_72450_a),
                Math.max(from.field_72448_b, to.field_72448_b),
                Math.max(from.field_72449_c, to.field_72449_c)).func_186662_g(1.5D);
        ModelRayHit best = null;
        for (Entity entity : level.func_175674_a(source, query,
                candidate -> candidate instanceof Cube
                        && candidate.func_70089_S()
                        && !(candidate instanceof WireMeshCube))) {
            Cube cube = (Cube) entity;
            ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
            if (profile == null || !ModelCubeCollisionProfiles.usesModelCollision(cube)) continue;
            for (OrientedCollisionBox piece : profile.buildDownGravityCube(cube)) {
                ModelRayHit hit = rayTracePiece(cube, piece, from, to);
                if (hit != null && (best == null || hit.distanceSqr < best.distanceSqr)) best = hit;
            }
        }
        return best;
    }


    /** True when a small probe around the point touches a model Cube's body. */
    public static boolean isModelCubeImpactAt(World level, Vector3d point) {
        // A cube probe 0.07 wide around the point, against live Cubes with model collision, with
        // 0.045 touch tolerance.
        if (level == null || point == null) return false;
        AxisAlignedBB probe = new AxisAlignedBB(
                point.field_72450_a - 0.035D, point.field_72448_b - 0.035D, point.field_72449_c - 0.035D,
                point.field_72450_a + 0.035D, point.field_72448_b + 0.035D, point.field_72449_c + 0.035D);
        for (Entity entity : level.func_175674_a((Entity) null, probe.func_186662_g(1.5D),
                candidate -> candidate instanceof Cube && candidate.func_70089_S())) {
            Cube cube = (Cube) entity;
            if (ModelCubeCollisionProfiles.usesModelCollision(cube)
                    && isPhysicalBodyTouching(cube, probe, 0.045D)) return true;
        }
        return false;
    }

    /**
     * Slab test in the piece's local axes over the segment parameter t from 0 to 1. Example: a
     * piece at the origin with half size 0.5 on X and a segment from (-2, 0, 0) to (2, 0, 0) gives
     * near 0.375 and far 0.625, a hit at x = -0.5 with normal -X.
     */
    private static ModelRayHit rayTracePiece(Cube cube, OrientedCollisionBox piece, Vector3d from, Vector3d to) {
        Vector3d delta = to.func_178788_d(from);
        Vector3d relative = from.func_178788_d(piece.getCenter());
        Vector3d[] axes = new Vector3d[] { piece.getAxisX(), piece.getAxisY(), piece.getAxisZ() };
        double[] half = new double[] { piece.getHalfX(), piece.getHalfY(), piece.getHalfZ() };
        double tMin = 0.0D;
        double tMax = 1.0D;
        Vector3d enterNormal = null;
        for (int i = 0; i < 3; i++) {
            double origin = relative.func_72430_b(axes[i]);
            double direction = delta.func_72430_b(axes[i]);
            if (Math.abs(direction) <= 1.0E-10D) {
                // A segment parallel to an axis misses unless the start lies inside that slab.
                if (origin < -half[i] || origin > half[i]) return null;
                continue;
            }
            double near = (-half[i] - origin) / direction;
            double far = (half[i] - origin) / direction;
            Vector3d nearNormal = axes[i].func_186678_a(-1.0D);
            if (near > far) {
                double swap = near;
                near = far;
                far = swap;
                // When the ray runs along the negative axis, the slabs swap, and the entry face
                // normal becomes the positive axis.
                nearNormal = axes[i];
            }
            if (near > tMin) {
                tMin = near;
                enterNormal = nearNormal;
            }
            tMax = Math.min(tMax, far);
            if (tMin > tMax) return null;
        }
        // A start inside the piece keeps tMin at 0 and counts as a hit at the start point.
        if (tMin < 0.0D || tMin > 1.0D) return null;
        Vector3d hit = from.func_178787_e(delta.func_186678_a(tMin));
        // No entry face was crossed, so the normal is the reversed ray direction, or +Y for a
        // degenerate segment.
        if (enterNormal == null) {
            enterNormal = delta.func_189985_c() <= EPSILON * EPSILON
                    ? new Vector3d(0.0D, 1.0D, 0.0D) : delta.func_72432_b().func_186678_a(-1.0D);
        }
        return new ModelRayHit(cube, hit, enterNormal, from.func_72436_e(hit));
    }

    /**
     * Nearest model hit: the Cube, world hit point, entry face normal and squared distance from
     * the ray start.
     */
    public static final class ModelRayHit {
        public final Cube cube;
        public final Vector3d location;
        public final Vector3d normal;
        public final double distanceSqr;

        private ModelRayHit(Cube cube, Vector3d location, Vector3d normal, double distanceSqr) {
            this.cube = cube;
            this.location = location;
            this.normal = normal;
            this.distanceSqr = distanceSqr;
        }
    }

    /**
     * True when the world box touches the Cube's model pieces within the
     * tolerance. Without model pieces the Cube's bounding box is used.
     * Negative tolerances are treated as zero.
     */
    public static boolean isPhysicalBodyTouching(Cube cube, AxisAlignedBB worldBox, double tolerance) {
        if (cube == null || worldBox == null || !cube.func_70089_S()) return false;
        double allowedGap = Math.max(0.0D, tolerance);
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        List<OrientedCollisionBox> pieces = profile == null
                ? Collections.emptyList() : profile.buildDownGravityCube(cube);
        if (pieces.isEmpty()) return cube.func_174813_aQ().func_186662_g(allowedGap).func_72326_a(worldBox);
        AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
        return isPhysicalBodyTouching(pieces, bounds, worldBox, allowedGap);
    }

    private static boolean isPhysicalBodyTouching(List<OrientedCollisionBox> pieces, AxisAlignedBB bounds,
                                                  AxisAlignedBB worldBox, double tolerance) {
        // Cheap bounds check first, then each piece's touch test within the tolerance.
        if (pieces == null || pieces.isEmpty() || bounds == null || worldBox == null) return false;
        double allowedGap = Math.max(0.0D, tolerance);
        if (!bounds.func_186662_g(allowedGap).func_72326_a(worldBox)) return false;
        for (OrientedCollisionBox piece : pieces) {
            if (piece.touches(worldBox, allowedGap)) return true;
        }
        return false;
    }


    /**
     * Each Cube uses its model pieces, or its own box when it has none. Two boxes compare
     * directly, a box against pieces uses each piece's touch test, and two piece lists are
     * compared pairwise. Same or different-world Cubes, and dead Cubes, never touch.
     */
    public static boolean arePhysicalBodiesTouching(Cube first, Cube second, double tolerance) {
        if (first == null || second == null || first == second || first.field_70170_p == null
                || first.field_70170_p != second.field_70170_p
                || !first.func_70089_S() || !second.func_70089_S()) return false;
        double allowedGap = Math.max(0.0D, tolerance);
        ModelCubeCollisionProfile firstProfile = ModelCubeCollisionProfiles.getProfile(first);
        ModelCubeCollisionProfile secondProfile = ModelCubeCollisionProfiles.getProfile(second);
        List<OrientedCollisionBox> firstPieces = firstProfile == null
                ? Collections.emptyList() : firstProfile.buildDownGravityCube(first);
        List<OrientedCollisionBox> secondPieces = secondProfile == null
                ? Collections.emptyList() : secondProfile.buildDownGravityCube(second);
        AxisAlignedBB firstBounds = firstPieces.isEmpty() ? first.func_174813_aQ()
                : ModelCubeCollisionProfile.getBounds(firstPieces);
        AxisAlignedBB secondBounds = secondPieces.isEmpty() ? second.func_174813_aQ()
                : ModelCubeCollisionProfile.getBounds(secondPieces);
        if (firstBounds == null || secondBounds == null
                || !firstBounds.func_186662_g(allowedGap).func_72326_a(secondBounds)) return false;
        if (firstPieces.isEmpty() && secondPieces.isEmpty()) {
            return firstBounds.func_186662_g(allowedGap).func_72326_a(secondBounds);
        }
        if (firstPieces.isEmpty()) {
            for (OrientedCollisionBox secondPiece : secondPieces) {
                if (secondPiece.touches(firstBounds, allowedGap)) return true;
            }
            return false;
        }
        if (secondPieces.isEmpty()) {
            for (OrientedCollisionBox firstPiece : firstPieces) {
                if (firstPiece.touches(secondBounds, allowedGap)) return true;
            }
            return false;
        }
        for (OrientedCollisionBox firstPiece : firstPieces) {
            for (OrientedCollisionBox secondPiece : secondPieces) {
                if (firstPiece.touches(secondPiece, allowedGap)) return true;
            }
        }
        return false;
    }


    /**
     * Smallest correction at the Player's current box against nearby model Cubes, using the same
     * filters as the sweep, without requiring the push to oppose any movement.
     */
    private static Vector3d findInitialPlayerCorrection(PlayerEntity player, AxisAlignedBB playerBox) {
        AxisAlignedBB query = playerBox.func_186662_g(1.0D);
        Entity suppressed = getSuppressedOrbitPlatform(player);
        List<Entity> candidates = player.field_70170_p.func_175674_a(player, query,
                entity -> entity instanceof Cube
                        && entity != suppressed
                        && !player.func_184223_x(entity)
                        && !shouldSuppressPlayerCubeCollision(player, (Cube) entity)
                        && entity.func_70089_S()
                        && ModelCubeCollisionProfiles.usesModelCollision(entity)
                        && !CubeLockdown.hasNoEntityCollision(entity));
        return candidates.isEmpty() ? null
                : findPlayerCorrectionForCubes(playerBox, candidates, Vector3d.field_186680_a, false, getLocalUp(player));
    }

    /**
     * Samples the moving box in 0.08 steps and, at the first sample with a correction opposing the
     * movement, bisects between the last clear and the blocked fraction. The hit normal is the
     * correction direction at the blocked end, or the first sample's correction if that one is
     * near zero.
     */
    private static SweepHit findFirstPlayerHit(PlayerEntity player, AxisAlignedBB startBox, Vector3d movement) {
        AxisAlignedBB query = startBox.func_216361_a(movement).func_186662_g(1.0D);
        Entity suppressed = getSuppressedOrbitPlatform(player);
        // Candidates are gathered once for the whole swept box plus 1.0, then reused by every
        // sample.
        List<Entity> candidates = player.field_70170_p.func_175674_a(player, query,
                entity -> entity instanceof Cube
                        && entity != suppressed
                        && !player.func_184223_x(entity)
                        && !shouldSuppressPlayerCubeCollision(player, (Cube) entity)
                        && entity.func_70089_S()
                        && ModelCubeCollisionProfiles.usesModelCollision(entity)
                        && !CubeLockdown.hasNoEntityCollision(entity));
        if (candidates.isEmpty()) return null;

        Vector3d supportAxis = getLocalUp(player);
        int steps = sweepSteps(movement);
        double previousT = 0.0D;
        for (int step = 1; step <= steps; step++) {
            double currentT = step / (double) steps;
            AxisAlignedBB sampleBox = startBox.func_191194_a(movement.func_186678_a(currentT));
            Vector3d correction = findPlayerCorrectionForCubes(sampleBox, candidates, movement, true, supportAxis);
            if (correction == null) {
                previousT = currentT;
                continue;
            }

            double safe = previousT;
            double unsafe = currentT;
            for (int i = 0; i < SWEEP_BINARY_STEPS; i++) {
                double middle = (safe + unsafe) * 0.5D;
                AxisAlignedBB probeBox = startBox.func_191194_a(movement.func_186678_a(middle));
                if (findPlayerCorrectionForCubes(probeBox, candidates, movement, true, supportAxis) != null) {
                    unsafe = middle;
                } else {
                    safe = middle;
                }
            }

            AxisAlignedBB collisionBox = startBox.func_191194_a(movement.func_186678_a(unsafe));
            Vector3d collisionCorrection = findPlayerCorrectionForCubes(collisionBox, candidates, movement, true, supportAxis);
            if (collisionCorrection == null || collisionCorrection.func_189985_c() <= EPSILON * EPSILON) collisionCorrection = correction;
            return new SweepHit(safe, collisionCorrection.func_72432_b());
        }
        return null;
    }

    /**
     * Smallest correction across all candidate Cubes; Cubes without a profile are skipped.
     */
    private static Vector3d findPlayerCorrectionForCubes(AxisAlignedBB playerBox, List<Entity> candidates,
                                                         Vector3d movement, boolean requireMovingInto, Vector3d supportAxis) {
        Vector3d best = null;
        double bestLength = Double.POSITIVE_INFINITY;
        for (Entity entity : candidates) {
            Cube cube = (Cube) entity;
            ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
            if (profile == null) continue;
            Vector3d correction = findPlayerCorrection(playerBox, profile.buildDownGravityCube(cube), movement,
                    requireMovingInto, supportAxis);
            if (correction == null) continue;
            double length = correction.func_72433_c();
            if (length < bestLength) {
                best = correction;
                bestLength = length;
            }
        }
        return best;
    }

    /**
     * Piece corrections move the piece out of the Player, so they are negated to move the Player.
     * With requireMovingInto, only pushes against the movement count. Example: moving +X into a
     * wall keeps a -X push, while a floor's +Y push has dot 0 and is skipped.
     */
    private static Vector3d findPlayerCorrection(AxisAlignedBB playerBox, List<OrientedCollisionBox> pieces,
                                                 Vector3d movement, boolean requireMovingInto, Vector3d supportAxis) {
        Vector3d best = null;
        double bestLength = Double.POSITIVE_INFINITY;
        for (OrientedCollisionBox piece : pieces) {
            Vector3d movePiece = piece.getSupportAwareCorrectionFrom(playerBox, supportAxis);
            if (movePiece == null) continue;
            Vector3d movePlayer = movePiece.func_186678_a(-1.0D);
            if (requireMovingInto && movement.func_189985_c() > EPSILON * EPSILON
                    && movePlayer.func_72430_b(movement) >= -EPSILON) {
                continue;
            }
            double length = movePlayer.func_72433_c();
            if (length < bestLength) {
                best = movePlayer;
                bestLength = length;
            }
        }
        return best;
    }

    /**
     * The query is the union of the start and end bounds at the current yaw, plus 0.30, and both
     * entity lists are gathered once for all samples. The sampling and binary search mirror
     * findFirstPlayerHit.
     */
    private static SweepHit findFirstCubeHit(Cube cube, ModelCubeCollisionProfile profile,
                                             Vector3d startPosition, Vector3d movement) {
        double yaw = ModelCubeCollisionProfile.getEntityYawRadians(cube);
        AxisAlignedBB startBounds = profile.getBoundsDownGravityCube(cube, startPosition, yaw);
        AxisAlignedBB endBounds = profile.getBoundsDownGravityCube(cube, startPosition.func_178787_e(movement), yaw);
        if (startBounds == null || endBounds == null) return null;

        AxisAlignedBB query = startBounds.func_111270_a(endBounds).func_186662_g(0.30D);
        List<Entity> collisionCandidates = cube.field_70170_p.func_175674_a(cube, query,
                entity -> isSpecialCubeCollisionCandidate(cube, entity));
        List<AxisAlignedBB> standableEntityBoxes = getStandableEntityCollisionBoxes(cube, query);
        int steps = sweepSteps(movement);
        double previousT = 0.0D;
        for (int step = 1; step <= steps; step++) {
            double currentT = step / (double) steps;
            Vector3d samplePosition = startPosition.func_178787_e(movement.func_186678_a(currentT));
            Vector3d correction = findCubeCorrectionAt(cube, profile, samplePosition, movement,
                    collisionCandidates, standableEntityBoxes, true);
            if (correction == null) {
                previousT = currentT;
                continue;
            }

            double safe = previousT;
            double unsafe = currentT;
            for (int i = 0; i < SWEEP_BINARY_STEPS; i++) {
                double middle = (safe + unsafe) * 0.5D;
                Vector3d probePosition = startPosition.func_178787_e(movement.func_186678_a(middle));
                if (findCubeCorrectionAt(cube, profile, probePosition, movement,
                        collisionCandidates, standableEntityBoxes, true) != null) {
                    unsafe = middle;
                } else {
                    safe = middle;
                }
            }

            Vector3d collisionPosition = startPosition.func_178787_e(movement.func_186678_a(unsafe));
            Vector3d collisionCorrection = findCubeCorrectionAt(cube, profile, collisionPosition, movement,
                    collisionCandidates, standableEntityBoxes, true);
            if (collisionCorrection == null || collisionCorrection.func_189985_c() <= EPSILON * EPSILON) {
                collisionCorrection = correction;
            }
            return new SweepHit(safe, collisionCorrection.func_72432_b());
        }
        return null;
    }

    /**
     * Smallest correction moving the Cube out of blocks, standable entity boxes, Players and other
     * model Cubes at the given position. When requireMovingInto is set, each correction must point
     * against the movement.
     */
    private static Vector3d findCubeCorrectionAt(Cube cube, ModelCubeCollisionProfile profile,
                                                 Vector3d entityPosition, Vector3d movement,
                                                 List<Entity> collisionCandidates,
                                                 List<AxisAlignedBB> standableEntityBoxes,
                                                 boolean requireMovingInto) {
        Vector3d best = findSmallestBlockCorrection(cube, profile, entityPosition, movement, requireMovingInto);
        double bestLength = best == null ? Double.POSITIVE_INFINITY : best.func_72433_c();
        List<OrientedCollisionBox> movingPieces = profile.build(cube, entityPosition,
                ModelCubeCollisionProfile.getEntityYawRadians(cube));
        AxisAlignedBB movingBounds = ModelCubeCollisionProfile.getBounds(movingPieces);
        // Without moving bounds only the block correction is known.
        if (movingBounds == null) return best;

        for (AxisAlignedBB entityBox : standableEntityBoxes) {
            if (!movingBounds.func_72326_a(entityBox)) continue;
            for (OrientedCollisionBox movingPiece : movingPieces) {
                Vector3d correction = movingPiece.getSupportAwareCorrectionFrom(entityBox, DOWN_MODEL_UP);
                if (correction == null || requireMovingInto && movement.func_189985_c() > EPSILON * EPSILON
                        && correction.func_72430_b(movement) >= -EPSILON) {
                    continue;
                }
                double length = correction.func_72433_c();
                if (length < bestLength) {
                    best = correction;
                    bestLength = length;
                }
            }
        }

        for (Entity entity : collisionCandidates) {
            if (entity instanceof PlayerEntity) {
                PlayerEntity player = (PlayerEntity) entity;
                // The Player box may be a pose box chosen from the moving bounds.
                AxisAlignedBB playerBox = getCubePlayerCollisionBox(cube, player, movingBounds);
                if (!movingBounds.func_72326_a(playerBox)) continue;
                for (OrientedCollisionBox movingPiece : movingPieces) {
                    Vector3d correction = movingPiece.getSupportAwareCorrectionFrom(playerBox, DOWN_MODEL_UP);
                    if (correction == null || requireMovingInto && movement.func_189985_c() > EPSILON * EPSILON
                            && correction.func_72430_b(movement) >= -EPSILON) {
                        continue;
                    }
                    double length = correction.func_72433_c();
                    if (length < bestLength) {
                        best = correction;
                        bestLength = length;
                    }
                }
                continue;
            }

            Cube other = (Cube) entity;
            // Cubes that are not alive or lack a profile do not block.
            if (other == cube || !other.func_70089_S()) continue;
            ModelCubeCollisionProfile otherProfile = ModelCubeCollisionProfiles.getProfile(other);
            if (otherProfile == null) continue;
            List<OrientedCollisionBox> otherPieces = otherProfile.buildDownGravityCube(other);
            AxisAlignedBB otherBounds = ModelCubeCollisionProfile.getBounds(otherPieces);
            if (otherBounds == null || !movingBounds.func_72326_a(otherBounds)) continue;
            for (OrientedCollisionBox movingPiece : movingPieces) {
                for (OrientedCollisionBox otherPiece : otherPieces) {
                    Vector3d correction = movingPiece.getSupportAwareCorrectionFrom(otherPiece);
                    if (correction == null || requireMovingInto && movement.func_189985_c() > EPSILON * EPSILON
                            && correction.func_72430_b(movement) >= -EPSILON) {
                        continue;
                    }
                    double length = correction.func_72433_c();
                    if (length < bestLength) {
                        best = correction;
                        bestLength = length;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Water and wire mesh Cubes pass through each other, in either order.
     */
    private static boolean isWaterWireMeshPair(Entity first, Entity second) {
        return first instanceof WaterCube && second instanceof WireMeshCube
                || first instanceof WireMeshCube && second instanceof WaterCube;
    }

    /**
     * Admits a live Player or model Cube that is not the Cube itself, its vehicle or one it is
     * tied to as a passenger. Players are excluded when the first of the two state checks used
     * earlier is true, or when collision is suppressed.
     */
    private static boolean isSpecialCubeCollisionCandidate(Cube cube, Entity entity) {
        if (cube == null || entity == null || entity == cube || !entity.func_70089_S()) return false;
        if (isWaterWireMeshPair(cube, entity)) return false;
        if (entity == cube.func_184187_bx()) return false;
        if (cube.func_184223_x(entity)) return false;
        if (entity instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) entity;
            return !player.func_175149_v() && !shouldSuppressPlayerCubeCollision(player, cube);
        }
        return entity instanceof Cube && ModelCubeCollisionProfiles.usesModelCollision(entity)
                && !CubeLockdown.hasNoEntityCollision(entity);
    }

    /**
     * Collects collision boxes of non-Cube, non-Player entities a Cube can
     * stand on: entities that can be collided with, plus listed Apertureprops
     * platforms.
     */
    private static List<AxisAlignedBB> getStandableEntityCollisionBoxes(Cube cube, AxisAlignedBB query) {
        // Combines world collision shapes from qualifying entities with their bounding boxes,
        // removing duplicates and zero-size boxes.
        List<AxisAlignedBB> boxes = new ArrayList<>();
        if (cube == null || cube.field_70170_p == null || query == null) return boxes;
        cube.field_70170_p.func_230318_c_(cube, query, entity -> isGenericStandableEntity(cube, entity))
                .forEach(shape -> {
                    if (shape == null || shape.func_197766_b()) return;
                    for (AxisAlignedBB box : shape.func_197756_d()) addUniqueBox(boxes, box);
                });
        for (Entity entity : cube.field_70170_p.func_175674_a(cube, query, entity -> isGenericStandableEntity(cube, entity))) {
            addUniqueBox(boxes, entity.func_174813_aQ());
        }
        return boxes;
    }

    /**
     * Excludes other Cubes, Players, the Cube's vehicle and its passengers, and boxes with a
     * zero-size side. Listed apertureprops platforms always count; otherwise the entity's two
     * collision checks must both pass.
     */
    private static boolean isGenericStandableEntity(Cube cube, Entity entity) {
        if (cube == null || entity == null || entity == cube || !entity.func_70089_S()
                || entity instanceof Cube || entity instanceof PlayerEntity
                || entity == cube.func_184187_bx()
                || cube.func_184223_x(entity)) return false;
        AxisAlignedBB box = entity.func_174813_aQ();
        if (box == null || box.func_216364_b() <= EPSILON || box.func_216360_c() <= EPSILON
                || box.func_216362_d() <= EPSILON) return false;
        if (isExplicitAperturePropsPlatform(entity)) return true;
        return entity.func_241845_aY() && entity.func_241849_j(cube);
    }

    /**
     * Needs a registry name in the apertureprops namespace with one of the three listed paths.
     */
    private static boolean isExplicitAperturePropsPlatform(Entity entity) {
        if (entity == null || entity.func_200600_R() == null) return false;
        ResourceLocation id = entity.func_200600_R().getRegistryName();
        if (id == null || !"apertureprops".equals(id.func_110624_b())) return false;
        String path = id.func_110623_a();
        return "piston_panel".equals(path)
                || "heavy_duty_panel".equals(path)
                || "elevator_platform".equals(path);
    }

    /**
     * Drops boxes with a side of 1e-6 or less, and boxes equal to one already in the list within
     * 1e-6 on all six bounds.
     */
    private static void addUniqueBox(List<AxisAlignedBB> boxes, AxisAlignedBB box) {
        if (box == null || box.func_216364_b() <= EPSILON || box.func_216360_c() <= EPSILON
                || box.func_216362_d() <= EPSILON) return;
        for (AxisAlignedBB existing : boxes) {
            if (Math.abs(existing.field_72340_a - box.field_72340_a) <= EPSILON
                    && Math.abs(existing.field_72338_b - box.field_72338_b) <= EPSILON
                    && Math.abs(existing.field_72339_c - box.field_72339_c) <= EPSILON
                    && Math.abs(existing.field_72336_d - box.field_72336_d) <= EPSILON
                    && Math.abs(existing.field_72337_e - box.field_72337_e) <= EPSILON
                    && Math.abs(existing.field_72334_f - box.field_72334_f) <= EPSILON) return;
        }
        boxes.add(box);
    }

    /**
     * Pieces are rebuilt each pass, since the last correction moved the Cube; it stops when the
     * smallest push is 0.004 or less.
     */
    private static void resolveStandableEntityPenetration(Cube cube, ModelCubeCollisionProfile profile) {
        for (int iteration = 0; iteration < ENTITY_PLATFORM_RESOLVE_ITERATIONS; iteration++) {
            List<OrientedCollisionBox> pieces = profile.buildDownGravityCube(cube);
            AxisAlignedBB bounds = ModelCubeCollisionProfile.getBounds(pieces);
            if (bounds == null) return;

            Vector3d best = null;
            double bestLength = Double.POSITIVE_INFINITY;
            for (AxisAlignedBB entityBox : getStandableEntityCollisionBoxes(cube, bounds.func_186662_g(ENTITY_PLATFORM_QUERY_MARGIN))) {
                if (!bounds.func_72326_a(entityBox)) continue;
                for (OrientedCollisionBox piece : pieces) {
                    Vector3d correction = piece.getSupportAwareCorrectionFrom(entityBox, DOWN_MODEL_UP);
                    if (correction == null) continue;
                    double length = correction.func_72433_c();
                    if (length < bestLength) {
                        best = correction;
                        bestLength = length;
                    }
                }
            }
            if (best == null || best.func_72433_c() <= CUBE_RECOVERY_SLOP) return;
            applyPositionCorrection(cube, best, true);
            cancelVelocityInto(cube, best);
        }
    }

    /**
     * Accumulates up to six successive smallest corrections so the Player is
     * separated from all overlapping pieces, not just the first one.
     */
    private static Vector3d findPlayerCompoundRecoveryCorrection(AxisAlignedBB playerBox,
                                                                 List<OrientedCollisionBox> pieces,
                                                                 Vector3d supportAxis) {
        // Each pass measures the overlap from the original box shifted by the total so far, so
        // pushes add up until no piece overlaps by more than 0.0005.
        AxisAlignedBB probe = playerBox;
        Vector3d total = Vector3d.field_186680_a;
        for (int iteration = 0; iteration < 6; iteration++) {
            Vector3d correction = findPlayerCorrection(probe, pieces, Vector3d.field_186680_a, false, supportAxis);
            if (correction == null || correction.func_72433_c() <= PLAYER_CONTACT_SLOP) break;
            total = total.func_178787_e(correction);
            probe = playerBox.func_191194_a(total);
        }
        // Null means no push of more than 1e-6 was needed.
        return total.func_189985_c() <= EPSILON * EPSILON ? null : total;
    }

    /**
     * Six candidates move the Player box fully past each face of the model bounds. Example: model
     * X from 0 to 1 with the Player at 0.7 to 1.3 gives -1.3 and +0.3. Each candidate is tried
     * once, shortest first within its phase.
     */
    private static Vector3d findPlayerBoundsEscape(PlayerEntity player, AxisAlignedBB playerBox,
                                                   AxisAlignedBB modelBounds, List<OrientedCollisionBox> pieces) {
        if (player == null || playerBox == null || modelBounds == null
                || !playerBox.func_72326_a(modelBounds)) return null;
        Vector3d[] candidates = new Vector3d[] {
                new Vector3d(modelBounds.field_72340_a - playerBox.field_72336_d, 0.0D, 0.0D),
                new Vector3d(modelBounds.field_72336_d - playerBox.field_72340_a, 0.0D, 0.0D),
                new Vector3d(0.0D, modelBounds.field_72338_b - playerBox.field_72337_e, 0.0D),
                new Vector3d(0.0D, modelBounds.field_72337_e - playerBox.field_72338_b, 0.0D),
                new Vector3d(0.0D, 0.0D, modelBounds.field_72339_c - playerBox.field_72334_f),
                new Vector3d(0.0D, 0.0D, modelBounds.field_72334_f - playerBox.field_72339_c)
        };
        Vector3d localUp = getLocalUp(player);
        boolean[] tried = new boolean[candidates.length];
        /*
         * Try escapes perpendicular to gravity first, shortest first, then the
         * gravity-axis ones. Only a block-clipped escape that clears every
         * piece is accepted; otherwise null is returned.
         */
        for (int phase = 0; phase < 2; phase++) {
            for (int attempt = 0; attempt < candidates.length; attempt++) {
                int bestIndex = -1;
                double bestLength = Double.POSITIVE_INFINITY;
                for (int index = 0; index < candidates.length; index++) {
                    if (tried[index]) continue;
                    Vector3d candidate = candidates[index];
                    double length = candidate.func_72433_c();
                    if (length <= PLAYER_CONTACT_SLOP) continue;
                    // A candidate lies on the gravity axis when its unit direction has a dot of
                    // more than 0.5 with local up.
                    boolean gravityAxis = Math.abs(candidate.func_186678_a(1.0D / length).func_72430_b(localUp)) > 0.5D;
                    if (phase == 0 && gravityAxis) continue;
                    if (phase == 1 && !gravityAxis) continue;
                    if (length < bestLength) {
                        bestLength = length;
                        bestIndex = index;
                    }
                }
                if (bestIndex < 0) break;
                tried[bestIndex] = true;
                Vector3d safe = clipPlayerCorrectionAgainstBlocks(player, candidates[bestIndex]);
                // An escape that blocks cut to 0.025 or less is skipped and the next candidate is
                // tried.
                if (safe.func_72433_c() <= PLAYER_RECOVERY_SLOP) continue;
                if (clearsPlayerFromPieces(playerBox.func_191194_a(safe), pieces)) return safe;
            }
        }
        return null;
    }

    /**
     * A null box or list counts as clear; otherwise no piece may report a correction for the box.
     */
    private static boolean clearsPlayerFromPieces(AxisAlignedBB playerBox, List<OrientedCollisionBox> pieces) {
        if (playerBox == null || pieces == null) return true;
        for (OrientedCollisionBox piece : pieces) {
            if (piece != null && piece.getCorrectionFrom(playerBox) != null) return false;
        }
        return true;
    }

    /**
     * At least one sample. 256 / 0.08 is about 3200, so the cap fits the longest request the
     * Player and Cube sweeps accept; scripted movement has no length check, so longer scripted
     * moves get coarser samples.
     */
    private static int sweepSteps(Vector3d movement) {
        return Math.min(MAX_SWEEP_STEPS,
                Math.max(1, (int) Math.ceil(movement.func_72433_c() / SWEEP_STEP)));
    }

    /**
     * Default slop and pass count for free Cubes.
     */
    private static void resolveCurrentBlockPenetration(Cube cube, ModelCubeCollisionProfile profile,
                                                       Vector3d attemptedMovement) {
        resolveCurrentBlockPenetration(cube, profile, attemptedMovement,
                CUBE_RECOVERY_SLOP, BLOCK_RESOLVE_ITERATIONS);
    }

    private static void resolveCurrentBlockPenetration(Cube cube, ModelCubeCollisionProfile profile,
                                                       Vector3d attemptedMovement,
                                                       double recoverySlop,
                                                       int maxIterations) {
        // Slop is at least 1e-6 and at least one pass runs, whatever the caller passes.
        double safeSlop = Math.max(EPSILON, recoverySlop);
        int iterations = Math.max(1, maxIterations);
        for (int iteration = 0; iteration < iterations; iteration++) {
            // requireMovingInto is false, so attemptedMovement only feeds the horizontal-only
            // floor skip.
            Vector3d correction = findSmallestBlockCorrection(cube, profile, cube.func_213303_ch(),
                    attemptedMovement, false);
            if (correction == null || correction.func_72433_c() <= safeSlop) return;
            applyPositionCorrection(cube, correction, true);
            cancelVelocityInto(cube, correction);
        }
    }

    /**
     * Builds the pieces at the position with the current yaw, and keeps the overall smallest
     * correction as well as the smallest support-dominant and tangent-dominant ones.
     */
    private static Vector3d findSmallestBlockCorrection(Cube cube, ModelCubeCollisionProfile profile,
                                                        Vector3d entityPosition, Vector3d attemptedMovement,
                                                        boolean requireMovingInto) {
        // The block scan is derived from the same pieces that receive the correction.
        double yaw = ModelCubeCollisionProfile.getEntityYawRadians(cube);
        List<OrientedCollisionBox> pieces = profile.buildDownGravityCube(cube, entityPosition, yaw);
        AxisAlignedBB profileBounds = ModelCubeCollisionProfile.getBounds(pieces);
        if (profileBounds == null) return null;
        Vector3d best = null;
        double bestLength = Double.POSITIVE_INFINITY;
        Vector3d bestTangent = null;
        double bestTangentLength = Double.POSITIVE_INFINITY;
        Vector3d bestSupport = null;
        double bestSupportLength = Double.POSITIVE_INFINITY;
        Vector3d localUp = DOWN_MODEL_UP;
        // A purely horizontal attempt ignores floor-like contacts, so a Cube sliding on a floor is
        // not lifted by it.
        boolean tangentOnlyAttempt = attemptedMovement != null
                && Math.abs(attemptedMovement.field_72448_b) <= EPSILON
                && attemptedMovement.field_72450_a * attemptedMovement.field_72450_a
                + attemptedMovement.field_72449_c * attemptedMovement.field_72449_c > EPSILON * EPSILON;
        for (AxisAlignedBB blockBox : getBlockCollisionBoxes(cube, profileBounds.func_186662_g(BLOCK_QUERY_MARGIN))) {
            if (tangentOnlyAttempt && isPureDownSupportContact(profileBounds, blockBox)) continue;
            for (OrientedCollisionBox piece : pieces) {
                Vector3d correction = piece.getSupportAwareCorrectionFrom(blockBox);
                if (correction == null) {
                    // Fall back to a correction in the plane perpendicular to up.
                    Vector3d tangentCorrection = piece.getTangentPlaneCorrectionFrom(blockBox, localUp);
                    if (tangentCorrection != null && (!requireMovingInto
                            || attemptedMovement == null
                            || attemptedMovement.func_189985_c() <= EPSILON * EPSILON
                            || tangentCorrection.func_72430_b(attemptedMovement) < -EPSILON)) {
                        correction = tangentCorrection;
                    }
                }
                if (correction == null || requireMovingInto && attemptedMovement != null
                        && attemptedMovement.func_189985_c() > EPSILON * EPSILON
                        && correction.func_72430_b(attemptedMovement) >= -EPSILON) {
                    continue;
                }
                double length = correction.func_72433_c();
                if (length < bestLength) {
                    best = correction;
                    bestLength = length;
                }

                double supportAmount = Math.abs(correction.func_72430_b(localUp));
                double tangentAmount = correction
                        .func_178788_d(localUp.func_186678_a(correction.func_72430_b(localUp)))
                        .func_72433_c();
                // A correction is support-dominant when its part along up exceeds the rest.
                // Example: (0, 0.02, 0.01) has support 0.02 and tangent 0.01, so it counts as
                // support.
                boolean supportCorrection = supportAmount > tangentAmount;
                if (supportCorrection) {
                    if (length < bestSupportLength) {
                        bestSupport = correction;
                        bestSupportLength = length;
                    }
                } else if (length < bestTangentLength) {
                    bestTangent = correction;
                    bestTangentLength = length;
                }
            }
        }
        /*
         * When recovering (not sweeping) and both a support and a tangential
         * correction exist, prefer the tangential one so the Cube is not
         * pushed off its support.
         */
        if (!requireMovingInto && bestTangent != null && bestSupport != null) {
            return bestTangent;
        }
        return best;
    }

    /**
     * Only Cubes with a lower entity id are paired with this one, so each pair is handled by its
     * higher-id Cube. Carried Cubes, water and wire mesh pairs and locked-down Cubes are skipped.
     */
    private static void resolveCubePairs(Cube first, ModelCubeCollisionProfile firstProfile) {
        AxisAlignedBB firstBounds = firstProfile.getBoundsDownGravityCube(first);
        if (firstBounds == null) return;

        List<Entity> nearby = first.field_70170_p.func_175674_a(first, firstBounds.func_186662_g(0.25D),
                entity -> entity instanceof Cube
                        && entity.func_145782_y() < first.func_145782_y()
                        && !isWaterWireMeshPair(first, entity)
                        && !entity.func_184218_aH()
                        && ModelCubeCollisionProfiles.usesModelCollision(entity)
                        && !CubeLockdown.hasNoEntityCollision(entity));

        for (Entity entity : nearby) {
            Cube second = (Cube) entity;
            if (!second.func_70089_S()) continue;
            ModelCubeCollisionProfile secondProfile = ModelCubeCollisionProfiles.getProfile(second);
            if (secondProfile == null) continue;

            for (int iteration = 0; iteration < PAIR_RESOLVE_ITERATIONS; iteration++) {
                Vector3d correction = findProfileCorrection(first, firstProfile, second, secondProfile);
                if (correction == null || correction.func_72433_c() <= CUBE_RECOVERY_SLOP) break;
                // The correction is split evenly, each Cube moving half, and each loses velocity
                // into its own half.
                Vector3d firstCorrection = correction.func_186678_a(0.5D);
                Vector3d secondCorrection = correction.func_186678_a(-0.5D);
                applyPositionCorrection(first, firstCorrection, true);
                applyPositionCorrection(second, secondCorrection, true);
                cancelVelocityInto(first, firstCorrection);
                cancelVelocityInto(second, secondCorrection);
            }
        }
    }

    /**
     * Smallest piece-to-piece correction moving the first Cube away from the second; null when the
     * bounds do not overlap.
     */
    private static Vector3d findProfileCorrection(Cube first, ModelCubeCollisionProfile firstProfile,
                                                  Cube second, ModelCubeCollisionProfile secondProfile) {
        List<OrientedCollisionBox> firstPieces = firstProfile.buildDownGravityCube(first);
        List<OrientedCollisionBox> secondPieces = secondProfile.buildDownGravityCube(second);
        AxisAlignedBB firstBounds = ModelCubeCollisionProfile.getBounds(firstPieces);
        AxisAlignedBB secondBounds = ModelCubeCollisionProfile.getBounds(secondPieces);
        if (firstBounds == null || secondBounds == null || !firstBounds.func_72326_a(secondBounds)) return null;

        Vector3d best = null;
        double bestLength = Double.POSITIVE_INFINITY;
        for (OrientedCollisionBox firstPiece : firstPieces) {
            for (OrientedCollisionBox secondPiece : secondPieces) {
                Vector3d correction = firstPiece.getCorrectionFrom(secondPiece);
                if (correction == null) continue;
                double length = correction.func_72433_c();
                if (length < bestLength) {
                    best = correction;
                    bestLength = length;
                }
            }
        }
        return best;
    }

    /**
     * A correction that already clears blocks is returned whole. Otherwise 12 halvings find the
     * largest clear fraction to 1/4096 of the correction, which may be zero.
     */
    private static Vector3d clipPlayerCorrectionAgainstBlocks(PlayerEntity player, Vector3d correction) {
        if (!hasBlockingBlockCollision(player, player.func_174813_aQ().func_191194_a(correction))) return correction;
        double low = 0.0D;
        double high = 1.0D;
        for (int i = 0; i < 12; i++) {
            double middle = (low + high) * 0.5D;
            Vector3d probe = correction.func_186678_a(middle);
            if (hasBlockingBlockCollision(player, player.func_174813_aQ().func_191194_a(probe))) high = middle;
            else low = middle;
        }
        return correction.func_186678_a(low);
    }

    private static boolean hasBlockingBlockCollision(net.minecraft.entity.Entity entity, AxisAlignedBB box) {
        // True when the world reports any block collision shape for the entity within the box.
        return entity.field_70170_p.func_241457_a_(entity, box, (state, pos) -> true).findAny().isPresent();
    }

    /**
     * Cells are widened by 1e-6 so boxes that only touch the bounds are scanned. Pass-through
     * states for the context entity are skipped, and only boxes overlapping the bounds are kept.
     */
    private static List<AxisAlignedBB> getBlockCollisionBoxes(net.minecraft.entity.Entity context,
                                                              AxisAlignedBB bounds) {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        World level = context.field_70170_p;
        int minX = MathHelper.func_76128_c(bounds.field_72340_a - EPSILON);
        int minY = MathHelper.func_76128_c(bounds.field_72338_b - EPSILON);
        int minZ = MathHelper.func_76128_c(bounds.field_72339_c - EPSILON);
        int maxX = MathHelper.func_76128_c(bounds.field_72336_d + EPSILON);
        int maxY = MathHelper.func_76128_c(bounds.field_72337_e + EPSILON);
        int maxZ = MathHelper.func_76128_c(bounds.field_72334_f + EPSILON);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.func_180495_p(pos);
                    if (WaterCubePassThrough.shouldPassThrough(context, state)) continue;
                    VoxelShape shape = state.func_215685_b(level, pos, ISelectionContext.func_216374_a(context));
                    if (shape.func_197766_b()) continue;
                    for (AxisAlignedBB local : shape.func_197756_d()) {
                        AxisAlignedBB world = local.func_186670_a(pos);
                        if (world.func_72326_a(bounds)) boxes.add(world);
                    }
                }
            }
        }
        return boxes;
    }

    /**
     * The first non-null of the carry, movement and pose contexts is the platform this Player
     * ignores.
     */
    private static Entity getSuppressedOrbitPlatform(PlayerEntity player) {
        Entity suppressed = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
        if (suppressed != null) return suppressed;
        suppressed = OrbitRiderMovementCollisionContext.getPlatform(player);
        if (suppressed != null) return suppressed;
        return OrbitRiderPoseCollisionContext.getSuppressedPlatform(player);
    }

    private static boolean isSuppressedOrbitPlatform(PlayerEntity player, Entity entity) {
        return entity != null && entity == getSuppressedOrbitPlatform(player);
    }

    /**
     * Moves the entity by the correction after ClipbrushZoneManager has clipped it. With
     * preserveRenderHistory, the six history coordinate fields are shifted by the same offset, so
     * any difference between them and the current position is unchanged by the push.
     */
    private static void applyPositionCorrection(net.minecraft.entity.Entity entity, Vector3d correction,
                                                boolean preserveRenderHistory) {
        if (correction == null || correction.func_189985_c() <= EPSILON * EPSILON) return;
        // Recovery movement is also clipped at Clipbrush zone boundaries.
        correction = ClipbrushZoneManager.clipMovement(entity, correction);
        if (correction == null || correction.func_189985_c() <= EPSILON * EPSILON) return;
        Vector3d target = entity.func_213303_ch().func_178787_e(correction);
        entity.func_70107_b(target.field_72450_a, target.field_72448_b, target.field_72449_c);
        entity.field_70160_al = true;
        if (preserveRenderHistory) {
            entity.field_70169_q += correction.field_72450_a;
            entity.field_70167_r += correction.field_72448_b;
            entity.field_70166_s += correction.field_72449_c;
            entity.field_70142_S += correction.field_72450_a;
            entity.field_70137_T += correction.field_72448_b;
            entity.field_70136_U += correction.field_72449_c;
        }
    }

    /**
     * Removes only the velocity part pointing against the correction. Example: correction (0, 0.1,
     * 0) and velocity (0.2, -0.5, 0) give velocity (0.2, 0, 0); velocity already moving away is
     * left as is.
     */
    private static void cancelVelocityInto(net.minecraft.entity.Entity entity, Vector3d correction) {
        if (correction == null || correction.func_189985_c() <= EPSILON * EPSILON) return;
        Vector3d normal = correction.func_72432_b();
        Vector3d velocity = entity.func_213322_ci();
        double into = velocity.func_72430_b(normal);
        if (into < 0.0D) entity.func_213317_d(velocity.func_178788_d(normal.func_186678_a(into)));
    }

    /**
     * Drop grace entry: the dropping Player's id and the game time at which the window ends.
     */
    private static final class RecentDropCollision {
        private final UUID playerId;
        private final long expiresAtGameTime;

        private RecentDropCollision(UUID playerId, long expiresAtGameTime) {
            this.playerId = playerId;
            this.expiresAtGameTime = expiresAtGameTime;
        }
    }

    /**
     * First sweep contact: the clear fraction of the movement and the unit normal used to slide.
     */
    private static final class SweepHit {
        private final double safeT;
        private final Vector3d normal;

        private SweepHit(double safeT, Vector3d normal) {
            // The fraction is clamped to the range 0 to 1, so a slide never advances past the
            // requested segment.
            this.safeT = MathHelper.func_151237_a(safeT, 0.0D, 1.0D);
            this.normal = normal;
        }
    }
}
