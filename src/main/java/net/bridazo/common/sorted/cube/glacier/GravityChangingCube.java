/*
 * A cube entity that turns off vanilla gravity and accelerates itself toward the nearest solid
 * surface it can see. Each tick it keeps the no-gravity flag set around the parent tick, picks a
 * direction from six ray casts, then either runs a short forced descent below a dropper, stops
 * when touching a surface, or adds capped acceleration along the chosen direction. Block rules
 * combine config lists, datapack block tags and registry-name substrings, with blacklists checked
 * before whitelists.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.GlacierConfig;
import net.ralvazo.init.ItemInit;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class GravityChangingCube extends Cube {
    /**
     * Used when no surface is in scan range; SUCTION_GRAVITY_STRENGTH applies when one is.
     */
    private static final double CONTACT_GRAVITY_STRENGTH = 0.12D;
    private static final double SUCTION_GRAVITY_STRENGTH = 0.22D;
    private static final double DROPPER_EXIT_SPEED = -0.34D;
    private static final int DROPPER_EXIT_TICKS = 8;
    private static final int DROPPER_EXIT_SCAN_DISTANCE = 3;
    private static final int DROPPER_EXIT_RETRIGGER_COOLDOWN_TICKS = 45;
    /**
     * Caps total speed by rescaling the whole vector, not only the gravity part.
     */
    private static final double MAX_GRAVITY_SPEED = 1.35D;
    private static final double SURFACE_SCAN_DISTANCE = 5.0D;
    private static final double WALL_STOP_NORMAL_EPSILON = 0.015D;
    /**
     * Three tag spellings count for the whitelist and two for the blacklist.
     */
    private static final ResourceLocation GRAVITY_CHANGE_IMMUNITY_TAG =
            new ResourceLocation("glacier", "gravity_change_immunity");
    private static final ResourceLocation GRAVITY_CHANGE_IMMUNITY_WHITELIST_TAG =
            new ResourceLocation("glacier", "gravity_change_immunity_whitelist");
    private static final ResourceLocation GRAVITY_CHANGE_IMMUNITY_BLACKLIST_TAG =
            new ResourceLocation("glacier", "gravity_change_immunity_blacklist");
    private static final ResourceLocation GRAVITY_CHANGE_IMMUNITY_NESTED_WHITELIST_TAG =
            new ResourceLocation("glacier", "gravity_change_immunity/whitelist");
    private static final ResourceLocation GRAVITY_CHANGE_IMMUNITY_NESTED_BLACKLIST_TAG =
            new ResourceLocation("glacier", "gravity_change_immunity/blacklist");

    /**
     * Set to the nearest pull surface, or back to DOWN when grounded with none in range; otherwise
     * the last direction is kept.
     */
    private Direction gravityDirection = Direction.DOWN;
    /**
     * While above zero the normal gravity logic is skipped.
     */
    private int dropperExitTicks = 0;
    private int dropperExitCooldownTicks = 0;

    public GravityChangingCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
        this.func_189654_d(true);
    }

    @Override
    public void func_70071_h_() {
        // Setting the flag before and after the parent tick keeps it on for the rest of this tick
        // whatever the parent tick does to it.
        this.func_189654_d(true);
        super.func_70071_h_();
        this.func_189654_d(true);
        // Runs before the riding check, so the direction still follows nearby surfaces while the
        // cube is a passenger.
        this.updateVisualGravityDirection();

        if (this.isFizzling() || this.func_184218_aH()) {
            return;
        }

        // The cooldown counts down during a descent too, so a new descent can start 45 ticks after
        // the last was triggered.
        if (this.dropperExitCooldownTicks > 0) {
            this.dropperExitCooldownTicks--;
        }

        if (this.dropperExitTicks <= 0 && this.dropperExitCooldownTicks <= 0 && this.isActuallyExitingCubeDropper()) {
            this.dropperExitTicks = DROPPER_EXIT_TICKS;
            this.dropperExitCooldownTicks = DROPPER_EXIT_RETRIGGER_COOLDOWN_TICKS;
        }

        // Descent forces DOWN, clears fall distance, cuts sideways speed to 15% and keeps downward
        // speed at least 0.34: motion (0.4, -0.1, 0) becomes (0.06, -0.34, 0).
        if (this.dropperExitTicks > 0) {
            this.dropperExitTicks--;
            this.gravityDirection = Direction.DOWN;
            this.field_70143_R = 0.0F;
            Vector3d motion = this.func_213322_ci();
            double y = Math.min(motion.field_72448_b, DROPPER_EXIT_SPEED);
            this.func_213293_j(motion.field_72450_a * 0.15D, y, motion.field_72449_c * 0.15D);
            return;
        }

        // Contact zeroes velocity, so the cube stays on a wall or ceiling instead of sliding.
        if (this.isTouchingSurface()) {
            this.field_70143_R = 0.0F;
            this.func_213317_d(Vector3d.field_186680_a);
            return;
        }

        // Searched again because whether a surface is in range also picks the strength below.
        Direction nearbySurface = this.findNearestSolidSurfaceDirection();
        boolean activelySucking = nearbySurface != null;
        if (activelySucking) {
            this.gravityDirection = nearbySurface;
            this.field_70143_R = 0.0F;
        } else if (this.func_233570_aj_()) {
            this.gravityDirection = Direction.DOWN;
        }

        Vector3d normal = Vector3d.func_237491_b_(this.gravityDirection.func_176730_m());
        double strength = activelySucking ? SUCTION_GRAVITY_STRENGTH : CONTACT_GRAVITY_STRENGTH;
        Vector3d motion = this.func_213322_ci().func_178787_e(normal.func_186678_a(strength));
        // Example: (0, -1.3, 0) plus 0.22 suction downward has length 1.52 and is rescaled to (0,
        // -1.35, 0).
        if (motion.func_72433_c() > MAX_GRAVITY_SPEED) {
            motion = motion.func_72432_b().func_186678_a(MAX_GRAVITY_SPEED);
        }
        this.func_213317_d(motion);
        this.field_70143_R = 0.0F;
    }

    private void updateVisualGravityDirection() {
        if (this.isFizzling()) {
            return;
        }
        Direction nearbySurface = this.findNearestSolidSurfaceDirection();
        if (nearbySurface != null) {
            this.gravityDirection = nearbySurface;
            return;
        }
        if (this.func_233570_aj_()) {
            this.gravityDirection = Direction.DOWN;
        }
    }

    /**
     * True on a reported collision or ground contact, or when the box shifted 0.015 along the
     * current gravity would hit something.
     */
    private boolean isTouchingSurface() {
        if (this.field_70123_F || this.field_70124_G || this.func_233570_aj_()) {
            return true;
        }

        Direction current = this.gravityDirection;
        Vector3d normal = Vector3d.func_237491_b_(current.func_176730_m());
        AxisAlignedBB probe = this.func_174813_aQ().func_191194_a(normal.func_186678_a(WALL_STOP_NORMAL_EPSILON));
        return !this.field_70170_p.func_226665_a__(this, probe);
    }

    /**
     * Requires no ground or sideways contact, rising no faster than 0.08, and a dropper block in
     * the column through the box centre one to three blocks above the cube's block position.
     */
    private boolean isActuallyExitingCubeDropper() {
        if (this.func_233570_aj_() || this.field_70123_F) {
            return false;
        }
        Vector3d motion = this.func_213322_ci();
        if (motion.field_72448_b > 0.08D) {
            return false;
        }
        AxisAlignedBB box = this.func_174813_aQ();
        double centerX = (box.field_72340_a + box.field_72336_d) * 0.5D;
        double centerZ = (box.field_72339_c + box.field_72334_f) * 0.5D;
        int columnX = MathHelper.func_76128_c(centerX);
        int columnZ = MathHelper.func_76128_c(centerZ);
        BlockPos base = this.func_233580_cy_();
        for (int y = 1; y <= DROPPER_EXIT_SCAN_DISTANCE; y++) {
            BlockPos pos = new BlockPos(columnX, base.func_177956_o() + y, columnZ);
            if (this.isCubeDropperBlock(this.field_70170_p.func_180495_p(pos))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A block on both a blacklist and a whitelist is not a dropper; failing both lists, the
     * namespace must contain "portal" and the path "dropper".
     */
    private boolean isCubeDropperBlock(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }
        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null) {
            return false;
        }
        if (GlacierConfig.isGravityChangeImmunityBlacklisted(id)
                || this.isGravityChangeImmunityDatapackBlacklisted(state)) {
            return false;
        }
        if (GlacierConfig.isGravityChangeImmunityWhitelisted(id)
                || this.isGravityChangeImmunityDatapackWhitelisted(state)) {
            return true;
        }
        String namespace = id.func_110624_b();
        String path = id.func_110623_a();
        return isBridaZoNamespace(namespace) && (path.contains("cube_dropper") || path.contains("dropper"));
    }

    /**
     * Same list precedence as isCubeDropperBlock; the beam and frame name checks apply in any
     * namespace.
     */
    private boolean isGravityPullBlacklistedBlock(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }
        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null) {
            return false;
        }
        if (GlacierConfig.isGravityChangeImmunityBlacklisted(id)
                || this.isGravityChangeImmunityDatapackBlacklisted(state)) {
            return false;
        }
        if (GlacierConfig.isGravityChangeImmunityWhitelisted(id)
                || this.isGravityChangeImmunityDatapackWhitelisted(state)) {
            return true;
        }
        String namespace = id.func_110624_b();
        String path = id.func_110623_a();

        // Cube droppers, platform beams and frames never pull the cube towards them.
        if (isBridaZoNamespace(namespace) && (path.contains("cube_dropper") || path.contains("dropper"))) {
            return true;
        }
        if (path.contains("platform_beam") || (path.contains("platform") && path.contains("beam"))) return true;
        if (path.contains("frame")) return true;

        return false;
    }

    private boolean isGravityChangeImmunityDatapackWhitelisted(BlockState state) {
        return hasBlockTag(state, GRAVITY_CHANGE_IMMUNITY_TAG)
                || hasBlockTag(state, GRAVITY_CHANGE_IMMUNITY_WHITELIST_TAG)
                || hasBlockTag(state, GRAVITY_CHANGE_IMMUNITY_NESTED_WHITELIST_TAG);
    }

    private boolean isGravityChangeImmunityDatapackBlacklisted(BlockState state) {
        return hasBlockTag(state, GRAVITY_CHANGE_IMMUNITY_BLACKLIST_TAG)
                || hasBlockTag(state, GRAVITY_CHANGE_IMMUNITY_NESTED_BLACKLIST_TAG);
    }

    /**
     * Any exception during tag lookup counts as the block lacking the tag.
     */
    private boolean hasBlockTag(BlockState state, ResourceLocation tagId) {
        if (state == null || state.func_177230_c() == null || tagId == null) {
            return false;
        }
        try {
            ITag<Block> tag = BlockTags.func_199896_a().func_199910_a(tagId);
            return tag != null && tag.func_230235_a_(state.func_177230_c());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private boolean isBridaZoNamespace(String namespace) {
        return namespace != null && namespace.contains("portal");
    }

    /**
     * Casts a SURFACE_SCAN_DISTANCE ray from the box centre along each direction against collision
     * shapes, ignoring fluids and excluded blocks, and keeps the closest hit; a floor 0.5 away
     * beats a wall 2 away. Null when nothing qualifies.
     */
    private Direction findNearestSolidSurfaceDirection() {
        Vector3d center = this.func_174813_aQ().func_189972_c();
        Direction closestDirection = null;
        // The margin lets a hit exactly at the scan distance count.
        double closestDistanceSq = (SURFACE_SCAN_DISTANCE * SURFACE_SCAN_DISTANCE) + 0.0001D;

        for (Direction direction : Direction.values()) {
            Vector3d normal = Vector3d.func_237491_b_(direction.func_176730_m());
            Vector3d end = center.func_178787_e(normal.func_186678_a(SURFACE_SCAN_DISTANCE));
            BlockRayTraceResult result = this.field_70170_p.func_217299_a(new RayTraceContext(center, end,
                    RayTraceContext.BlockMode.COLLIDER,
                    RayTraceContext.FluidMode.NONE,
                    this));
            if (result.func_216346_c() == RayTraceResult.Type.BLOCK) {
                BlockState hitState = this.field_70170_p.func_180495_p(result.func_216350_a());
                if (this.isGravityPullBlacklistedBlock(hitState)) {
                    continue;
                }
                double distanceSq = center.func_72436_e(result.func_216347_e());
                // Strict comparison keeps the earlier direction in Direction.values() order on a
                // tie.
                if (distanceSq < closestDistanceSq) {
                    closestDistanceSq = distanceSq;
                    closestDirection = direction;
                }
            }
        }

        return closestDirection;
    }

    public Direction getGravityDirection() {
        return this.gravityDirection == null ? Direction.DOWN : this.gravityDirection;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.GRAVITY_CHANGING_CUBE.get());
    }
}
