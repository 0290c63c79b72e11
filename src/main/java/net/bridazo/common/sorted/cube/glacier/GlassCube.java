/*
 * Implements a glass cube entity that breaks when it lands too fast or strikes a player's head
 * while falling, plus static helpers that other entities can reuse for the same checks. After the
 * parent update runs, the cube compares the fall speed captured beforehand against
 * SHATTER_FALL_SPEED. A sweep of its bottom face through a player's upper body hurts that player
 * and shatters the cube. A fresh landing first tries a bounce off Blocks.field_180399_cE and
 * otherwise shatters unless the surface counts as soft. When gravity does not point down, each
 * head and landing test converts boxes into the entity's local frame through GravityModCompat and
 * GravityAwareCubeMotion; otherwise it works on world axes.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.ralvazo.GlacierConfig;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.CriteriaTriggerInit;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.init.ItemInit;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.BlockParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.cube.Cube;

/**
 * The only instance state added here is the shattered flag. Most logic is static, so entities that
 * are not GlassCube instances can reuse the head, landing and shatter checks.
 */
public class GlassCube extends AbstractLaserPassThroughCube {
    /**
     * Block tag ids read by isSoftSurface; a block in any one of the three counts as soft. The
     * second and third differ only in an underscore or a slash before whitelist, so data may use
     * either spelling.
     */
    public static final ResourceLocation SOFT_SURFACE_TAG = new ResourceLocation("glacier", "glass_cube_soft_surface");
    public static final ResourceLocation SOFT_SURFACE_WHITELIST_TAG = new ResourceLocation("glacier", "glass_cube_soft_surface_whitelist");
    public static final ResourceLocation SOFT_SURFACE_NESTED_WHITELIST_TAG = new ResourceLocation("glacier", "glass_cube_soft_surface/whitelist");

    /**
     * The cube must fall faster than this before a landing or head hit shatters it, i.e.
     * previousFallSpeed must be below -0.68; -0.7 shatters, -0.6 does not.
     */
    private static final double SHATTER_FALL_SPEED = 0.68D;
    /**
     * Damage amount passed to the player in hurtPlayerForHeadShatter.
     */
    private static final float PLAYER_HEAD_SHATTER_DAMAGE = 2.0F;

    /**
     * Set once by shatter and never cleared; the update checks test it so a cube that already
     * broke neither breaks nor hurts again.
     */
    private boolean shattered = false;

    public GlassCube(EntityType<? extends LivingEntity> entityType, World level) {
        super(entityType, level);
    }

    @Override
    public void func_70071_h_() {
        // Grounding, motion and fall speed are read before super runs because super may change
        // them, and the checks below need the values from before this update. With down gravity
        // the fall speed is simply oldDeltaY.
        boolean wasGrounded = wasOnGround;
        Vector3d previousWorldMotion = func_213322_ci();
        double previousFallSpeed = getGravityRelativeFallSpeed(this, oldDeltaY);
        super.func_70071_h_();

        // The head check comes first and runs only while the world flag field_72995_K is false. On
        // a hit it hurts the player, shatters the cube and returns, so the landing logic never
        // runs on a removed cube. Example: a speed of -0.9 is tested, -0.5 is not.
        if (!field_70170_p.field_72995_K && !shattered && previousFallSpeed < -SHATTER_FALL_SPEED) {
            PlayerEntity headVictim = findPlayerHeadShatterVictim(this, previousFallSpeed, previousWorldMotion);
            if (headVictim != null) {
                hurtPlayerForHeadShatter(this, headVictim);
                shatter();
                return;
            }
        }

        // Landing logic fires only on the update in which the cube becomes grounded after not
        // being grounded, so a cube already resting on the ground is never shattered by it.
        if (!field_70170_p.field_72995_K && !shattered && func_233570_aj_() && !wasGrounded) {
            // A bounce is tried only for falls faster than 0.15. A successful bounce returns, so
            // even a fall beyond -0.68 onto the bounce block does not shatter.
            if (previousFallSpeed < -0.15D) {
                if (bounceFromSlimeSurface(previousFallSpeed)) {
                    return;
                }
            }

            // Falls between -0.68 and -0.15 that do not bounce simply land. Faster ones shatter
            // unless the landing finds water two blocks deep or a soft block.
            if (previousFallSpeed < -SHATTER_FALL_SPEED && !isLandingOnSoftSurface()) {
                shatter();
            }
        }
    }

    protected void shatter() {
        // The flag is set before the shared sequence, which removes the entity, so later checks on
        // this instance see it as broken.
        shattered = true;
        shatterEntityLikeGlass(this);
    }

    /**
     * Breaks any entity the way a Glass Cube breaks: glass sound, glass particles, then removal.
     */
    public static void shatterEntityLikeGlass(Entity entity) {
        // Pitch is 0.92 plus a random value up to 0.16, giving 0.92 to 1.08, so repeated shatters
        // do not sound identical; volume is fixed at 0.95.
        entity.field_70170_p.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(),
                SoundEvents.field_187561_bM, SoundCategory.NEUTRAL, 0.95F, 0.92F + entity.field_70170_p.field_73012_v.nextFloat() * 0.16F);
        // Particles are spawned before func_70106_y, using the entity's position at that moment.
        spawnGlassShatterParticles(entity);
        entity.func_70106_y();
    }

    /**
     * A Cube supplies its own oldDeltaY. Any other entity is treated as falling at exactly -0.68,
     * which still passes the -0.18 threshold in findPlayerHeadImpactVictim.
     */
    public static PlayerEntity findPlayerHeadShatterVictim(Entity cubeEntity) {
        double previousFallSpeed = cubeEntity instanceof Cube ? ((Cube) cubeEntity).oldDeltaY : -SHATTER_FALL_SPEED;
        return findPlayerHeadShatterVictim(cubeEntity, previousFallSpeed);
    }

    /**
     * Uses the vertical reconstruction of last update's box, ignoring gravity direction.
     */
    public static PlayerEntity findPlayerHeadShatterVictim(Entity cubeEntity, double previousFallSpeed) {
        return findPlayerHeadImpactVictim(cubeEntity, previousFallSpeed);
    }

    /**
     * With down gravity, a null entity or no motion data, this falls back to the vertical
     * reconstruction. Otherwise it rebuilds last update's box by shifting the current box back by
     * the full world motion, so the sweep follows whatever direction the cube actually moved.
     */
    public static PlayerEntity findPlayerHeadShatterVictim(Entity cubeEntity, double previousFallSpeed, Vector3d previousWorldMotion) {
        if (cubeEntity == null || previousWorldMotion == null || !GravityModCompat.isNonDownGravity(cubeEntity)) {
            return findPlayerHeadImpactVictim(cubeEntity, previousFallSpeed);
        }

        AxisAlignedBB currentBox = cubeEntity.func_174813_aQ().func_186662_g(0.00001D);
        AxisAlignedBB previousBox = currentBox.func_72317_d(
                -previousWorldMotion.field_72450_a,
                -previousWorldMotion.field_72448_b,
                -previousWorldMotion.field_72449_c
        );
        return findPlayerHeadImpactVictim(cubeEntity, previousBox, currentBox, previousFallSpeed);
    }

    /**
     * Rebuilds the previous box by moving the current one straight up by the fall distance,
     * keeping its height and horizontal extent. Example: a bottom at 64.0 and a speed of -0.9
     * gives a previous bottom of 64.9, while a speed of zero or more leaves it at 64.0.
     */
    public static PlayerEntity findPlayerHeadImpactVictim(Entity cubeEntity, double previousFallSpeed) {
        if (cubeEntity == null || cubeEntity.field_70170_p == null) {
            return null;
        }

        AxisAlignedBB currentBox = cubeEntity.func_174813_aQ().func_186662_g(0.00001D);
        double currentBottomY = currentBox.field_72338_b;
        double previousBottomY = previousFallSpeed < 0.0D ? currentBottomY - previousFallSpeed : currentBottomY;
        // The rebuilt bottom is raised to field_70167_r whenever that value is higher; the larger
        // of the two wins.
        previousBottomY = Math.max(previousBottomY, cubeEntity.field_70167_r);
        AxisAlignedBB previousBox = new AxisAlignedBB(
                currentBox.field_72340_a,
                previousBottomY,
                currentBox.field_72339_c,
                currentBox.field_72336_d,
                previousBottomY + currentBox.func_216360_c(),
                currentBox.field_72334_f
        );

        return findPlayerHeadImpactVictim(cubeEntity, previousBox, currentBox, previousFallSpeed);
    }

    /**
     * Returns the first live player whose head the cube's bottom crossed between the two boxes, or
     * null on any null input.
     */
    public static PlayerEntity findPlayerHeadImpactVictim(Entity cubeEntity, AxisAlignedBB previousCubeBox, AxisAlignedBB currentCubeBox, double previousFallSpeed) {
        if (cubeEntity == null || cubeEntity.field_70170_p == null || previousCubeBox == null || currentCubeBox == null) {
            return null;
        }
        // Slow falls never count as a head hit, even when the cube touches a player; -0.18 itself
        // returns null.
        if (previousFallSpeed >= -0.18D) {
            return null;
        }

        // The union of both boxes covers the whole path; func_72314_b with 0.24, 0.35 and 0.24
        // forms the region searched for candidates, and the exact tests below decide the hit.
        AxisAlignedBB sweptCubeBox = new AxisAlignedBB(
                Math.min(previousCubeBox.field_72340_a, currentCubeBox.field_72340_a),
                Math.min(previousCubeBox.field_72338_b, currentCubeBox.field_72338_b),
                Math.min(previousCubeBox.field_72339_c, currentCubeBox.field_72339_c),
                Math.max(previousCubeBox.field_72336_d, currentCubeBox.field_72336_d),
                Math.max(previousCubeBox.field_72337_e, currentCubeBox.field_72337_e),
                Math.max(previousCubeBox.field_72334_f, currentCubeBox.field_72334_f)
        ).func_72314_b(0.24D, 0.35D, 0.24D);

        List<Entity> entities = cubeEntity.field_70170_p.func_72839_b(cubeEntity, sweptCubeBox);
        for (Entity entity : entities) {
            // Only players for which func_70089_S is true are tested. The first match in list
            // order is returned, so at most one player is hurt per shatter.
            if (!(entity instanceof PlayerEntity) || !entity.func_70089_S()) {
                continue;
            }

            PlayerEntity player = (PlayerEntity) entity;
            // Non-down gravity uses the local-frame test; down gravity uses the world-axis test.
            boolean hit = GravityModCompat.isNonDownGravity(cubeEntity)
                    ? isCubeBottomSweepOnPlayerHeadGravityAware(cubeEntity, previousCubeBox, currentCubeBox, player)
                    : isCubeBottomSweepOnPlayerHead(previousCubeBox, currentCubeBox, player);
            if (hit) {
                return player;
            }
        }

        return null;
    }

    public static void hurtPlayerForHeadShatter(Entity cubeEntity, PlayerEntity player) {
        // Nothing happens while field_72995_K is set or when the DO_CUBE_DAMAGE game rule is off;
        // the update in this class shatters the cube either way.
        if (cubeEntity == null || player == null || cubeEntity.field_70170_p == null || cubeEntity.field_70170_p.field_72995_K) {
            return;
        }
        if (!cubeEntity.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE)) {
            return;
        }

        // Living cubes build their damage source with Cube.cube; other entities use
        // DamageSource.field_76377_j.
        DamageSource source = cubeEntity instanceof LivingEntity
                ? Cube.cube((LivingEntity) cubeEntity)
                : DamageSource.field_76377_j;
        // field_70172_ad is zeroed right before the damage call. The criteria trigger then fires
        // for any server player, whatever the damage call returned.
        player.field_70172_ad = 0;
        player.func_70097_a(source, PLAYER_HEAD_SHATTER_DAMAGE);
        if (player instanceof ServerPlayerEntity) {
            CriteriaTriggerInit.MIND_SHATTERING_EXPERIENCE.trigger((ServerPlayerEntity) player);
        }
    }

    /**
     * The cube's previous and current boxes and the player's box are all converted into the cube's
     * local frame around its position, so local y is the fall axis. The player's func_213302_cg
     * value is passed in as the height used for the standing head top.
     */
    private static boolean isCubeBottomSweepOnPlayerHeadGravityAware(Entity cubeEntity, AxisAlignedBB previousCubeBox, AxisAlignedBB currentCubeBox, PlayerEntity player) {
        Vector3d origin = cubeEntity.func_213303_ch();
        AxisAlignedBB previousLocal = GravityAwareCubeMotion.toLocalBounds(cubeEntity, previousCubeBox, origin);
        AxisAlignedBB currentLocal = GravityAwareCubeMotion.toLocalBounds(cubeEntity, currentCubeBox, origin);
        AxisAlignedBB playerLocal = GravityAwareCubeMotion.toLocalBounds(cubeEntity, player.func_174813_aQ(), origin);
        return isLocalCubeBottomSweepOnPlayerHead(previousLocal, currentLocal, playerLocal, player.func_213302_cg());
    }

    private static boolean isLocalCubeBottomSweepOnPlayerHead(AxisAlignedBB previousCubeBox, AxisAlignedBB currentCubeBox, AxisAlignedBB playerBox, float logicalPlayerHeight) {
        double xOverlapCurrent = Math.min(currentCubeBox.field_72336_d, playerBox.field_72336_d) - Math.max(currentCubeBox.field_72340_a, playerBox.field_72340_a);
        double zOverlapCurrent = Math.min(currentCubeBox.field_72334_f, playerBox.field_72334_f) - Math.max(currentCubeBox.field_72339_c, playerBox.field_72339_c);
        double xOverlapPrevious = Math.min(previousCubeBox.field_72336_d, playerBox.field_72336_d) - Math.max(previousCubeBox.field_72340_a, playerBox.field_72340_a);
        double zOverlapPrevious = Math.min(previousCubeBox.field_72334_f, playerBox.field_72334_f) - Math.max(previousCubeBox.field_72339_c, playerBox.field_72339_c);

        // Horizontal overlap must exceed 0.04 on both axes in either the previous or the current
        // box; an edge graze of 0.04 or less is ignored.
        boolean xOverlap = Math.max(xOverlapCurrent, xOverlapPrevious) > 0.04D;
        boolean zOverlap = Math.max(zOverlapCurrent, zOverlapPrevious) > 0.04D;
        if (!xOverlap || !zOverlap) {
            return false;
        }

        double previousBottom = previousCubeBox.field_72338_b;
        double currentBottom = currentCubeBox.field_72338_b;
        double playerBase = playerBox.field_72338_b;
        double currentHeadTop = playerBox.field_72337_e;
        // The head top is at least the larger of 1.8 and the logical height above the base, so a
        // crouched player still has a full-height window. The window starts 0.72 above the base:
        // base 64.0 and height 1.8 give 64.72 to 65.8.
        double standingHeadTop = playerBase + Math.max(1.8D, (double) logicalPlayerHeight);
        double upperHullTop = Math.max(currentHeadTop, standingHeadTop);
        double upperHullBottom = playerBase + 0.72D;

        double sweptTop = Math.max(previousBottom, currentBottom);
        double sweptBottom = Math.min(previousBottom, currentBottom);

        // First case, the bottom swept through the window. In the example window, a bottom moving
        // from 66.1 to 65.2 qualifies: 66.1 is at least 64.57, 65.2 is at most 66.22, and the
        // swept span 65.2 to 66.1 reaches the window.
        boolean fallingThroughUpperHull = previousBottom >= upperHullBottom - 0.15D
                && currentBottom <= upperHullTop + 0.42D
                && sweptTop >= upperHullBottom
                && sweptBottom <= upperHullTop + 0.42D;

        // Second case, the current bottom alone lies from 0.28 below the window start to 0.42
        // above its top, which is 64.44 to 66.22 in the example.
        boolean finalBottomStillInHeadWindow = currentBottom >= upperHullBottom - 0.28D
                && currentBottom <= upperHullTop + 0.42D;

        // Third case, the player's box is now less than 1.15 tall above its base, while the cube
        // came down from at least 0.90 above that base to at most 0.42 over the standing head top.
        boolean playerWasForcedLowUnderCube = currentHeadTop < playerBase + 1.15D
                && currentBottom <= standingHeadTop + 0.42D
                && previousBottom >= playerBase + 0.90D;

        return fallingThroughUpperHull || finalBottomStillInHeadWindow || playerWasForcedLowUnderCube;
    }

    /**
     * Same three cases as the local version, but on world y with the player's own box and a fixed
     * standing top 1.95 above the base instead of the logical height.
     */
    private static boolean isCubeBottomSweepOnPlayerHead(AxisAlignedBB previousCubeBox, AxisAlignedBB currentCubeBox, PlayerEntity player) {
        AxisAlignedBB playerBox = player.func_174813_aQ();
        double xOverlapCurrent = Math.min(currentCubeBox.field_72336_d, playerBox.field_72336_d) - Math.max(currentCubeBox.field_72340_a, playerBox.field_72340_a);
        double zOverlapCurrent = Math.min(currentCubeBox.field_72334_f, playerBox.field_72334_f) - Math.max(currentCubeBox.field_72339_c, playerBox.field_72339_c);
        double xOverlapPrevious = Math.min(previousCubeBox.field_72336_d, playerBox.field_72336_d) - Math.max(previousCubeBox.field_72340_a, playerBox.field_72340_a);
        double zOverlapPrevious = Math.min(previousCubeBox.field_72334_f, playerBox.field_72334_f) - Math.max(previousCubeBox.field_72339_c, playerBox.field_72339_c);
        double xOverlap = Math.max(xOverlapCurrent, xOverlapPrevious);
        double zOverlap = Math.max(zOverlapCurrent, zOverlapPrevious);

        if (xOverlap <= 0.04D || zOverlap <= 0.04D) {
            return false;
        }

        double previousBottomY = previousCubeBox.field_72338_b;
        double currentBottomY = currentCubeBox.field_72338_b;
        double sweptTopY = Math.max(currentBottomY, previousBottomY);
        double sweptBottomY = Math.min(currentBottomY, previousBottomY);

        double playerBaseY = playerBox.field_72338_b;
        double currentHeadTopY = playerBox.field_72337_e;
        // Example: a base at 64.0 gives a window from 64.72 up to at least 65.95, and the cases
        // accept bottoms up to 66.37.
        double standingUpperHullTopY = playerBaseY + 1.95D;
        double upperHullTopY = Math.max(currentHeadTopY, standingUpperHullTopY);
        double upperHullBottomY = playerBaseY + 0.72D;

        boolean fallingThroughUpperHull = previousBottomY >= upperHullBottomY - 0.15D
                && currentBottomY <= upperHullTopY + 0.42D
                && sweptTopY >= upperHullBottomY
                && sweptBottomY <= upperHullTopY + 0.42D;

        boolean finalBottomStillInHeadWindow = currentBottomY >= upperHullBottomY - 0.28D
                && currentBottomY <= upperHullTopY + 0.42D;

        boolean playerWasForcedLowUnderCube = currentHeadTopY < playerBaseY + 1.15D
                && currentBottomY <= standingUpperHullTopY + 0.42D
                && previousBottomY >= playerBaseY + 0.90D;

        return fallingThroughUpperHull || finalBottomStillInHeadWindow || playerWasForcedLowUnderCube;
    }

    private static void spawnGlassShatterParticles(Entity entity) {
        // Particles are sent only through a ServerWorld; in any other world the shatter makes no
        // particles.
        if (!(entity.field_70170_p instanceof ServerWorld)) {
            return;
        }
        ServerWorld serverWorld = (ServerWorld) entity.field_70170_p;
        double centerX = entity.func_226277_ct_();
        double centerY = entity.func_226283_e_(0.5D);
        double centerZ = entity.func_226281_cx_();
        // 64 block particles of Blocks.field_150359_w, spread 0.42 on each axis around the centre
        // point, with speed 0.085.
        serverWorld.func_195598_a(new BlockParticleData(ParticleTypes.field_197611_d, Blocks.field_150359_w.func_176223_P()),
                centerX, centerY, centerZ, 64, 0.42D, 0.42D, 0.42D, 0.085D);
    }

    private boolean isLandingOnSoftSurface() {
        return isGlassCubeSoftLanding(this);
    }

    private boolean bounceFromSlimeSurface(double previousFallSpeed) {
        if (!isGlassCubeLandingOnSlime(this)) {
            return false;
        }

        // The bounce is 85% of the fall speed, clamped to 0.25 through 1.25. A fall of -0.5 gives
        // 0.425, -2.0 gives 1.25 rather than 1.7, and -0.2 gives 0.25. Local horizontal motion
        // keeps 90%.
        double bounceY = Math.min(1.25D, Math.max(0.25D, -previousFallSpeed * 0.85D));
        Vector3d localMotion = GravityModCompat.worldToLocal(this, func_213322_ci());
        Vector3d localBounce = new Vector3d(
                localMotion.field_72450_a * 0.90D,
                bounceY,
                localMotion.field_72449_c * 0.90D
        );
        // Converting back through localToWorld makes the bounce point along the entity's own up
        // direction.
        func_213317_d(GravityModCompat.localToWorld(this, localBounce));
        field_70143_R = 0.0F;
        field_70160_al = true;
        return true;
    }

    /**
     * Under non-down gravity this returns the local y of the current motion; otherwise it returns
     * the caller's fallback, which the update passes as oldDeltaY.
     */
    public static double getGravityRelativeFallSpeed(Entity entity, double downFallback) {
        if (entity != null && GravityModCompat.isNonDownGravity(entity)) {
            return GravityModCompat.worldToLocal(entity, entity.func_213322_ci()).field_72448_b;
        }
        return downFallback;
    }

    /**
     * Down gravity uses the world-axis scan. Otherwise the landing is soft on water two deep along
     * local up, or on a soft block whose top meets the local bottom.
     */
    public static boolean isGlassCubeSoftLanding(Entity entity) {
        if (entity == null || entity.field_70170_p == null) {
            return false;
        }
        if (!GravityModCompat.isNonDownGravity(entity)) {
            return isGlassCubeSoftLanding(entity.field_70170_p, entity.func_174813_aQ());
        }
        return isTwoBlockDeepWaterLanding(entity) || isGravityRelativeLandingOnState(entity, GlassCube::isSoftSurface);
    }

    public static boolean isGlassCubeLandingOnSlime(Entity entity) {
        if (entity == null || entity.field_70170_p == null) {
            return false;
        }
        if (!GravityModCompat.isNonDownGravity(entity)) {
            return isGlassCubeLandingOnSlime(entity.field_70170_p, entity.func_174813_aQ());
        }
        return isGravityRelativeLandingOnState(entity, state -> state.func_177230_c() == Blocks.field_180399_cE);
    }

    /**
     * Scans the integer block range covering worldBox after func_186662_g(1.25D). A matching block
     * counts when one of its collision boxes, in local coordinates, overlaps the local footprint
     * by more than 0.001 on both horizontal axes and its top lies near the local bottom.
     */
    private static boolean isGravityRelativeLandingOnState(Entity entity, Predicate<BlockState> predicate) {
        AxisAlignedBB worldBox = entity.func_174813_aQ();
        Vector3d origin = entity.func_213303_ch();
        AxisAlignedBB localBox = GravityAwareCubeMotion.toLocalBounds(entity, worldBox, origin);
        AxisAlignedBB search = worldBox.func_186662_g(1.25D);
        int minX = MathHelper.func_76128_c(search.field_72340_a);
        int maxX = MathHelper.func_76128_c(search.field_72336_d);
        int minY = MathHelper.func_76128_c(search.field_72338_b);
        int maxY = MathHelper.func_76128_c(search.field_72337_e);
        int minZ = MathHelper.func_76128_c(search.field_72339_c);
        int maxZ = MathHelper.func_76128_c(search.field_72334_f);
        BlockPos.Mutable mutable = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    mutable.func_181079_c(x, y, z);
                    BlockState state = entity.field_70170_p.func_180495_p(mutable);
                    if (!predicate.test(state)) {
                        continue;
                    }
                    VoxelShape shape = state.func_196952_d(entity.field_70170_p, mutable);
                    // When func_197766_b is true, a full block box at the position is used,
                    // already in world coordinates; otherwise the shape's boxes are offset by the
                    // position in the next line.
                    List<AxisAlignedBB> boxes = shape.func_197766_b() ? Collections.singletonList(new AxisAlignedBB(mutable)) : shape.func_197756_d();
                    for (AxisAlignedBB shapeBox : boxes) {
                        AxisAlignedBB worldCollision = shape.func_197766_b() ? shapeBox : shapeBox.func_186670_a(mutable);
                        AxisAlignedBB localCollision = GravityAwareCubeMotion.toLocalBounds(entity, worldCollision, origin);
                        boolean overlapX = localCollision.field_72336_d > localBox.field_72340_a + 0.001D
                                && localCollision.field_72340_a < localBox.field_72336_d - 0.001D;
                        boolean overlapZ = localCollision.field_72334_f > localBox.field_72339_c + 0.001D
                                && localCollision.field_72339_c < localBox.field_72334_f - 0.001D;
                        if (!overlapX || !overlapZ) {
                            continue;
                        }
                        double supportTop = localCollision.field_72337_e;
                        // Example: a local bottom of 10.0 accepts a support top from 9.82 to
                        // 10.20.
                        if (supportTop >= localBox.field_72338_b - 0.18D && supportTop <= localBox.field_72338_b + 0.20D) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean isTwoBlockDeepWaterLanding(Entity entity) {
        AxisAlignedBB worldBox = entity.func_174813_aQ();
        Vector3d origin = entity.func_213303_ch();
        AxisAlignedBB localBox = GravityAwareCubeMotion.toLocalBounds(entity, worldBox, origin);
        // Samples a 3x3 grid of the two inset edges and the centre of the local footprint, at 0.05
        // and 1.05 above the local bottom. Any single sample with water at both heights is enough.
        double[] xs = new double[] { localBox.field_72340_a + 0.05D, (localBox.field_72340_a + localBox.field_72336_d) * 0.5D, localBox.field_72336_d - 0.05D };
        double[] zs = new double[] { localBox.field_72339_c + 0.05D, (localBox.field_72339_c + localBox.field_72334_f) * 0.5D, localBox.field_72334_f - 0.05D };
        for (double x : xs) {
            for (double z : zs) {
                Vector3d lowerWorld = origin.func_178787_e(GravityModCompat.localToWorld(entity, new Vector3d(x, localBox.field_72338_b + 0.05D, z)));
                Vector3d upperWorld = origin.func_178787_e(GravityModCompat.localToWorld(entity, new Vector3d(x, localBox.field_72338_b + 1.05D, z)));
                BlockPos lower = new BlockPos(lowerWorld.field_72450_a, lowerWorld.field_72448_b, lowerWorld.field_72449_c);
                BlockPos upper = new BlockPos(upperWorld.field_72450_a, upperWorld.field_72448_b, upperWorld.field_72449_c);
                if (isWater(entity.field_70170_p, lower) && isWater(entity.field_70170_p, upper)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * World-axis soft-landing test: two-deep water first, then a soft block anywhere under the
     * footprint.
     */
    public static boolean isGlassCubeSoftLanding(World level, AxisAlignedBB box) {
        if (level == null || box == null) {
            return false;
        }

        if (isTwoBlockDeepWaterLanding(level, box)) {
            return true;
        }

        // The footprint is shrunk by 0.001 so a box ending exactly on a block edge does not pull
        // in the neighbouring column.
        int minX = MathHelper.func_76128_c(box.field_72340_a + 0.001D);
        int maxX = MathHelper.func_76128_c(box.field_72336_d - 0.001D);
        int minZ = MathHelper.func_76128_c(box.field_72339_c + 0.001D);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f - 0.001D);

        // Layers from 0.08 below to 0.12 above the bottom are checked: a bottom at 64.0 checks y
        // 63 and 64, a bottom at 64.1 only 64.
        int lowerY = MathHelper.func_76128_c(box.field_72338_b - 0.08D);
        int upperY = MathHelper.func_76128_c(box.field_72338_b + 0.12D);

        BlockPos.Mutable mutable = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; x++) {
            for (int y = lowerY; y <= upperY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    if (isSoftSurface(level.func_180495_p(mutable))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same footprint and layer scan as the soft-landing test, matching only
     * Blocks.field_180399_cE.
     */
    public static boolean isGlassCubeLandingOnSlime(World level, AxisAlignedBB box) {
        if (level == null || box == null) {
            return false;
        }

        int minX = MathHelper.func_76128_c(box.field_72340_a + 0.001D);
        int maxX = MathHelper.func_76128_c(box.field_72336_d - 0.001D);
        int minZ = MathHelper.func_76128_c(box.field_72339_c + 0.001D);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f - 0.001D);

        int lowerY = MathHelper.func_76128_c(box.field_72338_b - 0.08D);
        int upperY = MathHelper.func_76128_c(box.field_72338_b + 0.12D);

        BlockPos.Mutable mutable = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; x++) {
            for (int y = lowerY; y <= upperY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    if (level.func_180495_p(mutable).func_177230_c() == Blocks.field_180399_cE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isTwoBlockDeepWaterLanding(World level, AxisAlignedBB box) {
        int minX = MathHelper.func_76128_c(box.field_72340_a + 0.001D);
        int maxX = MathHelper.func_76128_c(box.field_72336_d - 0.001D);
        int minZ = MathHelper.func_76128_c(box.field_72339_c + 0.001D);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f - 0.001D);

        // One layer at the bottom plus 0.05, and the layer above it; a bottom at 63.98 checks
        // layers 64 and 65.
        int waterY = MathHelper.func_76128_c(box.field_72338_b + 0.05D);

        BlockPos.Mutable lower = new BlockPos.Mutable();
        BlockPos.Mutable upper = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                lower.func_181079_c(x, waterY, z);
                upper.func_181079_c(x, waterY + 1, z);
                if (isWater(level, lower) && isWater(level, upper)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isWater(World level, BlockPos pos) {
        FluidState fluidState = level.func_204610_c(pos);
        // Either the fluid tag test or the block identity test alone is enough to count as water.
        if (fluidState.func_206884_a(FluidTags.field_206959_a)) {
            return true;
        }
        return level.func_180495_p(pos).func_177230_c() == Blocks.field_150355_j;
    }

    public static boolean isSoftSurface(BlockState state) {
        // A null block or a missing registry name is never soft. Otherwise any one of five sources
        // suffices: the built-in name rules, the GlacierConfig whitelist, or one of the three
        // tags.
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null) {
            return false;
        }

        return isBuiltInSoftSurface(id)
                || GlacierConfig.isGlassCubeSoftSurfaceWhitelisted(id)
                || hasBlockTag(state, SOFT_SURFACE_TAG)
                || hasBlockTag(state, SOFT_SURFACE_WHITELIST_TAG)
                || hasBlockTag(state, SOFT_SURFACE_NESTED_WHITELIST_TAG);
    }

    private static boolean isBuiltInSoftSurface(ResourceLocation id) {
        // Names are lower-cased with Locale.ROOT so matching does not depend on the default
        // locale. The wool, carpet and named blocks apply only in the minecraft namespace, while
        // the two substrings match in any namespace.
        String namespace = id.func_110624_b() == null ? "" : id.func_110624_b().toLowerCase(Locale.ROOT);
        String path = id.func_110623_a() == null ? "" : id.func_110623_a().toLowerCase(Locale.ROOT);

        if ("minecraft".equals(namespace)) {
            if (path.endsWith("_wool")
                    || path.endsWith("_carpet")
                    || "hay_block".equals(path)
                    || "slime_block".equals(path)
                    || "honey_block".equals(path)) {
                return true;
            }
        }

        return path.contains("repulsion_gel") || path.contains("physics_repulsion_field");
    }

    private static boolean hasBlockTag(BlockState state, ResourceLocation tagId) {
        // Any Throwable during the tag lookup counts as not tagged, so the block is treated as not
        // soft rather than breaking the landing check.
        try {
            ITag<Block> tag = BlockTags.func_199896_a().func_199910_a(tagId);
            return tag != null && tag.func_230235_a_(state.func_177230_c());
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // A new stack from ItemInit.GLASS_CUBE is built on each call.
        return new ItemStack(ItemInit.GLASS_CUBE.get());
    }
}
