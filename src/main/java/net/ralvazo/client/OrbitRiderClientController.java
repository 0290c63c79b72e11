/*
 * Carries the local client player along with a moving platform entity between server carry
 * messages, keeping the rider on the platform's face as seen along the player's own up axis.
 * handleServerCarry starts or refreshes the carry and stamps the packet time that later hooks
 * check through hasLiveCarryAuthorization, and clear resets all of the shared static state.
 * Platform hooks follow two paths: when neither player nor platform reports non-DOWN gravity, the
 * rider is carried after the platform's tick; otherwise the packet lerp target is staged, the
 * rider is pre-carried one lerp step before the platform moves, and the remainder is carried
 * afterwards. onClientTick carries any movement that no platform hook handled in that game tick
 * and ends the carry when support lapses. onInputUpdate tracks and sends crouch input, and
 * onPlayerTick applies deferred interpolation repair at the end of the player's tick.
 */
package net.ralvazo.client;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.network.GlacierNetwork;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.Pose;
import net.minecraft.util.MovementInput;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;
import net.bridazo.mixin.glacier.EntityCollisionInvoker;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class OrbitRiderClientController {
    /**
     * Packet age up to this many ticks authorizes the carry unconditionally. For example, a
     * message at game time 100 authorizes ticks 100 through 103.
     */
    private static final int PACKET_GRACE_TICKS = 3;
    /**
     * Packet ages from 4 to 40 ticks still authorize only an owned orbiting platform with the
     * rider inside the lag support shell. At age 41 authorization fails, and the next client tick
     * clears the carry.
     */
    private static final int LAG_SUPPORT_GRACE_TICKS = 40;
    /**
     * The rider's bottom may sit up to this far below the platform's top face (measured along the
     * up axis) and still count as inside the lag shell.
     */
    private static final double LAG_SUPPORT_BELOW_FACE_TOLERANCE = 0.85D;
    /**
     * The rider's bottom may float up to this far above the platform's top face and still count as
     * inside the lag shell.
     */
    private static final double LAG_SUPPORT_ABOVE_FACE_TOLERANCE = 0.75D;
    /**
     * A tangential gap of up to this size between the rider's box and the platform's box, on
     * either local horizontal axis, is still accepted by the lag shell.
     */
    private static final double LAG_SUPPORT_TANGENTIAL_GAP_TOLERANCE = 0.35D;
    /**
     * A local upward velocity above this value means the rider is leaving. Every carry hook then
     * skips the rider, and onClientTick clears the carry.
     */
    private static final double RIDER_JUMP_OFF_SPEED = 0.16D;
    /**
     * Support snapping places the rider's bottom this far above the platform's top face rather
     * than exactly on it.
     */
    private static final double RIDER_CONTACT_GAP = 0.001D;
    /**
     * Bounds the up-axis snap per carry to plus or minus 0.6. A rider 1.0 above the face is pulled
     * down by only 0.6 in one step.
     */
    private static final double MAX_SUPPORT_CORRECTION = 0.6D;
    /**
     * The squared length 16 equals a 4-block step. A longer platform step is not carried, and
     * onClientTick clears the carry when it sees one.
     */
    private static final double MAX_CLIENT_PLATFORM_STEP_SQR = 16.0D;
    /**
     * While crouching, the rider's box must keep at least this much overlap with the platform
     * along each local horizontal axis.
     */
    private static final double RIDER_CROUCH_EDGE_OVERLAP = 0.05D;
    private static final double RIDER_STANDING_EDGE_OVERLAP = RIDER_CONTACT_GAP;
    /**
     * After crouch is released, edge clamping without departure continues for this many extra game
     * ticks.
     */
    private static final int STAND_EDGE_RELEASE_GRACE_TICKS = 4;
    /**
     * The rider's local velocity along an axis must exceed this magnitude, in the outward
     * direction, to count as deliberately walking off an edge.
     */
    private static final double OUTWARD_MOVEMENT_EPSILON = 0.0001D;
    /**
     * If the rider's applied movement differs from the platform's movement on an axis by no more
     * than this, the whole platform movement on that axis counts as render carry.
     */
    private static final double MAX_INSTANT_RENDER_CORRECTION = 0.05D;
    /**
     * An edge correction longer than 1 block (squared length above 1.0) is discarded, and the
     * requested movement is kept unclamped.
     */
    private static final double MAX_CLIENT_EDGE_CORRECTION_SQR = 1.0D;

    /**
     * A value of -1 means no platform. Each hook compares this value with the platform's id before
     * acting.
     */
    private static int platformEntityId = -1;
    /**
     * Baseline for the fallback delta in onClientTick. Every carry path moves the baseline
     * forward, so the fallback sees only movement that was not yet carried.
     */
    private static Vector3d lastPlatformPosition = Vector3d.field_186680_a;
    /**
     * After clear, this holds Long.MIN_VALUE. For any non-negative game time, the age subtraction
     * then wraps negative, so every age test fails.
     */
    private static long lastPacketGameTime = Long.MIN_VALUE;
    /**
     * Set by handleServerCarry and reset only by clear.
     */
    private static boolean active;
    /**
     * Reset at the start of every input update. It is set again only when the carry is live, so
     * any early return leaves it false.
     */
    private static boolean crouchInputActive;
    /**
     * The crouch value most recently sent to the server. clear sends a release when this is true.
     */
    private static boolean lastSentCrouchInput;
    /**
     * With the initial Long.MIN_VALUE, the resend interval test wraps negative. The first message
     * therefore goes out only when crouch changes to true.
     */
    private static long lastCrouchInputSendTime = Long.MIN_VALUE;
    /**
     * Last game time, inclusive, at which the post-release edge guard applies. Long.MIN_VALUE
     * means no guard.
     */
    private static long edgeReleaseGuardUntilGameTime = Long.MIN_VALUE;

    /**
     * Render interpolation compensation.  Carry applied before the local
     * player's tick has finished is collected and subtracted from the player's
     * interpolation history at the end of that tick; corrections applied after
     * it shift the history directly.
     */
    private static long localPlayerTickCompletedGameTime = Long.MIN_VALUE;
    /**
     * Tags the game tick that pendingInterpolationRepair belongs to. A sum left from an older tick
     * is replaced, not added to.
     */
    private static long pendingInterpolationRepairGameTime = Long.MIN_VALUE;
    private static Vector3d pendingInterpolationRepair = Vector3d.field_186680_a;
    /**
     * When this equals the current game time, a platform tick already carried the rider, and
     * onClientTick skips its fallback carry.
     */
    private static long lastActualPlatformCarryGameTime = Long.MIN_VALUE;

    /**
     * Staged packet lerp of a non-DOWN platform, used to carry the rider before
     * the platform moves, and the result of that pre-carry for the current tick.
     */
    private static int stagedNonDownPlatformEntityId = -1;
    private static Vector3d stagedNonDownPacketTarget = Vector3d.field_186680_a;
    /**
     * Number of lerp steps left. Each pre-carry moves by the remaining distance divided by this
     * count, then decrements it. Zero stops pre-carries until the next staging.
     */
    private static int stagedNonDownLerpSteps;
    /**
     * These four fields count as a result only when both the game time and the platform id match
     * the current tick and platform. beforeNonDownPlatformClientTick resets them first.
     */
    private static long successfulNonDownPreCarryGameTime = Long.MIN_VALUE;
    private static int successfulNonDownPreCarryPlatformEntityId = -1;
    private static Vector3d successfulNonDownPreCarryMovement = Vector3d.field_186680_a;
    private static Vector3d successfulNonDownPreCarryAppliedMovement = Vector3d.field_186680_a;

    private OrbitRiderClientController() {}

    /**
     * Applies a server carry message. A missing player or world, a negative id, or a platform that
     * is missing, dead or has entity collision off clears the carry. Otherwise the carry is kept
     * active, the packet time is stamped and the rider is marked supported.
     */
    public static void handleServerCarry(final int platformId,
                                         final Vector3d serverPlatformPosition,
                                         final Vector3d serverPlayerPosition,
                                         final Vector3d serverVelocity) {
        final Minecraft minecraft = Minecraft.func_71410_x();
        final ClientPlayerEntity player = minecraft.field_71439_g;
        if(player == null || player.field_70170_p == null) {
            OrbitRiderClientController.clear();
            return;
        }

        // Any negative id ends riding. Through clear, this also sends a crouch release if a crouch
        // was last sent.
        if(platformId < 0) {
            OrbitRiderClientController.clear();
            return;
        }

        final Entity platform = player.field_70170_p.func_73045_a(platformId);
        if(platform == null
        || !platform.func_70089_S()
        || CubeLockdown.hasNoEntityCollision(platform)) {
            OrbitRiderClientController.clear();
            return;
        }

        // The state is re-baselined only when the carry starts or the platform changes. A repeated
        // message for the same platform therefore keeps both lastPlatformPosition and any staged
        // lerp.
        if(!active || OrbitRiderClientController.platformEntityId != platformId) {
            OrbitRiderClientController.platformEntityId = platformId;
            OrbitRiderClientController.lastPlatformPosition = platform.func_213303_ch();
            OrbitRiderClientController.stagedNonDownPlatformEntityId = -1;
            OrbitRiderClientController.stagedNonDownPacketTarget = Vector3d.field_186680_a;
            OrbitRiderClientController.stagedNonDownLerpSteps = 0;
            active = true;
        }

        // Packet age becomes zero, which restarts both grace windows in hasLiveCarryAuthorization.
        OrbitRiderClientController.lastPacketGameTime = player.field_70170_p.func_82737_E();
        OrbitRiderSupportTracker.markSupported(player, platform);
    }

    /**
     * Called before a platform's packet lerp step.  DOWN/DOWN pairs only
     * refresh support; any other pair stages the lerp target for the pre-carry.
     */
    public static void beforePlatformLerpStep(final Entity platform,
                                              final Vector3d packetTargetPosition,
                                              final int lerpSteps) {
        // A null platform or target is ignored, and any staged state stays as it was.
        if(platform == null || packetTargetPosition == null) {
            return;
        }

        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // A missing player counts as non-DOWN. It then takes the staging path, whose guard rejects
        // it without changing staged state.
        boolean nonDownPair = player == null
                || GravityModCompat.isNonDownGravity(player)
                || GravityModCompat.isNonDownGravity(platform);
        if(!nonDownPair) {
            // Drop any earlier non-DOWN staged target so it cannot replay later.
            OrbitRiderClientController.stagedNonDownPlatformEntityId = -1;
            OrbitRiderClientController.stagedNonDownPacketTarget = Vector3d.field_186680_a;
            OrbitRiderClientController.stagedNonDownLerpSteps = 0;
            // For these pairs the rider moves in afterPlatformClientTick. The packet lerp step
            // only keeps support fresh.
            OrbitRiderClientController.refreshDownPacketSupport(player, platform);
            return;
        }

        OrbitRiderClientController.stageNonDownPlatformLerp(platform, packetTargetPosition, lerpSteps);
    }

    /**
     * Stores the packet target and step count for the current non-DOWN platform so
     * beforeNonDownPlatformClientTick can pre-carry the rider. lerpSteps of 0 or less becomes 1,
     * so the whole remaining distance is taken in one step.
     */
    private static void stageNonDownPlatformLerp(final Entity platform,
                                                 final Vector3d packetTargetPosition,
                                                 final int lerpSteps) {
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // A rejection returns without clearing, so staged values from an earlier call stay in
        // place. Unlike the other hooks, this guard does not require live authorization.
        if(!active
        || player == null
        || player.field_70170_p == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || !player.func_70089_S()
        || player.func_184218_aH()
        || CubeLockdown.hasNoEntityCollision(platform)
        || (!GravityModCompat.isNonDownGravity(player)
                && !GravityModCompat.isNonDownGravity(platform))
        || !Double.isFinite(packetTargetPosition.field_72450_a)
        || !Double.isFinite(packetTargetPosition.field_72448_b)
        || !Double.isFinite(packetTargetPosition.field_72449_c)) {
            return;
        }

        OrbitRiderClientController.stagedNonDownPlatformEntityId = platform.func_145782_y();
        OrbitRiderClientController.stagedNonDownPacketTarget = packetTargetPosition;
        // Clamped to at least 1 so the division in beforeNonDownPlatformClientTick never uses zero
        // steps.
        OrbitRiderClientController.stagedNonDownLerpSteps = Math.max(1, lerpSteps);
    }

    /**
     * True only for the current, live, authorized platform when the player or the platform reports
     * non-DOWN gravity. shouldCapturePlatformClientTick requires both to be DOWN, so for any state
     * at most one of the two is true.
     */
    public static boolean shouldCaptureNonDownPlatformClientTick(final Entity platform) {
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        return active
                && player != null
                && player.field_70170_p != null
                && platform != null
                && OrbitRiderClientController.platformEntityId == platform.func_145782_y()
                && platform.field_70170_p == player.field_70170_p
                && platform.func_70089_S()
                && player.func_70089_S()
                && !player.func_184218_aH()
                && !CubeLockdown.hasNoEntityCollision(platform)
                && OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)
                && (GravityModCompat.isNonDownGravity(player)
                        || GravityModCompat.isNonDownGravity(platform));
    }

    /**
     * Computes the platform's next lerp position and pre-carries the rider there through
     * beforePlatformPositionChange, before the platform itself moves. It returns the platform
     * movement when that pre-carry recorded success for this tick and platform, and zero
     * otherwise. This is the form afterNonDownPlatformClientTick takes as preCarriedMovement.
     */
    public static Vector3d beforeNonDownPlatformClientTick(final Entity platform) {
        // The record is cleared first so a result from an earlier tick or platform can never be
        // returned.
        OrbitRiderClientController.successfulNonDownPreCarryGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.successfulNonDownPreCarryPlatformEntityId = -1;
        OrbitRiderClientController.successfulNonDownPreCarryMovement = Vector3d.field_186680_a;
        OrbitRiderClientController.successfulNonDownPreCarryAppliedMovement = Vector3d.field_186680_a;

        if(!OrbitRiderClientController.shouldCaptureNonDownPlatformClientTick(platform)
        || OrbitRiderClientController.stagedNonDownPlatformEntityId != platform.func_145782_y()
        || OrbitRiderClientController.stagedNonDownLerpSteps <= 0) {
            return Vector3d.field_186680_a;
        }

        Vector3d currentPosition = platform.func_213303_ch();
        int steps = Math.max(1, OrbitRiderClientController.stagedNonDownLerpSteps);
        // Moves one equal share of the remaining distance. For example, current (0,64,0), target
        // (3,64,0) and 3 steps give next (1,64,0) and movement (1,0,0).
        Vector3d nextPosition = currentPosition.func_178787_e(
                OrbitRiderClientController.stagedNonDownPacketTarget
                        .func_178788_d(currentPosition)
                        .func_186678_a(1.0D / (double) steps));
        Vector3d expectedMovement = nextPosition.func_178788_d(currentPosition);
        double movementLengthSqr = expectedMovement.func_189985_c();
        // A step shorter than 1e-6 or longer than 4 blocks cancels the staged lerp by zeroing its
        // steps, so the same target is not retried.
        if(!Double.isFinite(movementLengthSqr)
        || movementLengthSqr < 0.000000000001D
        || movementLengthSqr > MAX_CLIENT_PLATFORM_STEP_SQR) {
            OrbitRiderClientController.stagedNonDownLerpSteps = 0;
            return Vector3d.field_186680_a;
        }

        // The step is consumed before the carry. A pre-carry refused by
        // beforePlatformPositionChange still uses up one step.
        OrbitRiderClientController.stagedNonDownLerpSteps--;
        OrbitRiderClientController.beforePlatformPositionChange(platform, nextPosition);
        long gameTime = platform.field_70170_p.func_82737_E();
        // beforePlatformPositionChange returns nothing and writes the success record only at its
        // end. A matching record is the only sign that the rider was moved.
        if(OrbitRiderClientController.successfulNonDownPreCarryGameTime == gameTime
        && OrbitRiderClientController.successfulNonDownPreCarryPlatformEntityId == platform.func_145782_y()) {
            return OrbitRiderClientController.successfulNonDownPreCarryMovement;
        }
        return Vector3d.field_186680_a;
    }

    /**
     * Runs after a non-DOWN platform's tick. It carries whatever part of the platform's actual
     * movement the pre-carry did not already cover, then splits the rider's total displacement
     * into render carry and correction for interpolation.
     */
    public static void afterNonDownPlatformClientTick(final Entity platform,
                                                      final Vector3d positionBeforeTick,
                                                      final Vector3d preCarriedMovement) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ClientPlayerEntity player = minecraft.field_71439_g;
        if(!active
        || player == null
        || player.field_70170_p == null
        || platform == null
        || positionBeforeTick == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || !player.func_70089_S()
        || player.func_184218_aH()
        || CubeLockdown.hasNoEntityCollision(platform)
        || (!GravityModCompat.isNonDownGravity(player)
                && !GravityModCompat.isNonDownGravity(platform))) {
            return;
        }

        // A rider moving up faster than the jump-off speed is left alone for this tick.
        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        if(localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED) {
            return;
        }

        Vector3d currentPlatformPosition = platform.func_213303_ch();
        Vector3d actualMovement = currentPlatformPosition.func_178788_d(positionBeforeTick);
        double movementLengthSqr = actualMovement.func_189985_c();
        // Zero movement passes this check. If the platform stays put after a pre-carry, the
        // remaining movement below is negative and pulls the rider back.
        if(!Double.isFinite(movementLengthSqr)
        || movementLengthSqr > MAX_CLIENT_PLATFORM_STEP_SQR) {
            return;
        }

        // With no pre-carry, the full actual movement is carried below.
        Vector3d alreadyCarried = preCarriedMovement == null ? Vector3d.field_186680_a : preCarriedMovement;
        // The total starts from the rider's collision-clipped pre-carry displacement, but only
        // when the record matches this tick and platform.
        Vector3d totalAppliedMovement =
                OrbitRiderClientController.successfulNonDownPreCarryGameTime
                        == player.field_70170_p.func_82737_E()
                && OrbitRiderClientController.successfulNonDownPreCarryPlatformEntityId
                        == platform.func_145782_y()
                        ? OrbitRiderClientController.successfulNonDownPreCarryAppliedMovement
                        : Vector3d.field_186680_a;
        // For example, actual (1,0,0) with pre-carried (1,0,0) leaves nothing to carry. Actual
        // (0.5,0,0) leaves (-0.5,0,0), which moves the rider back to match the platform.
        Vector3d remainingMovement = actualMovement.func_178788_d(alreadyCarried);
        if(remainingMovement.func_189985_c() > 0.000000000001D) {
            totalAppliedMovement = totalAppliedMovement.func_178787_e(
                    OrbitRiderClientController.carryPlayerByActualPlatformMovement(
                            player,
                            platform,
                            remainingMovement));
        }

        long gameTime = player.field_70170_p.func_82737_E();
        // Stamping this tick stops the onClientTick fallback from carrying the same movement
        // again. The baseline moves to the platform's new position.
        OrbitRiderClientController.lastActualPlatformCarryGameTime = gameTime;
        OrbitRiderClientController.lastPlatformPosition = currentPlatformPosition;

        // renderCarry is the part of the rider's total displacement that follows the platform.
        // nonPlatformCorrection is the rest: edge clamps, support snaps and collision differences.
        Vector3d renderCarry = OrbitRiderClientController.platformFollowingComponent(
                actualMovement,
                totalAppliedMovement);
        Vector3d nonPlatformCorrection = totalAppliedMovement.func_178788_d(renderCarry);

        // Before the player's tick ends, only renderCarry is collected, and onPlayerTick subtracts
        // it from the history. After the player's tick ends, only the correction shifts the
        // history, and the render carry stays as interpolated motion.
        if(OrbitRiderClientController.localPlayerTickCompletedGameTime != gameTime) {
            if(renderCarry.func_189985_c() > 0.000000000001D) {
                if(OrbitRiderClientController.pendingInterpolationRepairGameTime != gameTime) {
                    OrbitRiderClientController.pendingInterpolationRepairGameTime = gameTime;
                    OrbitRiderClientController.pendingInterpolationRepair = Vector3d.field_186680_a;
                }
                OrbitRiderClientController.pendingInterpolationRepair =
                        OrbitRiderClientController.pendingInterpolationRepair.func_178787_e(renderCarry);
            }
        } else if(nonPlatformCorrection.func_189985_c() > 0.000000000001D) {
            OrbitRiderClientController.shiftInterpolationHistory(player, nonPlatformCorrection);
        }
    }

    /**
     * Marks the rider of a DOWN/DOWN pair as supported during the platform's
     * packet lerp, unless the rider is jumping off.
     */
    private static void refreshDownPacketSupport(final ClientPlayerEntity player,
                                                 final Entity platform) {
        // Uses the same guard as the carry hooks, including live authorization. No movement
        // happens here, only support marking.
        if(!active
        || player == null
        || player.field_70170_p == null
        || platform == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || !player.func_70089_S()
        || player.func_184218_aH()
        || CubeLockdown.hasNoEntityCollision(platform)
        || !OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)) {
            return;
        }

        // A rider jumping off is not re-marked, so support can lapse while they leave.
        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        if(localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED) {
            return;
        }

        OrbitRiderSupportTracker.markSupported(player, platform);
    }

    /**
     * Carries a non-DOWN rider along with the platform before the platform
     * moves to its target position.  DOWN/DOWN pairs are only marked supported
     * here and are carried after the platform's tick instead.
     */
    public static void beforePlatformPositionChange(final Entity platform,
                                                    final Vector3d targetPosition) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ClientPlayerEntity player = minecraft.field_71439_g;
        // Every hook repeats this liveness and ownership guard because each may be called at any
        // time by platform code. The target position must also be finite.
        if(!active
        || player == null
        || player.field_70170_p == null
        || platform == null
        || targetPosition == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || !player.func_70089_S()
        || player.func_184218_aH()
        || CubeLockdown.hasNoEntityCollision(platform)
        || !OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)
        || !Double.isFinite(targetPosition.field_72450_a)
        || !Double.isFinite(targetPosition.field_72448_b)
        || !Double.isFinite(targetPosition.field_72449_c)) {
            return;
        }

        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        if(localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED) {
            return;
        }

        // The movement is the platform's step from its current position to the target, measured
        // before it moves.
        Vector3d fullPlatformMovement = targetPosition.func_178788_d(platform.func_213303_ch());
        double movementLengthSqr = fullPlatformMovement.func_189985_c();
        // Steps shorter than 1e-6 or longer than 4 blocks are not carried and are not marked
        // supported.
        if(!Double.isFinite(movementLengthSqr)
        || movementLengthSqr < 0.000000000001D
        || movementLengthSqr > MAX_CLIENT_PLATFORM_STEP_SQR) {
            return;
        }

        // Support is marked before the DOWN/DOWN return so those pairs still count as supported
        // while their carry waits for the platform's tick.
        OrbitRiderSupportTracker.markSupported(player, platform);

        // The player's local up direction is mapped into world space. A near-zero result falls
        // back to world +Y.
        Vector3d upAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(0.0D, 1.0D, 0.0D)),
                new Vector3d(0.0D, 1.0D, 0.0D));
        boolean ordinaryDownPair = !GravityModCompat.isNonDownGravity(player)
                && !GravityModCompat.isNonDownGravity(platform);
        Vector3d platformMovement = fullPlatformMovement;
        if(ordinaryDownPair) {
            // DOWN/DOWN pairs are carried after the platform's tick.
            return;
        }

        // The platform's box is moved by the step because the platform has not moved yet. The
        // rider is measured against where the top face will be.
        AxisAlignedBB futurePlatformBox = platform.func_174813_aQ().func_191194_a(platformMovement);
        AxisAlignedBB translatedPlayerBox = player.func_174813_aQ().func_191194_a(platformMovement);
        // Snap distance equals future top face plus contact gap minus the rider's translated
        // bottom. With top 65.0 and bottom 64.9, the rider rises 0.101. A rider hovering 1.0 above
        // gives -0.999, which is clamped to -0.6.
        double supportCorrection = OrbitRiderClientController.maximumProjection(futurePlatformBox, upAxis)
                + RIDER_CONTACT_GAP
                - OrbitRiderClientController.minimumProjection(translatedPlayerBox, upAxis);
        if(!Double.isFinite(supportCorrection)) {
            return;
        }
        supportCorrection = Math.max(-MAX_SUPPORT_CORRECTION,
                Math.min(MAX_SUPPORT_CORRECTION, supportCorrection));

        Vector3d combinedMovement = platformMovement.func_178787_e(upAxis.func_186678_a(supportCorrection));
        long gameTime = player.field_70170_p.func_82737_E();
        // Crouch counts from either the tracked input flag or the key binding read directly.
        boolean crouchingNow = OrbitRiderClientController.crouchInputActive
                || minecraft.field_71474_y.field_228046_af_.func_151470_d();
        // The guard covers the expiry tick itself. For a release at tick 200 with a 4-tick grace,
        // ticks up to 204 are guarded.
        boolean releaseGuardActive = OrbitRiderClientController.edgeReleaseGuardUntilGameTime
                != Long.MIN_VALUE
                && gameTime <= OrbitRiderClientController.edgeReleaseGuardUntilGameTime;
        // The local up component is dropped. Only the horizontal components feed the
        // outward-departure test in the clamp.
        Vector3d supportedVelocity = new Vector3d(localVelocity.field_72450_a,
                0.0D,
                localVelocity.field_72449_c);
        if(ordinaryDownPair) {
            // DOWN/DOWN pairs get no edge clamp.
        } else if(crouchingNow || releaseGuardActive) {
            double requiredOverlap = crouchingNow
                    ? RIDER_CROUCH_EDGE_OVERLAP
                    : RIDER_STANDING_EDGE_OVERLAP;
            combinedMovement = OrbitRiderClientController.clampMovementToPlatformEdge(
                    player,
                    futurePlatformBox,
                    combinedMovement,
                    requiredOverlap,
                    supportedVelocity,
                    false);
        } else {
            // While standing, moving outward faster than the epsilon lets the rider leave the
            // edge. Otherwise 0.001 overlap is kept.
            combinedMovement = OrbitRiderClientController.clampMovementToPlatformEdge(
                    player,
                    futurePlatformBox,
                    combinedMovement,
                    RIDER_STANDING_EDGE_OVERLAP,
                    supportedVelocity,
                    true);
        }

        // World collision can shorten the combined movement. appliedMovement is what actually
        // moved the rider.
        Vector3d appliedMovement = OrbitRiderClientController.movePlayerWithWorldCollision(
                player,
                platform,
                combinedMovement);

        // This record is the success signal that beforeNonDownPlatformClientTick and
        // afterNonDownPlatformClientTick read for this tick.
        OrbitRiderClientController.successfulNonDownPreCarryGameTime = player.field_70170_p.func_82737_E();
        OrbitRiderClientController.successfulNonDownPreCarryPlatformEntityId = platform.func_145782_y();
        OrbitRiderClientController.successfulNonDownPreCarryMovement = platformMovement;
        OrbitRiderClientController.successfulNonDownPreCarryAppliedMovement = appliedMovement;
        // The baseline moves to the target now, so the fallback in onClientTick does not carry
        // this step again after the platform arrives.
        OrbitRiderClientController.lastPlatformPosition = targetPosition;
        player.field_70143_R = 0.0F;
        player.func_230245_c_(true);
        OrbitRiderSupportTracker.markSupported(player, platform);
    }

    /**
     * Selects DOWN/DOWN platforms for afterPlatformClientTick. Both the player and the platform
     * must report DOWN gravity, and the carry must be live and authorized.
     */
    public static boolean shouldCapturePlatformClientTick(final Entity platform) {
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        return active
                && player != null
                && player.field_70170_p != null
                && platform != null
                && OrbitRiderClientController.platformEntityId == platform.func_145782_y()
                && platform.field_70170_p == player.field_70170_p
                && platform.func_70089_S()
                && player.func_70089_S()
                && !player.func_184218_aH()
                && !CubeLockdown.hasNoEntityCollision(platform)
                && OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)
                && !GravityModCompat.isNonDownGravity(player)
                && !GravityModCompat.isNonDownGravity(platform);
    }

    /**
     * Carries a DOWN/DOWN rider by the distance the platform actually moved during its tick,
     * measured from positionBeforeTick. It then hands the displacement to the same render carry
     * split as the non-DOWN path.
     */
    public static void afterPlatformClientTick(final Entity platform,
                                               final Vector3d positionBeforeTick) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ClientPlayerEntity player = minecraft.field_71439_g;
        if(!active
        || player == null
        || player.field_70170_p == null
        || platform == null
        || positionBeforeTick == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || !player.func_70089_S()
        || player.func_184218_aH()
        || CubeLockdown.hasNoEntityCollision(platform)
        || GravityModCompat.isNonDownGravity(player)
        || GravityModCompat.isNonDownGravity(platform)) {
            return;
        }

        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        if(localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED) {
            return;
        }

        Vector3d currentPlatformPosition = platform.func_213303_ch();
        // Movement is measured after the fact because DOWN/DOWN pairs get no pre-carry.
        Vector3d platformMovement = currentPlatformPosition.func_178788_d(positionBeforeTick);
        double movementLengthSqr = platformMovement.func_189985_c();
        // When the step is too small or too large, lastActualPlatformCarryGameTime is not stamped.
        // The onClientTick fallback can then still carry this tick's movement.
        if(!Double.isFinite(movementLengthSqr)
        || movementLengthSqr < 0.000000000001D
        || movementLengthSqr > MAX_CLIENT_PLATFORM_STEP_SQR) {
            return;
        }

        OrbitRiderSupportTracker.markSupported(player, platform);
        Vector3d appliedMovement = OrbitRiderClientController.carryPlayerByActualPlatformMovement(
                player,
                platform,
                platformMovement);

        long gameTime = player.field_70170_p.func_82737_E();
        OrbitRiderClientController.lastActualPlatformCarryGameTime = gameTime;

        Vector3d renderCarry = OrbitRiderClientController.platformFollowingComponent(
                platformMovement,
                appliedMovement);
        Vector3d nonPlatformCorrection = appliedMovement.func_178788_d(renderCarry);
        if(OrbitRiderClientController.localPlayerTickCompletedGameTime != gameTime) {
            if(renderCarry.func_189985_c() > 0.000000000001D) {
                if(OrbitRiderClientController.pendingInterpolationRepairGameTime != gameTime) {
                    OrbitRiderClientController.pendingInterpolationRepairGameTime = gameTime;
                    OrbitRiderClientController.pendingInterpolationRepair = Vector3d.field_186680_a;
                }
                OrbitRiderClientController.pendingInterpolationRepair =
                        OrbitRiderClientController.pendingInterpolationRepair.func_178787_e(renderCarry);
            }
        } else if(nonPlatformCorrection.func_189985_c() > 0.000000000001D) {
            OrbitRiderClientController.shiftInterpolationHistory(player, nonPlatformCorrection);
        }
        // The baseline is set last, after the carry, so the fallback delta in onClientTick starts
        // from here.
        OrbitRiderClientController.lastPlatformPosition = currentPlatformPosition;
    }

    /**
     * Applies the scalar split to each world axis separately. A null input yields zero.
     */
    private static Vector3d platformFollowingComponent(final Vector3d platformMovement,
                                                       final Vector3d appliedMovement) {
        if(platformMovement == null || appliedMovement == null) {
            return Vector3d.field_186680_a;
        }
        return new Vector3d(
                OrbitRiderClientController.platformFollowingComponent(platformMovement.field_72450_a,
                        appliedMovement.field_72450_a),
                OrbitRiderClientController.platformFollowingComponent(platformMovement.field_72448_b,
                        appliedMovement.field_72448_b),
                OrbitRiderClientController.platformFollowingComponent(platformMovement.field_72449_c,
                        appliedMovement.field_72449_c));
    }

    /**
     * Returns how much of one axis's applied movement counts as following the platform. With
     * platform 0.5: applied 0.47 gives 0.5 (within 0.05), applied 0.2 gives 0.2, applied 0.8 gives
     * 0.5, and applied 0 or a negative value gives 0. A platform axis below 1e-12 yields 0, so all
     * of it counts as correction.
     */
    private static double platformFollowingComponent(final double platformMovement,
                                                     final double appliedMovement) {
        if(!Double.isFinite(platformMovement)
        || !Double.isFinite(appliedMovement)
        || Math.abs(platformMovement) < 0.000000000001D) {
            return 0.0D;
        }
        if(Math.abs(appliedMovement - platformMovement) <= MAX_INSTANT_RENDER_CORRECTION) {
            return platformMovement;
        }
        if(Math.signum(platformMovement) != Math.signum(appliedMovement)) {
            // The applied movement opposes the platform; none of it follows the platform.
            return 0.0D;
        }
        // The result has the smaller magnitude of the two and the platform's direction.
        return Math.copySign(
                Math.min(Math.abs(platformMovement), Math.abs(appliedMovement)),
                platformMovement);
    }

    /**
     * Adds the same offset to both triples of history fields. The interpolation span between
     * history and current position is then not changed by the correction.
     */
    private static void shiftInterpolationHistory(final ClientPlayerEntity player,
                                                  final Vector3d correction) {
        player.field_70169_q += correction.field_72450_a;
        player.field_70167_r += correction.field_72448_b;
        player.field_70166_s += correction.field_72449_c;
        player.field_70142_S += correction.field_72450_a;
        player.field_70137_T += correction.field_72448_b;
        player.field_70136_U += correction.field_72449_c;
    }

    /**
     * Runs on each input update for the client player. It refreshes crouch intent, reports it to
     * the server and the support tracker, and forces crouch on the input while riding.
     */
    @SubscribeEvent
    public static void onInputUpdate(final InputUpdateEvent event) {
        if(!(event.getPlayer() instanceof ClientPlayerEntity)) {
            return;
        }

        ClientPlayerEntity player = (ClientPlayerEntity) event.getPlayer();
        MovementInput input = event.getMovementInput();
        // The previous crouch state is read before the reset below, so a release can be detected
        // on this update.
        boolean wasCrouchRequested = OrbitRiderClientController.crouchInputActive
                || OrbitRiderClientController.lastSentCrouchInput;

        // The reset happens before the guards, so an inactive or unauthorized carry leaves crouch
        // off.
        OrbitRiderClientController.crouchInputActive = false;

        if(!active || OrbitRiderClientController.platformEntityId < 0 || player.field_70170_p == null) {
            return;
        }

        // A missing, dead, collision-free or unauthorized platform returns with crouch off.
        // Nothing is sent, and the carry itself is not cleared here.
        Entity platform = player.field_70170_p.func_73045_a(OrbitRiderClientController.platformEntityId);
        if(platform == null
        || !platform.func_70089_S()
        || CubeLockdown.hasNoEntityCollision(platform)
        || !OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)) {
            return;
        }

        // The input's crouch flag or the key binding read directly counts as a request.
        boolean crouchRequested = input.field_228350_h_
                || Minecraft.func_71410_x().field_71474_y.field_228046_af_.func_151470_d();

        OrbitRiderClientController.crouchInputActive = crouchRequested;
        OrbitRiderSupportTracker.markCrouchIntent(player, platform, crouchRequested);

        // Releasing crouch starts the guard window: released at tick 200, the guard lasts through
        // tick 204. Pressing crouch again cancels any guard.
        long now = player.field_70170_p.func_82737_E();
        if(wasCrouchRequested && !crouchRequested) {
            OrbitRiderClientController.edgeReleaseGuardUntilGameTime =
                    now + STAND_EDGE_RELEASE_GRACE_TICKS;
        } else if(crouchRequested) {
            OrbitRiderClientController.edgeReleaseGuardUntilGameTime = Long.MIN_VALUE;
        }

        // The value is sent when it changes and otherwise every 2 ticks as a refresh. With a send
        // at tick 100 and no change, the next send is at tick 102.
        if(crouchRequested != OrbitRiderClientController.lastSentCrouchInput
        || now - OrbitRiderClientController.lastCrouchInputSendTime >= 2L) {
            GlacierNetwork.sendOrbitRiderInput(OrbitRiderClientController.platformEntityId,
                    crouchRequested);
            OrbitRiderClientController.lastSentCrouchInput = crouchRequested;
            OrbitRiderClientController.lastCrouchInputSendTime = now;
        }

        if(!crouchRequested) {
            return;
        }

        // Forces crouch on the input and the player. The crouching pose is set only when the
        // player-abilities flag tested here is off and both the player and the platform report
        // DOWN gravity.
        input.field_228350_h_ = true;
        player.func_226284_e_(true);
        if(!player.field_71075_bZ.field_75100_b
        && !GravityModCompat.isNonDownGravity(player)
        && !GravityModCompat.isNonDownGravity(platform)) {
            player.func_213301_b(Pose.CROUCHING);
        }
    }

    /**
     * At the end of the local player's tick, subtracts any render carry collected during this game
     * tick from the history fields. It then records that the player's tick finished.
     */
    @SubscribeEvent
    public static void onPlayerTick(final TickEvent.PlayerTickEvent event) {
        if(event.phase != TickEvent.Phase.END) {
            return;
        }

        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if(player == null || event.player != player || player.field_70170_p == null) {
            return;
        }

        long gameTime = player.field_70170_p.func_82737_E();
        // Only a sum tagged with this game tick is applied, and one under 1e-6 long is ignored.
        if(OrbitRiderClientController.pendingInterpolationRepairGameTime == gameTime
        && OrbitRiderClientController.pendingInterpolationRepair.func_189985_c() > 0.000000000001D) {
            Vector3d repair = OrbitRiderClientController.pendingInterpolationRepair;
            player.field_70169_q -= repair.field_72450_a;
            player.field_70167_r -= repair.field_72448_b;
            player.field_70166_s -= repair.field_72449_c;
            player.field_70142_S -= repair.field_72450_a;
            player.field_70137_T -= repair.field_72448_b;
            player.field_70136_U -= repair.field_72449_c;
        }

        // The pending state is cleared even when nothing was applied, so a sum from an older tick
        // is dropped.
        OrbitRiderClientController.pendingInterpolationRepairGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.pendingInterpolationRepair = Vector3d.field_186680_a;
        // Set after the repair, so carries later in this game tick shift the history directly
        // instead of collecting into the pending sum.
        OrbitRiderClientController.localPlayerTickCompletedGameTime = gameTime;
    }

    /**
     * Ends the carry once the player or platform stops qualifying, authorization lapses, the rider
     * jumps off, or the platform jumps more than 4 blocks. Otherwise it refreshes support and
     * crouch and carries movement no platform hook handled.
     */
    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if(event.phase != TickEvent.Phase.END || !active) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        ClientPlayerEntity player = minecraft.field_71439_g;
        // A missing, dead or passenger player clears the carry and sends a crouch release if one
        // is pending.
        if(player == null || player.field_70170_p == null || !player.func_70089_S() || player.func_184218_aH()) {
            OrbitRiderClientController.clear();
            return;
        }

        // Authorization lapsing, for example at packet age 41, clears the carry here.
        Entity platform = player.field_70170_p.func_73045_a(OrbitRiderClientController.platformEntityId);
        if(platform == null
        || !platform.func_70089_S()
        || CubeLockdown.hasNoEntityCollision(platform)
        || !OrbitRiderClientController.hasLiveCarryAuthorization(player, platform)) {
            OrbitRiderClientController.clear();
            return;
        }

        // Refresh support every client tick while the carry is authorized.
        OrbitRiderSupportTracker.markSupported(player, platform);

        // Re-applies crouch each tick with the same pose rule as onInputUpdate.
        if(OrbitRiderClientController.crouchInputActive) {
            player.func_226284_e_(true);
            if(!player.field_71075_bZ.field_75100_b
            && !GravityModCompat.isNonDownGravity(player)
            && !GravityModCompat.isNonDownGravity(platform)) {
                player.func_213301_b(Pose.CROUCHING);
            }
        }

        // An upward local velocity above the jump-off speed ends the carry, not just this tick's
        // carry.
        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        if(localVelocity.field_72448_b > RIDER_JUMP_OFF_SPEED) {
            OrbitRiderClientController.clear();
            return;
        }

        // The delta since the last baseline covers any movement that platform hooks did not
        // account for.
        Vector3d currentPlatformPosition = platform.func_213303_ch();
        Vector3d platformMovement = currentPlatformPosition.func_178788_d(
                OrbitRiderClientController.lastPlatformPosition);
        if(platformMovement.func_189985_c() > MAX_CLIENT_PLATFORM_STEP_SQR) {
            OrbitRiderClientController.clear();
            return;
        }

        /*
         * Fallback carry for platform movement that was not already carried
         * by a platform tick during this game tick.
         */
        if(player.field_70170_p.func_82737_E()
                != OrbitRiderClientController.lastActualPlatformCarryGameTime) {
            // There is no minimum movement here, so even a zero delta snaps the rider to the face
            // and rewrites their velocity.
            OrbitRiderClientController.carryPlayerByActualPlatformMovement(
                    player,
                    platform,
                    platformMovement);
        }

        // The baseline advances even when the fallback was skipped, so the next delta starts from
        // this position.
        OrbitRiderClientController.lastPlatformPosition = currentPlatformPosition;
    }

    /**
     * Moves the rider by the platform's movement plus an up-axis snap to the face, clamps the move
     * at the platform edges, applies it with world collision, then zeroes outward and upward
     * velocity. It returns the displacement collision allowed. Unlike the pre-carry, the platform
     * box is read as it is now, after the platform moved.
     */
    private static Vector3d carryPlayerByActualPlatformMovement(final ClientPlayerEntity player,
                                                                final Entity platform,
                                                                final Vector3d platformMovement) {
        Vector3d upAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(0.0D, 1.0D, 0.0D)),
                new Vector3d(0.0D, 1.0D, 0.0D));

        AxisAlignedBB platformBox = platform.func_174813_aQ();
        AxisAlignedBB translatedPlayerBox = player.func_174813_aQ().func_191194_a(platformMovement);
        // The rider's bottom is snapped to the top face plus the contact gap. The snap is clamped
        // to ±0.6 below.
        double downwardSupportMovement = OrbitRiderClientController.maximumProjection(platformBox, upAxis)
                + OrbitRiderClientController.RIDER_CONTACT_GAP
                - OrbitRiderClientController.minimumProjection(translatedPlayerBox, upAxis);
        if(!Double.isFinite(downwardSupportMovement)) {
            return Vector3d.field_186680_a;
        }

        downwardSupportMovement = Math.max(-MAX_SUPPORT_CORRECTION,
                Math.min(MAX_SUPPORT_CORRECTION, downwardSupportMovement));
        Vector3d combinedMovement = platformMovement.func_178787_e(
                upAxis.func_186678_a(downwardSupportMovement));

        long gameTime = player.field_70170_p.func_82737_E();
        boolean crouchingNow = OrbitRiderClientController.crouchInputActive
                || Minecraft.func_71410_x().field_71474_y.field_228046_af_.func_151470_d();
        boolean releaseGuardActive = OrbitRiderClientController.edgeReleaseGuardUntilGameTime
                != Long.MIN_VALUE
                && gameTime <= OrbitRiderClientController.edgeReleaseGuardUntilGameTime;
        // Lag recovery applies when packet age is 4 to 40 ticks and the platform is an owned
        // orbiting entity.
        boolean lagRecoveryActive = OrbitRiderClientController.isLagSupportRecoveryActive(player, platform);
        boolean intentionalHorizontalInput =
                OrbitRiderClientController.hasIntentionalHorizontalInput(player);

        Vector3d localVelocity = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        Vector3d supportedVelocity = new Vector3d(localVelocity.field_72450_a,
                0.0D,
                localVelocity.field_72449_c);

        if(crouchingNow || releaseGuardActive) {
            // While crouching or just after releasing crouch, never let the rider leave the edge.
            double requiredOverlap = crouchingNow
                    ? RIDER_CROUCH_EDGE_OVERLAP
                    : RIDER_STANDING_EDGE_OVERLAP;
            combinedMovement = OrbitRiderClientController.clampMovementToPlatformEdge(
                    player,
                    platform,
                    combinedMovement,
                    requiredOverlap,
                    supportedVelocity,
                    false);
        } else {
            // While standing, the rider may walk off unless recovery from lag is active with no
            // movement keys pressed. For example, at packet age 10 with no keys pressed, the rider
            // is held on.
            combinedMovement = OrbitRiderClientController.clampMovementToPlatformEdge(
                    player,
                    platform,
                    combinedMovement,
                    RIDER_STANDING_EDGE_OVERLAP,
                    supportedVelocity,
                    !lagRecoveryActive || intentionalHorizontalInput);
        }
        Vector3d appliedMovement = OrbitRiderClientController.movePlayerWithWorldCollision(
                player,
                platform,
                combinedMovement);

        // In the same cases that forbid departure, velocity pushing past the clamped edge is
        // zeroed so the rider does not keep pressing outward.
        if(crouchingNow || releaseGuardActive
        || (lagRecoveryActive && !intentionalHorizontalInput)) {
            double requiredOverlap = crouchingNow
                    ? RIDER_CROUCH_EDGE_OVERLAP
                    : RIDER_STANDING_EDGE_OVERLAP;
            supportedVelocity = OrbitRiderClientController.stopOutwardEdgeVelocity(
                    player,
                    platform,
                    supportedVelocity,
                    requiredOverlap);
        }

        if(crouchingNow) {
            player.func_226284_e_(true);
            if(!player.field_71075_bZ.field_75100_b
            && !GravityModCompat.isNonDownGravity(player)
            && !GravityModCompat.isNonDownGravity(platform)) {
                player.func_213301_b(Pose.CROUCHING);
            }
        }

        // Velocity is replaced with the horizontal local velocity mapped back to world space, so
        // the up component is always zero after a carry.
        player.func_213317_d(GravityModCompat.localToWorld(player, supportedVelocity));
        player.field_70143_R = 0.0F;
        player.func_230245_c_(true);
        OrbitRiderSupportTracker.markSupported(player, platform);
        return appliedMovement;
    }

    /**
     * Clamps against the platform's current box.
     */
    private static Vector3d clampMovementToPlatformEdge(final ClientPlayerEntity player,
                                                        final Entity platform,
                                                        final Vector3d requestedMovement,
                                                        final double requiredOverlap,
                                                        final Vector3d localVelocity,
                                                        final boolean allowIntentionalDeparture) {
        return clampMovementToPlatformEdge(player,
                platform.func_174813_aQ(),
                requestedMovement,
                requiredOverlap,
                localVelocity,
                allowIntentionalDeparture);
    }

    /**
     * Clamps along the local right axis first, then along local forward using the box already
     * corrected on right. Total corrections shorter than about 3.2e-4 or longer than 1 block are
     * dropped, and the requested movement is returned unchanged.
     */
    private static Vector3d clampMovementToPlatformEdge(final ClientPlayerEntity player,
                                                        final AxisAlignedBB platformBox,
                                                        final Vector3d requestedMovement,
                                                        final double requiredOverlap,
                                                        final Vector3d localVelocity,
                                                        final boolean allowIntentionalDeparture) {
        Vector3d rightAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(1.0D, 0.0D, 0.0D)),
                new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forwardAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, 1.0D)),
                new Vector3d(0.0D, 0.0D, 1.0D));

        AxisAlignedBB targetPlayerBox = player.func_174813_aQ().func_191194_a(requestedMovement);
        Vector3d correction = OrbitRiderClientController.edgeCorrection(platformBox,
                targetPlayerBox,
                rightAxis,
                requiredOverlap,
                localVelocity.field_72450_a,
                allowIntentionalDeparture);

        targetPlayerBox = targetPlayerBox.func_191194_a(correction);
        correction = correction.func_178787_e(OrbitRiderClientController.edgeCorrection(platformBox,
                targetPlayerBox,
                forwardAxis,
                requiredOverlap,
                localVelocity.field_72449_c,
                allowIntentionalDeparture));

        return correction.func_189985_c() < 0.0000001D
                || correction.func_189985_c() > MAX_CLIENT_EDGE_CORRECTION_SQR
                ? requestedMovement
                : requestedMovement.func_178787_e(correction);
    }

    /**
     * Returns the shift along the axis that keeps the two box centers close enough for the
     * required overlap. Platform radius 0.5, player radius 0.3 and overlap 0.05 allow offset 0.75,
     * so a center at 0.9 gets a correction of -0.15. When departure is allowed and velocity points
     * outward past the limit, the result is zero.
     */
    private static Vector3d edgeCorrection(final AxisAlignedBB platformBox,
                                           final AxisAlignedBB playerBox,
                                           final Vector3d axis,
                                           final double requiredOverlap,
                                           final double localVelocityComponent,
                                           final boolean allowIntentionalDeparture) {
        // Never negative, so a required overlap larger than both radii together pins the rider's
        // center to the platform's center.
        double maximumCenterOffset = Math.max(0.0D,
                OrbitRiderClientController.projectionRadius(platformBox, axis)
                        + OrbitRiderClientController.projectionRadius(playerBox, axis)
                        - requiredOverlap);
        double centerOffset = playerBox.func_189972_c()
                .func_178788_d(platformBox.func_189972_c())
                .func_72430_b(axis);

        if(allowIntentionalDeparture
        && ((centerOffset > maximumCenterOffset && localVelocityComponent > OUTWARD_MOVEMENT_EPSILON)
        || (centerOffset < -maximumCenterOffset
                && localVelocityComponent < -OUTWARD_MOVEMENT_EPSILON))) {
            return Vector3d.field_186680_a;
        }

        double clampedOffset = Math.max(-maximumCenterOffset,
                Math.min(maximumCenterOffset, centerOffset));
        return axis.func_186678_a(clampedOffset - centerOffset);
    }

    /**
     * Zeroes each local horizontal velocity component that points outward while the rider is
     * within 0.0125 of its clamped edge. With a limit of 0.75 and offset 0.74, an outward x of
     * 0.05 becomes 0. The returned up component is always zero.
     */
    private static Vector3d stopOutwardEdgeVelocity(final ClientPlayerEntity player,
                                                    final Entity platform,
                                                    final Vector3d localVelocity,
                                                    final double requiredOverlap) {
        Vector3d rightAxis = GravityModCompat.localToWorld(player, new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forwardAxis = GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, 1.0D));
        // If either mapped axis is near zero, both axes fall back to world X and Z together.
        // normalizedAxis handles each axis on its own instead.
        if(rightAxis.func_189985_c() < 0.000001D || forwardAxis.func_189985_c() < 0.000001D) {
            rightAxis = new Vector3d(1.0D, 0.0D, 0.0D);
            forwardAxis = new Vector3d(0.0D, 0.0D, 1.0D);
        } else {
            rightAxis = rightAxis.func_72432_b();
            forwardAxis = forwardAxis.func_72432_b();
        }

        AxisAlignedBB platformBox = platform.func_174813_aQ();
        AxisAlignedBB playerBox = player.func_174813_aQ();
        Vector3d centerOffset = playerBox.func_189972_c()
                .func_178788_d(platformBox.func_189972_c());
        double maximumRightOffset = Math.max(0.0D,
                OrbitRiderClientController.projectionRadius(platformBox, rightAxis)
                        + OrbitRiderClientController.projectionRadius(playerBox, rightAxis)
                        - requiredOverlap);
        double maximumForwardOffset = Math.max(0.0D,
                OrbitRiderClientController.projectionRadius(platformBox, forwardAxis)
                        + OrbitRiderClientController.projectionRadius(playerBox, forwardAxis)
                        - requiredOverlap);
        double rightOffset = centerOffset.func_72430_b(rightAxis);
        double forwardOffset = centerOffset.func_72430_b(forwardAxis);

        // Riders within this distance of the clamped edge lose their outward velocity.
        double edgeTolerance = 0.0125D;
        double localX = localVelocity.field_72450_a;
        double localZ = localVelocity.field_72449_c;
        if((rightOffset >= maximumRightOffset - edgeTolerance && localX > 0.0D)
        || (rightOffset <= -maximumRightOffset + edgeTolerance && localX < 0.0D)) {
            localX = 0.0D;
        }
        if((forwardOffset >= maximumForwardOffset - edgeTolerance && localZ > 0.0D)
        || (forwardOffset <= -maximumForwardOffset + edgeTolerance && localZ < 0.0D)) {
            localZ = 0.0D;
        }
        return new Vector3d(localX, 0.0D, localZ);
    }

    /**
     * Decides whether the carry may continue from packet age. For a message at tick 100: ticks 100
     * to 103 pass, ticks 104 to 140 pass only for an owned orbiting platform with the rider in the
     * lag shell, and tick 141 onwards fails.
     */
    private static boolean hasLiveCarryAuthorization(final ClientPlayerEntity player,
                                                     final Entity platform) {
        if(!active
        || player == null
        || player.field_70170_p == null
        || platform == null
        || OrbitRiderClientController.platformEntityId != platform.func_145782_y()
        || platform.field_70170_p != player.field_70170_p
        || !platform.func_70089_S()
        || CubeLockdown.hasNoEntityCollision(platform)) {
            return false;
        }

        long packetAge = player.field_70170_p.func_82737_E()
                - OrbitRiderClientController.lastPacketGameTime;
        // A negative age fails. This covers game time moving backwards and the wrapped subtraction
        // from the reset packet time.
        if(packetAge < 0L) {
            return false;
        }
        if(packetAge <= PACKET_GRACE_TICKS) {
            return true;
        }
        return packetAge <= LAG_SUPPORT_GRACE_TICKS
                && OrbitCube.isOwnedOrbitingEntity(platform)
                && OrbitRiderClientController.isWithinLagSupportShell(player, platform);
    }

    /**
     * True during the extended grace window for an owned orbiting platform. Unlike authorization,
     * this does not test the lag shell.
     */
    private static boolean isLagSupportRecoveryActive(final ClientPlayerEntity player,
                                                      final Entity platform) {
        if(player == null || player.field_70170_p == null || platform == null) {
            return false;
        }

        long packetAge = player.field_70170_p.func_82737_E()
                - OrbitRiderClientController.lastPacketGameTime;
        return packetAge > PACKET_GRACE_TICKS
                && packetAge <= LAG_SUPPORT_GRACE_TICKS
                && OrbitCube.isOwnedOrbitingEntity(platform);
    }

    /**
     * Whether the rider is still close enough to the platform's support face
     * to keep support while server packets are late.
     */
    private static boolean isWithinLagSupportShell(final ClientPlayerEntity player,
                                                   final Entity platform) {
        // supportGap is the rider's bottom minus the platform's top along up. With top 65.0:
        // bottom 65.5 gives 0.5 and passes, bottom 66.0 gives 1.0 and fails, and bottom 64.2 gives
        // -0.8 and passes.
        Vector3d upAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(0.0D, 1.0D, 0.0D)),
                new Vector3d(0.0D, 1.0D, 0.0D));
        Vector3d rightAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(1.0D, 0.0D, 0.0D)),
                new Vector3d(1.0D, 0.0D, 0.0D));
        Vector3d forwardAxis = OrbitRiderClientController.normalizedAxis(
                GravityModCompat.localToWorld(player, new Vector3d(0.0D, 0.0D, 1.0D)),
                new Vector3d(0.0D, 0.0D, 1.0D));

        AxisAlignedBB playerBox = player.func_174813_aQ();
        AxisAlignedBB platformBox = platform.func_174813_aQ();
        double supportGap = OrbitRiderClientController.minimumProjection(playerBox, upAxis)
                - OrbitRiderClientController.maximumProjection(platformBox, upAxis);
        if(supportGap < -LAG_SUPPORT_BELOW_FACE_TOLERANCE
        || supportGap > LAG_SUPPORT_ABOVE_FACE_TOLERANCE) {
            return false;
        }

        // Both local horizontal axes must overlap or show a gap no larger than 0.35.
        return OrbitRiderClientController.projectionOverlap(platformBox,
                playerBox,
                rightAxis) >= -LAG_SUPPORT_TANGENTIAL_GAP_TOLERANCE
                && OrbitRiderClientController.projectionOverlap(platformBox,
                playerBox,
                forwardAxis) >= -LAG_SUPPORT_TANGENTIAL_GAP_TOLERANCE;
    }

    /**
     * True when either of the two movement-input values tested here exceeds 0.0001 in magnitude. A
     * missing player or input counts as no input.
     */
    private static boolean hasIntentionalHorizontalInput(final ClientPlayerEntity player) {
        if(player == null || player.field_71158_b == null) {
            return false;
        }
        return Math.abs(player.field_71158_b.field_78902_a) > 0.0001F
                || Math.abs(player.field_71158_b.field_192832_b) > 0.0001F;
    }

    /**
     * Returns the overlap of the two boxes' intervals on the axis, which is negative for a gap.
     * Intervals [0,1] and [1.2,2] give -0.2.
     */
    private static double projectionOverlap(final AxisAlignedBB first,
                                            final AxisAlignedBB second,
                                            final Vector3d axis) {
        return Math.min(OrbitRiderClientController.maximumProjection(first, axis),
                OrbitRiderClientController.maximumProjection(second, axis))
                - Math.max(OrbitRiderClientController.minimumProjection(first, axis),
                OrbitRiderClientController.minimumProjection(second, axis));
    }

    /**
     * A null or near-zero axis, with squared length below 1e-6, yields the fallback. Any other
     * axis is scaled to unit length.
     */
    private static Vector3d normalizedAxis(final Vector3d axis, final Vector3d fallback) {
        if(axis == null || axis.func_189985_c() < 0.000001D) {
            return fallback;
        }
        return axis.func_72432_b();
    }

    /**
     * The center's projection minus the projection radius gives the low end of the box's interval
     * on the axis.
     */
    private static double minimumProjection(final AxisAlignedBB box, final Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis)
                - OrbitRiderClientController.projectionRadius(box, axis);
    }

    private static double maximumProjection(final AxisAlignedBB box, final Vector3d axis) {
        return box.func_189972_c().func_72430_b(axis)
                + OrbitRiderClientController.projectionRadius(box, axis);
    }

    /**
     * Each box dimension times the matching absolute axis component, halved and summed, gives the
     * half-width of the box along the axis. A 1×2×1 box on (0,1,0) gives 1.0.
     */
    private static double projectionRadius(final AxisAlignedBB box, final Vector3d axis) {
        return Math.abs(axis.field_72450_a) * box.func_216364_b() * 0.5D
                + Math.abs(axis.field_72448_b) * box.func_216360_c() * 0.5D
                + Math.abs(axis.field_72449_c) * box.func_216362_d() * 0.5D;
    }

    /**
     * Clips the requested movement against collisions inside the carry collision context, then
     * places the player at position plus the clipped movement. It returns the clipped movement, or
     * zero when the request is under 1e-6 long or clipping gives null or non-finite values.
     */
    private static Vector3d movePlayerWithWorldCollision(final ClientPlayerEntity player,
                                                         final Entity platform,
                                                         final Vector3d requestedMovement) {
        if(requestedMovement == null || requestedMovement.func_189985_c() < 0.000000000001D) {
            return Vector3d.field_186680_a;
        }

        // The context is exited in a finally block, so it is left even when clipping throws.
        OrbitRiderCarryCollisionContext.enter(player, platform);
        Vector3d clipped;
        try {
            // For non-DOWN gravity, the backed-off move delta is set around the clip and cleared
            // in its own finally block.
            if(GravityModCompat.isNonDownGravity(player)) {
                GravityModCompat.setBackedOffMoveDelta(player, requestedMovement);
                try {
                    clipped = ((EntityCollisionInvoker) player)
                            .glacier$clipMovementAgainstCollisions(requestedMovement);
                } finally {
                    GravityModCompat.clearBackedOffMoveDelta(player);
                }
            } else {
                clipped = ((EntityCollisionInvoker) player)
                        .glacier$clipMovementAgainstCollisions(requestedMovement);
            }
        } finally {
            OrbitRiderCarryCollisionContext.exit(player, platform);
        }

        if(clipped == null
        || !Double.isFinite(clipped.field_72450_a)
        || !Double.isFinite(clipped.field_72448_b)
        || !Double.isFinite(clipped.field_72449_c)) {
            return Vector3d.field_186680_a;
        }
        // A clipped movement under 1e-6 long still leaves the player where they are.
        if(clipped.func_189985_c() > 0.000000000001D) {
            Vector3d destination = player.func_213303_ch().func_178787_e(clipped);
            player.func_70107_b(destination.field_72450_a,
                    destination.field_72448_b,
                    destination.field_72449_c);
        }
        return clipped;
    }

    /**
     * Clears the support tracker and, when a crouch was last sent for an active platform, sends a
     * release. The release is sent before the id is reset because the message needs it. Every
     * field then returns to its initial value.
     */
    private static void clear() {
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if(player != null) {
            OrbitRiderSupportTracker.clear(player);
            if(active
            && OrbitRiderClientController.platformEntityId >= 0
            && OrbitRiderClientController.lastSentCrouchInput) {
                GlacierNetwork.sendOrbitRiderInput(OrbitRiderClientController.platformEntityId, false);
            }
        }

        active = false;
        OrbitRiderClientController.platformEntityId = -1;
        OrbitRiderClientController.lastPlatformPosition = Vector3d.field_186680_a;
        OrbitRiderClientController.lastPacketGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.crouchInputActive = false;
        OrbitRiderClientController.lastSentCrouchInput = false;
        OrbitRiderClientController.lastCrouchInputSendTime = Long.MIN_VALUE;
        OrbitRiderClientController.edgeReleaseGuardUntilGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.localPlayerTickCompletedGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.pendingInterpolationRepairGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.pendingInterpolationRepair = Vector3d.field_186680_a;
        OrbitRiderClientController.lastActualPlatformCarryGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.stagedNonDownPlatformEntityId = -1;
        OrbitRiderClientController.stagedNonDownPacketTarget = Vector3d.field_186680_a;
        OrbitRiderClientController.stagedNonDownLerpSteps = 0;
        OrbitRiderClientController.successfulNonDownPreCarryGameTime = Long.MIN_VALUE;
        OrbitRiderClientController.successfulNonDownPreCarryPlatformEntityId = -1;
        OrbitRiderClientController.successfulNonDownPreCarryMovement = Vector3d.field_186680_a;
        OrbitRiderClientController.successfulNonDownPreCarryAppliedMovement = Vector3d.field_186680_a;
    }
}
