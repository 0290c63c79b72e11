/*
 * Implements a cube that copies another cube's type on contact. It stores the touched cube's type
 * id and texture in synced entity data and runs a behaviour profile chosen from that id. It falls
 * back to its plain look when a timer runs out or a reset field is touched. copyFromCube and
 * resetCopiedState are the two state changes; both keep the old texture for a 24-step cross-fade
 * and rebuild scale and hitbox through PehkuiCompat for size-sensitive types. The func_70071_h_
 * override sets the order of work, and saved data is reloaded and repaired by
 * normalizeLoadedCopyCubeState.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.ralvazo.GlacierConfig;
import net.ralvazo.common.sorted.battery.BatteryChargerBlock;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.compat.PehkuiCompat;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntitySize;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.particles.BlockParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.CTestElementHoldingPacket;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetFieldBlock;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerFieldBlock;
import net.bridazo.common.sorted.portal.ITeleportable2;
import net.bridazo.core.init.PacketInit;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.util.ModUtil;

/**
 * Builds on OrbitCube. The two overrides just below make the parent's orbit controller and space
 * physics depend on whether the copied type is exactly glacier:orbit_cube, so a plain or
 * differently copied cube behaves like an ordinary cube.
 */
public class CopyCubeBase extends OrbitCube {

    /**
     * Set after applyCopiedBunnyHeldFacingIfNeeded turns a held bunny copy around on the side
     * where field_72995_K is true. It is cleared by restoreCopiedBunnyHeldFacingIfNeeded once the
     * cube is no longer both riding and a bunny copy.
     */
    private boolean copiedBunnyHeldFacingApplied = false;

    private static final ResourceLocation COPY_CUBE_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/copy_cube.png");
    /**
     * Length of the look cross-fade, written as both the total and the remaining count.
     * getCopyTextureBlend reaches full blend after 45% of it, which is about 10.8 steps of the 24.
     */
    private static final int TEXTURE_TRANSITION_TICKS = 24;

    /**
     * Exact profile name compared with equals in getNearestBunnySpecialTargetPlayer. A matching
     * player within 24 blocks outranks carrots as the bunny copy's hop target.
     */
    private static final String BUNNY_SPECIAL_TARGET_PLAYER = "SampleBunnyFan";
    private static final double BUNNY_CARROT_ITEM_SEARCH_RANGE = 16.0D;
    /**
     * Compared directly with func_70068_e(carrotItem). A ground carrot closer than this is eaten
     * instead of hopped toward.
     */
    private static final double BUNNY_CARROT_EAT_DISTANCE_SQR = 1.35D;

    private static final double HOPPING_PLAYER_SCAN_RADIUS = 18.0D;
    private static final double HOPPING_MAX_FOV_HALF_ANGLE_DEGREES = 75.0D;
    /**
     * Equals cos(75°), about 0.2588. A sample point counts as seen when the dot product of the
     * player's unit look vector with the unit direction to that point exceeds this, which means it
     * lies within 75° of where the player looks.
     */
    private static final double HOPPING_MAX_FOV_DOT = Math.cos(Math.toRadians(HOPPING_MAX_FOV_HALF_ANGLE_DEGREES));
    /**
     * Box expansion used to find the evil copy's target. It is a box grown by 12 on every side,
     * not a sphere, so corners reach further than 12 blocks.
     */
    private static final double COPIED_EVIL_TARGET_RANGE = 12.0D;
    /**
     * Horizontal hop speed toward the target. It is split over local x and z by the normalized
     * direction, so the horizontal length is always 0.24.
     */
    private static final double COPIED_EVIL_HOP_HORIZONTAL_SPEED = 0.24D;
    /**
     * Base upward hop speed. applyCopiedEvilCompanionCubeProfile adds up to 0.10 of random extra,
     * giving 0.28 to 0.38.
     */
    private static final double COPIED_EVIL_HOP_VERTICAL_SPEED = 0.28D;
    /**
     * With COPIED_EVIL_RANDOM_HOP_COOLDOWN the wait after an evil hop is 24 plus nextInt(28), so
     * 24 to 51 steps.
     */
    private static final int COPIED_EVIL_MIN_HOP_COOLDOWN = 24;
    private static final int COPIED_EVIL_RANDOM_HOP_COOLDOWN = 28;
    private static final float COPIED_EVIL_ATTACK_DAMAGE = 1.0F;
    /**
     * After a hit, tryCopiedEvilAttack refuses to attack again until this many func_70071_h_ calls
     * have decremented the cooldown to zero.
     */
    private static final int COPIED_EVIL_ATTACK_COOLDOWN_TICKS = 30;
    /**
     * Length of the ray from the holder's eye used to measure how far they look. A miss falls back
     * to the stored grab distance or 4.0.
     */
    private static final double RESIZE_MAX_RAY_DISTANCE = 64.0D;
    /**
     * Scale range for copied resize cubes, 0.25 to 1.70. Every scale written goes through
     * clampResizeScale, so the derived hitbox stays between 0.2 and 1.36.
     */
    private static final float RESIZE_MIN_SCALE = 0.25F;
    private static final float RESIZE_DEFAULT_SCALE = 1.0F;
    private static final float RESIZE_MAX_SCALE = 1.70F;
    /**
     * Fraction of the gap to the target scale closed per call. From 1.0 toward 1.7 the steps are
     * 1.245, then about 1.4043, and so on, until within 0.003, where it snaps.
     */
    private static final float RESIZE_SCALE_LERP = 0.35F;
    /**
     * Delay passed to PehkuiCompat.setScale for the smooth scale changes made while held. Every
     * other scale write uses 0.
     */
    private static final int RESIZE_PEHKUI_TICK_DELAY = 1;
    /**
     * Hold distance before growth compensation. syncCopiedResizeHeldOffset adds (scale - 1) times
     * RESIZE_NORMAL_CUBE_RADIUS, so at scale 1.7 the cube sits 1.78 blocks out.
     */
    private static final double RESIZE_BASE_HOLD_DISTANCE = 1.5D;
    private static final double RESIZE_NORMAL_CUBE_RADIUS = 0.4D;
    /**
     * Extra gap left when pushing the resized box off the gravity surface or out of block
     * collision, so the box ends clear of the face instead of touching it.
     */
    private static final double RESIZE_GROUND_SAFETY_CLEARANCE = 0.02D;
    private static final double RESIZE_SOLID_SAFETY_CLEARANCE = 0.02D;
    /**
     * Upper bound on push-out passes in keepCopiedResizeHitboxOutOfSolidCollision. Each pass moves
     * by one smallest push, and the loop stops early once nothing overlaps.
     */
    private static final int RESIZE_SOLID_COLLISION_RESOLVE_ITERATIONS = 4;
    /**
     * Number of calls that space-cube momentum keeps being preserved after the cube was last near
     * a portal block or used a portal.
     */
    private static final int COPIED_SPACE_PORTAL_MOMENTUM_GRACE_TICKS = 14;
    private static final double COPIED_SPACE_PORTAL_MIN_EXIT_SPEED = 0.22D;
    private static final double COPIED_SPACE_PORTAL_PUSH_OUT_SPEED = 0.24D;

    /**
     * Half extents of the box that lasers hit on a redirection copy, so the box is 0.81 wide. The
     * inset moves laser points 0.065 inward from that box.
     */
    private static final double COPIED_REDIRECTION_MODEL_HALF_WIDTH = 0.405D;
    private static final double COPIED_REDIRECTION_MODEL_HALF_HEIGHT = 0.405D;
    private static final double COPIED_REDIRECTION_MODEL_EDGE_INSET = 0.065D;
    /**
     * Added to the visual yaw before the redirection model rotation. At 0.0 the model box turns
     * exactly with the cube's yaw.
     */
    private static final double COPIED_REDIRECTION_MODEL_YAW_OFFSET_DEGREES = 0.0D;

    private static final double COPIED_REFLECTIVE_GLASS_MODEL_HALF_WIDTH = 0.405D;
    private static final double COPIED_REFLECTIVE_GLASS_MODEL_HALF_HEIGHT = 0.405D;
    /**
     * Reflective-glass rays restart only 0.002 off the face they hit, which is far smaller than
     * the redirection inset.
     */
    private static final double COPIED_REFLECTIVE_GLASS_MODEL_EDGE_INSET = 0.002D;

    /**
     * markRedirectionCopyActive refills this and every func_70071_h_ call counts it down, so
     * activity lasts about three calls after the last mark.
     */
    private static final int COPIED_REDIRECTION_ACTIVE_TICKS = 3;

    /**
     * Fall speed, measured along gravity, that a copied glass cube must exceed, below -0.68, to
     * shatter on landing or on a player's head.
     */
    private static final double COPIED_GLASS_SHATTER_FALL_SPEED = 0.68D;

    /**
     * Box expansion used to find other cubes on the same Schrödinger channel when picking a new
     * link order. Cubes further out are not considered.
     */
    private static final double COPIED_SCHRODINGER_LINK_SEARCH_RANGE = 512.0D;

    /**
     * Length of each of the six rays used by findNearestSolidSurfaceDirection to pick a new
     * gravity direction.
     */
    private static final double COPIED_GRAVITY_SURFACE_SCAN_DISTANCE = 5.0D;

    /**
     * Block tags that change the built-in surface rules in isCopiedGravitySurfaceIgnored. The
     * plain tag and both whitelist tags make a block ignored. Both blacklist tags force it to
     * count as a surface, and blacklist wins over whitelist.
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
     * Counted down after a copied space cube leaves the portal area. While it is above zero, the
     * motion is kept instead of being stopped by collisions.
     */
    private int copiedSpacePortalMomentumGraceTicks = 0;
    /**
     * Counted down by func_70071_h_. It stays positive for a few calls after
     * markRedirectionCopyActive and drives isCopiedRedirectionCopyActive.
     */
    private int copiedRedirectionActiveTicks = 0;
    /**
     * Last space-cube motion whose squared length exceeded 0.0004 (speed above 0.02). It replaces
     * a near-zero motion after a portal, so the cube does not stall on exit.
     */
    private Vector3d copiedSpaceLastNonZeroMotion = Vector3d.field_186680_a;

    /**
     * Keys for saving. Every reader in func_70037_a checks that its key exists and otherwise uses
     * the same default that func_70088_a registers, so data saved without a key loads as a plain
     * copy cube.
     */
    private static final String NBT_COPIED_TEXTURE = "GlacierCopyCubeCopiedTexture";
    private static final String NBT_COPIED_ENTITY_ID = "GlacierCopyCubeCopiedEntityId";
    private static final String NBT_PREVIOUS_TEXTURE = "GlacierCopyCubePreviousTexture";
    private static final String NBT_PREVIOUS_ENTITY_ID = "GlacierCopyCubePreviousEntityId";
    private static final String NBT_TRANSITION_TICKS = "GlacierCopyCubeTransitionTicks";
    private static final String NBT_TRANSITION_TOTAL_TICKS = "GlacierCopyCubeTransitionTotalTicks";
    private static final String NBT_REMAINING_TICKS = "GlacierCopyCubeRemainingTicks";
    private static final String NBT_COPY_DURATION = "GlacierCopyCubeCopyDuration";
    private static final String NBT_COPIED_BATTERY_REMAINING_TICKS = "GlacierCopyCubeBatteryRemainingTicks";
    private static final String NBT_COPIED_BATTERY_TOTAL_TICKS = "GlacierCopyCubeBatteryTotalTicks";
    private static final String NBT_HITBOX_SIZE = "GlacierCopyCubeHitboxSize";
    private static final String NBT_RESIZE_SCALE = "GlacierCopyCubeResizeScale";
    private static final String NBT_GRAVITY_DIRECTION = "GlacierCopyCubeGravityDirection";
    private static final String NBT_DROPPER_EXIT_TICKS = "GlacierCopyCubeDropperExitTicks";
    private static final String NBT_HOP_COOLDOWN = "GlacierCopyCubeHopCooldown";
    private static final String NBT_RESIZE_GRAB_INITIALIZED = "GlacierCopyCubeResizeGrabInitialized";
    private static final String NBT_RESIZE_GRAB_DISTANCE = "GlacierCopyCubeResizeGrabDistance";
    private static final String NBT_RESIZE_GRAB_SCALE = "GlacierCopyCubeResizeGrabScale";
    private static final String NBT_COPIED_EVIL_ATTACK_COOLDOWN = "GlacierCopyCubeEvilAttackCooldown";
    private static final String NBT_COPIED_SCHRODINGER_CHANNEL = "GlacierCopyCubeSchrodingerChannel";
    private static final String NBT_COPIED_SCHRODINGER_LINK_ORDER = "GlacierCopyCubeSchrodingerLinkOrder";

    /**
     * Synced parameters registered for CopyCubeBase with defaults in func_70088_a. Any change to
     * COPIED_HITBOX_SIZE, COPIED_ENTITY_ID or COPIED_RESIZE_SCALE makes func_184206_a rebuild the
     * size and bounding box.
     */
    private static final DataParameter<String> COPIED_TEXTURE = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> COPIED_ENTITY_ID = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> PREVIOUS_TEXTURE = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> PREVIOUS_ENTITY_ID = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187194_d);
    private static final DataParameter<Integer> TRANSITION_TICKS = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TRANSITION_TOTAL_TICKS = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> REMAINING_TICKS = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> COPY_DURATION = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> COPIED_BATTERY_REMAINING_TICKS = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> COPIED_BATTERY_TOTAL_TICKS = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> COPIED_HITBOX_SIZE = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> COPIED_RESIZE_SCALE = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187193_c);
    private static final DataParameter<String> COPIED_SCHRODINGER_CHANNEL = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187194_d);
    private static final DataParameter<Integer> COPIED_SCHRODINGER_LINK_ORDER = EntityDataManager.func_187226_a(CopyCubeBase.class, DataSerializers.field_187192_b);

    /**
     * Ticks a new copy lasts, and the value every reset restores. Zero or below means copies never
     * expire. The constructor sets it, a saved non-negative COPY_DURATION overwrites it on load,
     * and configureTimer replaces it.
     */
    private int defaultDurationTicks;

    /**
     * World direction that gravity-changing copies pull toward and render against. Resets and type
     * changes set it back to DOWN, and it is saved as a direction index.
     */
    private Direction gravityDirection = Direction.DOWN;
    /**
     * Steps left in the straight drop after a gravity-changing copy comes near a dropper. While
     * above zero, the surface pull is skipped.
     */
    private int dropperExitTicks = 0;
    /**
     * Shared wait, counted in calls, between hops for the hopping, bunny and evil profiles. It
     * starts at 20, is 20 after a reset, and becomes 0 when a new type is copied so the first hop
     * can come at once.
     */
    private int copiedHopCooldown = 20;
    /**
     * Grab state for a held resize copy. The first held call records the scale and look distance,
     * and later calls scale by the ratio of the current to the recorded distance. Mounting,
     * dismounting, copying and resets clear it.
     */
    private boolean copiedResizeGrabInitialized = false;
    private double copiedResizeGrabDistance = 4.0D;
    private float copiedResizeGrabScale = RESIZE_DEFAULT_SCALE;
    private int copiedEvilAttackCooldown = 0;

    /**
     * COPY_DURATION is written here so getConfiguredTimerTicks reports the default before any copy
     * is made. func_70088_a has already registered the parameter with 0 at this point.
     */
    public CopyCubeBase(EntityType<? extends LivingEntity> type, World level, int defaultDurationTicks) {
        super(type, level);
        this.defaultDurationTicks = defaultDurationTicks;
        this.field_70180_af.func_187227_b(COPY_DURATION, defaultDurationTicks);
        this.func_189654_d(false);
    }

    @Override
    protected boolean isOrbitControllerActive() {
        return isCopiedOrbitCubeProfile();
    }

    @Override
    protected boolean useSpaceCubePhysics() {
        return isCopiedOrbitCubeProfile();
    }

    /**
     * After a successful mount, when field_72995_K is false, a resize or fixed-size copy clears
     * its grab state so the next held call records fresh values. A resize copy also pushes its
     * current scale to Pehkui with no delay. The no-fling pass then runs with the solid-collision
     * push-out.
     */
    @Override
    public boolean func_184205_a(Entity mount, boolean force) {
        boolean result = super.func_184205_a(mount, force);
        if (result && !this.field_70170_p.field_72995_K && (isCopiedResizeProfile() || isCopiedFixedSizeProfile())) {
            this.copiedResizeGrabInitialized = false;
            if (isCopiedResizeProfile() && PehkuiCompat.isLoaded()) {
                PehkuiCompat.setScale(this, getCopiedResizeScale(), 0);
            }
            applyCopiedScaleNoFlingSafety(true);
        }
        return result;
    }

    /**
     * The grab state is cleared on both sides. Only when field_72995_K is false does a
     * size-sensitive copy get the no-fling pass, and then without the solid-collision push-out.
     */
    @Override
    public void func_184210_p() {
        super.func_184210_p();
        this.copiedResizeGrabInitialized = false;
        if (!this.field_70170_p.field_72995_K && (isCopiedResizeProfile() || isCopiedFixedSizeProfile())) {
            applyCopiedScaleNoFlingSafety(false);
        }
    }

    /**
     * Negative counters are saved as 0, except COPY_DURATION, which keeps its raw value. A null
     * gravity direction is saved as DOWN. The Schrödinger channel and order are written only for a
     * Schrödinger copy that has a channel, so every other copy reloads with "" and 0.
     */
    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74778_a(NBT_COPIED_TEXTURE, safeEntityDataString(COPIED_TEXTURE));
        nbt.func_74778_a(NBT_COPIED_ENTITY_ID, safeEntityDataString(COPIED_ENTITY_ID));
        nbt.func_74778_a(NBT_PREVIOUS_TEXTURE, safeEntityDataString(PREVIOUS_TEXTURE));
        nbt.func_74778_a(NBT_PREVIOUS_ENTITY_ID, safeEntityDataString(PREVIOUS_ENTITY_ID));
        nbt.func_74768_a(NBT_TRANSITION_TICKS, Math.max(0, this.field_70180_af.func_187225_a(TRANSITION_TICKS)));
        nbt.func_74768_a(NBT_TRANSITION_TOTAL_TICKS, Math.max(0, this.field_70180_af.func_187225_a(TRANSITION_TOTAL_TICKS)));
        nbt.func_74768_a(NBT_REMAINING_TICKS, Math.max(0, this.field_70180_af.func_187225_a(REMAINING_TICKS)));
        nbt.func_74768_a(NBT_COPY_DURATION, this.field_70180_af.func_187225_a(COPY_DURATION));
        nbt.func_74768_a(NBT_COPIED_BATTERY_REMAINING_TICKS, Math.max(0, this.field_70180_af.func_187225_a(COPIED_BATTERY_REMAINING_TICKS)));
        nbt.func_74768_a(NBT_COPIED_BATTERY_TOTAL_TICKS, Math.max(0, this.field_70180_af.func_187225_a(COPIED_BATTERY_TOTAL_TICKS)));
        nbt.func_74776_a(NBT_HITBOX_SIZE, getCurrentCopiedHitboxSize());
        nbt.func_74776_a(NBT_RESIZE_SCALE, getCopiedResizeScale());
        nbt.func_74768_a(NBT_GRAVITY_DIRECTION, this.gravityDirection == null ? Direction.DOWN.func_176745_a() : this.gravityDirection.func_176745_a());
        nbt.func_74768_a(NBT_DROPPER_EXIT_TICKS, Math.max(0, this.dropperExitTicks));
        nbt.func_74768_a(NBT_HOP_COOLDOWN, Math.max(0, this.copiedHopCooldown));
        nbt.func_74757_a(NBT_RESIZE_GRAB_INITIALIZED, this.copiedResizeGrabInitialized);
        nbt.func_74780_a(NBT_RESIZE_GRAB_DISTANCE, this.copiedResizeGrabDistance);
        nbt.func_74776_a(NBT_RESIZE_GRAB_SCALE, this.copiedResizeGrabScale);
        nbt.func_74768_a(NBT_COPIED_EVIL_ATTACK_COOLDOWN, Math.max(0, this.copiedEvilAttackCooldown));
        if (isCopiedSchrodingersCubeProfile() && hasCopiedSchrodingerChannel()) {
            nbt.func_74778_a(NBT_COPIED_SCHRODINGER_CHANNEL, getCopiedSchrodingerChannel());
            nbt.func_74768_a(NBT_COPIED_SCHRODINGER_LINK_ORDER, Math.max(0, getCopiedSchrodingerLinkOrder()));
        }
    }

    /**
     * super runs first, then every synced value is restored with its default when the key is
     * missing. normalizeLoadedCopyCubeState must come last because it reads these values together
     * and may reset the copy.
     */
    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);

        this.field_70180_af.func_187227_b(COPIED_TEXTURE, readOptionalString(nbt, NBT_COPIED_TEXTURE));
        this.field_70180_af.func_187227_b(COPIED_ENTITY_ID, readOptionalString(nbt, NBT_COPIED_ENTITY_ID));
        this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, readOptionalString(nbt, NBT_PREVIOUS_TEXTURE));
        this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, readOptionalString(nbt, NBT_PREVIOUS_ENTITY_ID));
        this.field_70180_af.func_187227_b(TRANSITION_TICKS, Math.max(0, nbt.func_74764_b(NBT_TRANSITION_TICKS) ? nbt.func_74762_e(NBT_TRANSITION_TICKS) : 0));
        this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, Math.max(0, nbt.func_74764_b(NBT_TRANSITION_TOTAL_TICKS) ? nbt.func_74762_e(NBT_TRANSITION_TOTAL_TICKS) : 0));
        this.field_70180_af.func_187227_b(COPY_DURATION, nbt.func_74764_b(NBT_COPY_DURATION) ? nbt.func_74762_e(NBT_COPY_DURATION) : this.defaultDurationTicks);
        // A saved duration is the configured timer (COPY_DURATION always carries the default), so
        // a timer set with configureTimer survives saving, resets and later copies.
        if (nbt.func_74764_b(NBT_COPY_DURATION) && nbt.func_74762_e(NBT_COPY_DURATION) >= 0) {
            this.defaultDurationTicks = nbt.func_74762_e(NBT_COPY_DURATION);
        }
        this.field_70180_af.func_187227_b(REMAINING_TICKS, Math.max(0, nbt.func_74764_b(NBT_REMAINING_TICKS) ? nbt.func_74762_e(NBT_REMAINING_TICKS) : 0));
        this.field_70180_af.func_187227_b(COPIED_BATTERY_REMAINING_TICKS, Math.max(0, nbt.func_74764_b(NBT_COPIED_BATTERY_REMAINING_TICKS) ? nbt.func_74762_e(NBT_COPIED_BATTERY_REMAINING_TICKS) : 0));
        this.field_70180_af.func_187227_b(COPIED_BATTERY_TOTAL_TICKS, Math.max(0, nbt.func_74764_b(NBT_COPIED_BATTERY_TOTAL_TICKS) ? nbt.func_74762_e(NBT_COPIED_BATTERY_TOTAL_TICKS) : 0));
        // Saved scales outside 0.25 to 1.70 are clamped here, so a scale that was edited or is out
        // of range cannot load.
        this.field_70180_af.func_187227_b(COPIED_RESIZE_SCALE, clampResizeScale(nbt.func_74764_b(NBT_RESIZE_SCALE) ? nbt.func_74760_g(NBT_RESIZE_SCALE) : RESIZE_DEFAULT_SCALE));

        // A missing size means the plain 0.8 cube. Any saved value is floored at 0.05, so a zero
        // or negative size cannot make an empty box.
        float savedHitbox = nbt.func_74764_b(NBT_HITBOX_SIZE) ? nbt.func_74760_g(NBT_HITBOX_SIZE) : 0.8F;
        this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, Math.max(0.05F, savedHitbox));

        int gravityIndex = nbt.func_74764_b(NBT_GRAVITY_DIRECTION) ? nbt.func_74762_e(NBT_GRAVITY_DIRECTION) : Direction.DOWN.func_176745_a();
        this.gravityDirection = Direction.func_82600_a(gravityIndex);
        this.dropperExitTicks = Math.max(0, nbt.func_74764_b(NBT_DROPPER_EXIT_TICKS) ? nbt.func_74762_e(NBT_DROPPER_EXIT_TICKS) : 0);
        this.copiedHopCooldown = Math.max(0, nbt.func_74764_b(NBT_HOP_COOLDOWN) ? nbt.func_74762_e(NBT_HOP_COOLDOWN) : 20);
        this.copiedResizeGrabInitialized = nbt.func_74764_b(NBT_RESIZE_GRAB_INITIALIZED) && nbt.func_74767_n(NBT_RESIZE_GRAB_INITIALIZED);
        // Grab distance is floored at 0.25 because applyCopiedResizeCubeProfile divides by it. A
        // stored 0 would otherwise give an infinite target scale.
        this.copiedResizeGrabDistance = Math.max(0.25D, nbt.func_74764_b(NBT_RESIZE_GRAB_DISTANCE) ? nbt.func_74769_h(NBT_RESIZE_GRAB_DISTANCE) : 4.0D);
        this.copiedResizeGrabScale = clampResizeScale(nbt.func_74764_b(NBT_RESIZE_GRAB_SCALE) ? nbt.func_74760_g(NBT_RESIZE_GRAB_SCALE) : RESIZE_DEFAULT_SCALE);
        this.copiedEvilAttackCooldown = Math.max(0, nbt.func_74764_b(NBT_COPIED_EVIL_ATTACK_COOLDOWN) ? nbt.func_74762_e(NBT_COPIED_EVIL_ATTACK_COOLDOWN) : 0);
        // The channel goes through the same sanitizing as setCopiedSchrodingerChannel, so a saved
        // name that CubeLockdown treats as a command name loads as "".
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_CHANNEL, sanitizeCopiedSchrodingerChannel(readOptionalString(nbt, NBT_COPIED_SCHRODINGER_CHANNEL)));
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, Math.max(0, nbt.func_74764_b(NBT_COPIED_SCHRODINGER_LINK_ORDER) ? nbt.func_74762_e(NBT_COPIED_SCHRODINGER_LINK_ORDER) : 0));

        normalizeLoadedCopyCubeState();
    }

    /**
     * Returns "" for a null entity-data string, so callers can check isEmpty and the NBT writer
     * never gets null.
     */
    private String safeEntityDataString(DataParameter<String> key) {
        String value = this.field_70180_af.func_187225_a(key);
        return value == null ? "" : value;
    }

    /**
     * Missing keys read as "", which every getter treats as "nothing copied".
     */
    private String readOptionalString(CompoundNBT nbt, String key) {
        return nbt.func_74764_b(key) ? nbt.func_74779_i(key) : "";
    }

    /**
     * Repairs combinations that saving can leave behind. For example, a timed copy saved with 0
     * remaining ticks is reset at once, and the early return leaves all the rebuilding to
     * resetCopiedState. Otherwise it clamps the fade, rebuilds scale and hitbox, the Schrödinger
     * order, gravity flags and battery state, and finally the box.
     */
    private void normalizeLoadedCopyCubeState() {
        boolean hasCopied = hasCopiedTexture();
        int duration = this.field_70180_af.func_187225_a(COPY_DURATION);
        int remaining = this.field_70180_af.func_187225_a(REMAINING_TICKS);
        int transitionTicks = this.field_70180_af.func_187225_a(TRANSITION_TICKS);
        int transitionTotal = this.field_70180_af.func_187225_a(TRANSITION_TOTAL_TICKS);

        // A negative saved duration falls back to the configured default, so the timer checks
        // below never see it.
        if (duration < 0) {
            duration = this.defaultDurationTicks;
            this.field_70180_af.func_187227_b(COPY_DURATION, duration);
        }

        // With no copied texture, the remaining ticks are forced to 0. Permanent copies (duration
        // 0) skip the expiry check.
        if (!hasCopied) {
            this.field_70180_af.func_187227_b(REMAINING_TICKS, 0);
        } else if (duration > 0 && remaining <= 0) {
            resetCopiedState();
            return;
        }

        // A fade is valid only with positive ticks, a positive total and a previous texture;
        // otherwise all four fade values are cleared. Ticks above the total are clamped, so saved
        // 30 of 24 becomes 24.
        if (transitionTicks <= 0 || transitionTotal <= 0 || safeEntityDataString(PREVIOUS_TEXTURE).isEmpty()) {
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, "");
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, "");
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, 0);
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, 0);
        } else if (transitionTicks > transitionTotal) {
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, transitionTotal);
        }

        // With Pehkui, a resize copy's hitbox parameter becomes 0.8 times its scale, and the scale
        // and motion scale are pushed again. Without Pehkui, resize scaling is turned off
        // completely.
        if (isCopiedResizeProfile()) {
            if (PehkuiCompat.isLoaded()) {
                float scale = getCopiedResizeScale();
                this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, getResizeHitboxSizeForScale(scale));
                PehkuiCompat.setScale(this, scale, 0);
                updateCopiedResizeGravityMotionScale();
            } else {
                disableCopiedResizeScalingWithoutPehkui();
            }
        } else {
            // Any other copy restores Pehkui scale and motion scale to 1, then takes the fixed
            // size for its copied type or 0.8 when nothing is copied.
            if (PehkuiCompat.isLoaded()) {
                PehkuiCompat.setScale(this, RESIZE_DEFAULT_SCALE, 0);
                PehkuiCompat.setMotionScale(this, RESIZE_DEFAULT_SCALE, 0);
            }
            ResourceLocation copied = getCopiedEntityId();
            this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, hasCopied ? getCopiedEntityHitboxSize(copied) : 0.8F);
        }

        // Non-Schrödinger copies lose any channel. A Schrödinger copy with a channel but no order
        // gets a new one, but only when field_72995_K is false, because the order comes from a
        // scan of the world.
        if (!isCopiedSchrodingersCubeProfile()) {
            clearCopiedSchrodingerState();
        } else if (!this.field_70170_p.field_72995_K && hasCopiedSchrodingerChannel() && getCopiedSchrodingerLinkOrder() <= 0) {
            assignNewCopiedSchrodingerLinkOrder();
        }

        // func_189654_d is turned on only for space and orbit copies, matching what their profiles
        // set each call.
        this.func_189654_d(isCopiedSpaceProfile() || isCopiedOrbitCubeProfile());

        // A battery copy saved without a total gets a full default charge for its type. Every
        // other copy has its battery values zeroed.
        if (isCopiedBatteryCubeProfile()) {
            if (!isCopiedBatteryStateInitialized()) {
                initializeCopiedBatteryStateFromSource(null, getCopiedEntityId(), true);
            }
        } else {
            clearCopiedBatteryState();
        }

        // The box is rebuilt after all size values are final. Fixed-size copies then also get
        // their exact box, Pehkui scale 1, and damped motion.
        this.func_213323_x_();
        if (isCopiedFixedSizeProfile()) {
            enforceCopiedFixedSizeHitbox();
            stabilizeCopiedFixedSizeMotion();
        }
    }

    /**
     * Registers every synced parameter with its "nothing copied" default. COPY_DURATION starts at
     * 0 here and the constructor then writes the real default.
     */
    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(COPIED_TEXTURE, "");
        this.field_70180_af.func_187214_a(COPIED_ENTITY_ID, "");
        this.field_70180_af.func_187214_a(PREVIOUS_TEXTURE, "");
        this.field_70180_af.func_187214_a(PREVIOUS_ENTITY_ID, "");
        this.field_70180_af.func_187214_a(TRANSITION_TICKS, 0);
        this.field_70180_af.func_187214_a(TRANSITION_TOTAL_TICKS, 0);
        this.field_70180_af.func_187214_a(REMAINING_TICKS, 0);
        this.field_70180_af.func_187214_a(COPY_DURATION, 0);
        this.field_70180_af.func_187214_a(COPIED_BATTERY_REMAINING_TICKS, 0);
        this.field_70180_af.func_187214_a(COPIED_BATTERY_TOTAL_TICKS, 0);
        this.field_70180_af.func_187214_a(COPIED_HITBOX_SIZE, 0.8F);
        this.field_70180_af.func_187214_a(COPIED_RESIZE_SCALE, RESIZE_DEFAULT_SCALE);
        this.field_70180_af.func_187214_a(COPIED_SCHRODINGER_CHANNEL, "");
        this.field_70180_af.func_187214_a(COPIED_SCHRODINGER_LINK_ORDER, 0);
    }

    /**
     * A resize copy with Pehkui keeps the parent's size, because Pehkui scales it. Every other
     * state returns a square box whose width and height are both the synced hitbox size, for
     * example 1.2 by 1.2 for a copied medium_cube.
     */
    @Override
    public EntitySize func_213305_a(Pose pose) {
        if (isCopiedResizeProfile() && PehkuiCompat.isLoaded()) {
            return super.func_213305_a(pose);
        }
        float size = getCurrentCopiedHitboxSize();
        return EntitySize.func_220314_b(size, size);
    }

    /**
     * While a fixed-size type is copied, the parent's handling here is skipped entirely.
     */
    @Override
    protected void func_180429_a(BlockPos pos, BlockState state) {
        if (isCopiedFixedSizeProfile()) {
            return;
        }
        super.func_180429_a(pos, state);
    }

    /**
     * Live box from the synced hitbox size, placed at the current position.
     */
    protected AxisAlignedBB makeCopiedLiveBoundingBox() {
        return makeCopiedBoundingBox(getCurrentCopiedHitboxSize());
    }

    /**
     * Runs on each side when one of the three size parameters changes, so both sides rebuild the
     * same box. Fixed-size copies get their forced size, and non-resize copies get a box matching
     * the synced size. Resize copies are left to Pehkui.
     */
    @Override
    public void func_184206_a(DataParameter<?> key) {
        super.func_184206_a(key);
        if (COPIED_HITBOX_SIZE.equals(key) || COPIED_ENTITY_ID.equals(key) || COPIED_RESIZE_SCALE.equals(key)) {
            this.func_213323_x_();
            if (isCopiedFixedSizeProfile()) {
                enforceCopiedFixedSizeHitbox();
            } else if (!isCopiedResizeProfile()) {
                forceCopiedBoundingBoxToSyncedSize();
            }
        }
    }

    @Override
    public void func_70071_h_() {
        // These values are read before super, because the parent update changes motion and the
        // ground flag. For glass copies the old vertical speed becomes a fall speed along the
        // cube's own gravity, so a sideways-gravity cube shatters by its own "down".
        boolean copiedSpaceBeforeTick = isCopiedSpaceProfile();
        boolean copiedGlassBeforeTick = isCopiedGlassHeadShatterProfile();
        boolean wasGroundedBeforeTick = this.wasOnGround;
        double previousFallSpeedBeforeTick = copiedGlassBeforeTick ? GlassCube.getGravityRelativeFallSpeed(this, this.oldDeltaY) : this.oldDeltaY;
        Vector3d preTickMotion = this.func_213322_ci();

        // Space copies have func_189654_d forced on before the parent moves them. Near a dropper
        // they may get a downward push, and the pushed motion becomes the value restored after the
        // parent update.
        if (copiedSpaceBeforeTick && !this.field_70170_p.field_72995_K && !isFizzling()) {
            func_189654_d(true);
            preTickMotion = prepareCopiedSpaceCubeMotion(preTickMotion);
        }

        super.func_70071_h_();

        // Head shatter is checked before landing. If a player is hit, the cube hurts them and
        // removes itself, and returning skips every later step, which would act on a removed
        // entity.
        if (!this.field_70170_p.field_72995_K && copiedGlassBeforeTick && previousFallSpeedBeforeTick < -COPIED_GLASS_SHATTER_FALL_SPEED) {
            PlayerEntity headVictim = GlassCube.findPlayerHeadShatterVictim(this, previousFallSpeedBeforeTick, preTickMotion);
            if (headVictim != null) {
                GlassCube.hurtPlayerForHeadShatter(this, headVictim);
                shatterCopiedGlassCube();
                return;
            }
        }

        // Landing is checked only when the cube becomes grounded this call. Slime is tested first
        // with a lower threshold (-0.15), so slime bounces even at falls above 0.68. Any other
        // hard surface shatters the cube when the fall is faster than 0.68, unless the landing
        // counts as soft.
        if (!this.field_70170_p.field_72995_K && copiedGlassBeforeTick && this.func_233570_aj_() && !wasGroundedBeforeTick) {
            if (previousFallSpeedBeforeTick < -0.15D && isCopiedGlassLandingOnSlimeSurface()) {
                bounceCopiedGlassCubeFromSlime(previousFallSpeedBeforeTick);
            } else if (previousFallSpeedBeforeTick < -COPIED_GLASS_SHATTER_FALL_SPEED && !isCopiedGlassLandingOnSoftSurface()) {
                shatterCopiedGlassCube();
                return;
            }
        }

        // These visual steps run on both sides before the early return, so fades, redirection
        // activity and the gravity look advance for rendering too.
        restoreCopiedBunnyHeldFacingIfNeeded();
        updateTextureTransition();
        copiedRedirectionActiveTicks = Math.max(copiedRedirectionActiveTicks - 1, 0);
        if (isGravityChangingCubeType(getCopiedEntityId())) {
            updateCopiedGravityVisualDirection();
        }

        // Everything below changes copy state and runs only when field_72995_K is false and the
        // cube is not fizzling.
        if (this.field_70170_p.field_72995_K || isFizzling()) {
            return;
        }

        if (this.copiedEvilAttackCooldown > 0) {
            this.copiedEvilAttackCooldown--;
        }

        // Uses the space flag from before the update, so a copy that was reset during super still
        // gets its drag-free motion restored this once.
        if (copiedSpaceBeforeTick) {
            restoreCopiedSpaceCubeNoDrag(preTickMotion);
        }

        if (isCopiedFixedSizeProfile()) {
            enforceCopiedFixedSizeHitbox();
            stabilizeCopiedFixedSizeMotion();
        }

        // The look is repaired before the timer, so a copy whose texture went missing shows its
        // look before it can expire. The timer and battery count down even while the cube is being
        // ridden.
        repairMissingCopiedAppearance();
        updateCopyTimerEvenWhenHeld();
        updateCopiedBatteryChargeEvenWhenHeld();

        // Returns early if this cube fizzled from fire/ice contact or made an ice target fizzle.
        // Resize scaling runs before the reset check, so a held resize copy still scales during
        // the call.
        if (handleCopiedElementalTouchEffects()) return;
        if (isCopiedResizeProfile()) {
            applyCopiedResizeCubeProfile();
        }

        // A cube inside a reset field is reset. Copying is also skipped anywhere within one block
        // of such a field, so a cube next to a reset field keeps its plain state instead of
        // picking up a neighbour's type.
        boolean resetNow = resetIfInsideCopyCubeResetField(this);
        boolean copySuppressedByResetBoundary = resetNow || isInsideCopyCubeResetSuppressionBoundary();
        if (!copySuppressedByResetBoundary) {
            tryCopyTouchedCube();
        }

        // Profiles are not applied while func_184218_aH() is true. Resize scaling was handled
        // above, so a held cube keeps scaling.
        if (func_184218_aH()) return;
        applyCopiedBehaviorProfile();
    }

    /**
     * Covers a copied type id with an empty texture. The texture is rebuilt from the id, and the
     * cube fades in from the plain copy-cube look. A type with no known texture stays as it is.
     */
    private void repairMissingCopiedAppearance() {
        ResourceLocation copied = getCopiedEntityId();
        if (copied == null) return;

        String currentTexture = this.field_70180_af.func_187225_a(COPIED_TEXTURE);
        if (currentTexture != null && !currentTexture.isEmpty()) return;

        ResourceLocation repaired = getTextureForCopiedCube(copied);
        if (repaired != null) {
            this.field_70180_af.func_187227_b(COPIED_TEXTURE, repaired.toString());
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, COPY_CUBE_TEXTURE.toString());
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, "");
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, TEXTURE_TRANSITION_TICKS);
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, TEXTURE_TRANSITION_TICKS);
        }
    }

    /**
     * Permanent copies (duration 0 or less) never count down. For example, with a duration of 100
     * the copy resets on the call that would take the remaining count to 0, so it lasts exactly
     * 100 calls after copying.
     */
    private void updateCopyTimerEvenWhenHeld() {
        if (!hasCopiedTexture()) return;

        int duration = this.field_70180_af.func_187225_a(COPY_DURATION);
        if (duration <= 0) return;

        int remaining = this.field_70180_af.func_187225_a(REMAINING_TICKS) - 1;
        this.field_70180_af.func_187227_b(REMAINING_TICKS, Math.max(remaining, 0));
        if (remaining <= 0) resetCopiedState();
    }

    /**
     * Counts the fade down one step. The previous look is cleared when the count reaches zero, so
     * the transition getters return to the current texture.
     */
    private void updateTextureTransition() {
        int ticks = this.field_70180_af.func_187225_a(TRANSITION_TICKS);
        if (ticks <= 0) return;

        int remaining = ticks - 1;
        this.field_70180_af.func_187227_b(TRANSITION_TICKS, remaining);

        if (remaining <= 0) {
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, "");
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, "");
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, 0);
        }
    }

    /**
     * The box is grown by 0.16, so cubes that only touch face to face are found. Other copy cubes
     * are excluded, and the first cube in list order that gives a texture is copied. The method
     * returns after one copy.
     */
    private void tryCopyTouchedCube() {
        AxisAlignedBB copyBox = this.func_174813_aQ().func_186662_g(0.16D);
        List<Entity> touching = this.field_70170_p.func_175674_a(this, copyBox, candidate -> candidate instanceof Cube && candidate.func_70089_S() && !isCopyCubeEntity(candidate));

        for (Entity entity : touching) {
            ResourceLocation typeId = EntityType.func_200718_a(entity.func_200600_R());
            if (shouldBlockFireIceRecopy(typeId)) continue;
            ResourceLocation texture = getTextureForCopiedCube(typeId);
            if (texture == null || isCopyCubeType(typeId)) continue;

            copyFromCube(entity, typeId, texture);
            return;
        }
    }

    /**
     * While the copy is fire or ice, touching any other fire or ice cube is ignored. A fire copy
     * touching an ice cube therefore makes it fizzle instead of becoming ice.
     */
    private boolean shouldBlockFireIceRecopy(ResourceLocation targetTypeId) {
        if (targetTypeId == null) return false;
        if (!isCopiedFireProfile() && !isCopiedIceProfile()) return false;

        return isFireOrIceCubeType(targetTypeId);
    }

    private boolean isFireOrIceCubeType(ResourceLocation typeId) {
        return isFireCubeType(typeId) || isIceCubeType(typeId);
    }

    /**
     * Uses substring matching, so variant paths such as dirty_ or old_aperture_ fire and ice cubes
     * count too.
     */
    private boolean isFireCubeType(ResourceLocation typeId) {
        if (typeId == null) return false;
        String path = typeId.func_110623_a();
        return path != null && path.contains("fire_cube");
    }

    private boolean isIceCubeType(ResourceLocation typeId) {
        if (typeId == null) return false;
        String path = typeId.func_110623_a();
        return path != null && path.contains("ice_cube");
    }

    private boolean isCopyCubeEntity(Entity entity) {
        return entity instanceof CopyCubeBase;
    }

    /**
     * Matches exact paths in any namespace. getTextureForCopiedCube also returns null for them, so
     * copy cubes can never copy each other.
     */
    private boolean isCopyCubeType(ResourceLocation typeId) {
        if (typeId == null) return false;
        String path = typeId.func_110623_a();
        return "copy_cube".equals(path)
                || "copy_cube_5s".equals(path)
                || "copy_cube_10s".equals(path)
                || "copy_cube_15s".equals(path)
                || "copy_cube_20s".equals(path)
                || "copy_cube_30s".equals(path)
                || "permanent_copy_cube".equals(path);
    }

    /**
     * Leaves or joins orbit control first, because whether this cube drives an orbit depends on
     * the copied id that is about to change. The fade and motion fields are reset only when the
     * type or texture changes. Copying the same type again only restarts the timer.
     */
    private void copyFromCube(Entity sourceCube, ResourceLocation typeId, ResourceLocation texture) {
        if (isCopyCubeEntity(sourceCube) || isCopyCubeType(typeId)) return;

        boolean wasCopiedOrbitController = isCopiedOrbitCubeProfile();
        boolean willBeCopiedOrbitController = "glacier".equals(typeId.func_110624_b()) && "orbit_cube".equals(typeId.func_110623_a());

        if (wasCopiedOrbitController && !willBeCopiedOrbitController) {
            deactivateOrbitController();
        } else if (!wasCopiedOrbitController && willBeCopiedOrbitController) {
            detachFromCurrentOrbitController(this);
        }

        String previousTypeId = this.field_70180_af.func_187225_a(COPIED_ENTITY_ID);
        String previousTexture = this.field_70180_af.func_187225_a(COPIED_TEXTURE);
        String newTypeId = typeId.toString();
        String newTexture = texture.toString();
        boolean sameCopiedEntity = newTypeId.equals(previousTypeId);
        boolean sameTexture = newTexture.equals(previousTexture);

        if (!sameCopiedEntity || !sameTexture) {
            // A previously plain cube fades from the copy-cube texture. A previous copy fades from
            // its own texture, and its id is kept so transition glows can be found.
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, hasCopiedTexture() ? previousTexture : COPY_CUBE_TEXTURE.toString());
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, previousTypeId == null ? "" : previousTypeId);
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, TEXTURE_TRANSITION_TICKS);
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, TEXTURE_TRANSITION_TICKS);
            func_189654_d(false);
            this.gravityDirection = Direction.DOWN;
            this.dropperExitTicks = 0;
            this.copiedHopCooldown = 0;
            this.copiedResizeGrabInitialized = false;
        }

        boolean copyingResizeCube = isResizeCubeType(typeId);
        boolean copyingFixedSizeCube = isFixedSizeCubeType(typeId);

        // The scale is set before the id is written. A resize copy takes the source's Pehkui scale
        // with no delay, falling back to 1 when no source is given.
        if (copyingResizeCube) {
            if (PehkuiCompat.isLoaded()) {
                float sourceScale = RESIZE_DEFAULT_SCALE;
                if (sourceCube != null) {
                    sourceScale = PehkuiCompat.getScale(sourceCube, RESIZE_DEFAULT_SCALE);
                }
                setCopiedResizeScale(sourceScale, 0);
            } else {
                disableCopiedResizeScalingWithoutPehkui();
            }
        } else {
            resetCopiedResizeScaleForNonResizeCopy();
        }

        // The id is written before the hitbox, because setCopiedHitboxSize and
        // enforceCopiedFixedSizeHitbox read the new id to choose how the box is built.
        this.field_70180_af.func_187227_b(COPIED_TEXTURE, newTexture);
        this.field_70180_af.func_187227_b(COPIED_ENTITY_ID, newTypeId);

        // A battery charge is reloaded from the source only for a new type or an uninitialized
        // state. Touching the same battery type again keeps the current charge.
        if (isBatteryCubeType(typeId)) {
            initializeCopiedBatteryStateFromSource(sourceCube, typeId, !sameCopiedEntity || !isCopiedBatteryStateInitialized());
        } else {
            clearCopiedBatteryState();
        }

        if (isSchrodingersCubeType(typeId)) {
            copySchrodingerChannelFromSource(sourceCube);
        } else {
            clearCopiedSchrodingerState();
        }

        // Sizes follow the type: a resize copy uses 0.8 times its scale, fixed sizes use the
        // table, and everything else uses 0.8.
        boolean sizeSensitiveCopy = copyingResizeCube || copyingFixedSizeCube;
        if (copyingResizeCube) {
            setCopiedHitboxSize(getResizeHitboxSizeForScale(getCopiedResizeScale()));
        } else if (copyingFixedSizeCube) {
            setCopiedHitboxSize(getCopiedEntityHitboxSize(typeId));
            enforceCopiedFixedSizeHitbox();
        } else {
            setCopiedHitboxSize(0.8F);
        }

        // Every copy restarts the timer from the configured default. A default of 0 leaves the
        // remaining ticks at 0, which means permanent.
        this.field_70180_af.func_187227_b(COPY_DURATION, defaultDurationTicks);
        this.field_70180_af.func_187227_b(REMAINING_TICKS, defaultDurationTicks > 0 ? defaultDurationTicks : 0);
        this.func_213323_x_();
        if (sizeSensitiveCopy) {
            applyCopiedScaleNoFlingSafety(true);
        }
        applyCopiedBehaviorProfile();
    }

    /**
     * The order of checks decides which profile wins. Orbit comes first, then any path containing
     * space_cube, then gravity-changing, hopping, bunny, evil and resize. Anything else turns off
     * func_189654_d and clears grab state, and fire or ice copies fizzle on touching water or a
     * fire cube.
     */
    private void applyCopiedBehaviorProfile() {
        ResourceLocation copied = getCopiedEntityId();
        if (copied == null) {
            func_189654_d(false);
            return;
        }

        String path = copied.func_110623_a();

        if (isCopiedOrbitCubeProfile()) {
            applyCopiedOrbitCubeProfile();
        } else if (path.contains("space_cube")) {
            applySpaceCubeProfile();
        } else if (isGravityChangingCubeType(copied)) {
            applyGravityChangingProfile();
        } else if ("hopping_cube".equals(path)) {
            applyCopiedHoppingCubeProfile();
        } else if ("bunny_cube".equals(path)) {
            applyCopiedBunnyCubeProfile();
        } else if ("evil_companion_cube".equals(path)) {
            applyCopiedEvilCompanionCubeProfile();
        } else if (isResizeCubeType(copied)) {
            applyCopiedResizeCubeProfile();
        } else {
            func_189654_d(false);
            resetCopiedResizeGrabStateIfNeeded();
            // Glass and wire-mesh copies return before the elemental checks.
            if (isCopiedLaserPassThroughProfile()) {
                return;
            }
            if (path.contains("fire_cube") && isTouchingWater()) {
                onTouchingFizzler();
            } else if (path.contains("ice_cube") && isTouchingFireCube()) {
                onTouchingFizzler();
            }
        }
    }

    /**
     * Runs each call, so func_189654_d stays on and field_70143_R stays zero while copying the
     * orbit cube.
     */
    private void applyCopiedOrbitCubeProfile() {
        func_189654_d(true);
        this.field_70143_R = 0.0F;
    }

    private void applySpaceCubeProfile() {
        func_189654_d(true);
        this.field_70143_R = 0.0F;
    }

    /**
     * Near a dropper, unless func_184218_aH() is true, any motion not already falling faster than
     * 0.24 is pushed down. For example, 0.0 becomes min(-0.18, -0.24) = -0.24, and -0.1 becomes
     * -0.28.
     */
    private Vector3d prepareCopiedSpaceCubeMotion(Vector3d motion) {
        func_189654_d(true);
        this.field_70143_R = 0.0F;
        if (!func_184218_aH() && isNearCubeDropperOrBelow() && motion.field_72448_b > -0.24D) {
            motion = new Vector3d(motion.field_72450_a, Math.min(motion.field_72448_b - 0.18D, -0.24D), motion.field_72449_c);
            this.func_213317_d(motion);
        }
        return motion;
    }

    /**
     * Undoes the parent update's changes to motion. It remembers the last real motion, keeps the
     * motion after a teleport (or the last real motion if it is near zero), and preserves motion
     * near portals and during the grace period. Otherwise it stops on any collision or ground
     * contact and restores the motion from before the update.
     */
    private void restoreCopiedSpaceCubeNoDrag(Vector3d preTickMotion) {
        func_189654_d(true);
        this.field_70143_R = 0.0F;

        if (preTickMotion.func_189985_c() > 0.0004D) {
            this.copiedSpaceLastNonZeroMotion = preTickMotion;
        }

        if (func_184218_aH()) {
            return;
        }

        Vector3d postTickMotion = this.func_213322_ci();
        ITeleportable2 teleportable = (ITeleportable2) this;
        // Portal use restarts the grace period, so the cube keeps its exit speed for 14 calls
        // instead of stopping on the first collision.
        if (teleportable.hasJustUsedPortal()) {
            Vector3d transformedMotion = postTickMotion.func_189985_c() > 0.0004D ? postTickMotion : this.copiedSpaceLastNonZeroMotion;
            this.func_213317_d(transformedMotion);
            this.copiedSpaceLastNonZeroMotion = transformedMotion;
            this.copiedSpacePortalMomentumGraceTicks = COPIED_SPACE_PORTAL_MOMENTUM_GRACE_TICKS;
            this.field_70160_al = true;
            return;
        }

        boolean nearPortal = isInsideOrNearPortal();
        if (nearPortal || this.copiedSpacePortalMomentumGraceTicks > 0) {
            preserveCopiedSpacePortalMomentum(postTickMotion, nearPortal);
            return;
        }

        if (this.field_70123_F || this.field_70124_G || this.func_233570_aj_()) {
            // Blocked or grounded: stop moving.
            this.func_213317_d(Vector3d.field_186680_a);
        } else {
            // Restore the pre-tick motion, undoing this tick's drag and gravity.
            this.func_213317_d(preTickMotion);
        }
    }

    /**
     * Uses the motion after the update when it is not near zero, and otherwise the stored last
     * motion. Being near a portal refills the grace period, and being away uses up one step of it.
     */
    private void preserveCopiedSpacePortalMomentum(Vector3d postTickMotion, boolean currentlyNearPortal) {
        Vector3d motion = postTickMotion.func_189985_c() > 0.0004D ? postTickMotion : this.func_213322_ci();
        if (motion.func_189985_c() < 0.0004D && this.copiedSpaceLastNonZeroMotion.func_189985_c() > 0.0004D) {
            motion = this.copiedSpaceLastNonZeroMotion;
        }

        if (currentlyNearPortal) {
            this.copiedSpacePortalMomentumGraceTicks = COPIED_SPACE_PORTAL_MOMENTUM_GRACE_TICKS;
        } else if (this.copiedSpacePortalMomentumGraceTicks > 0) {
            this.copiedSpacePortalMomentumGraceTicks--;
        }

        this.func_213317_d(motion);
        this.copiedSpaceLastNonZeroMotion = motion;
        this.field_70160_al = true;
        this.field_70143_R = 0.0F;
    }

    private Direction getNearestPortalFacing() {
        if (this.field_70170_p == null) return null;
        BlockPos center = this.func_233580_cy_();
        Direction fallback = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1))) {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            ResourceLocation id = state.func_177230_c().getRegistryName();
            if (id == null || !id.func_110623_a().contains("portal")) continue;
            double distance = pos.func_177951_i(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                fallback = getPortalFacingFromState(state);
            }
        }
        return fallback;
    }

    private Direction getPortalFacingFromState(BlockState state) {
        if (state.func_235901_b_(BlockStateProperties.field_208155_H)) {
            return state.func_177229_b(BlockStateProperties.field_208155_H);
        }
        if (state.func_235901_b_(BlockStateProperties.field_208157_J)) {
            return state.func_177229_b(BlockStateProperties.field_208157_J);
        }
        return null;
    }

    /**
     * Checks the 3×3×3 blocks around the cube's block position for any block whose registry path
     * contains "portal", in any namespace.
     */
    private boolean isInsideOrNearPortal() {
        if (this.field_70170_p == null) return false;
        BlockPos center = this.func_233580_cy_();
        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1))) {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            ResourceLocation id = state.func_177230_c().getRegistryName();
            if (id != null && id.func_110623_a().contains("portal")) return true;
        }
        return false;
    }

    /**
     * Uses the nearest surface within five blocks when there is one. Only when none is found and
     * func_233570_aj_() is true does gravity return to DOWN. In every other case the current
     * direction stays.
     */
    private void updateCopiedGravityVisualDirection() {
        if (isFizzling()) {
            return;
        }

        Direction nearbySurface = findNearestSolidSurfaceDirection();
        if (nearbySurface != null) {
            this.gravityDirection = nearbySurface;
            return;
        }

        if (this.func_233570_aj_()) {
            this.gravityDirection = Direction.DOWN;
        }
    }

    /**
     * Turns the world gravity direction into the entity's local frame from GravityModCompat, so
     * the texture matches the cube's own orientation. A near-zero result falls back to the world
     * direction.
     */
    public Direction getCopiedGravityDirectionForRender() {
        Direction worldDirection = this.gravityDirection == null ? Direction.DOWN : this.gravityDirection;
        Vector3d worldNormal = Vector3d.func_237491_b_(worldDirection.func_176730_m());
        Vector3d localNormal = GravityModCompat.worldToLocal(this, worldNormal);
        if (localNormal.func_189985_c() <= 1.0E-6D) {
            return worldDirection;
        }
        return Direction.func_210769_a(
                localNormal.field_72450_a,
                localNormal.field_72448_b,
                localNormal.field_72449_c
        );
    }

    /**
     * Rounds the yaw to quarter turns and wraps it into 0 to 3. For example, yaw -100 gives
     * round(-1.11) = -1, which becomes 3, and yaw 135 gives round(1.5) = 2.
     */
    public int getCopiedGravityYawIndexForRender() {
        float yaw = Float.isFinite(this.field_70761_aq) ? this.field_70761_aq : this.field_70177_z;
        return positiveMod(Math.round(yaw / 90.0F), 4);
    }

    /**
     * Near a dropper, a 35-call straight drop starts, with horizontal motion scaled by 0.15 and
     * vertical motion at most -0.34. After that the cube stops on contact. Otherwise it
     * accelerates toward the gravity direction by 0.22 when a surface was found, or 0.12 when none
     * was, with speed capped at 1.35.
     */
    private void applyGravityChangingProfile() {
        func_189654_d(true);
        this.field_70143_R = 0.0F;
        updateCopiedGravityVisualDirection();

        if (isNearCubeDropperOrBelow()) {
            this.dropperExitTicks = 35;
        }

        // While leaving a dropper, fall straight down with damped horizontal motion.
        if (this.dropperExitTicks > 0) {
            this.dropperExitTicks--;
            Vector3d motion = this.func_213322_ci();
            this.func_213293_j(motion.field_72450_a * 0.15D, Math.min(motion.field_72448_b, -0.34D), motion.field_72449_c * 0.15D);
            return;
        }

        if (this.field_70123_F || this.field_70124_G || this.func_233570_aj_()) {
            this.func_213317_d(Vector3d.field_186680_a);
            return;
        }

        Direction surface = findNearestSolidSurfaceDirection();
        if (surface != null) {
            this.gravityDirection = surface;
        } else if (this.func_233570_aj_()) {
            this.gravityDirection = Direction.DOWN;
        }

        Vector3d normal = Vector3d.func_237491_b_(this.gravityDirection.func_176730_m());
        // For example, at rest with a wall found to the east, the motion becomes (0.22, 0, 0). A
        // speed of 1.5 is scaled back to length 1.35.
        Vector3d motion = this.func_213322_ci().func_178787_e(normal.func_186678_a(surface != null ? 0.22D : 0.12D));
        if (motion.func_72433_c() > 1.35D) {
            motion = motion.func_72432_b().func_186678_a(1.35D);
        }
        this.func_213317_d(motion);
    }

    /**
     * A blocked top damps the motion and waits 8 calls. Otherwise the cooldown counts down. When
     * the cooldown is over, the cube hops only while no player can see it: upward speed 0.42 to
     * 0.67, horizontal length 0.55 away from the nearest player's view, then a wait of 20 to 64
     * calls. If it is being watched, it retries after 10.
     */
    private void applyCopiedHoppingCubeProfile() {
        func_189654_d(false);

        if (isTopBlockedForCopiedHop()) {
            this.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            this.copiedHopCooldown = 8;
            return;
        }

        if (this.copiedHopCooldown > 0) {
            this.copiedHopCooldown--;
            return;
        }

        // Only hop while no player can see the cube.
        CopiedViewInfo nearestViewer = getNearestViewingPlayerInfoForCopiedHop();
        if (nearestViewer == null) {
            Vector3d hop = chooseCopiedOutOfViewHopDirection();
            double y = 0.42D + this.field_70146_Z.nextDouble() * 0.25D;
            faceCopiedHopDirection(hop.field_72450_a, hop.field_72449_c);
            this.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(hop.field_72450_a, y, hop.field_72449_c)));
            this.field_70160_al = true;
            this.copiedHopCooldown = 20 + this.field_70146_Z.nextInt(45);
        } else {
            this.copiedHopCooldown = 10;
        }
    }

    /**
     * After the parent's handling, the held-bunny turn-around is applied, on the side where
     * field_72995_K is true.
     */
    @Override
    public void func_70098_U() {
        super.func_70098_U();
        applyCopiedBunnyHeldFacingIfNeeded();
    }

    /**
     * Only a bunny copy reacts to carrots. The item is consumed and the sound plays only when
     * field_72995_K is false, and a golden carrot also spawns a bunny cube. Players for whom
     * func_184812_l_() is true keep their item. Any other case passes.
     */
    public ActionResultType func_184199_a(PlayerEntity player, Vector3d pos, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (isCurrentlyCopiedBunnyCube() && isCarrotFood(stack)) {
            if (!this.field_70170_p.field_72995_K) {
                playCopiedBunnyEatFeedback();
                if (isGoldenCarrot(stack)) {
                    duplicateCopiedBunnyCube();
                }
                if (!player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            }
            return ActionResultType.func_233537_a_(this.field_70170_p.field_72995_K);
        }
        return ActionResultType.PASS;
    }

    /**
     * True while the copy runs its own hopping or bunny logic, so generic living-cube hopping
     * must leave it alone.
     */
    public boolean hasNativeLivingCopiedProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null
                && ("hopping_cube".equals(copied.func_110623_a()) || "bunny_cube".equals(copied.func_110623_a()));
    }

    /**
     * Whether this cube takes on the copied cube's look; subclasses that copy behaviour only
     * return false.
     */
    public boolean usesCopiedVisualAppearance() {
        return true;
    }

    private boolean isCurrentlyCopiedBunnyCube() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && "bunny_cube".equals(copied.func_110623_a());
    }

    /**
     * While a player carries a bunny copy on the side where field_72995_K is true, the yaw is set
     * 180° from its current value and wrapped with func_76142_g. All six yaw fields are written so
     * interpolation shows no swing, and the pose goes to the server in a
     * CTestElementHoldingPacket.
     */
    private void applyCopiedBunnyHeldFacingIfNeeded() {
        if (this.field_70170_p.field_72995_K && this.func_184187_bx() instanceof PlayerEntity && isCurrentlyCopiedBunnyCube()) {
            float targetYaw = MathHelper.func_76142_g(this.field_70177_z + 180.0F);
            this.field_70177_z = targetYaw;
            this.field_70126_B = targetYaw;
            this.field_70761_aq = targetYaw;
            this.field_70760_ar = targetYaw;
            this.field_70759_as = targetYaw;
            this.field_70758_at = targetYaw;
            this.copiedBunnyHeldFacingApplied = true;
            PacketInit.INSTANCE.sendToServer(new CTestElementHoldingPacket(this.func_145782_y(), new Vec3(ModUtil.getOldPos(this)), new Vec3(this.func_213303_ch()), targetYaw, targetYaw));
        }
    }

    /**
     * The flag is cleared only when the cube is no longer both riding and a bunny copy.
     */
    private void restoreCopiedBunnyHeldFacingIfNeeded() {
        if (!this.copiedBunnyHeldFacingApplied) {
            return;
        }
        if (this.func_184218_aH() && isCurrentlyCopiedBunnyCube()) {
            return;
        }
        this.copiedBunnyHeldFacingApplied = false;
    }

    /**
     * Priorities: first eat a carrot within reach, then hop toward the named player, then the
     * nearest ground carrot, then the nearest player holding a carrot. With no target it waits 10.
     * Hops run in the gravity-local frame with horizontal length 0.42, upward speed 0.42 to 0.60,
     * and a wait of 14 to 38 calls.
     */
    private void applyCopiedBunnyCubeProfile() {
        func_189654_d(false);

        ItemEntity carrotItem = getNearestGroundCarrotItemForCopiedBunny();
        if (carrotItem != null && this.func_70068_e(carrotItem) <= BUNNY_CARROT_EAT_DISTANCE_SQR) {
            eatGroundCarrotForCopiedBunny(carrotItem);
            this.copiedHopCooldown = 8;
            return;
        }

        Entity target = getNearestBunnySpecialTargetPlayer();
        if (target == null) {
            target = carrotItem;
        }
        if (target == null) {
            target = getNearestCarrotPlayerForCopiedBunny();
        }
        if (target == null) {
            this.copiedHopCooldown = 10;
            return;
        }

        if (isTopBlockedForCopiedHop()) {
            this.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            this.copiedHopCooldown = 8;
            return;
        }

        if (this.copiedHopCooldown > 0) {
            this.copiedHopCooldown--;
            return;
        }

        // For example, a target 3 blocks along local x and 4 along local z gives a distance of 5,
        // so x = 0.252 and z = 0.336. The 0.001 floor prevents dividing by zero when the target is
        // directly above.
        Vector3d toTargetWorld = target.func_174813_aQ().func_189972_c().func_178788_d(this.func_174813_aQ().func_189972_c());
        Vector3d toTarget = GravityModCompat.worldToLocal(this, toTargetWorld);
        double distance = Math.max(0.001D, Math.sqrt(toTarget.field_72450_a * toTarget.field_72450_a + toTarget.field_72449_c * toTarget.field_72449_c));
        double x = (toTarget.field_72450_a / distance) * 0.42D;
        double z = (toTarget.field_72449_c / distance) * 0.42D;
        double y = 0.42D + this.field_70146_Z.nextDouble() * 0.18D;
        faceCopiedHopDirection(x, z);
        this.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(x, y, z)));
        this.field_70160_al = true;
        this.copiedHopCooldown = 14 + this.field_70146_Z.nextInt(25);
    }

    private boolean isTopBlockedForCopiedHop() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    /**
     * Checks every non-spectator player whose distance is under 18 blocks. A sample point on the
     * cube counts as seen when it lies inside the 75° cone and nothing solid blocks the line. The
     * returned sighting is the one with the closest eye-to-sample distance.
     */
    private CopiedViewInfo getNearestViewingPlayerInfoForCopiedHop() {
        List<PlayerEntity> players = this.field_70170_p.func_217357_a(PlayerEntity.class, this.func_174813_aQ().func_186662_g(HOPPING_PLAYER_SCAN_RADIUS));
        CopiedViewInfo closest = null;
        for (PlayerEntity player : players) {
            if (player.func_175149_v() || player.func_70032_d(this) >= HOPPING_PLAYER_SCAN_RADIUS) continue;
            Vector3d eye = player.func_174824_e(1.0F);
            Vector3d look = player.func_70040_Z().func_72432_b();
            for (Vector3d sample : getCopiedVisibilitySamplePoints()) {
                Vector3d toSample = sample.func_178788_d(eye);
                double distanceSqr = toSample.func_189985_c();
                if (distanceSqr < 1.0E-4D) continue;
                double dot = look.func_72430_b(toSample.func_72432_b());
                if (dot > HOPPING_MAX_FOV_DOT && hasClearBlockSight(player, eye, sample) && (closest == null || distanceSqr < closest.distanceSqr)) {
                    closest = new CopiedViewInfo(player, eye, look, distanceSqr);
                }
            }
        }
        return closest;
    }

    /**
     * Finds the nearest non-spectator player and works in the cube's gravity frame. The look-axis
     * part of the flattened player-to-cube vector is removed, leaving a sideways direction. That
     * direction is weighted 0.5, a random vector of length 0.18 is added, and the result is scaled
     * to 0.55. Degenerate cases return a random vector.
     */
    private Vector3d chooseCopiedOutOfViewHopDirection() {
        List<PlayerEntity> players = this.field_70170_p.func_217357_a(PlayerEntity.class, this.func_174813_aQ().func_186662_g(HOPPING_PLAYER_SCAN_RADIUS));
        PlayerEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (PlayerEntity player : players) {
            if (player.func_175149_v()) continue;
            double distance = player.func_70068_e(this);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = player;
            }
        }

        if (nearest == null) {
            return randomCopiedHopVector();
        }

        Vector3d eye = nearest.func_174824_e(1.0F);
        Vector3d look = GravityModCompat.worldToLocal(this, nearest.func_70040_Z()).func_72432_b();
        Vector3d toCubeWorld = this.func_174813_aQ().func_189972_c().func_178788_d(eye);
        Vector3d toCube = GravityModCompat.worldToLocal(this, toCubeWorld);
        Vector3d horizontalLook = new Vector3d(look.field_72450_a, 0.0D, look.field_72449_c);
        if (horizontalLook.func_189985_c() < 1.0E-4D) {
            return randomCopiedHopVector();
        }
        horizontalLook = horizontalLook.func_72432_b();

        Vector3d horizontalToCube = new Vector3d(toCube.field_72450_a, 0.0D, toCube.field_72449_c);
        if (horizontalToCube.func_189985_c() < 1.0E-4D) {
            return randomCopiedHopVector();
        }

        // Build a direction that leaves the player's current view cone. We first remove
        // the look-axis component, then add some side variance so the cube does not
        // simply hop directly away/backwards every time.
        Vector3d projectedOnLook = horizontalLook.func_186678_a(horizontalToCube.func_72430_b(horizontalLook));
        Vector3d awayFromViewLine = horizontalToCube.func_178788_d(projectedOnLook);
        if (awayFromViewLine.func_189985_c() < 1.0E-4D) {
            awayFromViewLine = new Vector3d(-horizontalLook.field_72449_c, 0.0D, horizontalLook.field_72450_a);
            if (this.field_70146_Z.nextBoolean()) {
                awayFromViewLine = awayFromViewLine.func_186678_a(-1.0D);
            }
        }

        Vector3d preferred = awayFromViewLine.func_72432_b();
        Vector3d random = randomCopiedHopVector().func_72432_b().func_186678_a(0.18D);
        Vector3d hop = preferred.func_186678_a(0.50D).func_178787_e(random);
        if (hop.func_189985_c() < 1.0E-4D) {
            return randomCopiedHopVector();
        }
        return hop.func_72432_b().func_186678_a(0.55D);
    }

    /**
     * Each component lies in ±0.275. A vector that is effectively zero is replaced by x = 0.35, so
     * callers always get a direction.
     */
    private Vector3d randomCopiedHopVector() {
        double x = (this.field_70146_Z.nextDouble() - 0.5D) * 0.55D;
        double z = (this.field_70146_Z.nextDouble() - 0.5D) * 0.55D;
        if (Math.abs(x) < 1.0E-4D && Math.abs(z) < 1.0E-4D) {
            x = 0.35D;
        }
        return new Vector3d(x, 0.0D, z);
    }

    private Vector3d[] getCopiedVisibilitySamplePoints() {
        return GravityAwareCubeMotion.getVisibilitySamplePoints(this);
    }

    /**
     * Only collider shapes block the view, and fluids are ignored, so glass with a collision shape
     * still hides the cube.
     */
    private boolean hasClearBlockSight(PlayerEntity player, Vector3d from, Vector3d to) {
        RayTraceContext context = new RayTraceContext(from, to, RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, player);
        BlockRayTraceResult result = this.field_70170_p.func_217299_a(context);
        return result.func_216346_c() == RayTraceResult.Type.MISS;
    }

    private PlayerEntity getNearestBunnySpecialTargetPlayer() {
        List<PlayerEntity> players = this.field_70170_p.func_175647_a(PlayerEntity.class,
                this.func_174813_aQ().func_186662_g(24.0D),
                player -> player != null && !player.func_175149_v() && BUNNY_SPECIAL_TARGET_PLAYER.equals(player.func_146103_bH().getName()));
        return players.stream()
                .min(Comparator.comparingDouble(player -> this.func_70068_e(player)))
                .orElse(null);
    }

    private PlayerEntity getNearestCarrotPlayerForCopiedBunny() {
        List<PlayerEntity> players = this.field_70170_p.func_175647_a(PlayerEntity.class,
                this.func_174813_aQ().func_186662_g(16.0D),
                player -> player != null && !player.func_175149_v() && isHoldingCarrot(player));
        return players.stream()
                .min(Comparator.comparingDouble(player -> this.func_70068_e(player)))
                .orElse(null);
    }

    private ItemEntity getNearestGroundCarrotItemForCopiedBunny() {
        List<ItemEntity> carrots = this.field_70170_p.func_175647_a(ItemEntity.class,
                this.func_174813_aQ().func_186662_g(BUNNY_CARROT_ITEM_SEARCH_RANGE),
                item -> item != null && item.func_70089_S() && isCarrotFood(item.func_92059_d()));
        return carrots.stream()
                .min(Comparator.comparingDouble(item -> this.func_70068_e(item)))
                .orElse(null);
    }

    private boolean isHoldingCarrot(PlayerEntity player) {
        return isCarrotFood(player.func_184614_ca()) || isCarrotFood(player.func_184592_cb());
    }

    /**
     * Plain and golden carrots both count as food. Null or empty stacks never count.
     */
    private static boolean isCarrotFood(ItemStack stack) {
        return isCarrot(stack) || isGoldenCarrot(stack);
    }

    private static boolean isCarrot(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151172_bF;
    }

    private static boolean isGoldenCarrot(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151150_bK;
    }

    /**
     * Eats one item from the stack. The item entity is removed once the stack is empty, and
     * otherwise the reduced stack is written back to it.
     */
    private void eatGroundCarrotForCopiedBunny(ItemEntity carrotItem) {
        if (carrotItem == null || !carrotItem.func_70089_S()) return;

        ItemStack stack = carrotItem.func_92059_d();
        if (!isCarrotFood(stack)) return;

        playCopiedBunnyEatFeedback();
        if (isGoldenCarrot(stack)) {
            duplicateCopiedBunnyCube();
        }
        stack.func_190918_g(1);
        if (stack.func_190926_b()) {
            carrotItem.func_70106_y();
        } else {
            carrotItem.func_92058_a(stack);
        }
    }

    /**
     * The sound plays through the world on every call. Particles are sent only from a ServerWorld,
     * six of them centred 0.85 above the cube's position.
     */
    private void playCopiedBunnyEatFeedback() {
        this.field_70170_p.func_184148_a(null,
                this.func_226277_ct_(),
                this.func_226278_cu_(),
                this.func_226281_cx_(),
                SoundEvents.field_187537_bA,
                SoundCategory.NEUTRAL,
                0.75F,
                1.15F + this.field_70146_Z.nextFloat() * 0.20F);
        if (this.field_70170_p instanceof ServerWorld) {
            ((ServerWorld) this.field_70170_p).func_195598_a(ParticleTypes.field_197633_z,
                    this.func_226277_ct_(),
                    this.func_226278_cu_() + 0.85D,
                    this.func_226281_cx_(),
                    6,
                    0.28D,
                    0.28D,
                    0.28D,
                    0.02D);
        }
    }

    /**
     * Spawns a new BunnyCube rather than another copy. It starts within ±0.3 of this cube in local
     * x and z, with the same gravity, a local upward speed of 0.28 and a little sideways drift.
     */
    private void duplicateCopiedBunnyCube() {
        BunnyCube duplicate = EntityInit.BUNNY_CUBE.get().func_200721_a(this.field_70170_p);
        if (duplicate == null) return;

        GravityModCompat.copyDirection(this, duplicate, true);
        Vector3d localOffset = new Vector3d((this.field_70146_Z.nextDouble() - 0.5D) * 0.60D, 0.0D, (this.field_70146_Z.nextDouble() - 0.5D) * 0.60D);
        Vector3d worldOffset = GravityModCompat.localToWorld(this, localOffset);
        Vector3d spawnPosition = this.func_213303_ch().func_178787_e(worldOffset);
        duplicate.func_70012_b(
                spawnPosition.field_72450_a,
                spawnPosition.field_72448_b,
                spawnPosition.field_72449_c,
                this.field_70177_z,
                this.field_70125_A);
        Vector3d localMotion = new Vector3d((this.field_70146_Z.nextDouble() - 0.5D) * 0.18D, 0.28D, (this.field_70146_Z.nextDouble() - 0.5D) * 0.18D);
        duplicate.func_213317_d(GravityModCompat.localToWorld(this, localMotion));
        duplicate.field_70160_al = true;
        this.field_70170_p.func_217376_c(duplicate);
    }

    /**
     * The yaw is atan2(z, x) in degrees minus 90. For example, (0, 1) gives 0 and (1, 0) gives
     * -90. A zero vector leaves the yaw unchanged.
     */
    private void faceCopiedHopDirection(double x, double z) {
        if (Math.abs(x) < 1.0E-4D && Math.abs(z) < 1.0E-4D) return;
        float targetYaw = (float) (MathHelper.func_181159_b(z, x) * (180.0D / Math.PI)) - 90.0F;
        this.field_70177_z = targetYaw;
        this.field_70126_B = targetYaw;
    }


    /**
     * With no target, the cooldown is capped at 12 so the cube reacts soon once a player comes
     * near. An attack is tried before the hop checks, so a cube blocked from hopping can still hit
     * a player it touches.
     */
    private void applyCopiedEvilCompanionCubeProfile() {
        func_189654_d(false);
        resetCopiedResizeGrabStateIfNeeded();
        if (func_184218_aH()) return;

        PlayerEntity target = getCopiedEvilNearestTargetPlayer();
        if (target == null) {
            this.copiedHopCooldown = Math.min(this.copiedHopCooldown, 12);
            return;
        }

        tryCopiedEvilAttack(target);

        if (isCopiedHopTopBlocked()) {
            this.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            this.copiedHopCooldown = 8;
            return;
        }

        if (this.copiedHopCooldown > 0) {
            this.copiedHopCooldown--;
            return;
        }

        Vector3d toPlayerWorld = target.func_174813_aQ().func_189972_c().func_178788_d(this.func_174813_aQ().func_189972_c());
        Vector3d toPlayer = GravityModCompat.worldToLocal(this, toPlayerWorld);
        double distance = Math.max(0.001D, Math.sqrt(toPlayer.field_72450_a * toPlayer.field_72450_a + toPlayer.field_72449_c * toPlayer.field_72449_c));
        double x = (toPlayer.field_72450_a / distance) * COPIED_EVIL_HOP_HORIZONTAL_SPEED;
        double z = (toPlayer.field_72449_c / distance) * COPIED_EVIL_HOP_HORIZONTAL_SPEED;
        double y = COPIED_EVIL_HOP_VERTICAL_SPEED + this.field_70146_Z.nextDouble() * 0.10D;
        faceCopiedHopDirection(x, z);
        this.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(x, y, z)));
        this.field_70160_al = true;
        this.copiedHopCooldown = COPIED_EVIL_MIN_HOP_COOLDOWN + this.field_70146_Z.nextInt(COPIED_EVIL_RANDOM_HOP_COOLDOWN);
    }

    /**
     * Reaches 0.35 horizontally and 0.25 vertically beyond the cube's box. A hit deals 1.0 damage
     * from DamageSource.field_76377_j and then waits 30 calls.
     */
    private void tryCopiedEvilAttack(PlayerEntity target) {
        if (this.copiedEvilAttackCooldown > 0 || target == null || target.func_175149_v() || !target.func_70089_S()) return;

        AxisAlignedBB attackBox = this.func_174813_aQ().func_72314_b(0.35D, 0.25D, 0.35D);
        if (attackBox.func_72326_a(target.func_174813_aQ())) {
            target.func_70097_a(DamageSource.field_76377_j, COPIED_EVIL_ATTACK_DAMAGE);
            this.copiedEvilAttackCooldown = COPIED_EVIL_ATTACK_COOLDOWN_TICKS;
        }
    }

    private PlayerEntity getCopiedEvilNearestTargetPlayer() {
        List<PlayerEntity> players = this.field_70170_p.func_175647_a(PlayerEntity.class,
                this.func_174813_aQ().func_186662_g(COPIED_EVIL_TARGET_RANGE),
                player -> player != null && !player.func_175149_v() && player.func_70089_S());
        return players.stream()
                .min(Comparator.comparingDouble(player -> this.func_70068_e(player)))
                .orElse(null);
    }

    private boolean isCopiedHopTopBlocked() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    /**
     * A fire copy makes touching ice targets fizzle and reports whether any did. An ice copy
     * touching a fire source fizzles itself. In both cases true stops the rest of the call.
     */
    private boolean handleCopiedElementalTouchEffects() {
        if (isCopiedFireProfile()) {
            return fizzleTouchedIceTargets();
        }
        if (isCopiedIceProfile() && isTouchingFireCube()) {
            onTouchingFizzler();
            return true;
        }
        return false;
    }

    /**
     * Targets are ice cubes and ice copies inside a box grown by 0.03, skipping any that already
     * fizzle. Only targets that are Cube get onTouchingFizzler.
     */
    private boolean fizzleTouchedIceTargets() {
        AxisAlignedBB checkBox = this.func_174813_aQ().func_186662_g(0.03D);
        List<Entity> iceTargets = this.field_70170_p.func_175674_a(this, checkBox, entity -> {
            if (!entity.func_70089_S()) return false;
            if (entity instanceof IceCube) {
                return !((IceCube) entity).isFizzling();
            }
            if (entity instanceof CopyCubeBase) {
                CopyCubeBase copy = (CopyCubeBase) entity;
                return !copy.isFizzling() && copy.isCopiedIceProfile();
            }
            return false;
        });

        boolean fizzledAny = false;
        for (Entity target : iceTargets) {
            if (target instanceof Cube) {
                ((Cube) target).onTouchingFizzler();
                fizzledAny = true;
            }
        }
        return fizzledAny;
    }

    /**
     * Checks every block the box grown by 0.03 covers. A block counts when its fluid state matches
     * FluidTags.field_206959_a or the block is Blocks.field_150355_j.
     */
    private boolean isTouchingWater() {
        AxisAlignedBB box = this.func_174813_aQ().func_186662_g(0.03D);
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        BlockPos.Mutable mutable = new BlockPos.Mutable();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    FluidState fluidState = this.field_70170_p.func_204610_c(mutable);
                    if (fluidState.func_206884_a(FluidTags.field_206959_a)) {
                        return true;
                    }
                    if (this.field_70170_p.func_180495_p(mutable).func_177230_c() == Blocks.field_150355_j) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fire sources are fire cubes and fire copies inside the box grown by 0.03 that are not
     * fizzling.
     */
    private boolean isTouchingFireCube() {
        AxisAlignedBB checkBox = this.func_174813_aQ().func_186662_g(0.03D);
        List<Entity> fireCubes = this.field_70170_p.func_175674_a(this, checkBox, entity -> {
            if (!entity.func_70089_S()) return false;
            if (entity instanceof FireCube) {
                return !((FireCube) entity).isFizzling();
            }
            if (entity instanceof CopyCubeBase) {
                CopyCubeBase copy = (CopyCubeBase) entity;
                return !copy.isFizzling() && copy.isCopiedFireProfile();
            }
            return false;
        });
        return !fireCubes.isEmpty();
    }

    /**
     * The scan reaches five blocks above the cube but only one below, so a dropper overhead
     * counts. Any registry path containing "dropper" matches, in any namespace.
     */
    private boolean isNearCubeDropperOrBelow() {
        BlockPos center = this.func_233580_cy_();
        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 5, 1))) {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            ResourceLocation id = state.func_177230_c().getRegistryName();
            if (id == null) continue;
            String path = id.func_110623_a();
            if (path.contains("cube_dropper") || path.contains("dropper")) return true;
        }
        return false;
    }

    /**
     * Casts six rays of five blocks from the box centre and keeps the closest hit on a surface
     * that is not ignored. The threshold 25.0001 lets a hit at exactly five blocks count. With
     * equal distances, the earlier direction in Direction.values() wins because the comparison is
     * strict.
     */
    private Direction findNearestSolidSurfaceDirection() {
        Vector3d center = this.func_174813_aQ().func_189972_c();
        Direction closestDirection = null;
        double closestDistanceSq = COPIED_GRAVITY_SURFACE_SCAN_DISTANCE * COPIED_GRAVITY_SURFACE_SCAN_DISTANCE + 0.0001D;

        for (Direction direction : Direction.values()) {
            Vector3d normal = Vector3d.func_237491_b_(direction.func_176730_m());
            Vector3d end = center.func_178787_e(normal.func_186678_a(COPIED_GRAVITY_SURFACE_SCAN_DISTANCE));
            BlockRayTraceResult result = this.field_70170_p.func_217299_a(new RayTraceContext(
                    center,
                    end,
                    RayTraceContext.BlockMode.COLLIDER,
                    RayTraceContext.FluidMode.NONE,
                    this));

            if (result.func_216346_c() != RayTraceResult.Type.BLOCK) continue;

            BlockState hitState = this.field_70170_p.func_180495_p(result.func_216350_a());
            if (isCopiedGravitySurfaceIgnored(hitState)) continue;

            double distanceSq = center.func_72436_e(result.func_216347_e());
            if (distanceSq < closestDistanceSq) {
                closestDistanceSq = distanceSq;
                closestDirection = direction;
            }
        }

        return closestDirection;
    }

    /**
     * Blacklists, from config or tag, always make a block count as a surface. Whitelists make it
     * ignored. After that, the name rules apply: droppers in namespaces matched by
     * isBridaZoNamespace, platform beams, and any path containing "frame".
     */
    private boolean isCopiedGravitySurfaceIgnored(BlockState state) {
        if (state == null || state.func_177230_c() == null) return false;

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null) return false;

        if (GlacierConfig.isGravityChangeImmunityBlacklisted(id) || isGravityChangeImmunityDatapackBlacklisted(state)) {
            return false;
        }

        if (GlacierConfig.isGravityChangeImmunityWhitelisted(id) || isGravityChangeImmunityDatapackWhitelisted(state)) {
            return true;
        }

        String namespace = id.func_110624_b();
        String path = id.func_110623_a();

        // Dropper blocks from portal namespaces are ignored by default.
        if (isBridaZoNamespace(namespace)) {
            if (path.contains("cube_dropper") || path.contains("dropper")) {
                return true;
            }
        }

        if (path.contains("platform_beam") || (path.contains("platform") && path.contains("beam"))) {
            return true;
        }

        return path.contains("frame");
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
     * Any failure while reading the tag counts as "not tagged", so a missing tag collection gives
     * no change.
     */
    private boolean hasBlockTag(BlockState state, ResourceLocation tagId) {
        if (state == null || state.func_177230_c() == null || tagId == null) return false;
        try {
            ITag<Block> tag = BlockTags.func_199896_a().func_199910_a(tagId);
            return tag != null && tag.func_230235_a_(state.func_177230_c());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * True for any namespace containing "portal".
     */
    private boolean isBridaZoNamespace(String namespace) {
        return namespace != null && namespace.contains("portal");
    }

    /**
     * A fizzle-proof copy always asks for fizzler checks while not fizzling, because
     * checkForFizzlers then applies only the fizzle-proof fizzlers to it.
     */
    @Override
    public boolean shouldCheckForFizzlers() {
        if (isCopiedFizzleProofProfile()) {
            return !isFizzling();
        }
        return super.shouldCheckForFizzlers();
    }

    /**
     * Reset fields are checked first and end the check, so a cube reset this call is never
     * fizzled. A dyed copy ignores dyeable fizzlers. Copies that are not fizzle-proof use the
     * parent's rules. A fizzle-proof copy fizzles only in fizzle-proof fizzlers.
     */
    @Override
    public void checkForFizzlers(Entity entity) {
        if (resetIfInsideCopyCubeResetField(entity)) return;

        if (isCopiedDyedCubeProfile()) {
            checkForFizzlersAsDyedCube(entity);
            return;
        }

        if (!isCopiedFizzleProofProfile()) {
            super.checkForFizzlers(entity);
            return;
        }

        // The old-position box joined with the current box covers the whole path of the move, so a
        // fast cube cannot skip over a thin field.
        AxisAlignedBB oldBox = boundingBoxAtPos(entity, ModUtil.getOldPos(entity));
        AxisAlignedBB movementBox = entity.func_174813_aQ().func_111270_a(oldBox);
        Stream<BlockPos> collidedPositions = BlockPos.func_239581_a_(movementBox);
        collidedPositions.forEach(pos -> {
            BlockState state = entity.field_70170_p.func_180495_p(pos);
            if (isInsideFizzleProofCubeFizzler(pos, state, movementBox)) {
                onTouchingFizzler();
            }
        });
    }

    /**
     * Matches reset field and emitter blocks and combination fizzlers in COPY_CUBE_RESET mode,
     * using the swept box. On a match this cube is reset, whichever entity was passed in.
     */
    private boolean resetIfInsideCopyCubeResetField(Entity entity) {
        AxisAlignedBB oldBox = boundingBoxAtPos(entity, ModUtil.getOldPos(entity));
        AxisAlignedBB movementBox = entity.func_174813_aQ().func_111270_a(oldBox);
        boolean insideResetField = BlockPos.func_239581_a_(movementBox).anyMatch(pos -> {
            BlockState state = entity.field_70170_p.func_180495_p(pos);
            Block block = state.func_177230_c();
            if (block instanceof CopyCubeResetFieldBlock) {
                return ((CopyCubeResetFieldBlock) block).isInsideField(movementBox, pos, state);
            }
            if (block instanceof CopyCubeResetEmitterBlock) {
                return ((CopyCubeResetEmitterBlock) block).isInsideField(movementBox, pos, state);
            }
            if (block instanceof CombinationFizzlerFieldBlock && state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.COPY_CUBE_RESET) {
                return ((CombinationFizzlerFieldBlock) block).isInsideField(movementBox, pos, state);
            }
            if (block instanceof CombinationFizzlerEmitterBlock && state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.COPY_CUBE_RESET) {
                return ((CombinationFizzlerEmitterBlock) block).isInsideField(movementBox, pos, state);
            }
            return false;
        });

        if (insideResetField) {
            resetCopiedState();
            return true;
        }
        return false;
    }

    /**
     * Uses the same block tests as the reset check on the box grown by one block. It only stops
     * copying and never resets.
     */
    private boolean isInsideCopyCubeResetSuppressionBoundary() {
        if (this.field_70170_p == null) return false;
        AxisAlignedBB suppressionBox = this.func_174813_aQ().func_186662_g(1.0D);
        return BlockPos.func_239581_a_(suppressionBox).anyMatch(pos -> {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            Block block = state.func_177230_c();
            if (block instanceof CopyCubeResetFieldBlock) {
                return ((CopyCubeResetFieldBlock) block).isInsideField(suppressionBox, pos, state);
            }
            if (block instanceof CopyCubeResetEmitterBlock) {
                return ((CopyCubeResetEmitterBlock) block).isInsideField(suppressionBox, pos, state);
            }
            if (block instanceof CombinationFizzlerFieldBlock && state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.COPY_CUBE_RESET) {
                return ((CombinationFizzlerFieldBlock) block).isInsideField(suppressionBox, pos, state);
            }
            if (block instanceof CombinationFizzlerEmitterBlock && state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)
                    && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.COPY_CUBE_RESET) {
                return ((CombinationFizzlerEmitterBlock) block).isInsideField(suppressionBox, pos, state);
            }
            return false;
        });
    }

    /**
     * Any fizzler except dyeable ones fizzles a dyed copy.
     */
    private void checkForFizzlersAsDyedCube(Entity entity) {
        AxisAlignedBB oldBox = boundingBoxAtPos(entity, ModUtil.getOldPos(entity));
        AxisAlignedBB movementBox = entity.func_174813_aQ().func_111270_a(oldBox);
        boolean shouldFizzle = BlockPos.func_239581_a_(movementBox).anyMatch(pos -> {
            BlockState state = entity.field_70170_p.func_180495_p(pos);
            Block block = state.func_177230_c();
            if (block instanceof DyeableFizzlerFieldBlock || block instanceof DyeableFizzlerEmitterBlock) {
                return false;
            }
            return isInsideFizzler(pos, state, movementBox);
        });

        if (shouldFizzle) {
            onTouchingFizzler();
        }
    }

    /**
     * Accepts fizzle-proof fizzler fields and emitters, and combination fizzlers only in
     * FIZZLE_PROOF_CUBE mode.
     */
    private boolean isInsideFizzleProofCubeFizzler(BlockPos pos, BlockState state, AxisAlignedBB box) {
        Block block = state.func_177230_c();
        if (block instanceof FizzleProofCubeFizzlerFieldBlock) {
            return ((FizzleProofCubeFizzlerFieldBlock) block).isInsideField(box, pos, state);
        }
        if (block instanceof FizzleProofCubeFizzlerEmitterBlock) {
            return ((FizzleProofCubeFizzlerEmitterBlock) block).isInsideField(box, pos, state);
        }
        if (block instanceof CombinationFizzlerFieldBlock && state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)
                && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.FIZZLE_PROOF_CUBE) {
            return ((CombinationFizzlerFieldBlock) block).isInsideField(box, pos, state);
        }
        if (block instanceof CombinationFizzlerEmitterBlock && state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)
                && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.FIZZLE_PROOF_CUBE) {
            return ((CombinationFizzlerEmitterBlock) block).isInsideField(box, pos, state);
        }
        return false;
    }

    /**
     * Plain glass and every stained glass copy. Reflective glass is handled separately.
     */
    public boolean isCopiedGlassCubeProfile() {
        String copiedGlassId = getCopiedGlassCubeProfileId();
        return "glass_cube".equals(copiedGlassId) || (copiedGlassId != null && copiedGlassId.endsWith("_stained_glass_cube"));
    }

    public boolean isCopiedReflectiveGlassCubeProfile() {
        return "reflective_glass_cube".equals(getCopiedGlassCubeProfileId());
    }

    public boolean isCopiedGlassHeadShatterProfile() {
        return isCopiedGlassCubeProfile() || isCopiedReflectiveGlassCubeProfile();
    }

    /**
     * Only glacier wire-mesh paths count. Laser pass-through joins these with glass.
     */
    public boolean isCopiedWireMeshCubeProfile() {
        ResourceLocation copied = getCopiedEntityId();
        if (copied != null && "glacier".equals(copied.func_110624_b())) {
            return isWireMeshCubePath(copied.func_110623_a());
        }
        return false;
    }

    private static boolean isWireMeshCubePath(String path) {
        return "wire_mesh_cube".equals(path) || "dirty_wire_mesh_cube".equals(path);
    }

    public boolean isCopiedLaserPassThroughProfile() {
        return isCopiedGlassCubeProfile() || isCopiedWireMeshCubeProfile();
    }

    /**
     * Uses the copied id first. The texture path is the fallback.
     */
    private String getCopiedGlassCubeProfileId() {
        String fromEntity = getGlassCubeProfileIdFromEntity(getCopiedEntityId());
        if (fromEntity != null) return fromEntity;
        return getGlassCubeProfileIdFromTexture(getRenderTexture());
    }

    private static String getGlassCubeProfileIdFromEntity(ResourceLocation copiedEntityId) {
        if (copiedEntityId != null && "glacier".equals(copiedEntityId.func_110624_b())) {
            return normalizeCopiedGlassCubeProfileId(copiedEntityId.func_110623_a());
        }
        return null;
    }

    /**
     * Reduces a glacier cube texture path to its file stem and strips one known suffix. For
     * example, ".../red_stained_glass_cube_glass.png" becomes red_stained_glass_cube.
     * "_active_glow" is tested before "_glow" because both end in "_glow".
     */
    private static String getGlassCubeProfileIdFromTexture(ResourceLocation copiedTexture) {
        if (copiedTexture == null || !"glacier".equals(copiedTexture.func_110624_b())) {
            return null;
        }

        String path = copiedTexture.func_110623_a();
        if (path == null || !path.startsWith("textures/entity/cube/") || !path.endsWith(".png")) {
            return null;
        }

        String stem = path.substring("textures/entity/cube/".length(), path.length() - ".png".length());
        if (stem.endsWith("_solid")) {
            stem = stem.substring(0, stem.length() - "_solid".length());
        } else if (stem.endsWith("_glass")) {
            stem = stem.substring(0, stem.length() - "_glass".length());
        } else if (stem.endsWith("_active_glow")) {
            stem = stem.substring(0, stem.length() - "_active_glow".length());
        } else if (stem.endsWith("_glow")) {
            stem = stem.substring(0, stem.length() - "_glow".length());
        }
        return normalizeCopiedGlassCubeProfileId(stem);
    }

    private static String normalizeCopiedGlassCubeProfileId(String path) {
        if (path == null) return null;
        if ("glass_cube".equals(path) || "reflective_glass_cube".equals(path) || path.endsWith("_stained_glass_cube")) {
            return path;
        }
        return null;
    }

    public boolean isCopiedSchrodingersCubeProfile() {
        return isSchrodingersCubeType(getCopiedEntityId());
    }

    private boolean isSchrodingersCubeType(ResourceLocation typeId) {
        return typeId != null
                && "glacier".equals(typeId.func_110624_b())
                && "schrodingers_cube".equals(typeId.func_110623_a());
    }

    /**
     * A source without a channel clears the order. A new channel, or a missing order, gets a fresh
     * order, so copying the same channel again keeps the place in the link order.
     */
    private void copySchrodingerChannelFromSource(Entity sourceCube) {
        if (!(sourceCube instanceof SchrodingersCube)) {
            clearCopiedSchrodingerState();
            return;
        }

        SchrodingersCube schrodinger = (SchrodingersCube) sourceCube;
        String channel = schrodinger.getSchrodingerChannel();
        channel = channel == null ? "" : channel.trim();
        String previousChannel = getCopiedSchrodingerChannel();

        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_CHANNEL, channel);

        if (channel.isEmpty()) {
            this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, 0);
            return;
        }

        if (!channel.equals(previousChannel) || getCopiedSchrodingerLinkOrder() <= 0) {
            assignNewCopiedSchrodingerLinkOrder();
        }
    }

    private void clearCopiedSchrodingerState() {
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_CHANNEL, "");
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, 0);
    }

    /**
     * Sets the copied Schrödinger channel directly, with the same link-order rules as copying it
     * from a source cube.
     */
    public void setCopiedSchrodingerChannel(String channel) {
        String sanitized = sanitizeCopiedSchrodingerChannel(channel);
        String previousChannel = getCopiedSchrodingerChannel();
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_CHANNEL, sanitized);
        if (sanitized.isEmpty()) {
            this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, 0);
        } else if (!sanitized.equals(previousChannel) || getCopiedSchrodingerLinkOrder() <= 0) {
            assignNewCopiedSchrodingerLinkOrder();
        }
    }

    public String getCopiedSchrodingerChannel() {
        return sanitizeCopiedSchrodingerChannel(this.field_70180_af.func_187225_a(COPIED_SCHRODINGER_CHANNEL));
    }

    /**
     * Trims the name. Names that CubeLockdown.isCubeCommandName accepts become "", so they can
     * never be used as channels.
     */
    private static String sanitizeCopiedSchrodingerChannel(String channel) {
        String normalized = channel == null ? "" : channel.trim();
        return CubeLockdown.isCubeCommandName(normalized) ? "" : normalized;
    }

    public boolean hasCopiedSchrodingerChannel() {
        return !getCopiedSchrodingerChannel().isEmpty();
    }

    public int getCopiedSchrodingerLinkOrder() {
        Integer order = this.field_70180_af.func_187225_a(COPIED_SCHRODINGER_LINK_ORDER);
        return order == null ? 0 : Math.max(0, order);
    }

    /**
     * The new order is one above the largest order among live, non-fizzling channel members inside
     * the 512 box. For example, orders 1 and 3 give 4. A largest order of Integer.MAX_VALUE
     * restarts at 1 instead of overflowing.
     */
    private void assignNewCopiedSchrodingerLinkOrder() {
        if (this.field_70170_p == null || !hasCopiedSchrodingerChannel()) {
            this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, 0);
            return;
        }

        String channel = getCopiedSchrodingerChannel();
        int maxOrder = 0;
        AxisAlignedBB search = this.func_174813_aQ().func_186662_g(COPIED_SCHRODINGER_LINK_SEARCH_RANGE);
        List<Entity> linked = this.field_70170_p.func_175674_a(this, search,
                candidate -> candidate != null
                        && candidate.func_70089_S()
                        && isSchrodingerNetworkEntity(candidate)
                        && channel.equals(getSchrodingerChannelFromNetworkEntity(candidate)));
        for (Entity entity : linked) {
            int order = getSchrodingerLinkOrderFromNetworkEntity(entity);
            if (order > maxOrder) {
                maxOrder = order;
            }
        }

        if (maxOrder < 0 || maxOrder >= Integer.MAX_VALUE) {
            maxOrder = 0;
        }
        this.field_70180_af.func_187227_b(COPIED_SCHRODINGER_LINK_ORDER, maxOrder + 1);
    }

    private boolean isSchrodingerNetworkEntity(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            SchrodingersCube cube = (SchrodingersCube) entity;
            return cube.hasSchrodingerChannel() && !cube.isFizzling();
        }
        if (entity instanceof CopyCubeBase) {
            CopyCubeBase copy = (CopyCubeBase) entity;
            return copy.isCopiedSchrodingersCubeProfile() && copy.hasCopiedSchrodingerChannel() && !copy.isFizzling();
        }
        return false;
    }

    private String getSchrodingerChannelFromNetworkEntity(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            return ((SchrodingersCube) entity).getSchrodingerChannel();
        }
        if (entity instanceof CopyCubeBase) {
            return ((CopyCubeBase) entity).getCopiedSchrodingerChannel();
        }
        return "";
    }

    private int getSchrodingerLinkOrderFromNetworkEntity(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            return ((SchrodingersCube) entity).getSchrodingerLinkOrder();
        }
        if (entity instanceof CopyCubeBase) {
            return ((CopyCubeBase) entity).getCopiedSchrodingerLinkOrder();
        }
        return 0;
    }

    private boolean shouldCopiedGlassCubeShatter(boolean wasGroundedBeforeTick, double previousFallSpeedBeforeTick) {
        return isCopiedGlassHeadShatterProfile()
                && this.func_233570_aj_()
                && !wasGroundedBeforeTick
                && previousFallSpeedBeforeTick < -COPIED_GLASS_SHATTER_FALL_SPEED
                && !isCopiedGlassLandingOnSoftSurface();
    }

    private boolean isCopiedGlassLandingOnSoftSurface() {
        return GlassCube.isGlassCubeSoftLanding(this);
    }

    private boolean isCopiedGlassLandingOnSlimeSurface() {
        return GlassCube.isGlassCubeLandingOnSlime(this);
    }

    /**
     * Bounce speed is 85% of the fall, clamped to 0.25 to 1.25. For example, a fall of -0.5 gives
     * 0.425 and a fall of -2 gives 1.25. Local horizontal motion is kept at 90%, and fall distance
     * is cleared.
     */
    private void bounceCopiedGlassCubeFromSlime(double previousFallSpeedBeforeTick) {
        double bounceY = Math.min(1.25D, Math.max(0.25D, -previousFallSpeedBeforeTick * 0.85D));
        Vector3d localMotion = GravityModCompat.worldToLocal(this, this.func_213322_ci());
        Vector3d localBounce = new Vector3d(localMotion.field_72450_a * 0.90D, bounceY, localMotion.field_72449_c * 0.90D);
        this.func_213317_d(GravityModCompat.localToWorld(this, localBounce));
        this.field_70143_R = 0.0F;
        this.field_70160_al = true;
    }

    /**
     * Plays the break sound, sends particles, then removes the cube. Callers return right after
     * this.
     */
    private void shatterCopiedGlassCube() {
        this.field_70170_p.func_184148_a(
                null,
                this.func_226277_ct_(),
                this.func_226278_cu_(),
                this.func_226281_cx_(),
                SoundEvents.field_187561_bM,
                SoundCategory.NEUTRAL,
                0.95F,
                0.92F + this.field_70146_Z.nextFloat() * 0.16F
        );
        spawnCopiedGlassShatterParticles();
        this.func_70106_y();
    }

    /**
     * Sends 64 block-break particles from Blocks.field_150359_w at the cube's mid-height, spread
     * 0.42, and only from a ServerWorld.
     */
    private void spawnCopiedGlassShatterParticles() {
        if (!(this.field_70170_p instanceof ServerWorld)) return;

        ServerWorld serverWorld = (ServerWorld) this.field_70170_p;
        serverWorld.func_195598_a(
                new BlockParticleData(ParticleTypes.field_197611_d, Blocks.field_150359_w.func_176223_P()),
                this.func_226277_ct_(),
                this.func_226283_e_(0.5D),
                this.func_226281_cx_(),
                64,
                0.42D,
                0.42D,
                0.42D,
                0.085D
        );
    }

    /**
     * These profile checks use substrings of the path in any namespace, so dirty and old variants
     * share the profile.
     */
    public boolean isCopiedFizzleProofProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && copied.func_110623_a().contains("fizzle_proof_cube");
    }

    public boolean isCopiedSpaceProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && copied.func_110623_a().contains("space_cube");
    }

    public boolean isCopiedOrbitCubeProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && "glacier".equals(copied.func_110624_b()) && "orbit_cube".equals(copied.func_110623_a());
    }

    /**
     * Schrödinger copies count as redirection cubes for lasers.
     */
    public boolean isCopiedRedirectionCubeProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && (copied.func_110623_a().contains("redirection_cube") || "schrodingers_cube".equals(copied.func_110623_a()));
    }

    /**
     * Only redirection copies are marked. Other copies ignore the call.
     */
    public void markRedirectionCopyActive() {
        if (isCopiedRedirectionCubeProfile()) {
            this.copiedRedirectionActiveTicks = COPIED_REDIRECTION_ACTIVE_TICKS;
        }
    }

    public boolean isCopiedRedirectionCopyActive() {
        return isCopiedRedirectionCubeProfile() && this.copiedRedirectionActiveTicks > 0;
    }

    /**
     * A redirection copy reports active while marked, in addition to the parent's own rule.
     */
    @Override
    public boolean isActive() {
        return isCopiedRedirectionCopyActive() || super.isActive();
    }

    /**
     * The laser leaves along the visual yaw, using x = -sin and z = cos. For example, yaw 0 gives
     * +z and yaw 90 gives -x. The direction is then turned into world space through the gravity
     * frame, with a local fallback if the result is near zero.
     */
    public Vector3d getLaserDirectionVector() {
        double yaw = Math.toRadians(getCopiedRedirectionLaserVisualYawDegrees());
        double x = -Math.sin(yaw);
        double z = Math.cos(yaw);

        Vector3d localDirection = new Vector3d(x, 0.0D, z);
        if (localDirection.func_189985_c() < 1.0E-6D) {
            localDirection = new Vector3d(0.0D, 0.0D, 1.0D);
        }

        Vector3d worldDirection = GravityModCompat.localToWorld(this, localDirection);
        if (worldDirection.func_189985_c() < 1.0E-6D) {
            return localDirection.func_72432_b();
        }

        return worldDirection.func_72432_b();
    }

    /**
     * Centre point half the entity height above its position along local up, so it stays correct
     * under sideways gravity.
     */
    public Vector3d getLaserVisualCenterPosition() {
        Vector3d localCenterOffset = new Vector3d(0.0D, this.func_213302_cg() * 0.5D, 0.0D);
        return this.func_213303_ch().func_178787_e(GravityModCompat.localToWorld(this, localCenterOffset));
    }

    private Vector3d getCopiedRedirectionLaserVisualCenterPosition() {
        Vector3d localCenterOffset = new Vector3d(0.0D, this.func_213302_cg() * 0.5D, 0.0D);
        return this.func_213303_ch().func_178787_e(GravityModCompat.localToWorld(this, localCenterOffset));
    }

    public Vector3d getLaserOutputPosition(Vector3d direction) {
        Vector3d dir = direction.func_189985_c() <= 1.0E-6D ? getLaserDirectionVector() : direction.func_72432_b();
        return getLaserModelSurfacePoint(dir);
    }

    /**
     * Moves the ray into the yaw-turned model frame around the centre, clips it against the 0.81
     * box, and pushes the entry point 0.065 further along the ray before going back to world
     * space. An empty result means the ray misses the model.
     */
    public Optional<Vector3d> clipLaserModel(Vector3d worldStart, Vector3d worldEnd) {
        Vector3d center = getCopiedRedirectionLaserVisualCenterPosition();
        Vector3d localStart = worldToCopiedRedirectionModelLocal(worldStart.func_178788_d(center));
        Vector3d localEnd = worldToCopiedRedirectionModelLocal(worldEnd.func_178788_d(center));

        Optional<Vector3d> localHit = clipCopiedRedirectionLocalBox(
                localStart,
                localEnd,
                COPIED_REDIRECTION_MODEL_HALF_WIDTH,
                COPIED_REDIRECTION_MODEL_HALF_HEIGHT,
                COPIED_REDIRECTION_MODEL_HALF_WIDTH
        );

        return localHit.map(local -> {
            Vector3d localDirection = localEnd.func_178788_d(localStart);
            if (localDirection.func_189985_c() > 1.0E-6D) {
                local = local.func_178787_e(localDirection.func_72432_b().func_186678_a(COPIED_REDIRECTION_MODEL_EDGE_INSET));
            }
            return copiedRedirectionModelLocalToWorld(local).func_178787_e(center);
        });
    }

    /**
     * Sends the ray out from the centre and takes the first face it reaches, pulled 0.065 inward.
     * For example, along local +x the point is 0.34 out. A diagonal (0.707, 0, 0.707) reaches at t
     * ≈ 0.573, giving a point at about (0.359, 0, 0.359).
     */
    public Vector3d getLaserModelSurfacePoint(Vector3d worldDirection) {
        Vector3d dir = worldDirection.func_189985_c() <= 1.0E-6D ? getLaserDirectionVector() : worldDirection.func_72432_b();
        Vector3d localDir = worldToCopiedRedirectionModelLocal(dir);

        double t = Double.POSITIVE_INFINITY;
        if (Math.abs(localDir.field_72450_a) > 1.0E-6D) {
            t = Math.min(t, COPIED_REDIRECTION_MODEL_HALF_WIDTH / Math.abs(localDir.field_72450_a));
        }
        if (Math.abs(localDir.field_72448_b) > 1.0E-6D) {
            t = Math.min(t, COPIED_REDIRECTION_MODEL_HALF_HEIGHT / Math.abs(localDir.field_72448_b));
        }
        if (Math.abs(localDir.field_72449_c) > 1.0E-6D) {
            t = Math.min(t, COPIED_REDIRECTION_MODEL_HALF_WIDTH / Math.abs(localDir.field_72449_c));
        }

        if (!Double.isFinite(t)) {
            return getCopiedRedirectionLaserVisualCenterPosition();
        }

        Vector3d localSurface = localDir.func_186678_a(Math.max(0.0D, t - COPIED_REDIRECTION_MODEL_EDGE_INSET));
        return getCopiedRedirectionLaserVisualCenterPosition().func_178787_e(copiedRedirectionModelLocalToWorld(localSurface));
    }

    private Vector3d worldToCopiedRedirectionModelLocal(Vector3d vector) {
        Vector3d gravityLocal = GravityModCompat.worldToLocal(this, vector);
        return rotateCopiedRedirectionY(gravityLocal, -getCopiedRedirectionLaserModelYawRadians());
    }

    private Vector3d copiedRedirectionModelLocalToWorld(Vector3d vector) {
        Vector3d gravityLocal = rotateCopiedRedirectionY(vector, getCopiedRedirectionLaserModelYawRadians());
        return GravityModCompat.localToWorld(this, gravityLocal);
    }

    private double getCopiedRedirectionLaserModelYawRadians() {
        return Math.toRadians(getCopiedRedirectionLaserVisualYawDegrees() + COPIED_REDIRECTION_MODEL_YAW_OFFSET_DEGREES);
    }

    /**
     * Uses field_70761_aq when it is finite, and otherwise field_70177_z.
     */
    public float getCopiedRedirectionLaserVisualYawDegrees() {
        return Float.isFinite(this.field_70761_aq) ? this.field_70761_aq : this.field_70177_z;
    }

    /**
     * Copies the visual yaw into all six yaw fields and sets field_70160_al, so the stored
     * rotation matches what lasers aimed at.
     */
    public void syncDroppedLaserRotationToVisual() {
        float yaw = getCopiedRedirectionLaserVisualYawDegrees();
        this.field_70177_z = yaw;
        this.field_70126_B = yaw;
        this.field_70761_aq = yaw;
        this.field_70760_ar = yaw;
        this.field_70759_as = yaw;
        this.field_70758_at = yaw;
        this.field_70160_al = true;
    }

    /**
     * Same clip as for redirection but with no inward push and no yaw offset. The hit lies on the
     * glass box face.
     */
    public Optional<Vector3d> clipCopiedReflectiveGlassLaserModel(Vector3d worldStart, Vector3d worldEnd) {
        Vector3d center = getLaserVisualCenterPosition();
        Vector3d localStart = worldToCopiedReflectiveGlassModelLocal(worldStart.func_178788_d(center));
        Vector3d localEnd = worldToCopiedReflectiveGlassModelLocal(worldEnd.func_178788_d(center));

        Optional<Vector3d> localHit = clipCopiedRedirectionLocalBox(
                localStart,
                localEnd,
                COPIED_REFLECTIVE_GLASS_MODEL_HALF_WIDTH,
                COPIED_REFLECTIVE_GLASS_MODEL_HALF_HEIGHT,
                COPIED_REFLECTIVE_GLASS_MODEL_HALF_WIDTH
        );

        return localHit.map(local -> copiedReflectiveGlassModelLocalToWorld(local).func_178787_e(center));
    }

    /**
     * Reflects with r = d - 2(d·n)n in the model frame. For example, d = (1, 0, 0) hitting the -x
     * face, with n = (-1, 0, 0), gives (-1, 0, 0). A near-zero result falls back to func_216371_e
     * of the incoming direction.
     */
    public Vector3d reflectCopiedReflectiveGlassDirection(Vector3d incomingDirection, Vector3d worldHitPoint) {
        Vector3d incomingLocal = worldToCopiedReflectiveGlassModelLocal(incomingDirection).func_72432_b();
        Vector3d hitLocal = worldToCopiedReflectiveGlassModelLocal(worldHitPoint.func_178788_d(getLaserVisualCenterPosition()));
        Vector3d normalLocal = getNearestCopiedReflectiveGlassLocalFaceNormal(hitLocal);
        double dot = incomingLocal.func_72430_b(normalLocal);
        Vector3d reflectedLocal = incomingLocal.func_178788_d(normalLocal.func_186678_a(2.0D * dot));
        Vector3d reflectedWorld = copiedReflectiveGlassModelLocalToWorld(reflectedLocal);
        if (reflectedWorld.func_189985_c() <= 1.0E-6D) {
            return incomingDirection.func_216371_e().func_72432_b();
        }
        return reflectedWorld.func_72432_b();
    }

    /**
     * The next ray starts 0.002 out along the reflected direction, off the face it hit. A zero
     * direction leaves the hit point unchanged.
     */
    public Vector3d getCopiedReflectiveGlassSurfaceStart(Vector3d reflectedDirection, Vector3d hitPoint) {
        Vector3d dir = reflectedDirection.func_189985_c() <= 1.0E-6D ? Vector3d.field_186680_a : reflectedDirection.func_72432_b();
        return hitPoint.func_178787_e(dir.func_186678_a(COPIED_REFLECTIVE_GLASS_MODEL_EDGE_INSET));
    }

    /**
     * Chooses the face whose plane is closest to the hit point. Ties go to y, then x. For example,
     * (0.40, 0.1, 0.2) gives dx = 0.005, dy = 0.305 and dz = 0.205, so the normal is +x.
     */
    private Vector3d getNearestCopiedReflectiveGlassLocalFaceNormal(Vector3d localHit) {
        double dx = Math.abs(Math.abs(localHit.field_72450_a) - COPIED_REFLECTIVE_GLASS_MODEL_HALF_WIDTH);
        double dy = Math.abs(Math.abs(localHit.field_72448_b) - COPIED_REFLECTIVE_GLASS_MODEL_HALF_HEIGHT);
        double dz = Math.abs(Math.abs(localHit.field_72449_c) - COPIED_REFLECTIVE_GLASS_MODEL_HALF_WIDTH);

        if (dy <= dx && dy <= dz) {
            return new Vector3d(0.0D, localHit.field_72448_b >= 0.0D ? 1.0D : -1.0D, 0.0D);
        }
        if (dx <= dz) {
            return new Vector3d(localHit.field_72450_a >= 0.0D ? 1.0D : -1.0D, 0.0D, 0.0D);
        }
        return new Vector3d(0.0D, 0.0D, localHit.field_72449_c >= 0.0D ? 1.0D : -1.0D);
    }

    private Vector3d worldToCopiedReflectiveGlassModelLocal(Vector3d vector) {
        Vector3d gravityLocal = GravityModCompat.worldToLocal(this, vector);
        return rotateCopiedRedirectionY(gravityLocal, -Math.toRadians(getCopiedRedirectionLaserVisualYawDegrees()));
    }

    private Vector3d copiedReflectiveGlassModelLocalToWorld(Vector3d vector) {
        Vector3d gravityLocal = rotateCopiedRedirectionY(vector, Math.toRadians(getCopiedRedirectionLaserVisualYawDegrees()));
        return GravityModCompat.localToWorld(this, gravityLocal);
    }

    /**
     * Standard rotation about Y that leaves y unchanged. For example, (1, 0, 0) turned by π/2
     * gives (0, 0, 1).
     */
    private static Vector3d rotateCopiedRedirectionY(Vector3d vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double x = vector.field_72450_a * cos - vector.field_72449_c * sin;
        double z = vector.field_72450_a * sin + vector.field_72449_c * cos;
        return new Vector3d(x, vector.field_72448_b, z);
    }

    /**
     * Slab test on a segment from t = 0 to t = 1. Each axis narrows the range, and the hit is the
     * entry point at range[0]. A start inside the box returns the start itself.
     */
    private static Optional<Vector3d> clipCopiedRedirectionLocalBox(Vector3d start, Vector3d end, double halfX, double halfY, double halfZ) {
        Vector3d delta = end.func_178788_d(start);
        double[] range = new double[]{0.0D, 1.0D};

        if (!clipCopiedRedirectionSlab(start.field_72450_a, delta.field_72450_a, -halfX, halfX, range)) {
            return Optional.empty();
        }
        if (!clipCopiedRedirectionSlab(start.field_72448_b, delta.field_72448_b, -halfY, halfY, range)) {
            return Optional.empty();
        }
        if (!clipCopiedRedirectionSlab(start.field_72449_c, delta.field_72449_c, -halfZ, halfZ, range)) {
            return Optional.empty();
        }

        return Optional.of(start.func_178787_e(delta.func_186678_a(range[0])));
    }

    /**
     * A ray parallel to the slab hits only if it starts between the planes. For example, start -1,
     * delta 2 and half 0.405 give near 0.2975 and far 0.7025.
     */
    private static boolean clipCopiedRedirectionSlab(double start, double delta, double min, double max, double[] range) {
        if (Math.abs(delta) < 1.0E-6D) {
            return start >= min && start <= max;
        }

        double near = (min - start) / delta;
        double far = (max - start) / delta;
        if (near > far) {
            double swap = near;
            near = far;
            far = swap;
        }

        range[0] = Math.max(range[0], near);
        range[1] = Math.min(range[1], far);
        return range[0] <= range[1];
    }

    public boolean isCopiedFireProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && copied.func_110623_a().contains("fire_cube");
    }

    public boolean isCopiedIceProfile() {
        ResourceLocation copied = getCopiedEntityId();
        return copied != null && copied.func_110623_a().contains("ice_cube");
    }

    public boolean isCopiedDyedCubeProfile() {
        return getCopiedDyedCubeColor() != null;
    }

    public DyeColor getCopiedDyedCubeColor() {
        return getDyedCubeColorFor(getCopiedEntityId());
    }

    /**
     * Only glacier ids have colours. A dyed cube and its stained glass version share one colour.
     */
    private DyeColor getDyedCubeColorFor(ResourceLocation copied) {
        if (copied == null || !"glacier".equals(copied.func_110624_b())) return null;
        switch (copied.func_110623_a()) {
            case "white_cube":
            case "white_stained_glass_cube":
                return DyeColor.WHITE;
            case "orange_cube":
            case "orange_stained_glass_cube":
                return DyeColor.ORANGE;
            case "magenta_cube":
            case "magenta_stained_glass_cube":
                return DyeColor.MAGENTA;
            case "light_blue_cube":
            case "light_blue_stained_glass_cube":
                return DyeColor.LIGHT_BLUE;
            case "yellow_cube":
            case "yellow_stained_glass_cube":
                return DyeColor.YELLOW;
            case "lime_cube":
            case "lime_stained_glass_cube":
                return DyeColor.LIME;
            case "pink_cube":
            case "pink_stained_glass_cube":
                return DyeColor.PINK;
            case "gray_cube":
            case "gray_stained_glass_cube":
                return DyeColor.GRAY;
            case "light_gray_cube":
            case "light_gray_stained_glass_cube":
                return DyeColor.LIGHT_GRAY;
            case "cyan_cube":
            case "cyan_stained_glass_cube":
                return DyeColor.CYAN;
            case "purple_cube":
            case "purple_stained_glass_cube":
                return DyeColor.PURPLE;
            case "blue_cube":
            case "blue_stained_glass_cube":
                return DyeColor.BLUE;
            case "brown_cube":
            case "brown_stained_glass_cube":
                return DyeColor.BROWN;
            case "green_cube":
            case "green_stained_glass_cube":
                return DyeColor.GREEN;
            case "red_cube":
            case "red_stained_glass_cube":
                return DyeColor.RED;
            case "black_cube":
            case "black_stained_glass_cube":
                return DyeColor.BLACK;
            default:
                return null;
        }
    }

    /**
     * A copy that is not a battery drops any leftover charge. A powered charger adds 8 and skips
     * the drain. Otherwise one step is drained per call, and reaching 0 starts fizzling. For
     * example, a full 5s battery fizzles after 100 calls.
     */
    private void updateCopiedBatteryChargeEvenWhenHeld() {
        if (!isCopiedBatteryCubeProfile()) {
            if (isCopiedBatteryStateInitialized()) {
                clearCopiedBatteryState();
            }
            return;
        }
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K || isFizzling()) return;

        if (!isCopiedBatteryStateInitialized()) {
            initializeCopiedBatteryStateFromSource(null, getCopiedEntityId(), true);
        }

        if (tryRechargeCopiedBatteryFromPoweredBatteryCharger()) {
            return;
        }

        int remaining = getCopiedBatteryRemainingTicks();
        if (remaining <= 0) {
            return;
        }

        setCopiedBatteryRemainingTicks(remaining - 1);
        if (getCopiedBatteryRemainingTicks() <= 0) {
            startFizzling();
            setCopiedBatteryRemainingTicks(0);
        }
    }

    /**
     * Checks the 3×3×3 blocks for powered BatteryChargerBlocks whose charge box meets the cube's
     * box grown by 0.02. The first match adds 8, and the result is capped at the total.
     */
    private boolean tryRechargeCopiedBatteryFromPoweredBatteryCharger() {
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K || isFizzling() || !isCopiedBatteryCubeProfile()) {
            return false;
        }

        AxisAlignedBB cubeBox = this.func_174813_aQ().func_186662_g(0.02D);
        BlockPos center = this.func_233580_cy_();
        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1))) {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            if (!(state.func_177230_c() instanceof BatteryChargerBlock)) continue;
            if (!state.func_235901_b_(BatteryChargerBlock.POWERED) || !state.func_177229_b(BatteryChargerBlock.POWERED)) continue;
            if (!BatteryChargerBlock.getChargeBox(pos, state).func_72326_a(cubeBox)) continue;

            rechargeCopiedBatteryTicks(8);
            return true;
        }

        return false;
    }

    /**
     * Defaults to a full charge for the type. A BatteryCubeBase source gives its own total (at
     * least 1) and its remaining charge clamped into 0 to total. force=false keeps any existing
     * charge.
     */
    private void initializeCopiedBatteryStateFromSource(Entity sourceCube, ResourceLocation typeId, boolean force) {
        if (!isBatteryCubeType(typeId)) {
            clearCopiedBatteryState();
            return;
        }
        if (!force && isCopiedBatteryStateInitialized()) {
            return;
        }

        int total = getBatteryDurationTicksForType(typeId);
        int remaining = total;
        if (sourceCube instanceof BatteryCubeBase) {
            BatteryCubeBase batteryCube = (BatteryCubeBase) sourceCube;
            total = Math.max(1, batteryCube.getTotalChargeTicks());
            remaining = Math.max(0, Math.min(total, batteryCube.getRemainingTicks()));
        }

        this.field_70180_af.func_187227_b(COPIED_BATTERY_TOTAL_TICKS, Math.max(1, total));
        this.field_70180_af.func_187227_b(COPIED_BATTERY_REMAINING_TICKS, Math.max(0, Math.min(Math.max(1, total), remaining)));
    }

    private void clearCopiedBatteryState() {
        this.field_70180_af.func_187227_b(COPIED_BATTERY_REMAINING_TICKS, 0);
        this.field_70180_af.func_187227_b(COPIED_BATTERY_TOTAL_TICKS, 0);
    }

    private boolean isCopiedBatteryStateInitialized() {
        return this.field_70180_af.func_187225_a(COPIED_BATTERY_TOTAL_TICKS) > 0;
    }

    public boolean isCopiedBatteryCubeProfile() {
        return isBatteryCubeType(getCopiedEntityId());
    }

    /**
     * Works only when field_72995_K is false, on a battery copy that is not fizzling. Returns
     * whether the charge went up, so a full battery reports false. For example, 96 of 100 plus 8
     * gives 100 and true.
     */
    public boolean rechargeCopiedBatteryTicks(int ticks) {
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K || ticks <= 0 || isFizzling() || !isCopiedBatteryCubeProfile()) {
            return false;
        }
        if (!isCopiedBatteryStateInitialized()) {
            initializeCopiedBatteryStateFromSource(null, getCopiedEntityId(), true);
        }

        int before = getCopiedBatteryRemainingTicks();
        setCopiedBatteryRemainingTicks(before + ticks);
        return getCopiedBatteryRemainingTicks() > before;
    }

    public int getCopiedBatteryRemainingTicks() {
        return Math.max(0, this.field_70180_af.func_187225_a(COPIED_BATTERY_REMAINING_TICKS));
    }

    /**
     * Falls back to the type's default total when no total is stored yet.
     */
    public int getCopiedBatteryTotalTicks() {
        int total = this.field_70180_af.func_187225_a(COPIED_BATTERY_TOTAL_TICKS);
        if (total > 0) return total;
        ResourceLocation copied = getCopiedEntityId();
        return isBatteryCubeType(copied) ? getBatteryDurationTicksForType(copied) : 0;
    }

    /**
     * Writes a total of at least 1 together with the remaining charge, clamped into 0 to total.
     */
    private void setCopiedBatteryRemainingTicks(int ticks) {
        int total = Math.max(1, getCopiedBatteryTotalTicks());
        this.field_70180_af.func_187227_b(COPIED_BATTERY_TOTAL_TICKS, total);
        this.field_70180_af.func_187227_b(COPIED_BATTERY_REMAINING_TICKS, Math.max(0, Math.min(total, ticks)));
    }

    public float getCopiedBatteryChargeRatio() {
        int total = getCopiedBatteryTotalTicks();
        return total <= 0 ? 0.0F : (float) getCopiedBatteryRemainingTicks() / (float) total;
    }

    public int getCopiedBatteryBillboardChargeStage() {
        return getChargeStage(getCopiedBatteryRemainingTicks(), getCopiedBatteryTotalTicks());
    }

    /**
     * Stages go by ratio: above 0.75 is 3, above 0.5 is 2, above 0.25 is 1, and anything else is
     * 0. For example, 60 of 100 is 2, and exactly 0.75 is also 2.
     */
    private static int getChargeStage(int remainingTicks, int totalTicks) {
        if (remainingTicks < 0 || totalTicks <= 0) return 0;
        float ratio = (float) remainingTicks / (float) totalTicks;
        if (ratio > 0.75F) return 3;
        if (ratio > 0.50F) return 2;
        if (ratio > 0.25F) return 1;
        return 0;
    }

    private static boolean isBatteryCubeType(ResourceLocation typeId) {
        if (typeId == null || !"glacier".equals(typeId.func_110624_b())) return false;
        String path = typeId.func_110623_a();
        return "battery_cube_5s".equals(path)
                || "battery_cube_10s".equals(path)
                || "battery_cube_15s".equals(path)
                || "battery_cube_20s".equals(path)
                || "battery_cube_30s".equals(path)
                || "battery_cube_60s".equals(path);
    }

    /**
     * Twenty ticks per second of the name, so battery_cube_15s gives 300. Unknown or null types
     * give 600.
     */
    private static int getBatteryDurationTicksForType(ResourceLocation typeId) {
        if (typeId == null) return 600;
        String path = typeId.func_110623_a();
        if ("battery_cube_5s".equals(path)) return 100;
        if ("battery_cube_10s".equals(path)) return 200;
        if ("battery_cube_15s".equals(path)) return 300;
        if ("battery_cube_20s".equals(path)) return 400;
        if ("battery_cube_30s".equals(path)) return 600;
        if ("battery_cube_60s".equals(path)) return 1200;
        return 600;
    }

    /**
     * The orbit and size flags are read before the id is cleared, because they depend on it. A
     * copied look fades back to plain. Without one, a valid running fade continues and an invalid
     * one is cleared. Every field returns to its default, and size-sensitive copies get the
     * no-fling pass.
     */
    public void resetCopiedState() {
        boolean wasCopiedOrbitController = isCopiedOrbitCubeProfile();
        boolean wasSizeSensitiveCopy = isCopiedResizeProfile() || isCopiedFixedSizeProfile();
        if (wasCopiedOrbitController) {
            deactivateOrbitController();
        }

        String currentTexture = this.field_70180_af.func_187225_a(COPIED_TEXTURE);
        String currentEntityId = this.field_70180_af.func_187225_a(COPIED_ENTITY_ID);
        boolean hasCopiedVisual = currentTexture != null && !currentTexture.isEmpty();

        if (hasCopiedVisual) {
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, currentTexture);
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, currentEntityId == null ? "" : currentEntityId);
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, TEXTURE_TRANSITION_TICKS);
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, TEXTURE_TRANSITION_TICKS);
        } else if (this.field_70180_af.func_187225_a(TRANSITION_TICKS) <= 0
                || this.field_70180_af.func_187225_a(TRANSITION_TOTAL_TICKS) <= 0
                || safeEntityDataString(PREVIOUS_TEXTURE).isEmpty()) {
            this.field_70180_af.func_187227_b(PREVIOUS_TEXTURE, "");
            this.field_70180_af.func_187227_b(PREVIOUS_ENTITY_ID, "");
            this.field_70180_af.func_187227_b(TRANSITION_TICKS, 0);
            this.field_70180_af.func_187227_b(TRANSITION_TOTAL_TICKS, 0);
        }

        this.field_70180_af.func_187227_b(COPIED_TEXTURE, "");
        this.field_70180_af.func_187227_b(COPIED_ENTITY_ID, "");
        clearCopiedBatteryState();
        this.field_70180_af.func_187227_b(REMAINING_TICKS, 0);
        this.field_70180_af.func_187227_b(COPY_DURATION, this.defaultDurationTicks);
        func_189654_d(false);
        this.gravityDirection = Direction.DOWN;
        this.dropperExitTicks = 0;
        this.copiedHopCooldown = 20;
        this.copiedResizeGrabInitialized = false;
        this.copiedResizeGrabDistance = 4.0D;
        this.copiedResizeGrabScale = RESIZE_DEFAULT_SCALE;
        this.copiedEvilAttackCooldown = 0;
        clearCopiedSchrodingerState();
        // Scale is reset before the hitbox, so setCopiedHitboxSize sees a scale of 1 and the id
        // already cleared.
        resetCopiedResizeScale();
        setCopiedHitboxSize(0.8F);
        this.func_213323_x_();
        if (wasSizeSensitiveCopy) {
            applyCopiedScaleNoFlingSafety(true);
        }
    }

    public boolean hasCopiedTexture() {
        return !this.field_70180_af.func_187225_a(COPIED_TEXTURE).isEmpty();
    }

    /**
     * Elapsed is fizzle ticks - 1 + partialTicks, divided by maxFizzleTime (at least 1) and capped
     * at 1. For example, 11 ticks, 0.5 partial and 40 gives 0.2625, and the brightness is then 1 -
     * 0.2625 × 0.92 ≈ 0.7585.
     */
    public float getCopyCubeFizzleVisualProgress(float partialTicks) {
        if (!isFizzling()) return 0.0F;

        float elapsed = Math.max(0.0F, getFizzleTicks() - 1.0F + partialTicks);
        float duration = Math.max(1.0F, this.maxFizzleTime);
        float progress = elapsed / duration;

        if (progress < 0.0F) return 0.0F;
        return Math.min(1.0F, progress);
    }

    public float getCopyCubeFizzleBrightness(float partialTicks) {
        return 1.0F - getCopyCubeFizzleVisualProgress(partialTicks) * 0.92F;
    }

    public float getCopyCubeFizzleAlpha(float partialTicks) {
        return 1.0F;
    }

    /**
     * A gravity-changing copy picks a texture from its gravity and yaw. Other copies use the
     * stored texture, and a plain cube uses the copy-cube texture.
     */
    public ResourceLocation getRenderTexture() {
        ResourceLocation copiedEntity = getCopiedEntityId();
        if (isGravityChangingCubeType(copiedEntity)) {
            return GravityChangingCubeRenderer.getBaseTexture(
                    getCopiedGravityDirectionForRender(),
                    getCopiedGravityYawIndexForRender()
            );
        }

        String copied = this.field_70180_af.func_187225_a(COPIED_TEXTURE);
        if (copied != null && !copied.isEmpty()) return new ResourceLocation(copied);
        return COPY_CUBE_TEXTURE;
    }

    /**
     * Texture the fade starts from. Without a previous texture it is the current one, so the blend
     * has no visible effect.
     */
    public ResourceLocation getTransitionBaseTexture() {
        ResourceLocation previousEntity = getTransitionBaseEntityId();
        if (isGravityChangingCubeType(previousEntity)) {
            return GravityChangingCubeRenderer.getBaseTexture(
                    getCopiedGravityDirectionForRender(),
                    getCopiedGravityYawIndexForRender()
            );
        }

        String previous = this.field_70180_af.func_187225_a(PREVIOUS_TEXTURE);
        if (previous != null && !previous.isEmpty()) return new ResourceLocation(previous);
        return getRenderTexture();
    }

    /**
     * Smoothstep over the first 45% of the fade. For example, total 24 and remaining 18 give t =
     * 0.25 and fastIn ≈ 0.556, so the blend is ≈ 0.583. It reaches 1 at about 10.8 elapsed, and is
     * 0 when no fade runs.
     */
    public float getCopyTextureBlend(float partialTicks) {
        int total = this.field_70180_af.func_187225_a(TRANSITION_TOTAL_TICKS);
        int remaining = this.field_70180_af.func_187225_a(TRANSITION_TICKS);
        if (total <= 0 || remaining <= 0) return 0.0F;

        float elapsed = (total - remaining) + partialTicks;
        float t = elapsed / (float) total;
        if (t < 0.0F) t = 0.0F;
        if (t > 1.0F) t = 1.0F;
        float fastIn = t / 0.45F;
        if (fastIn < 0.0F) fastIn = 0.0F;
        if (fastIn > 1.0F) fastIn = 1.0F;
        return fastIn * fastIn * (3.0F - 2.0F * fastIn);
    }

    public boolean isCopyTextureTransitioning() {
        return this.field_70180_af.func_187225_a(TRANSITION_TICKS) > 0;
    }

    /**
     * A gravity-changing copy uses glows chosen by gravity and yaw. Others use the per-type table.
     */
    public ResourceLocation getRenderGlowTexture(boolean active) {
        ResourceLocation copiedEntity = getCopiedEntityId();
        if (isGravityChangingCubeType(copiedEntity)) {
            return active
                    ? GravityChangingCubeGlowLayer.getActiveGlowTexture(getCopiedGravityDirectionForRender(), getCopiedGravityYawIndexForRender())
                    : GravityChangingCubeGlowLayer.getGlowTexture(getCopiedGravityDirectionForRender(), getCopiedGravityYawIndexForRender());
        }
        return getGlowTextureForCopiedCube(copiedEntity, getRenderTexture(), active);
    }

    public ResourceLocation getTransitionBaseGlowTexture(boolean active) {
        ResourceLocation previousEntity = getTransitionBaseEntityId();
        if (isGravityChangingCubeType(previousEntity)) {
            return active
                    ? GravityChangingCubeGlowLayer.getActiveGlowTexture(getCopiedGravityDirectionForRender(), getCopiedGravityYawIndexForRender())
                    : GravityChangingCubeGlowLayer.getGlowTexture(getCopiedGravityDirectionForRender(), getCopiedGravityYawIndexForRender());
        }
        return getGlowTextureForCopiedCube(previousEntity, getTransitionBaseTexture(), active);
    }


    public DyeColor getTransitionBaseDyedCubeColor() {
        return getDyedCubeColorFor(getTransitionBaseEntityId());
    }

    /**
     * Returns null when no previous id is stored, which the glow and colour lookups treat as a
     * plain cube.
     */
    public ResourceLocation getTransitionBaseEntityId() {
        String copied = this.field_70180_af.func_187225_a(PREVIOUS_ENTITY_ID);
        if (copied != null && !copied.isEmpty()) return new ResourceLocation(copied);
        return null;
    }

    public ResourceLocation getCopiedEntityId() {
        String copied = this.field_70180_af.func_187225_a(COPIED_ENTITY_ID);
        if (copied != null && !copied.isEmpty()) return new ResourceLocation(copied);
        return null;
    }

    /**
     * Floors the size at 0.05. The box is forced to the synced size in every profile except
     * resize, where Pehkui handles size.
     */
    private void setCopiedHitboxSize(float size) {
        if (size < 0.05F) size = 0.05F;
        this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, size);
        this.func_213323_x_();
        if (isCopiedFixedSizeProfile()) {
            forceCopiedBoundingBoxToSyncedSize();
        } else if (!isCopiedResizeProfile()) {
            forceCopiedBoundingBoxToSyncedSize();
        }
    }

    /**
     * Only fixed-size types are handled. The parameter is written only when it differs by more
     * than 0.001. Pehkui scale and motion scale stay at 1, so the table size alone sets the box.
     */
    private void enforceCopiedFixedSizeHitbox() {
        ResourceLocation copied = getCopiedEntityId();
        if (!isFixedSizeCubeType(copied)) {
            return;
        }

        float fixedSize = getCopiedEntityHitboxSize(copied);
        if (fixedSize < 0.05F) {
            fixedSize = 0.05F;
        }

        if (Math.abs(getCurrentCopiedHitboxSize() - fixedSize) > 0.001F) {
            this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, fixedSize);
        }

        if (PehkuiCompat.isLoaded()) {
            PehkuiCompat.setScale(this, RESIZE_DEFAULT_SCALE, 0);
            PehkuiCompat.setMotionScale(this, RESIZE_DEFAULT_SCALE, 0);
        }

        this.func_213323_x_();
        forceCopiedBoundingBoxToSyncedSize();
    }

    /**
     * Box centred on x and z, with its bottom at the position. For example, position (10, 64, 10)
     * with size 1.2 gives x from 9.4 to 10.6 and y from 64 to 65.2.
     */
    private AxisAlignedBB makeCopiedBoundingBox(float size) {
        if (size < 0.05F) size = 0.05F;
        Vector3d pos = this.func_213303_ch();
        double half = size * 0.5D;
        return new AxisAlignedBB(
                pos.field_72450_a - half,
                pos.field_72448_b,
                pos.field_72449_c - half,
                pos.field_72450_a + half,
                pos.field_72448_b + size,
                pos.field_72449_c + half
        );
    }

    private void forceCopiedBoundingBoxToSyncedSize() {
        this.func_174826_a(makeCopiedLiveBoundingBox());
    }

    /**
     * Null, zero, negative and NaN sizes all fail size > 0 and become 0.8, as does a parameter
     * that cannot be read.
     */
    private float getCurrentCopiedHitboxSize() {
        try {
            Float size = this.field_70180_af.func_187225_a(COPIED_HITBOX_SIZE);
            if (size == null || !(size > 0.0F)) {
                return 0.8F;
            }
            return size;
        } catch (IllegalArgumentException ignored) {
            return 0.8F;
        }
    }

    private boolean isGravityChangingCubeType(ResourceLocation typeId) {
        return typeId != null
                && "glacier".equals(typeId.func_110624_b())
                && "gravity_changing_cube".equals(typeId.func_110623_a());
    }

    /**
     * Keeps the result in 0 to mod-1. For example, -5 % 4 is -1, which becomes 3.
     */
    private static int positiveMod(int value, int mod) {
        int result = value % mod;
        return result < 0 ? result + mod : result;
    }

    /**
     * Damps horizontal motion by size and state, caps the speed, removes downward motion on the
     * ground, and sets tiny parts to zero. For example, a grounded huge_cube at x 0.5 becomes
     * 0.21. An airborne one at 0.8 becomes 0.768, then is capped at 0.34. Motion is written only
     * on a real change.
     */
    private void stabilizeCopiedFixedSizeMotion() {
        if (func_184218_aH() || isFizzling() || this.field_70170_p == null || this.field_70170_p.field_72995_K) {
            return;
        }

        Vector3d motion = this.func_213322_ci();
        if (motion.func_189985_c() <= 1.0E-6D) {
            return;
        }

        float size = Math.max(0.05F, getCurrentCopiedHitboxSize());
        double horizontalDamping;
        if (this.func_233570_aj_()) {
            horizontalDamping = size >= 2.0F ? 0.42D : (size >= 1.5F ? 0.55D : 0.72D);
        } else if (this.field_70123_F || this.field_70124_G) {
            horizontalDamping = 0.60D;
        } else {
            horizontalDamping = 0.96D;
        }

        double maxHorizontalSpeed = size >= 2.0F ? 0.34D : (size >= 1.5F ? 0.46D : 0.62D);

        double x = motion.field_72450_a * horizontalDamping;
        double z = motion.field_72449_c * horizontalDamping;
        double horizontal = Math.sqrt(x * x + z * z);
        if (horizontal > maxHorizontalSpeed) {
            double scale = maxHorizontalSpeed / horizontal;
            x *= scale;
            z *= scale;
        }

        double y = motion.field_72448_b;
        if (this.func_233570_aj_() && y < 0.0D) {
            y = 0.0D;
        }

        if (Math.abs(x) < 0.003D) x = 0.0D;
        if (Math.abs(z) < 0.003D) z = 0.0D;

        Vector3d stabilized = new Vector3d(x, y, z);
        if (stabilized.func_72436_e(motion) > 5.0E-7D) {
            this.func_213317_d(stabilized);
            this.field_70160_al = true;
        }
    }

    private boolean isCopiedResizeProfile() {
        return isResizeCubeType(getCopiedEntityId());
    }

    /**
     * True while copying a resize cube, whose hold distance drives its scale.
     */
    public boolean glacier$isCopiedResizeHoldProfile() {
        return isCopiedResizeProfile();
    }

    /**
     * A configured duration of 0 or less means copies never expire.
     */
    public boolean isTimerPermanent() {
        return this.defaultDurationTicks <= 0;
    }

    /**
     * Integer division, so 300 ticks is 15 and 30 ticks is 1. Permanent timers report 0.
     */
    public int getConfiguredTimerSeconds() {
        return Math.max(0, this.defaultDurationTicks / 20);
    }

    public int getConfiguredTimerTicks() {
        return this.field_70180_af.func_187225_a(COPY_DURATION);
    }

    public int getRemainingTimerTicks() {
        return Math.max(0, this.field_70180_af.func_187225_a(REMAINING_TICKS));
    }

    /**
     * Replaces the default duration used by every later copy and reset; a current timed copy
     * restarts with the new duration.
     */
    public void configureTimer(int seconds, boolean permanent) {
        // Seconds are floored at 1, so 0 seconds without permanent becomes 20 ticks. The remaining
        // time restarts only while something is copied.
        this.defaultDurationTicks = permanent ? 0 : Math.max(1, seconds) * 20;
        this.field_70180_af.func_187227_b(COPY_DURATION, this.defaultDurationTicks);
        this.field_70180_af.func_187227_b(REMAINING_TICKS, hasCopiedTexture() && this.defaultDurationTicks > 0 ? this.defaultDurationTicks : 0);
    }

    private boolean isCopiedFixedSizeProfile() {
        return isFixedSizeCubeType(getCopiedEntityId());
    }

    private boolean isFixedSizeCubeType(ResourceLocation typeId) {
        if (typeId == null || !"glacier".equals(typeId.func_110624_b())) return false;
        switch (typeId.func_110623_a()) {
            case "quarter_cube":
            case "small_cube":
            case "point_eight_five_cube":
            case "medium_cube":
            case "one_point_eight_five_cube":
            case "big_cube":
            case "huge_cube":
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the previous-position fields to the current position and clears motion both before and
     * after the corrections. The jumps made by the ground lift and collision push-out therefore
     * leave behind no movement from one step to the next.
     */
    private void applyCopiedScaleNoFlingSafety(boolean resolveSolidCollision) {
        if (this.field_70170_p == null) {
            return;
        }

        Vector3d pos = this.func_213303_ch();
        syncCopiedResizeMotionHistory(pos, true);
        keepCopiedResizeHitboxAboveGround();

        if (resolveSolidCollision) {
            keepCopiedResizeHitboxOutOfSolidCollision();
        }

        syncCopiedResizeMotionHistory(this.func_213303_ch(), true);
    }

    private boolean isResizeCubeType(ResourceLocation typeId) {
        if (typeId == null || !"glacier".equals(typeId.func_110624_b())) return false;
        String path = typeId.func_110623_a();
        return "resize_cube".equals(path) || "dirty_resize_cube".equals(path) || "old_aperture_resize_cube".equals(path);
    }

    /**
     * Without Pehkui, scaling is switched off. While a player carries the cube, the first call
     * records scale and look distance. Later calls aim for the recorded scale times current
     * distance over recorded distance, clamped, and close 35% of the gap. For example, scale 1.0
     * recorded at 4 blocks aiming at 6 gives 1.5, and the steps go 1.175, then about 1.289.
     */
    private void applyCopiedResizeCubeProfile() {
        func_189654_d(false);
        if (!PehkuiCompat.isLoaded()) {
            disableCopiedResizeScalingWithoutPehkui();
            resetCopiedResizeGrabStateIfNeeded();
            return;
        }

        updateCopiedResizeGravityMotionScale();

        if (func_184218_aH() && func_184187_bx() instanceof PlayerEntity) {
            PlayerEntity player = (PlayerEntity) func_184187_bx();
            if (!this.copiedResizeGrabInitialized) {
                this.copiedResizeGrabScale = clampResizeScale(PehkuiCompat.getScale(this, getCopiedResizeScale()));
                this.copiedResizeGrabDistance = Math.max(0.25D, getCopiedResizeLookDistance(player));
                this.copiedResizeGrabInitialized = true;
                setCopiedResizeScale(this.copiedResizeGrabScale, 0);
                keepCopiedResizeHitboxAboveGround();
                keepCopiedResizeHitboxOutOfSolidCollision();
                syncCopiedResizeHeldOffset(player, this.copiedResizeGrabScale);
                return;
            }

            double currentDistance = Math.max(0.25D, getCopiedResizeLookDistance(player));
            float targetScale = (float) (this.copiedResizeGrabScale * (currentDistance / this.copiedResizeGrabDistance));
            targetScale = clampResizeScale(targetScale);

            float currentScale = PehkuiCompat.getScale(this, getCopiedResizeScale());
            float nextScale = currentScale + (targetScale - currentScale) * RESIZE_SCALE_LERP;
            if (Math.abs(nextScale - targetScale) < 0.003F) {
                nextScale = targetScale;
            }

            setCopiedResizeScale(nextScale, RESIZE_PEHKUI_TICK_DELAY);
            keepCopiedResizeHitboxAboveGround();
            keepCopiedResizeHitboxOutOfSolidCollision();
            syncCopiedResizeHeldOffset(player, nextScale);
        } else {
            // When not held, the grab state is cleared and the hitbox parameter follows the scale,
            // for example 1.5 gives 1.2.
            this.copiedResizeGrabInitialized = false;
            setCopiedHitboxSize(getResizeHitboxSizeForScale(getCopiedResizeScale()));
        }
    }

    /**
     * Always clears grab state. Scale is reset only when the copy is not a resize cube, so resize
     * copies keep their size.
     */
    private void resetCopiedResizeGrabStateIfNeeded() {
        this.copiedResizeGrabInitialized = false;
        this.copiedResizeGrabDistance = 4.0D;
        this.copiedResizeGrabScale = RESIZE_DEFAULT_SCALE;
        if (!isCopiedResizeProfile()) {
            resetCopiedResizeScale();
        }
    }

    /**
     * Without Pehkui, a resize copy acts as a plain 0.8 cube with no grab state.
     */
    private void disableCopiedResizeScalingWithoutPehkui() {
        this.field_70180_af.func_187227_b(COPIED_RESIZE_SCALE, RESIZE_DEFAULT_SCALE);
        this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, 0.8F);
        this.copiedResizeGrabInitialized = false;
        this.copiedResizeGrabDistance = 4.0D;
        this.copiedResizeGrabScale = RESIZE_DEFAULT_SCALE;
        this.func_213323_x_();
        forceCopiedBoundingBoxToSyncedSize();
    }

    /**
     * With Pehkui, the hitbox parameter stays at 0.8 and the Pehkui scale sets the real size,
     * because func_213305_a uses the parent's size for resize copies.
     */
    private void setCopiedResizeScale(float scale, int delay) {
        float clamped = clampResizeScale(scale);
        this.field_70180_af.func_187227_b(COPIED_RESIZE_SCALE, clamped);
        if (PehkuiCompat.isLoaded()) {
            this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, 0.8F);
            PehkuiCompat.setScale(this, clamped, delay);
            updateCopiedResizeGravityMotionScale();
            this.func_213323_x_();
        } else {
            setCopiedHitboxSize(0.8F);
        }
    }

    /**
     * When local up is mostly horizontal (|y| < 0.5), the motion scale becomes 1/scale. For
     * example, scale 0.5 gives 2.0. In every other case it is 1.
     */
    private void updateCopiedResizeGravityMotionScale() {
        if (!PehkuiCompat.isLoaded()) {
            return;
        }

        Vector3d localUp = GravityModCompat.localToWorld(this, new Vector3d(0.0D, 1.0D, 0.0D));
        boolean cardinalGravity = Math.abs(localUp.field_72448_b) < 0.5D;
        float currentBaseScale = PehkuiCompat.getScale(this, getCopiedResizeScale());
        float rawMotionScale = cardinalGravity && currentBaseScale > 0.0001F ? (1.0F / currentBaseScale) : RESIZE_DEFAULT_SCALE;

        PehkuiCompat.setMotionScale(this, rawMotionScale, 0);
    }

    /**
     * Unlike resetCopiedResizeScale, it leaves the hitbox alone, because copyFromCube sets it
     * right after.
     */
    private void resetCopiedResizeScaleForNonResizeCopy() {
        this.field_70180_af.func_187227_b(COPIED_RESIZE_SCALE, RESIZE_DEFAULT_SCALE);
        if (PehkuiCompat.isLoaded()) {
            PehkuiCompat.setScale(this, RESIZE_DEFAULT_SCALE, 0);
            PehkuiCompat.setMotionScale(this, RESIZE_DEFAULT_SCALE, 0);
        }
        this.copiedResizeGrabInitialized = false;
    }

    private void resetCopiedResizeScale() {
        this.field_70180_af.func_187227_b(COPIED_RESIZE_SCALE, RESIZE_DEFAULT_SCALE);
        this.field_70180_af.func_187227_b(COPIED_HITBOX_SIZE, 0.8F);
        if (PehkuiCompat.isLoaded()) {
            PehkuiCompat.setScale(this, RESIZE_DEFAULT_SCALE, 0);
            PehkuiCompat.setMotionScale(this, RESIZE_DEFAULT_SCALE, 0);
        }
        this.copiedResizeGrabInitialized = false;
        this.func_213323_x_();
        if (!isCopiedResizeProfile()) {
            forceCopiedBoundingBoxToSyncedSize();
        }
    }

    private float getCopiedResizeScale() {
        try {
            Float scale = this.field_70180_af.func_187225_a(COPIED_RESIZE_SCALE);
            if (scale == null) return RESIZE_DEFAULT_SCALE;
            return clampResizeScale(scale);
        } catch (IllegalArgumentException ignored) {
            return RESIZE_DEFAULT_SCALE;
        }
    }

    /**
     * Distance from the player's eye to the first block they look at, at least 0.25. A miss keeps
     * the recorded grab distance, or 4.0 before a grab.
     */
    private double getCopiedResizeLookDistance(PlayerEntity player) {
        Vector3d eye = player.func_174824_e(1.0F);
        Vector3d view = player.func_70676_i(1.0F).func_72432_b();
        Vector3d end = eye.func_178787_e(view.func_186678_a(RESIZE_MAX_RAY_DISTANCE));
        RayTraceResult result = this.field_70170_p.func_217299_a(new RayTraceContext(eye, end, RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, player));

        if (result != null && result.func_216346_c() != RayTraceResult.Type.MISS) {
            return Math.max(0.25D, eye.func_72438_d(result.func_216347_e()));
        }

        return this.copiedResizeGrabInitialized ? this.copiedResizeGrabDistance : 4.0D;
    }

    /**
     * Only growth above scale 1 is offset. The cube moves out by 1.5 + (scale - 1) × 0.4 from an
     * eye point 0.4 lower in the player's frame. For example, 1.5 sits 1.7 out. Scales up to
     * 1.0025 only clear the motion history.
     */
    private void syncCopiedResizeHeldOffset(PlayerEntity player, float scale) {
        double radiusCompensation = Math.max(0.0D, scale - 1.0D) * RESIZE_NORMAL_CUBE_RADIUS;
        if (radiusCompensation <= 0.001D) {
            syncCopiedResizeMotionHistory(this.func_213303_ch(), true);
            return;
        }

        Vector3d eyeOffset = GravityModCompat.localToWorld(player, new Vector3d(0.0D, -RESIZE_NORMAL_CUBE_RADIUS, 0.0D));
        Vector3d eye = player.func_174824_e(1.0F).func_178787_e(eyeOffset);
        Vector3d view = player.func_70676_i(1.0F).func_72432_b();
        double holdDistance = RESIZE_BASE_HOLD_DISTANCE + radiusCompensation;
        Vector3d targetPos = eye.func_178787_e(view.func_186678_a(holdDistance));

        this.func_70107_b(targetPos.field_72450_a, targetPos.field_72448_b, targetPos.field_72449_c);
        syncCopiedResizeMotionHistory(targetPos, true);
    }

    /**
     * Sets both previous-position triples to the same point. clearMotion also zeroes motion and
     * field_70143_R.
     */
    private void syncCopiedResizeMotionHistory(Vector3d pos, boolean clearMotion) {
        this.field_70169_q = pos.field_72450_a;
        this.field_70167_r = pos.field_72448_b;
        this.field_70166_s = pos.field_72449_c;
        this.field_70142_S = pos.field_72450_a;
        this.field_70137_T = pos.field_72448_b;
        this.field_70136_U = pos.field_72449_c;

        if (clearMotion) {
            this.func_213317_d(Vector3d.field_186680_a);
            this.field_70143_R = 0.0F;
        }
    }

    /**
     * Moves the cube by the surface correction from GravityAwareCubeMotion, keeping 0.02
     * clearance. Motion is kept.
     */
    private void keepCopiedResizeHitboxAboveGround() {
        Vector3d correction = GravityAwareCubeMotion.getGravitySurfaceCorrection(this, RESIZE_GROUND_SAFETY_CLEARANCE);
        if (correction.func_189985_c() <= 1.0E-12D) {
            return;
        }

        Vector3d pos = this.func_213303_ch().func_178787_e(correction);
        this.func_70107_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
        syncCopiedResizeMotionHistory(pos, false);
    }

    /**
     * Each pass moves by the single smallest push, then measures again. It stops when nothing
     * overlaps or after four passes.
     */
    private void keepCopiedResizeHitboxOutOfSolidCollision() {
        if (this.field_70170_p == null) {
            return;
        }

        for (int i = 0; i < RESIZE_SOLID_COLLISION_RESOLVE_ITERATIONS; i++) {
            AxisAlignedBB box = this.func_174813_aQ();
            if (box == null) {
                return;
            }

            Vector3d correction = getCopiedResizeSmallestSolidCollisionCorrection(box);
            if (correction == null) {
                return;
            }

            Vector3d pos = this.func_213303_ch().func_178787_e(correction);
            this.func_70107_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
            syncCopiedResizeMotionHistory(pos, false);
        }
    }

    /**
     * Checks every block that the box plus 0.02 covers, and each box of its collision shape. It
     * returns the smallest push over all overlaps, or null when none overlap.
     */
    private Vector3d getCopiedResizeSmallestSolidCollisionCorrection(AxisAlignedBB box) {
        double bestDistance = Double.POSITIVE_INFINITY;
        Vector3d bestCorrection = null;

        int minX = MathHelper.func_76128_c(box.field_72340_a - RESIZE_SOLID_SAFETY_CLEARANCE);
        int maxX = MathHelper.func_76128_c(box.field_72336_d + RESIZE_SOLID_SAFETY_CLEARANCE);
        int minY = MathHelper.func_76128_c(box.field_72338_b - RESIZE_SOLID_SAFETY_CLEARANCE);
        int maxY = MathHelper.func_76128_c(box.field_72337_e + RESIZE_SOLID_SAFETY_CLEARANCE);
        int minZ = MathHelper.func_76128_c(box.field_72339_c - RESIZE_SOLID_SAFETY_CLEARANCE);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f + RESIZE_SOLID_SAFETY_CLEARANCE);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos blockPos = new BlockPos(x, y, z);
                    BlockState blockState = this.field_70170_p.func_180495_p(blockPos);
                    VoxelShape collisionShape = blockState.func_196952_d(this.field_70170_p, blockPos);
                    if (collisionShape.func_197766_b()) {
                        continue;
                    }

                    for (AxisAlignedBB localCollisionBox : collisionShape.func_197756_d()) {
                        AxisAlignedBB collisionBox = localCollisionBox.func_186670_a(blockPos);
                        if (!box.func_72326_a(collisionBox)) {
                            continue;
                        }

                        ResizeCollisionPush push = getCopiedResizeSmallestPushOut(box, collisionBox);
                        if (push != null && push.distance < bestDistance) {
                            bestDistance = push.distance;
                            bestCorrection = push.vector;
                        }
                    }
                }
            }
        }

        return bestCorrection;
    }

    /**
     * Six pushes, one through each face, each clearing the block box by 0.02. For example, box
     * maxX 5.3 against block minX 5.0 gives -0.32 in x.
     */
    private ResizeCollisionPush getCopiedResizeSmallestPushOut(AxisAlignedBB box, AxisAlignedBB collisionBox) {
        ResizeCollisionPush best = null;

        best = chooseCopiedResizeSmallerPush(best, new Vector3d(-(box.field_72336_d - collisionBox.field_72340_a + RESIZE_SOLID_SAFETY_CLEARANCE), 0.0D, 0.0D));
        best = chooseCopiedResizeSmallerPush(best, new Vector3d(collisionBox.field_72336_d - box.field_72340_a + RESIZE_SOLID_SAFETY_CLEARANCE, 0.0D, 0.0D));
        best = chooseCopiedResizeSmallerPush(best, new Vector3d(0.0D, -(box.field_72337_e - collisionBox.field_72338_b + RESIZE_SOLID_SAFETY_CLEARANCE), 0.0D));
        best = chooseCopiedResizeSmallerPush(best, new Vector3d(0.0D, collisionBox.field_72337_e - box.field_72338_b + RESIZE_SOLID_SAFETY_CLEARANCE, 0.0D));
        best = chooseCopiedResizeSmallerPush(best, new Vector3d(0.0D, 0.0D, -(box.field_72334_f - collisionBox.field_72339_c + RESIZE_SOLID_SAFETY_CLEARANCE)));
        best = chooseCopiedResizeSmallerPush(best, new Vector3d(0.0D, 0.0D, collisionBox.field_72334_f - box.field_72339_c + RESIZE_SOLID_SAFETY_CLEARANCE));

        return best;
    }

    /**
     * Length is the sum of the absolute components. Zero pushes are ignored, and with equal
     * lengths the first push is kept.
     */
    private ResizeCollisionPush chooseCopiedResizeSmallerPush(ResizeCollisionPush current, Vector3d vector) {
        double distance = Math.abs(vector.field_72450_a) + Math.abs(vector.field_72448_b) + Math.abs(vector.field_72449_c);
        if (distance <= 0.0D) {
            return current;
        }
        if (current == null || distance < current.distance) {
            return new ResizeCollisionPush(vector, distance);
        }
        return current;
    }

    /**
     * Pairs a push vector with its length for comparison.
     */
    private static final class ResizeCollisionPush {
        private final Vector3d vector;
        private final double distance;

        private ResizeCollisionPush(Vector3d vector, double distance) {
            this.vector = vector;
            this.distance = distance;
        }
    }

    private float clampResizeScale(float value) {
        return Math.max(RESIZE_MIN_SCALE, Math.min(RESIZE_MAX_SCALE, value));
    }

    /**
     * Hitbox is 0.8 times the clamped scale, so 0.25 gives 0.2 and 1.7 gives 1.36.
     */
    private float getResizeHitboxSizeForScale(float scale) {
        return Math.max(0.05F, 0.8F * clampResizeScale(scale));
    }

    /**
     * Fixed sizes in blocks for glacier size types. Everything else is 0.8.
     */
    private float getCopiedEntityHitboxSize(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null || !"glacier".equals(copiedEntityId.func_110624_b())) {
            return 0.8F;
        }

        switch (copiedEntityId.func_110623_a()) {
            case "quarter_cube": return 0.20F;
            case "small_cube": return 0.40F;
            case "point_eight_five_cube": return 0.68F;
            case "medium_cube": return 1.20F;
            case "one_point_eight_five_cube": return 1.48F;
            case "big_cube": return 1.60F;
            case "huge_cube": return 2.40F;
            default: return 0.8F;
        }
    }

    /**
     * A null type uses the copy-cube glow and dyed types have none. In the other namespace only
     * two types have a glow. Glacier glass types share one glow, three sizes use the storage glow,
     * listed paths use their own, and everything else is null.
     */
    private ResourceLocation getGlowTextureForCopiedCube(ResourceLocation typeId, ResourceLocation texture, boolean active) {
        if (typeId == null) {
            return new ResourceLocation("glacier", "textures/entity/cube/copy_cube" + (active ? "_active_glow.png" : "_glow.png"));
        }

        String namespace = typeId.func_110624_b();
        String path = typeId.func_110623_a();

        if (getDyedCubeColorFor(typeId) != null) {
            // Dyed cubes have no glow texture of their own.
            return null;
        }

        if ("bridazo".equals(namespace)) {
            if ("storage_cube".equals(path) || "companion_cube".equals(path)) {
                return new ResourceLocation("bridazo", "textures/entity/cube/" + path + (active ? "_active_glow.png" : "_glow.png"));
            }
            return null;
        }

        if ("glacier".equals(namespace)) {
            if ("glass_cube".equals(path) || "reflective_glass_cube".equals(path) || path.endsWith("_stained_glass_cube")) {
                return new ResourceLocation("glacier", "textures/entity/cube/glass_cube" + (active ? "_active_glow.png" : "_glow.png"));
            }

            if ("old_aperture_space_cube".equals(path) || "old_space_cube".equals(path)) {
                path = "old_aperture_space_cube";
            }

            // These sizes reuse the storage cube glow.
            if ("quarter_cube".equals(path)
                    || "point_eight_five_cube".equals(path)
                    || "one_point_eight_five_cube".equals(path)) {
                return new ResourceLocation("glacier", "textures/entity/cube/storage_cube" + (active ? "_active_glow.png" : "_glow.png"));
            }

            switch (path) {
                case "activator_cube":
                case "big_cube":
                case "bunny_cube":
                case "copy_cube":
                case "dirty_activator_cube":
                case "dirty_companion_cube":
                case "dirty_cube":
                case "dirty_fire_cube":
                case "dirty_fizzle_proof_cube":
                case "dirty_gopro_cube":
                case "dirty_ice_cube":
                case "dirty_null_cube":
                case "dirty_resize_cube":
                case "dirty_space_cube":
                case "dirty_xoko_cube":
                case "dyed_cube_base":
                case "evil_companion_cube":
                case "fire_cube":
                case "fizzle_proof_cube":
                case "gopro_cube":
                case "glass_cube":
                case "reflective_glass_cube":
                case "hopping_cube":
                case "huge_cube":
                case "ice_cube":
                case "medium_cube":
                case "null_cube":
                case "classic_companion_cube":
                case "classic_cube":
                case "classic_dirty_companion_cube":
                case "classic_dirty_cube":
                case "old_aperture_fire_cube":
                case "old_aperture_fizzle_proof_cube":
                case "old_aperture_ice_cube":
                case "old_aperture_resize_cube":
                case "resize_cube":
                case "small_cube":
                case "space_cube":
                case "storage_cube":
                case "wire_mesh_cube":
                case "dirty_wire_mesh_cube":
                case "schrodingers_cube":
                case "old_aperture_space_cube":
                case "xoko_cube":
                    return new ResourceLocation("glacier", "textures/entity/cube/" + path + (active ? "_active_glow.png" : "_glow.png"));
                default:
                    return null;
            }
        }

        return null;
    }

    /**
     * Copy cube types return null so they can never be copied. Any glacier path maps to its own
     * file unless it is a dyed, battery or size type, so every glacier cube can be copied. Other
     * namespaces are limited to the listed types.
     */
    private ResourceLocation getTextureForCopiedCube(ResourceLocation typeId) {
        if (typeId == null || isCopyCubeType(typeId)) return null;

        String namespace = typeId.func_110624_b();
        String path = typeId.func_110623_a();

        // Base Portal mod cubes with known textures.
        if ("bridazo".equals(namespace)) {
            if ("storage_cube".equals(path)) {
                return new ResourceLocation("bridazo", "textures/entity/cube/storage_cube.png");
            }
            if ("companion_cube".equals(path)) {
                return new ResourceLocation("bridazo", "textures/entity/cube/companion_cube.png");
            }
            if ("vintage_cube".equals(path)) {
                return new ResourceLocation("bridazo", "textures/entity/cube/vintage_cube.png");
            }
        }

        if ("glacier".equals(namespace)) {
            if ("old_aperture_space_cube".equals(path) || "old_space_cube".equals(path)) {
                path = "old_aperture_space_cube";
            }

            // Dyed cubes reuse the storage cube texture.
            if (getDyedCubeColorFor(typeId) != null) {
                return new ResourceLocation("glacier", "textures/entity/cube/storage_cube.png");
            }

            if (isBatteryCubeType(typeId)) {
                return new ResourceLocation("glacier", "textures/entity/cube/battery_cube.png");
            }

            if ("quarter_cube".equals(path)
                    || "point_eight_five_cube".equals(path)
                    || "one_point_eight_five_cube".equals(path)) {
                return new ResourceLocation("glacier", "textures/entity/cube/storage_cube.png");
            }

            return new ResourceLocation("glacier", "textures/entity/cube/" + path + ".png");
        }

        return null;
    }


    /**
     * Result of the visibility scan. distanceSqr is the squared eye-to-sample distance used to
     * keep the closest sighting.
     */
    private static final class CopiedViewInfo {
        private final PlayerEntity player;
        private final Vector3d eye;
        private final Vector3d look;
        private final double distanceSqr;

        private CopiedViewInfo(PlayerEntity player, Vector3d eye, Vector3d look, double distanceSqr) {
            this.player = player;
            this.eye = eye;
            this.look = look;
            this.distanceSqr = distanceSqr;
        }
    }

    /**
     * Maps each timed copy type to its item. Every other type falls back to the permanent copy
     * cube item.
     */
    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        if (this.func_200600_R() == EntityInit.COPY_CUBE_5S.get()) return new ItemStack(ItemInit.COPY_CUBE_5S.get());
        if (this.func_200600_R() == EntityInit.COPY_CUBE_10S.get()) return new ItemStack(ItemInit.COPY_CUBE_10S.get());
        if (this.func_200600_R() == EntityInit.COPY_CUBE_15S.get()) return new ItemStack(ItemInit.COPY_CUBE_15S.get());
        if (this.func_200600_R() == EntityInit.COPY_CUBE_20S.get()) return new ItemStack(ItemInit.COPY_CUBE_20S.get());
        if (this.func_200600_R() == EntityInit.COPY_CUBE_30S.get()) return new ItemStack(ItemInit.COPY_CUBE_30S.get());
        return new ItemStack(ItemInit.PERMANENT_COPY_CUBE.get());
    }
}
