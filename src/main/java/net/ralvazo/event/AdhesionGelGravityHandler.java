/*
 * Lets a server-side player stick to the painted faces of adhesion gel blocks by turning their
 * gravity toward the face they stand on. Each END player tick, onPlayerTick does one of several
 * things: it keeps the current face, moves the player onto a connected face at an edge or corner,
 * tolerates a brief loss of support, or releases the player with gravity reset to down. A player
 * who is not attached can attach by standing on a face, moving into one, or leaving a portal
 * toward one. Per-player state lives in static weak-keyed maps shared by every method, while the
 * attached flag itself sits in the player's persistent data. Other code feeds in client input and
 * portal events, and calls clampAdhesionMovement to trim requested movement to the face's plane,
 * which queues transitions that the next tick applies.
 */
package net.ralvazo.event;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.BlockInit;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.BooleanProperty;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.common.sorted.portal.PortalEntity;

/**
 * Registered on the Forge event bus for the "glacier" mod id; every member is static and the
 * private constructor keeps it from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdhesionGelGravityHandler {
    /**
     * Persistent-data key for the attached flag. Detaching removes the key rather than writing
     * false, and a missing key reads as not attached.
     */
    private static final String ACTIVE_TAG = "GlacierAdhesionGelActive";

    /**
     * Largest distance, along the gravity axis, between the body's foot point and a face's plane
     * that still counts as standing on that face.
     */
    private static final double SUPPORT_NORMAL_EPSILON = 0.16D;
    /**
     * Minimum in-plane overlap between the projected body and the supporting tile that
     * clampAdhesionMovement tests after a move.
     */
    private static final double SUPPORT_TANGENT_EPSILON = 0.025D;
    /**
     * Thickness of the contact slab in front of a face when acquiring a face or detecting a portal
     * impact, and the depth of the head cap used for ceilings.
     */
    private static final double FACE_CONTACT_DEPTH = 0.14D;
    /**
     * Normal reach allowed when moving across an ordinary corner; crouching adds 0.12, giving
     * 0.54.
     */
    private static final double CORNER_TRANSFER_REACH = 0.42D;
    /**
     * Larger reach for a convex corner whose backing block is painted on all three axes, for
     * example 0.68, or 0.80 while crouching.
     */
    private static final double TRI_CORNER_TRANSFER_REACH = 0.68D;

    /**
     * Number of consecutive unsupported ticks that are forgiven: misses 1 and 2 keep the player
     * attached, and miss 3 detaches them.
     */
    private static final int SUPPORT_MISS_GRACE_TICKS = 2;
    /**
     * How far the live foot may sit outside the remembered tile, within the plane, and still be
     * forgiven by the grace rule.
     */
    private static final double SUPPORT_MISS_TANGENT_ALLOWANCE = 0.10D;
    /**
     * Normal distance from the remembered plane that the grace and crouch rules accept, which is
     * looser than SUPPORT_NORMAL_EPSILON.
     */
    private static final double SUPPORT_MISS_NORMAL_ALLOWANCE = 0.24D;
    /**
     * Growth applied to 0.01-thick face slabs when testing whether faces on neighbouring blocks
     * touch.
     */
    private static final double CONNECTED_FACE_EPSILON = 0.10D;

    /**
     * Client movement input older than this many game ticks is ignored, and intent falls back to
     * the player's velocity.
     */
    private static final long CLIENT_MOVEMENT_TIMEOUT_TICKS = 20L;
    /**
     * A jump flag counts only while its input is at most three ticks old.
     */
    private static final long CLIENT_JUMP_TIMEOUT_TICKS = 3L;
    private static final long JUMP_DETACH_TICKS = 4L;
    /**
     * Length of the no-reattach window after losing a surface or leaving a bare wall top; a jump
     * uses the shorter JUMP_DETACH_TICKS.
     */
    private static final long FALL_OFF_DETACH_TICKS = 10L;
    /**
     * For this many ticks after a gravity change, transitions back to the previous direction are
     * refused, so the player does not flip back and forth at an edge.
     */
    private static final long REVERSE_LOCK_TICKS = 4L;
    /**
     * A recorded portal exit stays usable for impact detection for this many ticks after it was
     * marked.
     */
    private static final long PORTAL_CONTACT_WINDOW_TICKS = 20L;

    /**
     * Minimum component of the portal exit movement along a face normal for that face to be
     * acquired by impact.
     */
    private static final double MIN_PORTAL_NORMAL_SPEED = 0.02D;
    /**
     * Gap kept between the anchor point and the face plane when placing a rotated body.
     */
    private static final double PIVOT_PLANE_EPSILON = 0.0015D;
    /**
     * Per-axis push toward the wall applied when stepping off a bare wall top, both to velocity
     * and as a position offset.
     */
    private static final double BARE_TOP_FORWARD_NUDGE = 0.09D;

    /**
     * All per-player maps use weak keys, so entries vanish with the player object;
     * clearPlayerState wipes them explicitly on death, spectator mode and logout. DETACH_UNTIL
     * holds the last game tick of a no-reattach window.
     */
    private static final Map<PlayerEntity, Long> DETACH_UNTIL = new WeakHashMap<>();
    /**
     * Face the attached player was last known to stand on; it is refreshed whenever strict support
     * is found.
     */
    private static final Map<PlayerEntity, Surface> ACTIVE_SURFACE = new WeakHashMap<>();
    /**
     * Count of consecutive ticks forgiven by the grace rule; any recovered support clears it.
     */
    private static final Map<PlayerEntity, Integer> SUPPORT_MISS_COUNT = new WeakHashMap<>();
    /**
     * Gravity direction before the most recent transition; it is read only while
     * REVERSE_LOCK_UNTIL has not passed.
     */
    private static final Map<PlayerEntity, Direction> PREVIOUS_DIRECTION = new WeakHashMap<>();
    private static final Map<PlayerEntity, Long> REVERSE_LOCK_UNTIL = new WeakHashMap<>();
    /**
     * Transition found by clampAdhesionMovement during movement; the next END tick removes it and
     * applies it if it is still valid.
     */
    private static final Map<PlayerEntity, Surface> PENDING_TRANSITION = new WeakHashMap<>();
    /**
     * Bounding box captured at the START phase so END can sweep over the movement of the whole
     * tick.
     */
    private static final Map<PlayerEntity, AxisAlignedBB> TICK_START_BOX = new WeakHashMap<>();
    /**
     * Latest client input per player, stamped with the game time at which it arrived.
     */
    private static final Map<PlayerEntity, ClientMovementInput> CLIENT_INPUT = new WeakHashMap<>();
    /**
     * Movement recorded as a player leaves a portal; it is used to attach to a face the player is
     * flying toward.
     */
    private static final Map<PlayerEntity, PortalExitContact> PORTAL_EXIT = new WeakHashMap<>();
    /**
     * Set by onPortalTraversal so gravity is reset to down on the next END tick rather than during
     * the traversal.
     */
    private static final Map<PlayerEntity, Boolean> PORTAL_GRAVITY_RESET_PENDING = new WeakHashMap<>();
    /**
     * Set when a player attaches while jump is still fresh, so that held jump does not detach them
     * at once.
     */
    private static final Map<PlayerEntity, Boolean> JUMP_REARM_REQUIRED = new WeakHashMap<>();
    /**
     * Wall-top exit queued by clampAdhesionMovement; it is consumed, used or not, on the next END
     * tick.
     */
    private static final Map<PlayerEntity, BareTopDismount> PENDING_BARE_TOP_DISMOUNT = new WeakHashMap<>();
    /**
     * PIVOT_TARGET and PIVOT_ANCHOR are filled only inside applySurface's rotation and always
     * cleared in its finally block, so resolveGravityChangeDuringAdhesion sees them only during
     * that call.
     */
    private static final Map<PlayerEntity, Surface> PIVOT_TARGET = new WeakHashMap<>();
    private static final Map<PlayerEntity, Vector3d> PIVOT_ANCHOR = new WeakHashMap<>();

    private AdhesionGelGravityHandler() {
    }

    /**
     * Runs every tick for each player on the server only. START records the box, and END goes
     * through detach windows, portal handling, keeping the face, transitions, grace and
     * acquisition in that order, returning at the first step that decides the tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        PlayerEntity player = event.player;
        // The world's remote flag marks the client copy, which this handler never touches.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;

        // START only snapshots the box; comparing it with the END box gives the tick's travel for
        // sweeps and grace checks.
        if (event.phase == TickEvent.Phase.START) {
            TICK_START_BOX.put(player, player.func_174813_aQ());
            return;
        }

        if (event.phase != TickEvent.Phase.END)
            return;

        // A dead player or a spectator loses all adhesion state, and gravity goes back to down if
        // they were attached.
        if (!player.func_70089_S() || player.func_175149_v()) {
            clearPlayerState(player, true);
            return;
        }

        long now = player.field_70170_p.func_82737_E();
        // remove both reads and consumes the deferred portal flag, so the reset runs exactly once.
        if (Boolean.TRUE.equals(PORTAL_GRAVITY_RESET_PENDING.remove(player)))
            resetGravityToDownPreservingWorldMomentum(player);
        boolean active = isAdhesionControlled(player);

        // Jumping takes priority over every support check, so a fresh jump detaches even while
        // standing firmly on a face.
        if (active && shouldDetachForJump(player, now)) {
            beginJumpDetach(player, now);
            return;
        }

        // While the window lasts, the player may not reattach; if something attached them anyway,
        // they are released again. Example: a window until tick 1004 blocks ticks up to 1004, and
        // tick 1005 removes the entry.
        Long detachUntil = DETACH_UNTIL.get(player);
        if (detachUntil != null) {
            if (now <= detachUntil) {
                if (isAdhesionControlled(player))
                    releaseToDown(player);
                return;
            }
            DETACH_UNTIL.remove(player);
        }

        // The dismount is applied only if gravity has not changed since it was queued and the wall
        // tile is still painted; otherwise it is simply dropped.
        BareTopDismount pendingBareTop = PENDING_BARE_TOP_DISMOUNT.remove(player);
        if (active && pendingBareTop != null) {
            Direction liveDirection = GravityModCompat.getDirection(player);
            if (liveDirection == pendingBareTop.direction && isSurfaceStillPainted(player, pendingBareTop.surface)) {
                exitBareWallTopLikeGelCorner(player, pendingBareTop.surface, pendingBareTop.direction, pendingBareTop.tangentMovement);
                return;
            }
        }

        final Direction currentDirection = GravityModCompat.getDirection(player);
        final AxisAlignedBB liveBox = player.func_174813_aQ();
        final AxisAlignedBB startBox = TICK_START_BOX.get(player);
        // Derived once and shared by transition and acquisition scoring.
        final Vector3d intent = gravityRelativeMovementIntent(player, now);

        // Moving into an open portal while attached: gravity returns to down with the world
        // velocity kept, then adhesion is dropped without touching gravity a second time.
        if (active && openPortalIntersectsMovement(player, startBox == null ? liveBox : startBox, player.func_213322_ci())) {
            resetGravityToDownPreservingWorldMomentum(player);
            releaseAdhesionPreservingGravity(player);
            return;
        }

        if (active) {
            // Support found in the live box overrides the remembered face, so later steps work
            // from the tile actually under the feet.
            Surface remembered = ACTIVE_SURFACE.get(player);
            Surface liveSupport = findStrictSupport(player, liveBox, currentDirection);
            if (liveSupport != null) {
                ACTIVE_SURFACE.put(player, liveSupport);
                SUPPORT_MISS_COUNT.remove(player);
                remembered = liveSupport;
            }

            // A queued transition is applied only if the following all hold: it changes direction;
            // its tile is still painted; it connects to the current face; it is still near the
            // foot; and applySurface accepts it, which can fail at a convex corner with no room.
            // If any of these fail, the tick carries on with its own search.
            Surface pending = PENDING_TRANSITION.remove(player);
            if (pending != null && pending.direction != currentDirection
                    && isSurfaceStillPainted(player, pending)
                    && (remembered == null || surfacesConnected(remembered, pending))
                    && pendingTransitionStillRelevant(player, remembered, pending, liveBox, currentDirection)
                    && applySurface(player, pending, now))
                return;

            // Transitions detected from this tick's own sweep, for movement that did not pass
            // through clampAdhesionMovement.
            Surface transition = findTransitionSurface(player, remembered, liveSupport, startBox, liveBox, currentDirection, intent, now);
            if (transition != null && transition.direction != currentDirection && applySurface(player, transition, now))
                return;

            // Still supported and no transition taken: stay on the current face.
            if (liveSupport != null) {
                player.field_70143_R = 0.0F;
                return;
            }

            // A crouching player stays attached while their body still overlaps the remembered
            // tile and their feet are within the loose normal allowance.
            if (crouchedBodyStillOverSupportedFace(player, remembered, liveBox, currentDirection)) {
                SUPPORT_MISS_COUNT.remove(player);
                player.field_70143_R = 0.0F;
                return;
            }

            // Tolerate a couple of ticks without support when the body only just slipped past the face.
            if (shouldGraceTransientSupportMiss(player, remembered, startBox, liveBox, currentDirection)) {
                // Example: two consecutive misses give counts 1 and 2 and are forgiven; on the
                // third the count becomes 3, which is over the limit, so the player falls through
                // to detaching.
                int misses = SUPPORT_MISS_COUNT.getOrDefault(player, 0) + 1;
                if (misses <= SUPPORT_MISS_GRACE_TICKS) {
                    SUPPORT_MISS_COUNT.put(player, misses);
                    player.field_70143_R = 0.0F;
                    return;
                }
            }

            // No support, no transition and no grace left: release to down and block reattachment
            // for FALL_OFF_DETACH_TICKS.
            SUPPORT_MISS_COUNT.remove(player);
            beginLostSurfaceDetach(player, currentDirection, now);
            return;
        }

        // From here on the player is not attached. A portal impact is tried first, and the exit
        // record is dropped once it yields a face, whether or not that face is applied.
        Surface portalImpact = findPortalImpactSurface(player, liveBox, now);
        if (portalImpact != null) {
            PORTAL_EXIT.remove(player);
            if (applySurface(player, portalImpact, now))
                return;
        }

        // A painted face whose direction matches the current gravity and lies under the feet
        // attaches the player without rotating them.
        Surface directSupport = findStrictSupport(player, liveBox, currentDirection);
        if (directSupport != null) {
            setAdhesionControlled(player, true);
            ACTIVE_SURFACE.put(player, directSupport);
            SUPPORT_MISS_COUNT.remove(player);
            player.field_70143_R = 0.0F;
            return;
        }

        // Otherwise, look for a face the body is moving into; applySurface rotates gravity toward
        // it.
        Surface acquired = findAcquisitionSurface(player, startBox, liveBox, currentDirection, intent);
        if (acquired != null)
            applySurface(player, acquired, now);
    }

    /**
     * Gives jumps raised on the server the same detach path as the tick check, so detaching is not
     * delayed until the end of the tick.
     */
    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntityLiving() instanceof PlayerEntity))
            return;

        PlayerEntity player = (PlayerEntity) event.getEntityLiving();
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K || !isAdhesionControlled(player))
            return;

        long now = player.field_70170_p.func_82737_E();
        if (!shouldDetachForJump(player, now))
            return;

        beginJumpDetach(player, now);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerState(event.getPlayer(), true);
    }

    /**
     * Called with the client's reported input. Strafe and forward are clamped to [-1, 1], and the
     * game time is recorded so staleness can be judged against the two input timeouts.
     */
    public static void updateClientMovementInput(ServerPlayerEntity player, float strafe, float forward, boolean jumping) {
        if (player == null || player.field_70170_p == null)
            return;

        CLIENT_INPUT.put(player, new ClientMovementInput(
                MathHelper.func_76131_a(strafe, -1.0F, 1.0F),
                MathHelper.func_76131_a(forward, -1.0F, 1.0F),
                jumping,
                player.field_70170_p.func_82737_E()));
    }

    /**
     * Traversing a portal releases adhesion right away while keeping the current gravity. The
     * reset to down is deferred to the next END tick and only requested if the player was
     * attached, and any stale exit record is discarded.
     */
    public static void onPortalTraversal(PlayerEntity player) {
        if (player == null || player.field_70170_p == null)
            return;

        if (isAdhesionControlled(player))
            PORTAL_GRAVITY_RESET_PENDING.put(player, Boolean.TRUE);
        releaseAdhesionPreservingGravity(player);
        PORTAL_EXIT.remove(player);
    }

    /**
     * True for an attached player, or for one with any adhesion gel block inside their box grown
     * by 1.35 on every side; this checks the block type only, not whether it is painted.
     */
    public static boolean shouldTrackPortalExit(PlayerEntity player) {
        if (player == null || player.field_70170_p == null)
            return false;
        if (isAdhesionControlled(player))
            return true;

        AxisAlignedBB box = player.func_174813_aQ().func_186662_g(1.35D);
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        // The range is inclusive and floored at both ends; a box 0.6 wide grown by 1.35 spans
        // about four or five blocks per horizontal axis.
        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            if (player.field_70170_p.func_180495_p(pos).func_177230_c() == BlockInit.ADHESION_GEL.get())
                return true;
        }
        return false;
    }

    /**
     * Records a portal exit with the current box and movement, but only for a finite movement and
     * a player worth tracking by the rule above.
     */
    public static void markPortalExit(PlayerEntity player, Vector3d movement) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (movement == null || !isFinite(movement) || !shouldTrackPortalExit(player))
            return;
        PORTAL_EXIT.put(player, new PortalExitContact(player.func_174813_aQ(), movement, player.field_70170_p.func_82737_E()));
    }

    /**
     * Like markPortalExit but with no box and no tracking check; findPortalImpactSurface then uses
     * the tick-start box, or failing that the live box, as the starting point.
     */
    public static void markPredictedPortalExit(PlayerEntity player, Vector3d movement) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (movement == null || !isFinite(movement))
            return;
        PORTAL_EXIT.put(player, new PortalExitContact(null, movement, player.field_70170_p.func_82737_E()));
    }

    /**
     * Reshapes requested movement for an attached player so they slide along the face without
     * leaving it, and queues transitions or a wall-top exit for the next tick. It returns null in
     * each case where it leaves the request alone: client side, not attached, fresh jump, portal
     * in the path, or no support.
     */
    public static Vector3d clampAdhesionMovement(PlayerEntity player, Vector3d requested) {
        if (player == null || requested == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || !isAdhesionControlled(player))
            return null;

        long now = player.field_70170_p.func_82737_E();
        // A fresh jump returns null so the jump's motion is not flattened against the face.
        if (hasFreshJumpIntent(player, now))
            return null;

        Direction currentDirection = GravityModCompat.getDirection(player);
        AxisAlignedBB startBox = player.func_174813_aQ();
        if (openPortalIntersectsMovement(player, startBox, requested))
            return null;

        // Support is measured at the current box; a crouching player may instead keep the
        // remembered face under the same rule the tick uses.
        Surface startSupport = findStrictSupport(player, startBox, currentDirection);
        if (startSupport == null && player.func_225608_bj_()) {
            Surface remembered = ACTIVE_SURFACE.get(player);
            if (crouchedBodyStillOverSupportedFace(player, remembered, startBox, currentDirection))
                startSupport = remembered;
        }
        if (startSupport == null)
            return null;

        // Work in gravity-local space: keep tangential motion, never allow moving away from the surface.
        Vector3d local = GravityModCompat.worldToLocal(player, requested);
        // Example: local (0.2, 0.3, -0.1) becomes (0.2, 0.0, -0.1) for the final result, while
        // only (0.2, 0, -0.1) is used to project where the body ends up.
        double localY = Math.min(local.field_72448_b, 0.0D);
        Vector3d tangentWorld = GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, 0.0D, local.field_72449_c));
        AxisAlignedBB projectedEnd = startBox.func_191194_a(tangentWorld);

        Surface endSupport = findStrictSupport(player, projectedEnd, currentDirection);
        // Checked even when the end box is still supported, because the wall's top edge must be
        // handled before support runs out.
        boolean approachingBareTopLip = isApproachingBareWallTop(player, startSupport, currentDirection, projectedEnd, tangentWorld);
        // The connected-face search runs only when support ends at the projected position or the
        // player is nearing a bare top edge.
        Surface connected = endSupport == null || approachingBareTopLip
                ? findConnectedSurfaceAlongSweep(player, startSupport, startBox, projectedEnd, currentDirection, tangentWorld)
                : null;
        // The movement passes through unchanged except for the removed away-from-face part. The
        // transition itself waits in PENDING_TRANSITION for the next END tick, and a
        // same-direction match clears any queued transition instead.
        if (connected != null) {
            PENDING_BARE_TOP_DISMOUNT.remove(player);
            if (connected.direction != currentDirection)
                PENDING_TRANSITION.put(player, connected);
            else
                PENDING_TRANSITION.remove(player);
            return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
        }

        // At a bare top edge with no connected face: gel lying on top of the backing block becomes
        // a pending transition, and otherwise the player is queued for a bare-top exit that the
        // next tick performs.
        if (approachingBareTopLip) {
            Surface paintedTop = paintedTopSurface(player, startSupport);
            if (paintedTop != null) {
                PENDING_TRANSITION.put(player, paintedTop);
                return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
            }

            PENDING_BARE_TOP_DISMOUNT.put(player, new BareTopDismount(startSupport, currentDirection, tangentWorld));
            PENDING_TRANSITION.remove(player);
            return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
        }

        if (endSupport != null) {
            PENDING_BARE_TOP_DISMOUNT.remove(player);
            PENDING_TRANSITION.remove(player);
            return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
        }

        // With support lost at the projected position and nothing connected, pending work is
        // cleared; the tick handler's grace and detach logic takes over once support is actually
        // gone.
        PENDING_BARE_TOP_DISMOUNT.remove(player);
        PENDING_TRANSITION.remove(player);
        if (!bodyOverlapsFaceTile(projectedEnd, startSupport, SUPPORT_TANGENT_EPSILON)) {
            return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
        }

        return GravityModCompat.localToWorld(player, new Vector3d(local.field_72450_a, localY, local.field_72449_c));
    }

    /**
     * True only on a wall, that is with horizontal gravity, when the tangential motion climbs by
     * more than 0.005 in world Y, the same face on the block above is unpainted, and the projected
     * top reaches the gel block's top. Example: a gel block at y 64 gives a lip at 65, so a
     * projected top of 64.988 or more qualifies.
     */
    private static boolean isApproachingBareWallTop(PlayerEntity player, Surface wallSurface, Direction currentDirection, AxisAlignedBB projectedBox, Vector3d tangentMovement) {
        if (player == null || player.field_70170_p == null || wallSurface == null || currentDirection == null || projectedBox == null || tangentMovement == null)
            return false;
        if (currentDirection.func_176740_k() == Direction.Axis.Y || wallSurface.direction != currentDirection)
            return false;
        if (tangentMovement.field_72448_b <= 0.005D)
            return false;

        BlockPos sameFaceAbove = wallSurface.pos.func_177984_a();
        if (isPainted(player.field_70170_p.func_180495_p(sameFaceAbove), currentDirection))
            return false;

        double lipY = wallSurface.pos.func_177956_o() + 1.0D;
        return projectedBox.field_72337_e >= lipY - 0.012D;
    }

    /**
     * Finds gel resting on top of the wall's backing block, painted on its down side, which lets a
     * climb over the edge continue onto that floor face.
     */
    private static Surface paintedTopSurface(PlayerEntity player, Surface wallSurface) {
        if (player == null || player.field_70170_p == null || wallSurface == null)
            return null;
        if (wallSurface.direction.func_176740_k() == Direction.Axis.Y)
            return null;

        BlockPos topGelPos = backingBlock(wallSurface).func_177984_a();
        if (isPainted(player.field_70170_p.func_180495_p(topGelPos), Direction.DOWN))
            return new Surface(topGelPos.func_185334_h(), Direction.DOWN);
        return null;
    }

    /**
     * Steps a player off the top of a bare wall onto the backing block's top, as if a gel corner
     * were there. It turns gravity down while keeping their wall-relative motion, places them on a
     * collision-free spot above, starts a fall-off detach window, and pushes them 0.09 toward the
     * wall.
     */
    private static void exitBareWallTopLikeGelCorner(PlayerEntity player, Surface wallSurface, Direction currentDirection, Vector3d tangentMovement) {
        if (player == null || player.field_70170_p == null || wallSurface == null || currentDirection == null || tangentMovement == null) {
            if (player != null)
                releaseToDown(player);
            return;
        }

        if (currentDirection.func_176740_k() == Direction.Axis.Y) {
            releaseToDown(player);
            return;
        }

        BlockPos backing = backingBlock(wallSurface);
        Surface paintedTop = paintedTopSurface(player, wallSurface);
        // Painted tops go through the normal transition path instead, so this exit does nothing
        // for them.
        if (paintedTop != null)
            return;

        Surface syntheticTop = new Surface(backing.func_177984_a(), Direction.DOWN);
        // The carry is taken in wall-local terms before the rotation and read back after it, so
        // the same local motion continues in the new frame.
        Vector3d localCarry = GravityModCompat.worldToLocal(player, tangentMovement);
        GravityModCompat.setDirectionRotatingVelocity(player, Direction.DOWN, true);
        Vector3d carried = GravityModCompat.localToWorld(player, localCarry);
        if (!isFinite(carried))
            carried = Vector3d.field_186680_a;

        Vector3d topAnchor = findCollisionFreeSurfaceAnchor(player, syntheticTop);
        // Set before releaseToDown, which leaves DETACH_UNTIL alone, so the window survives the
        // release.
        DETACH_UNTIL.put(player, player.field_70170_p.func_82737_E() + FALL_OFF_DETACH_TICKS);
        releaseToDown(player);

        if (topAnchor != null)
            player.func_70107_b(topAnchor.field_72450_a, topAnchor.field_72448_b, topAnchor.field_72449_c);

        // On a wall the gravity vector points into the backing block, so scaling it nudges the
        // player over the top of that block.
        Vector3d inward = directionVector(currentDirection);
        Vector3d exitVelocity = carried.func_178787_e(inward.func_186678_a(BARE_TOP_FORWARD_NUDGE));
        player.func_213317_d(exitVelocity);
        player.field_70160_al = true;
        player.field_70143_R = 0.0F;

        // The nudged position is taken only if the body fits there; otherwise the player stays on
        // the unnudged anchor.
        if (topAnchor != null) {
            Vector3d nudgedAnchor = topAnchor.func_178787_e(inward.func_186678_a(BARE_TOP_FORWARD_NUDGE));
            AxisAlignedBB nudgedBox = gravityAdjustedPlayerBox(player, Direction.DOWN, nudgedAnchor);
            if (player.field_70170_p.func_226665_a__(player, nudgedBox))
                player.func_70107_b(nudgedAnchor.field_72450_a, nudgedAnchor.field_72448_b, nudgedAnchor.field_72449_c);
        }
    }

    /**
     * Meant to be called when gravity changes. It acts only during applySurface's rotation, when
     * PIVOT_TARGET is set, and puts the body on the stored anchor if it fits, or else snaps it
     * just outside the target face.
     */
    public static void resolveGravityChangeDuringAdhesion(Entity entity, AxisAlignedBB oldBox) {
        if (!(entity instanceof PlayerEntity))
            return;

        PlayerEntity player = (PlayerEntity) entity;
        Surface target = PIVOT_TARGET.get(player);
        if (target == null || !isSurfaceStillPainted(player, target))
            return;

        Vector3d anchor = PIVOT_ANCHOR.get(player);
        if (anchor != null && player.field_70170_p.func_226665_a__(player, gravityAdjustedPlayerBox(player, target.direction, anchor))) {
            player.func_70107_b(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c);
            return;
        }

        snapPlayerOutsideSurface(player, target);
    }

    /**
     * Attaches the player to the surface and, when its direction differs from the current gravity,
     * rotates them onto it. It returns false without changing anything if the tile is no longer
     * painted, or if a convex-corner move has no collision-free anchor.
     */
    private static boolean applySurface(PlayerEntity player, Surface surface, long now) {
        if (player == null || surface == null || !isSurfaceStillPainted(player, surface))
            return false;

        boolean wasControlled = isAdhesionControlled(player);
        Direction oldDirection = GravityModCompat.getDirection(player);
        Surface previousSurface = ACTIVE_SURFACE.get(player);
        // Wrapping around an outer corner needs a spot where the rotated body fits beforehand;
        // without one the queued transition is dropped and the player keeps their current face.
        boolean requireDestinationFit = oldDirection != surface.direction && previousSurface != null && isConvexCorner(previousSurface, surface);
        Vector3d pivotAnchor = requireDestinationFit ? findCollisionFreeSurfaceAnchor(player, surface) : null;
        if (requireDestinationFit && pivotAnchor == null) {
            PENDING_TRANSITION.remove(player);
            return false;
        }

        setAdhesionControlled(player, true);
        ACTIVE_SURFACE.put(player, surface);
        SUPPORT_MISS_COUNT.remove(player);
        // Attaching fresh while jump is held demands a release before that jump can detach them.
        if (!wasControlled && hasFreshJumpIntent(player, now))
            JUMP_REARM_REQUIRED.put(player, Boolean.TRUE);

        if (oldDirection != surface.direction) {
            PREVIOUS_DIRECTION.put(player, oldDirection);
            // Example: a transition at tick 500 blocks the old direction in transition searches
            // through tick 504.
            REVERSE_LOCK_UNTIL.put(player, now + REVERSE_LOCK_TICKS);
            PIVOT_TARGET.put(player, surface);
            if (pivotAnchor != null)
                PIVOT_ANCHOR.put(player, pivotAnchor);

            try {
                // The pivot maps are readable while this call runs, so
                // resolveGravityChangeDuringAdhesion can position the body during the change.
                GravityModCompat.setDirectionRotatingVelocity(player, surface.direction, true);
                // The anchor is used only if it still fits after rotation; a convex-corner move
                // that no longer fits leaves the position unchanged, while other moves snap
                // outside the face.
                if (pivotAnchor != null && player.field_70170_p.func_226665_a__(player, gravityAdjustedPlayerBox(player, surface.direction, pivotAnchor)))
                    player.func_70107_b(pivotAnchor.field_72450_a, pivotAnchor.field_72448_b, pivotAnchor.field_72449_c);
                else if (!requireDestinationFit)
                    snapPlayerOutsideSurface(player, surface);
            } finally {
                // Cleared in finally so a failing rotation cannot leave pivot state behind for
                // later gravity changes.
                PIVOT_TARGET.remove(player);
                PIVOT_ANCHOR.remove(player);
            }
        }

        player.field_70143_R = 0.0F;
        return true;
    }

    /**
     * Example: a jump at tick 1000 blocks reattachment through tick 1004.
     */
    private static void beginJumpDetach(PlayerEntity player, long now) {
        DETACH_UNTIL.put(player, now + JUMP_DETACH_TICKS);
        releaseToDown(player);
    }

    private static void beginLostSurfaceDetach(PlayerEntity player, Direction direction, long now) {
        DETACH_UNTIL.put(player, now + FALL_OFF_DETACH_TICKS);
        releaseToDown(player);
    }

    /**
     * Captures the world velocity before the gravity change and writes it back afterwards, so
     * motion keeps its world direction whatever the change does to it; a non-finite velocity is
     * not written back.
     */
    private static void resetGravityToDownPreservingWorldMomentum(PlayerEntity player) {
        if (player == null)
            return;
        if (GravityModCompat.getDirection(player) == Direction.DOWN)
            return;

        Vector3d worldVelocity = player.func_213322_ci();
        GravityModCompat.setDownDirection(player, true);
        if (isFinite(worldVelocity)) {
            player.func_213317_d(worldVelocity);
            player.field_70160_al = true;
        }
    }

    /**
     * Drops all attachment state but leaves both gravity and the detach window as they are.
     */
    private static void releaseAdhesionPreservingGravity(PlayerEntity player) {
        if (player == null)
            return;
        setAdhesionControlled(player, false);
        ACTIVE_SURFACE.remove(player);
        SUPPORT_MISS_COUNT.remove(player);
        PREVIOUS_DIRECTION.remove(player);
        REVERSE_LOCK_UNTIL.remove(player);
        PENDING_TRANSITION.remove(player);
        PENDING_BARE_TOP_DISMOUNT.remove(player);
        PIVOT_TARGET.remove(player);
        PIVOT_ANCHOR.remove(player);
        JUMP_REARM_REQUIRED.remove(player);
        player.field_70143_R = 0.0F;
    }

    /**
     * Same cleanup as releaseAdhesionPreservingGravity, plus a reset to down gravity, but only if
     * the player was still attached. Neither method clears DETACH_UNTIL, input, portal or
     * tick-start data.
     */
    private static void releaseToDown(PlayerEntity player) {
        if (player == null)
            return;
        if (isAdhesionControlled(player))
            GravityModCompat.setDownDirection(player, true);

        setAdhesionControlled(player, false);
        ACTIVE_SURFACE.remove(player);
        SUPPORT_MISS_COUNT.remove(player);
        PREVIOUS_DIRECTION.remove(player);
        REVERSE_LOCK_UNTIL.remove(player);
        PENDING_TRANSITION.remove(player);
        PENDING_BARE_TOP_DISMOUNT.remove(player);
        PIVOT_TARGET.remove(player);
        PIVOT_ANCHOR.remove(player);
        JUMP_REARM_REQUIRED.remove(player);
        player.field_70143_R = 0.0F;
    }

    /**
     * Full reset for death, spectator mode and logout: every map entry is removed, and gravity is
     * reset only when asked to and only for an attached player.
     */
    private static void clearPlayerState(PlayerEntity player, boolean resetGravity) {
        if (player == null)
            return;
        if (resetGravity && isAdhesionControlled(player))
            GravityModCompat.setDownDirection(player, true);
        setAdhesionControlled(player, false);
        DETACH_UNTIL.remove(player);
        ACTIVE_SURFACE.remove(player);
        SUPPORT_MISS_COUNT.remove(player);
        PREVIOUS_DIRECTION.remove(player);
        REVERSE_LOCK_UNTIL.remove(player);
        PENDING_TRANSITION.remove(player);
        PENDING_BARE_TOP_DISMOUNT.remove(player);
        TICK_START_BOX.remove(player);
        CLIENT_INPUT.remove(player);
        PORTAL_EXIT.remove(player);
        PORTAL_GRAVITY_RESET_PENDING.remove(player);
        PIVOT_TARGET.remove(player);
        PIVOT_ANCHOR.remove(player);
        JUMP_REARM_REQUIRED.remove(player);
    }

    private static boolean isAdhesionControlled(PlayerEntity player) {
        return player != null && player.getPersistentData().func_74767_n(ACTIVE_TAG);
    }

    private static void setAdhesionControlled(PlayerEntity player, boolean active) {
        CompoundNBT data = player.getPersistentData();
        if (active)
            data.func_74757_a(ACTIVE_TAG, true);
        else
            data.func_82580_o(ACTIVE_TAG);
    }

    /**
     * Example: input stamped at tick 100 with jump set counts as fresh through tick 103 and goes
     * stale at tick 104.
     */
    private static boolean hasFreshJumpIntent(PlayerEntity player, long now) {
        ClientMovementInput input = CLIENT_INPUT.get(player);
        return input != null && input.jumping && now - input.gameTime <= CLIENT_JUMP_TIMEOUT_TICKS;
    }

    /**
     * While a rearm is pending this never detaches; the flag clears on the first tick the jump is
     * released or stale, and detaching can happen from the following tick.
     */
    private static boolean shouldDetachForJump(PlayerEntity player, long now) {
        // A jump held while attaching must be released before it can detach again.
        if (Boolean.TRUE.equals(JUMP_REARM_REQUIRED.get(player))) {
            ClientMovementInput input = CLIENT_INPUT.get(player);
            boolean liveHeld = input != null && now - input.gameTime <= CLIENT_JUMP_TIMEOUT_TICKS && input.jumping;
            if (liveHeld)
                return false;
            JUMP_REARM_REQUIRED.remove(player);
            return false;
        }
        return hasFreshJumpIntent(player, now);
    }

    /**
     * Turns fresh client input into a world-space direction tangent to the face. The input is
     * normalised, rotated by yaw in the local horizontal plane, and then mapped to world space.
     * Stale input falls back to the tangential part of the velocity, and zero input gives a zero
     * vector.
     */
    private static Vector3d gravityRelativeMovementIntent(PlayerEntity player, long now) {
        ClientMovementInput input = CLIENT_INPUT.get(player);
        if (input != null && now - input.gameTime <= CLIENT_MOVEMENT_TIMEOUT_TICKS) {
            double strafe = input.strafe;
            double forward = input.forward;
            double lengthSq = strafe * strafe + forward * forward;
            if (lengthSq < 1.0E-7D)
                return Vector3d.field_186680_a;

            double inv = 1.0D / Math.sqrt(lengthSq);
            strafe *= inv;
            forward *= inv;
            float yawRadians = player.field_70177_z * ((float) Math.PI / 180.0F);
            double sin = MathHelper.func_76126_a(yawRadians);
            double cos = MathHelper.func_76134_b(yawRadians);
            // Example: strafe 1 and forward 1 normalise to about 0.707 each; at yaw 0 the local
            // vector is (0.707, 0, 0.707).
            Vector3d localWorld = new Vector3d(strafe * cos - forward * sin, 0.0D, forward * cos + strafe * sin);
            return GravityModCompat.localToWorld(player, localWorld);
        }

        Vector3d velocity = player.func_213322_ci();
        if (!isFinite(velocity))
            return Vector3d.field_186680_a;
        Vector3d localVelocity = GravityModCompat.worldToLocal(player, velocity);
        return GravityModCompat.localToWorld(player, new Vector3d(localVelocity.field_72450_a, 0.0D, localVelocity.field_72449_c));
    }

    /**
     * Returns the closest painted face whose direction equals gravity, whose tile the body covers
     * by more than 0.01 on both in-plane axes, and whose plane lies within 0.16 of the foot point.
     * Example: gravity down and gel at y 64 painted down put the plane at 64, so a foot at 64.1 is
     * 0.1 away and counts as supported.
     */
    private static Surface findStrictSupport(PlayerEntity player, AxisAlignedBB box, Direction direction) {
        if (player == null || player.field_70170_p == null || box == null || direction == null)
            return null;

        Vector3d foot = gravityFootPoint(box, direction);
        Surface best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Surface surface : paintedSurfacesInBox(player, box.func_186662_g(0.18D))) {
            if (surface.direction != direction)
                continue;
            if (!bodyOverlapsFaceTile(box, surface, 0.01D))
                continue;
            double distance = Math.abs(axisCoordinate(foot, direction.func_176740_k()) - surfacePlane(surface));
            if (distance <= SUPPORT_NORMAL_EPSILON && distance < bestDistance) {
                best = surface;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Picks a face for an unattached player to attach to by sweeping the lower body and the head
     * cap over the tick. Faces in other directions must be moved into; the score favours input,
     * velocity, travel into the face and slab overlap. Any score must beat 0, so a candidate with
     * nothing positive is never picked.
     */
    private static Surface findAcquisitionSurface(PlayerEntity player, AxisAlignedBB startBox, AxisAlignedBB liveBox, Direction currentDirection, Vector3d intent) {
        if (liveBox == null)
            return null;

        AxisAlignedBB lowerLive = gravityLowerBody(liveBox, currentDirection);
        AxisAlignedBB lowerStart = startBox == null ? lowerLive : gravityLowerBody(startBox, currentDirection);
        AxisAlignedBB lowerSweep = union(lowerStart, lowerLive).func_186662_g(FACE_CONTACT_DEPTH);
        AxisAlignedBB headLive = gravityHeadCap(liveBox, currentDirection, FACE_CONTACT_DEPTH);
        AxisAlignedBB headStart = startBox == null ? headLive : gravityHeadCap(startBox, currentDirection, FACE_CONTACT_DEPTH);
        AxisAlignedBB headSweep = union(headStart, headLive).func_186662_g(0.035D);
        AxisAlignedBB searchSweep = union(lowerSweep, headSweep);

        Vector3d actualTickTravel = startBox == null
                ? Vector3d.field_186680_a
                : liveBox.func_189972_c().func_178788_d(startBox.func_189972_c());
        Vector3d velocity = player.func_213322_ci();
        Surface best = null;
        double bestScore = 0.0D;
        for (Surface surface : paintedSurfacesInBox(player, searchSweep)) {
            AxisAlignedBB contact = surfaceContactSlab(surface, FACE_CONTACT_DEPTH);
            boolean oppositeCeiling = surface.direction == currentDirection.func_176734_d();
            AxisAlignedBB relevantSweep = oppositeCeiling ? headSweep : lowerSweep;
            if (!contact.func_72326_a(relevantSweep))
                continue;

            Vector3d normal = directionVector(surface.direction);
            double inputInto = intent.func_72430_b(normal);
            double velocityInto = velocity.func_72430_b(normal);
            double travelInto = actualTickTravel.func_72430_b(normal);
            boolean headImpact = oppositeCeiling && contact.func_72326_a(headSweep);

            // Other faces are only acquired when moving into them (or jumping head-first into a ceiling).
            if (surface.direction != currentDirection && inputInto <= (oppositeCeiling ? 0.0D : 0.08D)
                    && velocityInto <= (oppositeCeiling ? 0.0D : 0.06D)
                    && travelInto <= (oppositeCeiling ? 0.0D : 0.04D)
                    && (!oppositeCeiling || !headImpact || !hasFreshJumpIntent(player, player.field_70170_p.func_82737_E())))
                continue;

            double overlap = intersectionVolume(relevantSweep, contact);
            double score = Math.max(0.0D, inputInto) * 8.0D
                    + Math.max(0.0D, velocityInto) * 5.0D
                    + Math.max(0.0D, travelInto) * 7.0D
                    + overlap * 5.0D
                    + (headImpact ? 1.5D : 0.0D);
            // The bonus makes a face under the feet win over a wall with equal evidence; a face
            // touched only by overlap scores overlap times 5 plus 1.
            if (surface.direction == currentDirection)
                score += 1.0D;

            if (score > bestScore) {
                best = surface;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Returns a slab at the end of the box opposite gravity, with thickness depth bounded below by
     * 0.02 and above by the box's longest side. Example: gravity down, box y 64 to 65.8 and depth
     * 0.14 give y 65.66 to 65.8.
     */
    private static AxisAlignedBB gravityHeadCap(AxisAlignedBB box, Direction gravity, double depth) {
        final double d = Math.max(0.02D, Math.min(depth, Math.max(box.func_216364_b(), Math.max(box.func_216360_c(), box.func_216362_d()))));
        switch (gravity) {
            case UP:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, Math.min(box.field_72337_e, box.field_72338_b + d), box.field_72334_f);
            case NORTH:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, Math.max(box.field_72339_c, box.field_72334_f - d), box.field_72336_d, box.field_72337_e, box.field_72334_f);
            case SOUTH:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, Math.min(box.field_72334_f, box.field_72339_c + d));
            case WEST:
                return new AxisAlignedBB(Math.max(box.field_72340_a, box.field_72336_d - d), box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f);
            case EAST:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, Math.min(box.field_72336_d, box.field_72340_a + d), box.field_72337_e, box.field_72334_f);
            case DOWN:
            default:
                return new AxisAlignedBB(box.field_72340_a, Math.max(box.field_72338_b, box.field_72337_e - d), box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f);
        }
    }

    /**
     * Chooses a connected face on another axis for the attached player to move onto, working from
     * live support or the remembered face. The candidate's foot must be within reach of it, and a
     * supported player must actually be heading toward it. Overlap of the live lower body weighs
     * most, then approach, sweep overlap, convex corners, and lacking support.
     */
    private static Surface findTransitionSurface(PlayerEntity player, Surface remembered, Surface liveSupport, AxisAlignedBB startBox, AxisAlignedBB liveBox, Direction currentDirection, Vector3d intent, long now) {
        Surface base = liveSupport != null ? liveSupport : remembered;
        if (base == null || !isSurfaceStillPainted(player, base))
            return null;

        AxisAlignedBB lowerLive = gravityLowerBody(liveBox, currentDirection);
        AxisAlignedBB lowerStart = startBox == null ? lowerLive : gravityLowerBody(startBox, currentDirection);
        AxisAlignedBB sweep = union(lowerStart, lowerLive).func_186662_g(0.04D);
        AxisAlignedBB scan = sweep.func_186662_g(0.8600000000000001D);

        // Shortly after a transition, the previous gravity direction is blocked to avoid flipping back.
        Direction reverseBlocked = null;
        Long reverseUntil = REVERSE_LOCK_UNTIL.get(player);
        if (reverseUntil != null && now <= reverseUntil)
            reverseBlocked = PREVIOUS_DIRECTION.get(player);
        else {
            PREVIOUS_DIRECTION.remove(player);
            REVERSE_LOCK_UNTIL.remove(player);
        }

        Surface best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        Vector3d liveFoot = gravityFootPoint(liveBox, currentDirection);
        for (Surface candidate : paintedSurfacesInBox(player, scan)) {
            // Faces on the gravity axis are excluded, including the opposite face.
            if (candidate.direction == currentDirection || candidate.direction.func_176740_k() == currentDirection.func_176740_k())
                continue;
            if (reverseBlocked != null && candidate.direction == reverseBlocked)
                continue;
            if (!surfacesConnected(base, candidate))
                continue;

            double reach = cornerTransferReach(player, base, candidate);
            if (!footNearConnectedTransition(liveFoot, candidate, reach, isTrihedralConvexCorner(player, base, candidate)))
                continue;

            AxisAlignedBB contact = surfaceContactSlab(candidate, reach).func_186662_g(0.05D);
            if (!contact.func_72326_a(sweep))
                continue;

            double approach = transitionApproach(base, candidate, intent);
            double velocityApproach = transitionApproach(base, candidate, player.func_213322_ci());
            // A player still standing on a face needs input or velocity pointing across the edge
            // before they are moved off it.
            if (liveSupport != null && approach <= 0.025D && velocityApproach <= 0.020D)
                continue;

            double liveOverlap = intersectionVolume(lowerLive.func_186662_g(0.05D), contact);
            double overlap = intersectionVolume(sweep, contact);
            // Unsupported, touching nothing in either the live or the swept box: nothing links the
            // body to this face.
            if (liveOverlap <= 0.0D && liveSupport == null && overlap <= 0.0D)
                continue;

            double score = liveOverlap * 18.0D
                    + overlap * 3.0D
                    + Math.max(0.0D, approach) * 8.0D
                    + Math.max(0.0D, velocityApproach) * 3.0D;
            if (isConvexCorner(base, candidate))
                score += 3.0D;
            if (liveSupport == null)
                score += 1.0D;

            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Like findTransitionSurface but judged at the position where the requested movement would
     * end, for clampAdhesionMovement. The movement must point across the edge, three-axis outer
     * corners get the largest bonus, and there is no reverse lock.
     */
    private static Surface findConnectedSurfaceAlongSweep(PlayerEntity player, Surface base, AxisAlignedBB startBox, AxisAlignedBB endBox, Direction currentDirection, Vector3d tangentMovement) {
        AxisAlignedBB lowerStart = gravityLowerBody(startBox, currentDirection);
        AxisAlignedBB lowerEnd = gravityLowerBody(endBox, currentDirection);
        AxisAlignedBB sweep = union(lowerStart, lowerEnd).func_186662_g(0.04D);
        AxisAlignedBB scan = sweep.func_186662_g(0.8600000000000001D);
        AxisAlignedBB destination = lowerEnd.func_186662_g(0.07500000000000001D);
        Vector3d endFoot = gravityFootPoint(endBox, currentDirection);

        Surface best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (Surface candidate : paintedSurfacesInBox(player, scan)) {
            if (candidate.direction == currentDirection || candidate.direction.func_176740_k() == currentDirection.func_176740_k())
                continue;
            if (!surfacesConnected(base, candidate))
                continue;

            double approach = transitionApproach(base, candidate, tangentMovement);
            if (approach <= 0.0001D)
                continue;

            double reach = cornerTransferReach(player, base, candidate);
            if (!footNearConnectedTransition(endFoot, candidate, reach, isTrihedralConvexCorner(player, base, candidate)))
                continue;

            AxisAlignedBB contact = surfaceContactSlab(candidate, reach).func_186662_g(0.05D);
            if (!contact.func_72326_a(destination) && !contact.func_72326_a(sweep))
                continue;

            double destinationOverlap = intersectionVolume(destination, contact);
            double sweepOverlap = intersectionVolume(sweep, contact);
            double score = approach * 10.0D + destinationOverlap * 24.0D + sweepOverlap * 5.0D;
            if (isTrihedralConvexCorner(player, base, candidate))
                score += 6.0D;
            else if (isConvexCorner(base, candidate))
                score += 2.0D;

            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Rechecks a queued transition against the live box: the foot must still be near the face, and
     * the lower body must touch its contact slab grown by 0.075. Without a base face, the ordinary
     * corner reach is used.
     */
    private static boolean pendingTransitionStillRelevant(PlayerEntity player, Surface base, Surface pending, AxisAlignedBB liveBox, Direction currentDirection) {
        if (player == null || pending == null || liveBox == null)
            return false;

        double reach = base == null ? CORNER_TRANSFER_REACH : cornerTransferReach(player, base, pending);
        Vector3d liveFoot = gravityFootPoint(liveBox, currentDirection);
        if (!footNearConnectedTransition(liveFoot, pending, reach, base != null && isTrihedralConvexCorner(player, base, pending)))
            return false;

        AxisAlignedBB contact = surfaceContactSlab(pending, reach).func_186662_g(0.07500000000000001D);
        AxisAlignedBB lowerLive = gravityLowerBody(liveBox, currentDirection).func_186662_g(0.07500000000000001D);
        return contact.func_72326_a(lowerLive);
    }

    /**
     * Near means within normalReach plus 0.08 of the face's plane and within 0.34 of the tile
     * in-plane, or 0.48 for a three-axis corner. Example: a reach of 0.42 allows up to 0.50 along
     * the normal.
     */
    private static boolean footNearConnectedTransition(Vector3d foot, Surface candidate, double normalReach, boolean trihedral) {
        if (foot == null || candidate == null)
            return false;

        double normalDistance = Math.abs(axisCoordinate(foot, candidate.direction.func_176740_k()) - surfacePlane(candidate));
        if (normalDistance > normalReach + 0.08D)
            return false;

        double tangentAllowance = trihedral ? 0.48D : 0.34D;
        return tangentDistanceOutsideFace(foot, candidate) <= tangentAllowance;
    }

    /**
     * Keeps a crouching player on their remembered face while it still matches gravity and is
     * painted, their feet are within 0.24 of its plane, and their body covers the tile.
     */
    private static boolean crouchedBodyStillOverSupportedFace(PlayerEntity player, Surface remembered, AxisAlignedBB liveBox, Direction currentDirection) {
        if (player == null || !player.func_225608_bj_() || remembered == null || liveBox == null || currentDirection == null)
            return false;
        if (remembered.direction != currentDirection || !isSurfaceStillPainted(player, remembered))
            return false;

        Vector3d foot = gravityFootPoint(liveBox, currentDirection);
        double normalDistance = Math.abs(axisCoordinate(foot, currentDirection.func_176740_k()) - surfacePlane(remembered));
        if (normalDistance > SUPPORT_MISS_NORMAL_ALLOWANCE)
            return false;

        return bodyOverlapsFaceTile(liveBox, remembered, 0.01D);
    }

    /**
     * Grants grace only when the tick began with strict support on that same tile, and the feet
     * have drifted at most 0.24 from the plane and 0.10 past the tile's edge.
     */
    private static boolean shouldGraceTransientSupportMiss(PlayerEntity player, Surface remembered, AxisAlignedBB startBox, AxisAlignedBB liveBox, Direction currentDirection) {
        if (player == null || remembered == null || startBox == null || liveBox == null || currentDirection == null)
            return false;
        if (remembered.direction != currentDirection || !isSurfaceStillPainted(player, remembered))
            return false;

        Surface startSupport = findStrictSupport(player, startBox, currentDirection);
        if (startSupport == null || !sameSurface(startSupport, remembered))
            return false;

        Vector3d liveFoot = gravityFootPoint(liveBox, currentDirection);
        double normalDistance = Math.abs(axisCoordinate(liveFoot, currentDirection.func_176740_k()) - surfacePlane(remembered));
        if (normalDistance > SUPPORT_MISS_NORMAL_ALLOWANCE)
            return false;

        return tangentDistanceOutsideFace(liveFoot, remembered) <= SUPPORT_MISS_TANGENT_ALLOWANCE;
    }

    private static boolean sameSurface(Surface a, Surface b) {
        return a != null && b != null && a.direction == b.direction && a.pos.equals(b.pos);
    }

    /**
     * Crouching widens reach by 0.12 so a crouching player can still make it around an edge.
     */
    private static double cornerTransferReach(PlayerEntity player, Surface base, Surface candidate) {
        double baseReach = isTrihedralConvexCorner(player, base, candidate) ? TRI_CORNER_TRANSFER_REACH : CORNER_TRANSFER_REACH;
        return player != null && player.func_225608_bj_() ? baseReach + 0.12D : baseReach;
    }

    /**
     * Only convex corners qualify; the three axes are checked around the shared backing block.
     */
    private static boolean isTrihedralConvexCorner(PlayerEntity player, Surface base, Surface candidate) {
        if (player == null || player.field_70170_p == null || !isConvexCorner(base, candidate))
            return false;

        // True when the backing block has painted outer faces on all three axes.
        BlockPos backing = backingBlock(base);
        boolean x = false;
        boolean y = false;
        boolean z = false;
        for (Direction direction : Direction.values()) {
            // The gel neighbour on the side opposite each direction would be painted with that
            // direction if it covered the backing block's face there.
            BlockPos gelPos = backing.func_177972_a(direction.func_176734_d());
            if (isPainted(player.field_70170_p.func_180495_p(gelPos), direction)) {
                switch (direction.func_176740_k()) {
                    case X:
                        x = true;
                        break;
                    case Y:
                        y = true;
                        break;
                    case Z:
                        z = true;
                        break;
                }
            }
        }
        return x && y && z;
    }

    /**
     * Returns how far the point lies outside the face's unit tile along the larger of the two
     * in-plane axes, and 0 when it lies over the tile. Example: z 10.3 against a tile spanning z
     * 11 to 12 gives 0.7.
     */
    private static double tangentDistanceOutsideFace(Vector3d point, Surface surface) {
        BlockPos p = surface.pos;
        switch (surface.direction.func_176740_k()) {
            case X:
                return Math.max(distanceOutside(point.field_72448_b, p.func_177956_o(), p.func_177956_o() + 1.0D), distanceOutside(point.field_72449_c, p.func_177952_p(), p.func_177952_p() + 1.0D));
            case Y:
                return Math.max(distanceOutside(point.field_72450_a, p.func_177958_n(), p.func_177958_n() + 1.0D), distanceOutside(point.field_72449_c, p.func_177952_p(), p.func_177952_p() + 1.0D));
            case Z:
                return Math.max(distanceOutside(point.field_72450_a, p.func_177958_n(), p.func_177958_n() + 1.0D), distanceOutside(point.field_72448_b, p.func_177956_o(), p.func_177956_o() + 1.0D));
            default:
                return Double.POSITIVE_INFINITY;
        }
    }

    private static double distanceOutside(double value, double min, double max) {
        if (value < min)
            return min - value;
        if (value > max)
            return value - max;
        return 0.0D;
    }

    /**
     * Tests the box, the box moved by the movement, and 0.1 around both for any open portal; any
     * error from the portal lookup counts as no portal.
     */
    private static boolean openPortalIntersectsMovement(PlayerEntity player, AxisAlignedBB startBox, Vector3d movement) {
        if (player == null || player.field_70170_p == null || startBox == null || movement == null)
            return false;

        AxisAlignedBB sweep = union(startBox, startBox.func_191194_a(movement)).func_186662_g(0.1D);
        try {
            return !PortalEntity.getOpenPortals(player.field_70170_p, sweep, p -> true).isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Uses a recent portal exit to find a face the player is flying into. The movement must carry
     * them at least 0.02 toward the backing block, and the score is five times that speed plus
     * slab overlap; ceilings are tested against the head sweep only.
     */
    private static Surface findPortalImpactSurface(PlayerEntity player, AxisAlignedBB liveBox, long now) {
        PortalExitContact portal = PORTAL_EXIT.get(player);
        if (portal == null)
            return null;
        // An old record is dropped, but one that finds no face stays until the window closes, so
        // the flight can hit a face on a later tick.
        if (now - portal.gameTime > PORTAL_CONTACT_WINDOW_TICKS) {
            PORTAL_EXIT.remove(player);
            return null;
        }

        Vector3d movement = portal.movement;
        if (!isFinite(movement) || movement.func_189985_c() < 1.0E-7D)
            return null;

        AxisAlignedBB start = portal.startBox;
        if (start == null)
            start = TICK_START_BOX.get(player);
        if (start == null)
            start = liveBox;

        AxisAlignedBB predicted = start.func_191194_a(movement);
        Direction currentDirection = GravityModCompat.getDirection(player);
        AxisAlignedBB bodySweep = union(union(start, predicted), liveBox).func_186662_g(FACE_CONTACT_DEPTH);
        AxisAlignedBB headSweep = union(
                gravityHeadCap(start, currentDirection, FACE_CONTACT_DEPTH),
                gravityHeadCap(predicted, currentDirection, FACE_CONTACT_DEPTH));
        headSweep = union(headSweep, gravityHeadCap(liveBox, currentDirection, FACE_CONTACT_DEPTH)).func_186662_g(0.035D);

        Surface best = null;
        double bestScore = 0.0D;
        for (Surface surface : paintedSurfacesInBox(player, bodySweep)) {
            Vector3d normal = directionVector(surface.direction);
            double into = movement.func_72430_b(normal);
            if (into < MIN_PORTAL_NORMAL_SPEED)
                continue;

            boolean oppositeCeiling = surface.direction == currentDirection.func_176734_d();
            AxisAlignedBB relevantSweep = oppositeCeiling ? headSweep : bodySweep;
            AxisAlignedBB contact = surfaceContactSlab(surface, FACE_CONTACT_DEPTH);
            if (contact.func_72326_a(relevantSweep)) {
                double score = into * 5.0D + intersectionVolume(relevantSweep, contact);
                if (score > bestScore) {
                    best = surface;
                    bestScore = score;
                }
            }
        }
        return best;
    }

    /**
     * Lists each painted face of every adhesion gel block in the box's inclusive block range as a
     * separate surface, leaving out faces an open portal covers.
     */
    private static Iterable<Surface> paintedSurfacesInBox(PlayerEntity player, AxisAlignedBB box) {
        ArrayList<Surface> result = new ArrayList<>();
        if (player == null || player.field_70170_p == null || box == null)
            return result;

        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = player.field_70170_p.func_180495_p(pos);
            if (state.func_177230_c() != BlockInit.ADHESION_GEL.get())
                continue;
            for (Direction direction : Direction.values()) {
                if (isPainted(state, direction)) {
                    Surface surface = new Surface(pos.func_185334_h(), direction);
                    if (!isCoveredByOpenPortal(player, surface))
                        result.add(surface);
                }
            }
        }
        return result;
    }

    /**
     * A face counts as covered when an open portal meets its 0.065 slab grown by 0.035; a lookup
     * error counts as uncovered.
     */
    private static boolean isCoveredByOpenPortal(PlayerEntity player, Surface surface) {
        if (player == null || player.field_70170_p == null || surface == null)
            return false;

        AxisAlignedBB face = surfaceContactSlab(surface, 0.065D).func_186662_g(0.035D);
        try {
            return !PortalEntity.getOpenPortals(player.field_70170_p, face, p -> true).isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isSurfaceStillPainted(PlayerEntity player, Surface surface) {
        if (player == null || player.field_70170_p == null || surface == null)
            return false;
        return isPainted(player.field_70170_p.func_180495_p(surface.pos), surface.direction);
    }

    private static boolean isPainted(BlockState state, Direction direction) {
        if (state == null || state.func_177230_c() != BlockInit.ADHESION_GEL.get())
            return false;
        BooleanProperty property = AbstractGelBlock.STATES.get(direction);
        return property != null && state.func_177229_b(property);
    }

    /**
     * Faces on the same axis never connect. Faces on different axes connect as an inner corner of
     * one gel block, an outer corner of one backing block, or when their thin slabs on
     * neighbouring blocks come within 0.10 of each other.
     */
    private static boolean surfacesConnected(Surface a, Surface b) {
        if (a == null || b == null || a.direction.func_176740_k() == b.direction.func_176740_k())
            return false;
        if (isConcaveCorner(a, b) || isConvexCorner(a, b))
            return true;
        AxisAlignedBB aa = surfaceContactSlab(a, 0.01D).func_186662_g(CONNECTED_FACE_EPSILON);
        AxisAlignedBB bb = surfaceContactSlab(b, 0.01D).func_186662_g(CONNECTED_FACE_EPSILON);
        return aa.func_72326_a(bb);
    }

    /**
     * Two faces painted on one gel block toward different axes, such as a floor and a wall meeting
     * in an inner corner.
     */
    private static boolean isConcaveCorner(Surface a, Surface b) {
        return a != null && b != null && a.direction.func_176740_k() != b.direction.func_176740_k() && a.pos.equals(b.pos);
    }

    /**
     * Two faces on different axes wrapping one backing block, such as a wall and the top of that
     * block.
     */
    private static boolean isConvexCorner(Surface a, Surface b) {
        if (a == null || b == null || a.direction.func_176740_k() == b.direction.func_176740_k())
            return false;
        return backingBlock(a).equals(backingBlock(b));
    }

    /**
     * A surface's direction points from its gel block to the block the paint covers.
     */
    private static BlockPos backingBlock(Surface surface) {
        return surface.pos.func_177972_a(surface.direction);
    }

    /**
     * Measures how strongly movement heads toward the candidate face. At an outer corner the sign
     * is flipped: climbing a wall whose top carries a down face gives a negative dot with (0, -1,
     * 0), which becomes a positive approach.
     */
    private static double transitionApproach(Surface base, Surface candidate, Vector3d movement) {
        if (candidate == null || movement == null || !isFinite(movement))
            return 0.0D;
        double dot = movement.func_72430_b(directionVector(candidate.direction));
        return isConvexCorner(base, candidate) ? -dot : dot;
    }

    /**
     * Builds a slab covering the face's unit tile that extends depth into the gel block's cell and
     * 0.005 into the backing block.
     */
    private static AxisAlignedBB surfaceContactSlab(Surface surface, double depth) {
        BlockPos p = surface.pos;
        Direction d = surface.direction;
        double plane = surfacePlane(surface);
        double minX = p.func_177958_n();
        double minY = p.func_177956_o();
        double minZ = p.func_177952_p();
        double maxX = p.func_177958_n() + 1.0D;
        double maxY = p.func_177956_o() + 1.0D;
        double maxZ = p.func_177952_p() + 1.0D;
        double eps = 0.005D;

        switch (d) {
            case UP:
                return new AxisAlignedBB(minX, plane - depth, minZ, maxX, plane + eps, maxZ);
            case DOWN:
                return new AxisAlignedBB(minX, plane - eps, minZ, maxX, plane + depth, maxZ);
            case NORTH:
                return new AxisAlignedBB(minX, minY, plane - eps, maxX, maxY, plane + depth);
            case SOUTH:
                return new AxisAlignedBB(minX, minY, plane - depth, maxX, maxY, plane + eps);
            case WEST:
                return new AxisAlignedBB(plane - eps, minY, minZ, plane + depth, maxY, maxZ);
            case EAST:
                return new AxisAlignedBB(plane - depth, minY, minZ, plane + eps, maxY, maxZ);
            default:
                return new AxisAlignedBB(p);
        }
    }

    /**
     * The coordinate, on the face's axis, of the boundary between the gel block and its backing
     * block.
     */
    private static double surfacePlane(Surface surface) {
        BlockPos p = surface.pos;
        switch (surface.direction) {
            case UP:
                return p.func_177956_o() + 1.0D;
            case DOWN:
                return p.func_177956_o();
            case NORTH:
                return p.func_177952_p();
            case SOUTH:
                return p.func_177952_p() + 1.0D;
            case WEST:
                return p.func_177958_n();
            case EAST:
                return p.func_177958_n() + 1.0D;
            default:
                return 0.0D;
        }
    }

    /**
     * The box centre, with the gravity-axis coordinate moved to the side gravity points toward;
     * under down gravity it is the middle of the bottom face.
     */
    private static Vector3d gravityFootPoint(AxisAlignedBB box, Direction direction) {
        double x = (box.field_72340_a + box.field_72336_d) * 0.5D;
        double y = (box.field_72338_b + box.field_72337_e) * 0.5D;
        double z = (box.field_72339_c + box.field_72334_f) * 0.5D;
        switch (direction) {
            case UP:
                y = box.field_72337_e;
                break;
            case DOWN:
                y = box.field_72338_b;
                break;
            case NORTH:
                z = box.field_72339_c;
                break;
            case SOUTH:
                z = box.field_72334_f;
                break;
            case WEST:
                x = box.field_72340_a;
                break;
            case EAST:
                x = box.field_72336_d;
                break;
        }
        return new Vector3d(x, y, z);
    }

    /**
     * True when the box covers the face's tile by more than epsilon along both in-plane axes.
     */
    private static boolean bodyOverlapsFaceTile(AxisAlignedBB box, Surface surface, double epsilon) {
        if (box == null || surface == null)
            return false;
        BlockPos p = surface.pos;
        switch (surface.direction.func_176740_k()) {
            case X:
                return intervalOverlap(box.field_72338_b, box.field_72337_e, p.func_177956_o(), p.func_177956_o() + 1.0D) > epsilon
                        && intervalOverlap(box.field_72339_c, box.field_72334_f, p.func_177952_p(), p.func_177952_p() + 1.0D) > epsilon;
            case Y:
                return intervalOverlap(box.field_72340_a, box.field_72336_d, p.func_177958_n(), p.func_177958_n() + 1.0D) > epsilon
                        && intervalOverlap(box.field_72339_c, box.field_72334_f, p.func_177952_p(), p.func_177952_p() + 1.0D) > epsilon;
            case Z:
                return intervalOverlap(box.field_72340_a, box.field_72336_d, p.func_177958_n(), p.func_177958_n() + 1.0D) > epsilon
                        && intervalOverlap(box.field_72338_b, box.field_72337_e, p.func_177956_o(), p.func_177956_o() + 1.0D) > epsilon;
            default:
                return false;
        }
    }

    private static double intervalOverlap(double aMin, double aMax, double bMin, double bMax) {
        return Math.max(0.0D, Math.min(aMax, bMax) - Math.max(aMin, bMin));
    }

    /**
     * Point version of the tile test, with the tile widened by epsilon on each in-plane side.
     */
    private static boolean pointInsideFaceTile(Vector3d point, Surface surface, double epsilon) {
        BlockPos p = surface.pos;
        switch (surface.direction.func_176740_k()) {
            case X:
                return point.field_72448_b >= p.func_177956_o() - epsilon && point.field_72448_b <= p.func_177956_o() + 1.0D + epsilon
                        && point.field_72449_c >= p.func_177952_p() - epsilon && point.field_72449_c <= p.func_177952_p() + 1.0D + epsilon;
            case Y:
                return point.field_72450_a >= p.func_177958_n() - epsilon && point.field_72450_a <= p.func_177958_n() + 1.0D + epsilon
                        && point.field_72449_c >= p.func_177952_p() - epsilon && point.field_72449_c <= p.func_177952_p() + 1.0D + epsilon;
            case Z:
                return point.field_72450_a >= p.func_177958_n() - epsilon && point.field_72450_a <= p.func_177958_n() + 1.0D + epsilon
                        && point.field_72448_b >= p.func_177956_o() - epsilon && point.field_72448_b <= p.func_177956_o() + 1.0D + epsilon;
            default:
                return false;
        }
    }

    /**
     * The part of the box within one block of its feet side, or the whole box along that axis if
     * it is shorter.
     */
    private static AxisAlignedBB gravityLowerBody(AxisAlignedBB box, Direction gravity) {
        final double depth = Math.min(1.0D, axisLength(box, gravity.func_176740_k()));
        switch (gravity) {
            case UP:
                return new AxisAlignedBB(box.field_72340_a, box.field_72337_e - depth, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f);
            case DOWN:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72338_b + depth, box.field_72334_f);
            case NORTH:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72339_c + depth);
            case SOUTH:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72334_f - depth, box.field_72336_d, box.field_72337_e, box.field_72334_f);
            case WEST:
                return new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72340_a + depth, box.field_72337_e, box.field_72334_f);
            case EAST:
                return new AxisAlignedBB(box.field_72336_d - depth, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f);
            default:
                return box;
        }
    }

    private static double axisLength(AxisAlignedBB box, Direction.Axis axis) {
        switch (axis) {
            case X:
                return box.field_72336_d - box.field_72340_a;
            case Y:
                return box.field_72337_e - box.field_72338_b;
            case Z:
                return box.field_72334_f - box.field_72339_c;
            default:
                return 1.0D;
        }
    }

    private static double axisCoordinate(Vector3d point, Direction.Axis axis) {
        switch (axis) {
            case X:
                return point.field_72450_a;
            case Y:
                return point.field_72448_b;
            case Z:
                return point.field_72449_c;
            default:
                return 0.0D;
        }
    }

    private static Vector3d directionVector(Direction direction) {
        return Vector3d.func_237491_b_(direction.func_176730_m());
    }

    private static AxisAlignedBB union(AxisAlignedBB a, AxisAlignedBB b) {
        return new AxisAlignedBB(
                Math.min(a.field_72340_a, b.field_72340_a), Math.min(a.field_72338_b, b.field_72338_b), Math.min(a.field_72339_c, b.field_72339_c),
                Math.max(a.field_72336_d, b.field_72336_d), Math.max(a.field_72337_e, b.field_72337_e), Math.max(a.field_72334_f, b.field_72334_f));
    }

    /**
     * Zero when the boxes only touch or do not overlap.
     */
    private static double intersectionVolume(AxisAlignedBB a, AxisAlignedBB b) {
        double x = Math.min(a.field_72336_d, b.field_72336_d) - Math.max(a.field_72340_a, b.field_72340_a);
        double y = Math.min(a.field_72337_e, b.field_72337_e) - Math.max(a.field_72338_b, b.field_72338_b);
        double z = Math.min(a.field_72334_f, b.field_72334_f) - Math.max(a.field_72339_c, b.field_72339_c);
        if (x <= 0.0D || y <= 0.0D || z <= 0.0D)
            return 0.0D;
        return x * y * z;
    }

    private static boolean isFinite(Vector3d vector) {
        return vector != null && Double.isFinite(vector.field_72450_a) && Double.isFinite(vector.field_72448_b) && Double.isFinite(vector.field_72449_c);
    }

    /**
     * Finds a point where the player, turned toward the face, fits. The point sits 0.0015 off the
     * plane, and its in-plane coordinates are clamped 0.002 inside the tile. If the body does not
     * fit there, the point steps away from the backing block in 0.01 increments up to about 0.12,
     * and null means no fit.
     */
    private static Vector3d findCollisionFreeSurfaceAnchor(PlayerEntity player, Surface surface) {
        if (player == null || player.field_70170_p == null || surface == null)
            return null;

        Direction d = surface.direction;
        double plane = surfacePlane(surface);
        // Example: a down face at y 64 targets y 64.0015, while an up face at y 64 targets
        // 63.9985, both inside the gel block's cell.
        double targetNormal = d.func_176743_c() == Direction.AxisDirection.NEGATIVE
                ? plane + PIVOT_PLANE_EPSILON
                : plane - PIVOT_PLANE_EPSILON;
        double inset = 0.002D;
        BlockPos p = surface.pos;
        double x = player.func_226277_ct_();
        double y = player.func_226278_cu_();
        double z = player.func_226281_cx_();
        switch (d.func_176740_k()) {
            case X:
                x = targetNormal;
                y = clampToFaceTile(y, p.func_177956_o(), p.func_177956_o() + 1.0D, inset);
                z = clampToFaceTile(z, p.func_177952_p(), p.func_177952_p() + 1.0D, inset);
                break;
            case Y:
                y = targetNormal;
                x = clampToFaceTile(x, p.func_177958_n(), p.func_177958_n() + 1.0D, inset);
                z = clampToFaceTile(z, p.func_177952_p(), p.func_177952_p() + 1.0D, inset);
                break;
            case Z:
                z = targetNormal;
                x = clampToFaceTile(x, p.func_177958_n(), p.func_177958_n() + 1.0D, inset);
                y = clampToFaceTile(y, p.func_177956_o(), p.func_177956_o() + 1.0D, inset);
                break;
        }

        Vector3d base = new Vector3d(x, y, z);
        if (player.field_70170_p.func_226665_a__(player, gravityAdjustedPlayerBox(player, d, base)))
            return base;

        // Step away from the surface until the rotated body fits.
        Vector3d outward = directionVector(d).func_186678_a(-1.0D);
        for (double extra = 0.01D; extra <= 0.12D; extra += 0.01D) {
            Vector3d candidate = base.func_178787_e(outward.func_186678_a(extra));
            if (player.field_70170_p.func_226665_a__(player, gravityAdjustedPlayerBox(player, d, candidate)))
                return candidate;
        }
        return null;
    }

    /**
     * Builds the body box as if gravity pointed in direction, with the feet at anchor and the body
     * extending against gravity. Example: width 0.6, height 1.8, gravity down and anchor (10.5,
     * 64, 3.5) give x 10.2 to 10.8, y 64 to 65.8, z 3.2 to 3.8.
     */
    private static AxisAlignedBB gravityAdjustedPlayerBox(PlayerEntity player, Direction direction, Vector3d anchor) {
        double halfWidth = player.func_213311_cf() / 2.0D;
        double height = player.func_213302_cg();
        double e = 1.0E-6D;
        AxisAlignedBB box;
        switch (direction) {
            case DOWN:
                box = new AxisAlignedBB(-halfWidth, 0.0D, -halfWidth, halfWidth, height, halfWidth);
                break;
            case UP:
                box = new AxisAlignedBB(-halfWidth, -height + e, -halfWidth, halfWidth, e, halfWidth);
                break;
            case NORTH:
                box = new AxisAlignedBB(-halfWidth, -halfWidth, 0.0D, halfWidth, halfWidth, height);
                break;
            case SOUTH:
                box = new AxisAlignedBB(-halfWidth, -halfWidth, -height + e, halfWidth, halfWidth, e);
                break;
            case WEST:
                box = new AxisAlignedBB(0.0D, -halfWidth, -halfWidth, height, halfWidth, halfWidth);
                break;
            case EAST:
            default:
                box = new AxisAlignedBB(-height + e, -halfWidth, -halfWidth, e, halfWidth, halfWidth);
                break;
        }
        return box.func_72317_d(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c);
    }

    /**
     * Leaves the player where they are when no collision-free anchor exists.
     */
    private static void snapPlayerOutsideSurface(PlayerEntity player, Surface surface) {
        if (player == null || player.field_70170_p == null || surface == null)
            return;

        Vector3d anchor = findCollisionFreeSurfaceAnchor(player, surface);
        if (anchor == null)
            return;
        player.func_70107_b(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c);
    }

    /**
     * Example: a tile from 5 to 6 with inset 0.002 clamps 6.3 to 5.998; a tile narrower than twice
     * the inset returns its midpoint.
     */
    private static double clampToFaceTile(double value, double min, double max, double inset) {
        double lo = min + inset;
        double hi = max - inset;
        if (lo > hi)
            return (min + max) * 0.5D;
        return Math.max(lo, Math.min(hi, value));
    }

    private static void movePlayer(PlayerEntity player, Vector3d shift) {
        if (shift.func_189985_c() < 1.0E-12D)
            return;
        player.func_70107_b(player.func_226277_ct_() + shift.field_72450_a, player.func_226278_cu_() + shift.field_72448_b, player.func_226281_cx_() + shift.field_72449_c);
    }

    /**
     * A gel block position plus a painted side. It does not override equals, so comparisons go
     * through sameSurface or compare the fields directly.
     */
    private static final class Surface {
        private final BlockPos pos;
        private final Direction direction;

        private Surface(BlockPos pos, Direction direction) {
            this.pos = pos;
            this.direction = direction;
        }
    }

    /**
     * Everything exitBareWallTopLikeGelCorner needs, captured while the movement was being
     * clamped; the direction lets the tick check that gravity has not changed since.
     */
    private static final class BareTopDismount {
        private final Surface surface;
        private final Direction direction;
        private final Vector3d tangentMovement;

        private BareTopDismount(Surface surface, Direction direction, Vector3d tangentMovement) {
            this.surface = surface;
            this.direction = direction;
            this.tangentMovement = tangentMovement;
        }
    }

    /**
     * Client input as clamped by updateClientMovementInput, with the game time used for staleness
     * checks.
     */
    private static final class ClientMovementInput {
        private final float strafe;
        private final float forward;
        private final boolean jumping;
        private final long gameTime;

        private ClientMovementInput(float strafe, float forward, boolean jumping, long gameTime) {
            this.strafe = strafe;
            this.forward = forward;
            this.jumping = jumping;
            this.gameTime = gameTime;
        }
    }

    /**
     * A recorded portal exit; startBox is null for predicted exits, which makes
     * findPortalImpactSurface fall back to other boxes.
     */
    private static final class PortalExitContact {
        private final AxisAlignedBB startBox;
        private final Vector3d movement;
        private final long gameTime;

        private PortalExitContact(AxisAlignedBB startBox, Vector3d movement, long gameTime) {
            this.startBox = startBox;
            this.movement = movement;
            this.gameTime = gameTime;
        }
    }
}
