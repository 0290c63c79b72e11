/*
 * Makes a buoyant Cube float on the fluids its config selects, and carries players standing on it.
 * At tick HEAD the mixin records the cube's start vector from func_213303_ch and decides whether
 * buoyancy applies. Where field_72995_K is false, it also collects the players resting on top. At
 * TAIL it moves those riders by the cube's change over the tick, then steers the cube's vertical
 * motion toward the highest touching selected-fluid surface and damps its horizontal motion. The
 * three instance fields carry state only from HEAD to TAIL of one tick, and
 * glacier$isBuoyancyActiveThisTick reports the flag left by the latest injection.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.CubeBuoyancyState;
import net.ralvazo.common.CubeFluidContact;
import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.init.FluidTagInit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cube.class)
public abstract class CubeBuoyancyMixin implements CubeBuoyancyState
{
    /**
     * Horizontal motion keeps 92% per tick. Vertical motion becomes 30% of the old speed plus 18%
     * of the distance to the surface, capped at ±0.14 per tick.
     */
    @Unique private static final double glacier$horizontalFluidDrag = 0.920D;
    @Unique private static final double glacier$verticalDamping = 0.300D;
    @Unique private static final double glacier$surfaceSpring = 0.180D;
    @Unique private static final double glacier$maximumVerticalSpeed = 0.140D;
    /**
     * The cube stops moving vertically when it is within 0.018 of the surface and its vertical
     * speed is at most 0.15 (0.010 × 15). Riders qualify only at a vertical speed of at most 0.18
     * (0.010 × 18).
     */
    @Unique private static final double glacier$restError = 0.018D;
    @Unique private static final double glacier$restSpeed = 0.010D;
    /**
     * Number of blocks above the cube's top through which a fluid column is followed when
     * measuring its surface.
     */
    @Unique private static final int glacier$surfaceScanAbove = 12;
    /**
     * A rider needs more than 0.045 of overlap on both X and Z, with feet from 0.10 below to 0.24
     * above the platform top. Carrying is skipped for a move whose squared length exceeds 1.0,
     * that is, one longer than a block.
     */
    @Unique private static final double glacier$riderHorizontalOverlap = 0.045D;
    @Unique private static final double glacier$riderBelowTopTolerance = 0.100D;
    @Unique private static final double glacier$riderAboveTopTolerance = 0.240D;
    @Unique private static final double glacier$maximumCarryStepSqr = 1.0D;

    /**
     * Set at HEAD and read at TAIL to derive the platform's movement during this tick.
     */
    @Unique private Vector3d glacier$buoyancyTickStart = Vector3d.field_186680_a;
    /**
     * Filled at HEAD and consumed by TAIL, which resets it to the empty list on each of its paths.
     */
    @Unique private List<PlayerEntity> glacier$buoyantRiders = Collections.emptyList();
    @Unique private boolean glacier$buoyancyWasActive;

    @Override
    public boolean glacier$isBuoyancyActiveThisTick()
    {
        return this.glacier$buoyancyWasActive;
    }

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void glacier$captureBuoyantRiders(CallbackInfo ci)
    {
        Cube cube = (Cube)(Object)this;
        this.glacier$buoyancyTickStart = cube.func_213303_ch();
        // Reset first, so a rider list from an earlier tick is not carried when this tick returns
        // early.
        this.glacier$buoyantRiders = Collections.emptyList();
        // TAIL repeats both checks after the tick body has run, and it carries riders only when
        // this HEAD result was also true.
        this.glacier$buoyancyWasActive = this.glacier$canApplyBuoyancy(cube)
            && this.glacier$findSelectedFluidSurface(cube) != null;
        // Riders are collected only where field_72995_K is false; TAIL applies the same guard
        // before carrying.
        if (!this.glacier$buoyancyWasActive || cube.field_70170_p.field_72995_K)
        {
            return;
        }

        // Uses the model's physical bounds when ModelCubeCollisionResolver provides them,
        // otherwise the entity box; the same fallback recurs in TAIL and in the surface scan.
        AxisAlignedBB platformBox = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (platformBox == null)
        {
            platformBox = cube.func_174813_aQ();
        }

        // The box grows by 0.2 horizontally and 0.3 vertically so that players slightly beside or
        // above the top face are found; the stricter standing test below then filters them.
        AxisAlignedBB scanBox = platformBox.func_72314_b(0.200D, 0.300D, 0.200D);
        List<PlayerEntity> candidates = cube.field_70170_p.func_175647_a(
            PlayerEntity.class,
            scanBox,
            candidate -> candidate != null
                && candidate.func_70089_S()
                && !candidate.func_184218_aH()
                && !candidate.func_175149_v());
        if (candidates.isEmpty())
        {
            return;
        }

        List<PlayerEntity> riders = new ArrayList<>();
        for (PlayerEntity player : candidates)
        {
            if (this.glacier$isStandingOnPlatform(player, platformBox))
            {
                riders.add(player);
                // Support is marked here as well as after carrying, so OrbitRiderSupportTracker
                // records the rider even if TAIL skips the carry.
                OrbitRiderSupportTracker.markSupported(player, cube);
            }
        }

        if (!riders.isEmpty())
        {
            this.glacier$buoyantRiders = riders;
        }
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void glacier$applyConfiguredBuoyancy(CallbackInfo ci)
    {
        Cube cube = (Cube)(Object)this;
        // The lava-contact call comes before any buoyancy check, so it runs for cubes that do not
        // float too.
        if (CubeFluidContact.isTouchingLava(cube))
        {
            cube.func_70066_B();
        }

        // Clearing both fields keeps glacier$isBuoyancyActiveThisTick false for a cube whose state
        // changed during the tick.
        if (!this.glacier$canApplyBuoyancy(cube))
        {
            this.glacier$buoyantRiders = Collections.emptyList();
            this.glacier$buoyancyWasActive = false;
            return;
        }

        Double surfaceY = this.glacier$findSelectedFluidSurface(cube);
        if (surfaceY == null)
        {
            this.glacier$buoyantRiders = Collections.emptyList();
            this.glacier$buoyancyWasActive = false;
            return;
        }

        // Riders are carried only if HEAD also saw buoyancy, so on the first buoyant tick no one
        // is moved, because no rider list was built.
        if (this.glacier$buoyancyWasActive && !cube.field_70170_p.field_72995_K)
        {
            // Movement is the change of func_213303_ch from HEAD to now. For example, a start of
            // (10, 64.2, 5) and an end of (10, 64.3, 5) shift each rider up by 0.1 before that
            // rider's own collision clipping.
            Vector3d platformMovement = cube.func_213303_ch().func_178788_d(this.glacier$buoyancyTickStart);
            this.glacier$carryStandingPlayers(cube, platformMovement, this.glacier$buoyantRiders);
        }
        this.glacier$buoyantRiders = Collections.emptyList();
        this.glacier$buoyancyWasActive = true;

        AxisAlignedBB physicalBox = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (physicalBox == null)
        {
            physicalBox = cube.func_174813_aQ();
        }

        // Example: with surface 64.9, box centre 64.5 and vertical motion -0.1, the error is 0.4
        // and vertical is -0.1×0.3 + 0.4×0.18 = 0.042. An error of 1.0 from rest gives 0.18,
        // clamped to 0.14. The spring pulls the box centre to the surface, so at rest half the box
        // lies below it.
        double centerY = (physicalBox.field_72338_b + physicalBox.field_72337_e) * 0.5D;
        double error = surfaceY - centerY;
        Vector3d motion = cube.func_213322_ci();
        double vertical = motion.field_72448_b * glacier$verticalDamping + error * glacier$surfaceSpring;
        vertical = MathHelper.func_151237_a(
            vertical,
            -glacier$maximumVerticalSpeed,
            glacier$maximumVerticalSpeed);
        // Snapping to zero near equilibrium ends small oscillation. With error 0.01 and vertical
        // motion 0.12 the cube stops; with motion 0.2 the damped value is kept.
        if (Math.abs(error) <= glacier$restError && Math.abs(motion.field_72448_b) <= glacier$restSpeed * 15.0D)
        {
            vertical = 0.0D;
        }

        cube.func_213293_j(
            motion.field_72450_a * glacier$horizontalFluidDrag,
            vertical,
            motion.field_72449_c * glacier$horizontalFluidDrag);
        cube.field_70143_R = 0.0F;
        cube.field_70160_al = true;
    }

    @Unique
    private static boolean glacier$canApplyBuoyancy(Cube cube)
    {
        // HEAD and TAIL share this check, so a cube that becomes fizzling or locked, or enters a
        // dropper, during the tick loses buoyancy at TAIL and carries no riders.
        return IcePickConfig.isBuoyant(cube)
            && !cube.isFizzling()
            && !cube.func_184218_aH()
            && !CubeLockdown.isPositionLocked(cube)
            && !CubeDropperStateHelper.isInsideDropper(cube);
    }

    @Unique
    private static boolean glacier$isStandingOnPlatform(PlayerEntity player, AxisAlignedBB platformBox)
    {
        // Overlap is the smaller maximum minus the larger minimum, and it is negative when the
        // boxes are apart. For example, player X 0.7..1.3 on platform 1.0..2.0 overlaps by 0.3.
        AxisAlignedBB playerBox = player.func_174813_aQ();
        double xOverlap = Math.min(playerBox.field_72336_d, platformBox.field_72336_d)
            - Math.max(playerBox.field_72340_a, platformBox.field_72340_a);
        double zOverlap = Math.min(playerBox.field_72334_f, platformBox.field_72334_f)
            - Math.max(playerBox.field_72339_c, platformBox.field_72339_c);
        if (xOverlap <= glacier$riderHorizontalOverlap || zOverlap <= glacier$riderHorizontalOverlap)
        {
            return false;
        }

        double feet = playerBox.field_72338_b;
        double top = platformBox.field_72337_e;
        // For top 65.0 the feet must lie between 64.90 and 65.24. A player rising faster than 0.18
        // is not taken as a rider.
        return feet >= top - glacier$riderBelowTopTolerance
            && feet <= top + glacier$riderAboveTopTolerance
            && player.func_213322_ci().field_72448_b <= glacier$restSpeed * 18.0D;
    }

    @Unique
    private static void glacier$carryStandingPlayers(
        Cube cube,
        Vector3d platformMovement,
        List<PlayerEntity> riders)
    {
        // Near-zero moves (squared length at most 1e-10) and moves longer than one block are
        // ignored.
        if (riders == null
            || riders.isEmpty()
            || platformMovement == null
            || platformMovement.func_189985_c() <= 1.0e-10D
            || platformMovement.func_189985_c() > glacier$maximumCarryStepSqr)
        {
            return;
        }

        for (PlayerEntity player : riders)
        {
            // Each rider is rechecked with the HEAD filters plus a world match and the
            // BridaZoNativeMomentumGuard test, because the list was built before the tick body
            // ran.
            if (player == null
                || !player.func_70089_S()
                || player.func_184218_aH()
                || player.field_70170_p != cube.field_70170_p
                || BridaZoNativeMomentumGuard.isProtected(player))
            {
                continue;
            }

            // The context is entered with this cube for the clip and left in finally, so an
            // exception from clipping cannot leave it open.
            OrbitRiderCarryCollisionContext.enter(player, cube);
            Vector3d clippedMovement;
            try
            {
                clippedMovement = ((EntityCollisionInvoker)player)
                    .glacier$clipMovementAgainstCollisions(platformMovement);
            }
            finally
            {
                OrbitRiderCarryCollisionContext.exit(player, cube);
            }

            // A null or non-finite clip result is skipped rather than written into the player's
            // coordinates.
            if (clippedMovement == null
                || !Double.isFinite(clippedMovement.field_72450_a)
                || !Double.isFinite(clippedMovement.field_72448_b)
                || !Double.isFinite(clippedMovement.field_72449_c))
            {
                continue;
            }

            // The clipped vector is added to the player's current coordinates, so a wall can
            // shorten a rider's move while the cube still moves fully.
            player.func_70107_b(
                player.func_226277_ct_() + clippedMovement.field_72450_a,
                player.func_226278_cu_() + clippedMovement.field_72448_b,
                player.func_226281_cx_() + clippedMovement.field_72449_c);
            Vector3d playerMotion = player.func_213322_ci();
            // Only downward motion is cleared; a rider keeps upward motion.
            if (playerMotion.field_72448_b < 0.0D)
            {
                player.func_213293_j(playerMotion.field_72450_a, 0.0D, playerMotion.field_72449_c);
            }
            player.field_70143_R = 0.0F;
            player.func_230245_c_(true);
            player.field_70160_al = true;
            OrbitRiderSupportTracker.markSupported(player, cube);
        }
    }

    @Unique
    private static Double glacier$findSelectedFluidSurface(Cube cube)
    {
        AxisAlignedBB physicalBox = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (physicalBox == null)
        {
            physicalBox = cube.func_174813_aQ();
        }
        // Shrinking by 0.001 keeps a face lying exactly on a block boundary from adding the next
        // column; for example, maxX 2.0 becomes 1.999, which floors to 1.
        AxisAlignedBB box = physicalBox.func_186664_h(0.001D);
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        // Also scan the block just below the bottom face.
        int minY = MathHelper.func_76128_c(box.field_72338_b) - 1;
        // The touch search runs from minY to the block holding the top face; the surface search
        // may continue glacier$surfaceScanAbove blocks higher.
        int intersectMaxY = MathHelper.func_76128_c(box.field_72337_e);
        int scanMaxY = intersectMaxY + glacier$surfaceScanAbove;
        boolean touchingSelectedFluid = false;
        double highestSurface = -Double.MAX_VALUE;
        BlockPos.Mutable pos = new BlockPos.Mutable();

        for (int x = minX; x <= maxX; x++)
        {
            for (int z = minZ; z <= maxZ; z++)
            {
                // Integer.MIN_VALUE marks a column in which no selected fluid touches the box.
                int touchingY = Integer.MIN_VALUE;
                for (int y = minY; y <= intersectMaxY; y++)
                {
                    pos.func_181079_c(x, y, z);
                    FluidState state = cube.field_70170_p.func_204610_c(pos);
                    if (!glacier$isSelectedFluid(cube, state))
                    {
                        continue;
                    }

                    // A block touches when its fluid top rises above the box bottom and the block
                    // starts below the box top. For example, with box bottom 63.5, fluid at y 63
                    // with height 0.9 has surface 63.9 and touches.
                    double surface = y + state.func_215679_a(cube.field_70170_p, pos);
                    if (surface > box.field_72338_b + 0.001D && y < box.field_72337_e - 0.001D)
                    {
                        touchingY = y;
                        touchingSelectedFluid = true;
                        break;
                    }
                }
                if (touchingY == Integer.MIN_VALUE)
                {
                    continue;
                }

                double columnSurface = -Double.MAX_VALUE;
                // From the touching block, the column is followed upward while blocks keep the
                // selected fluid, so columnSurface ends at the top of the contiguous fluid, no
                // higher than scanMaxY. For example, a block at 64 with height 0.5 above the
                // touching block gives 64.5.
                for (int y = touchingY; y <= scanMaxY; y++)
                {
                    pos.func_181079_c(x, y, z);
                    FluidState state = cube.field_70170_p.func_204610_c(pos);
                    if (!glacier$isSelectedFluid(cube, state))
                    {
                        break;
                    }

                    columnSurface = y + state.func_215679_a(cube.field_70170_p, pos);
                }
                // Keeps the highest column across the footprint, so in uneven fluid the cube aims
                // for the highest touching column.
                if (columnSurface > highestSurface)
                {
                    highestSurface = columnSurface;
                }
            }
        }

        // Returns null when no column touched; both callers treat null as no buoyancy.
        return touchingSelectedFluid && Double.isFinite(highestSurface) ? highestSurface : null;
    }

    @Unique
    private static boolean glacier$isSelectedFluid(Cube cube, FluidState state)
    {
        // Null and empty fluid states never match.
        if (state == null || state.func_206888_e())
        {
            return false;
        }
        // A fluid matches if any of the three config checks allows its tag, so a cube configured
        // for several fluids floats on each of them.
        return IcePickConfig.floatsOnWater(cube) && state.func_206884_a(FluidTags.field_206959_a)
            || IcePickConfig.floatsOnGoo(cube) && state.func_206884_a(FluidTagInit.GOO)
            || IcePickConfig.floatsOnLava(cube) && state.func_206884_a(FluidTags.field_206960_b);
    }
}
