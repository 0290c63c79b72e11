/*
 * Adds ice-pick behaviours to every Cube tick, each gated by IcePickConfig: keeping frictionless
 * cubes sliding, shattering shatterable cubes on hard impacts, and making living cubes hop when no
 * player is watching. The HEAD injection refreshes the propulsion-gel flag, snapshots motion,
 * grounding and fall speed into instance fields, and sets two candidate flags. The TAIL injection
 * consumes and clears those flags in the two finish methods, then runs the hop logic. The carry
 * tangent lasts across ticks in fields, while the hop cooldown is kept in the cube's persistent
 * NBT data.
 */
package net.bridazo.mixin.glacier;

import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.BunnyCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.bridazo.common.sorted.cube.glacier.GravityAwareCubeMotion;
import net.bridazo.common.sorted.cube.glacier.HoppingCube;
import net.bridazo.common.sorted.gel.PropulsionGelBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

@Mixin(Cube.class)
public abstract class CubeIcePickBehaviorMixin {

    /**
     * Persistent-data key for the number of ticks left before the next hop. It is set to 8 after a
     * blocked top, 10 while the cube is seen, and 20 to 64 after a hop.
     */
    @Unique
    private static final String GLACIER$LIVING_COOLDOWN = "GlacierIcePickLivingCooldown";
    /**
     * Used both as the scan box inflation and as the distance cutoff in glacier$isViewedByPlayer,
     * so the box may return players that the distance check then drops.
     */
    @Unique
    private static final double GLACIER$PLAYER_SCAN_RADIUS = 18.0D;
    /**
     * cos(75°) is about 0.259. A sample counts as in view when the angle between the look vector
     * and the direction to the sample is under 75°, which is a cone 150° wide.
     */
    @Unique
    private static final double GLACIER$MAX_FOV_DOT = Math.cos(Math.toRadians(75.0D));
    /**
     * Compared against the negated value, so a gravity-relative fall speed of -0.7 qualifies and
     * -0.6 does not.
     */
    @Unique
    private static final double GLACIER$SHATTER_FALL_SPEED = 0.68D;

    /**
     * Set at HEAD and consumed and cleared by glacier$finishShatterableImpact at TAIL.
     */
    @Unique
    private boolean glacier$shatterCandidate;
    @Unique
    private boolean glacier$wasGroundedBeforeTick;
    @Unique
    private double glacier$fallSpeedBeforeTick;
    /**
     * Pre-tick world motion, passed to the head-victim search.
     */
    @Unique
    private net.minecraft.util.math.vector.Vector3d glacier$motionBeforeTick = net.minecraft.util.math.vector.Vector3d.field_186680_a;
    @Unique
    private boolean glacier$frictionlessCandidate;
    /**
     * Motion after any HEAD-time restore, used as the before value in the grounded branch of
     * glacier$finishFrictionlessMotion.
     */
    @Unique
    private net.minecraft.util.math.vector.Vector3d glacier$frictionlessMotionBeforeTick = net.minecraft.util.math.vector.Vector3d.field_186680_a;
    /**
     * World-space motion whose horizontal part is the reference speed that frictionless sliding is
     * held to. It is read only while glacier$frictionlessCarryValid is true.
     */
    @Unique
    private net.minecraft.util.math.vector.Vector3d glacier$frictionlessCarryTangent = net.minecraft.util.math.vector.Vector3d.field_186680_a;
    @Unique
    private boolean glacier$frictionlessCarryValid;

    @Inject(method = "tick()V", at = @At("HEAD"))
    private void glacier$captureShatterableImpact(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        // Runs before the frictionless check below, so the gel flag reflects the block under the
        // cube this tick.
        glacier$updatePropulsionGelFrictionless(cube);
        glacier$frictionlessCandidate = cube.func_70089_S()
                && IcePickConfig.isFrictionless(cube)
                && !CubeLockdown.isPositionLocked(cube)
                && !CubeLockdown.hasNoEntityCollision(cube)
                && !cube.isFizzling()
                && !cube.func_184218_aH();
        if (glacier$frictionlessCandidate) {
            // Under gravity-mod physics, a stored carry is reapplied before the tick moves the
            // cube, unless the cube is flagged field_70123_F.
            if (GravityModCompat.isCubePhysicsControlling(cube)
                    && glacier$frictionlessCarryValid
                    && !cube.field_70123_F) {
                net.minecraft.util.math.vector.Vector3d currentLocal = GravityModCompat.worldToLocal(
                        cube, cube.func_213322_ci());
                net.minecraft.util.math.vector.Vector3d carryLocal = GravityModCompat.worldToLocal(
                        cube, glacier$frictionlessCarryTangent);
                double currentTangentSqr = currentLocal.field_72450_a * currentLocal.field_72450_a
                        + currentLocal.field_72449_c * currentLocal.field_72449_c;
                double carryTangentSqr = carryLocal.field_72450_a * carryLocal.field_72450_a
                        + carryLocal.field_72449_c * carryLocal.field_72449_c;
                double alignment = currentLocal.field_72450_a * carryLocal.field_72450_a
                        + currentLocal.field_72449_c * carryLocal.field_72449_c;
                // A negligible current tangent counts as the same direction, so a cube that has
                // stopped gets the carry back. A reversed tangent (negative dot product) is left
                // alone.
                boolean sameDirection = currentTangentSqr <= 1.0E-10D || alignment >= 0.0D;
                if (sameDirection
                        && carryTangentSqr > 1.0E-8D
                        && currentTangentSqr + 1.0E-10D < carryTangentSqr * 0.9801D) {
                    net.minecraft.util.math.vector.Vector3d restored = new net.minecraft.util.math.vector.Vector3d(
                            carryLocal.field_72450_a * 0.995D,
                            currentLocal.field_72448_b,
                            carryLocal.field_72449_c * 0.995D);
                    cube.func_213317_d(GravityModCompat.localToWorld(cube, restored));
                    cube.field_70160_al = true;
                }
            }
            // Taken after any restore, so TAIL measures only what this tick's movement took away.
            glacier$frictionlessMotionBeforeTick = cube.func_213322_ci();
        } else {
            // Losing candidacy discards the carry, so sliding does not resume from an old tangent
            // once the cube becomes a candidate again.
            glacier$frictionlessCarryValid = false;
            glacier$frictionlessCarryTangent = net.minecraft.util.math.vector.Vector3d.field_186680_a;
        }
        // Shatter snapshots are taken only when field_72995_K is false and the cube is
        // shatterable, enabled and not fizzling. Copies with the copied glass head-shatter profile
        // are excluded.
        glacier$shatterCandidate = !cube.field_70170_p.field_72995_K
                && cube.func_70089_S()
                && IcePickConfig.isShatterable(cube)
                && !IcePickConfig.isFunctionalityDisabled(cube)
                && !cube.isFizzling()
                && !(cube instanceof CopyCubeBase
                && ((CopyCubeBase) cube).isCopiedGlassHeadShatterProfile());
        if (!glacier$shatterCandidate) {
            return;
        }
        glacier$wasGroundedBeforeTick = cube.func_233570_aj_();
        // Uses the previous tick's oldDeltaY, converted to gravity-relative, so the speed reflects
        // the fall that led into this tick.
        glacier$fallSpeedBeforeTick = GlassCube.getGravityRelativeFallSpeed(cube, cube.oldDeltaY);
        glacier$motionBeforeTick = cube.func_213322_ci();
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void glacier$tickLivingCube(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        // Both finish steps run before the hop checks, so they still happen on ticks where the hop
        // logic returns early.
        glacier$finishShatterableImpact(cube);
        glacier$finishFrictionlessMotion(cube);
        if (!cube.func_70089_S()
                || cube.field_70170_p.field_72995_K
                || !IcePickConfig.isLiving(cube)
                || IcePickConfig.isFunctionalityDisabled(cube)
                || cube instanceof HoppingCube
                || cube instanceof BunnyCube
                || (cube instanceof CopyCubeBase && ((CopyCubeBase) cube).hasNativeLivingCopiedProfile())
                || CubeLockdown.isPositionLocked(cube)
                || CubeLockdown.hasNoEntityCollision(cube)
                || cube.isFizzling()
                || cube.func_184218_aH()) {
            return;
        }

        CompoundNBT data = cube.getPersistentData();
        // Negative stored values are clamped to 0.
        int cooldown = Math.max(0, data.func_74762_e(GLACIER$LIVING_COOLDOWN));
        // A blocked top damps motion and sets the cooldown to 8 without counting down, so the cube
        // never hops into a ceiling.
        if (GravityAwareCubeMotion.isTopBlocked(cube)) {
            cube.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(cube));
            cube.field_70160_al = true;
            data.func_74768_a(GLACIER$LIVING_COOLDOWN, 8);
            return;
        }
        // The cooldown also counts down while airborne, but a hop starts only from the ground.
        if (!cube.func_233570_aj_()) {
            if (cooldown > 0) {
                data.func_74768_a(GLACIER$LIVING_COOLDOWN, cooldown - 1);
            }
            return;
        }
        // Each tick in view resets the cooldown to 10. A grounded cube therefore hops no sooner
        // than the 11th unseen tick: 10 decrements to reach 0, then the hop.
        if (glacier$isViewedByPlayer(cube)) {
            data.func_74768_a(GLACIER$LIVING_COOLDOWN, 10);
            return;
        }
        if (cooldown > 0) {
            data.func_74768_a(GLACIER$LIVING_COOLDOWN, cooldown - 1);
            return;
        }

        // The horizontal speed is 0.32 to 0.55 and the local up speed is 0.42 to 0.67.
        // addLocalImpulse applies them relative to the cube's gravity, so the cube hops away from
        // whatever surface it rests on.
        net.minecraft.util.math.vector.Vector3d hop = glacier$randomHopVector(cube);
        double localUp = 0.42D + cube.field_70170_p.field_73012_v.nextDouble() * 0.25D;
        glacier$faceHopDirection(cube, hop.field_72450_a, hop.field_72449_c);
        cube.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(
                cube,
                new net.minecraft.util.math.vector.Vector3d(hop.field_72450_a, localUp, hop.field_72449_c)));
        cube.field_70160_al = true;
        data.func_74768_a(GLACIER$LIVING_COOLDOWN, 20 + cube.field_70170_p.field_73012_v.nextInt(45));
    }

    @Unique
    private void glacier$finishFrictionlessMotion(Cube cube) {
        if (!glacier$frictionlessCandidate) {
            return;
        }
        // Cleared first, so a TAIL without a matching HEAD snapshot does nothing.
        glacier$frictionlessCandidate = false;
        if (cube == null
                || !cube.func_70089_S()
                || !IcePickConfig.isFrictionless(cube)
                || CubeLockdown.isPositionLocked(cube)
                || CubeLockdown.hasNoEntityCollision(cube)
                || cube.isFizzling()
                || cube.func_184218_aH()) {
            glacier$frictionlessCarryValid = false;
            return;
        }
        // On field_70123_F the carry is dropped entirely, so speed lost against a wall is not put
        // back.
        if (cube.field_70123_F) {
            glacier$frictionlessCarryValid = false;
            glacier$frictionlessCarryTangent = net.minecraft.util.math.vector.Vector3d.field_186680_a;
            return;
        }
        net.minecraft.util.math.vector.Vector3d beforeLocal =
                GravityModCompat.worldToLocal(cube, glacier$frictionlessMotionBeforeTick);
        net.minecraft.util.math.vector.Vector3d afterLocal =
                GravityModCompat.worldToLocal(cube, cube.func_213322_ci());
        double beforeHorizontalSqr = beforeLocal.field_72450_a * beforeLocal.field_72450_a
                + beforeLocal.field_72449_c * beforeLocal.field_72449_c;
        double afterHorizontalSqr = afterLocal.field_72450_a * afterLocal.field_72450_a
                + afterLocal.field_72449_c * afterLocal.field_72449_c;
        if (GravityModCompat.isCubePhysicsControlling(cube)) {
            net.minecraft.util.math.vector.Vector3d carryLocal = glacier$frictionlessCarryValid
                    ? GravityModCompat.worldToLocal(cube, glacier$frictionlessCarryTangent)
                    : net.minecraft.util.math.vector.Vector3d.field_186680_a;
            double carryHorizontalSqr = carryLocal.field_72450_a * carryLocal.field_72450_a
                    + carryLocal.field_72449_c * carryLocal.field_72449_c;
            double alignment = afterLocal.field_72450_a * carryLocal.field_72450_a
                    + afterLocal.field_72449_c * carryLocal.field_72449_c;
            // With no usable carry, the current motion becomes the carry if it is moving; nothing
            // is restored this tick.
            if (!glacier$frictionlessCarryValid || carryHorizontalSqr <= 1.0E-8D) {
                if (afterHorizontalSqr > 1.0E-8D) {
                    glacier$frictionlessCarryTangent = cube.func_213322_ci();
                    glacier$frictionlessCarryValid = true;
                }
                return;
            }
            // 1.0201 is 1.01 squared. Speeding up by more than 1%, or moving against the carry,
            // replaces the carry instead of restoring it.
            if (afterHorizontalSqr > carryHorizontalSqr * 1.0201D
                    || (afterHorizontalSqr > 1.0E-8D && alignment < 0.0D)) {
                glacier$frictionlessCarryTangent = cube.func_213322_ci();
                glacier$frictionlessCarryValid = true;
                return;
            }
            // A loss within the 1% band restores nothing, but the carry still follows the current
            // motion below, so small losses can accumulate.
            if (afterHorizontalSqr + 1.0E-10D < carryHorizontalSqr * 0.9801D) {
                net.minecraft.util.math.vector.Vector3d restoredLocal =
                        new net.minecraft.util.math.vector.Vector3d(
                                carryLocal.field_72450_a * 0.995D,
                                afterLocal.field_72448_b,
                                carryLocal.field_72449_c * 0.995D);
                cube.func_213317_d(GravityModCompat.localToWorld(cube, restoredLocal));
                cube.field_70160_al = true;
            }
            glacier$frictionlessCarryTangent = cube.func_213322_ci();
            glacier$frictionlessCarryValid = true;
            return;
        }
        // Off the ground, without gravity-mod control, the carry is invalidated and motion is left
        // to the tick.
        if (!cube.func_233570_aj_()) {
            glacier$frictionlessCarryValid = false;
            return;
        }
        // Nothing is restored when the cube was still before the tick or lost no speed. Otherwise,
        // for example, a before speed of 0.3 and an after speed of 0.25 becomes 0.294 along the
        // before direction, keeping the after vertical.
        if (beforeHorizontalSqr <= 1.0E-8D || afterHorizontalSqr >= beforeHorizontalSqr - 1.0E-8D) {
            if (afterHorizontalSqr > 1.0E-8D) {
                glacier$frictionlessCarryTangent = cube.func_213322_ci();
                glacier$frictionlessCarryValid = true;
            }
            return;
        }
        net.minecraft.util.math.vector.Vector3d restoredLocal =
                new net.minecraft.util.math.vector.Vector3d(
                        beforeLocal.field_72450_a * 0.98D,
                        afterLocal.field_72448_b,
                        beforeLocal.field_72449_c * 0.98D);
        cube.func_213317_d(GravityModCompat.localToWorld(cube, restoredLocal));
        glacier$frictionlessCarryTangent = cube.func_213322_ci();
        glacier$frictionlessCarryValid = true;
        cube.field_70160_al = true;
    }

    @Unique
    private static void glacier$updatePropulsionGelFrictionless(Cube cube) {
        if (cube == null || cube.field_70170_p == null || !cube.func_70089_S()) {
            return;
        }
        boolean touching = false;
        if (!IcePickConfig.ignoresGels(cube)) {
            BlockPos pos = cube.func_233580_cy_();
            BlockState state = cube.field_70170_p.func_180495_p(pos);
            touching = state.func_177230_c() instanceof PropulsionGelBlock
                    && PropulsionGelBlock.actuallyOnSpeedGel(pos, state, cube);
        }
        if (touching) {
            cube.getPersistentData().func_74757_a("GlacierPropulsionGelFrictionless", true);
        } else {
            cube.getPersistentData().func_82580_o("GlacierPropulsionGelFrictionless");
        }
    }

    @Unique
    private void glacier$finishShatterableImpact(Cube cube) {
        if (!glacier$shatterCandidate) {
            return;
        }
        glacier$shatterCandidate = false;
        if (cube == null
                || !cube.func_70089_S()
                || cube.field_70170_p.field_72995_K
                || !IcePickConfig.isShatterable(cube)
                || IcePickConfig.isFunctionalityDisabled(cube)
                || cube.isFizzling()) {
            return;
        }

        // A head hit is tried first and does not require landing, so a fast-falling cube that
        // finds a player victim hurts that player and shatters mid-air.
        if (glacier$fallSpeedBeforeTick < -GLACIER$SHATTER_FALL_SPEED) {
            PlayerEntity headVictim = GlassCube.findPlayerHeadShatterVictim(
                    cube, glacier$fallSpeedBeforeTick, glacier$motionBeforeTick);
            if (headVictim != null) {
                GlassCube.hurtPlayerForHeadShatter(cube, headVictim);
                GlassCube.shatterEntityLikeGlass(cube);
                return;
            }
        }

        // A landing shatter needs a grounded cube that was airborne before the tick, fell faster
        // than the threshold and did not land softly. Resting or slow cubes never shatter here.
        if (!cube.func_233570_aj_()
                || glacier$wasGroundedBeforeTick
                || !(glacier$fallSpeedBeforeTick < -GLACIER$SHATTER_FALL_SPEED)
                || GlassCube.isGlassCubeSoftLanding(cube)) {
            return;
        }
        GlassCube.shatterEntityLikeGlass(cube);
    }

    @Unique
    private static boolean glacier$isViewedByPlayer(Cube cube) {
        List<PlayerEntity> players = cube.field_70170_p.func_217357_a(
                PlayerEntity.class,
                cube.func_174813_aQ().func_186662_g(GLACIER$PLAYER_SCAN_RADIUS));
        for (PlayerEntity player : players) {
            if (player.func_175149_v()
                    || player.func_70032_d(cube) >= GLACIER$PLAYER_SCAN_RADIUS) {
                continue;
            }
            net.minecraft.util.math.vector.Vector3d eye = player.func_174824_e(1.0F);
            net.minecraft.util.math.vector.Vector3d look = player.func_70040_Z().func_72432_b();
            for (net.minecraft.util.math.vector.Vector3d sample :
                    GravityAwareCubeMotion.getVisibilitySamplePoints(cube)) {
                net.minecraft.util.math.vector.Vector3d toSample = sample.func_178788_d(eye);
                // Samples almost at the eye are skipped, since normalising a near-zero offset
                // would give no usable direction.
                if (toSample.func_189985_c() < 1.0E-4D) {
                    continue;
                }
                if (look.func_72430_b(toSample.func_72432_b()) > GLACIER$MAX_FOV_DOT
                        && glacier$hasClearBlockSight(cube, player, eye, sample)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Unique
    private static boolean glacier$hasClearBlockSight(
            Cube cube,
            PlayerEntity player,
            net.minecraft.util.math.vector.Vector3d from,
            net.minecraft.util.math.vector.Vector3d to) {
        RayTraceContext context = new RayTraceContext(
                from,
                to,
                RayTraceContext.BlockMode.COLLIDER,
                RayTraceContext.FluidMode.NONE,
                player);
        BlockRayTraceResult result = cube.field_70170_p.func_217299_a(context);
        return result.func_216346_c() == RayTraceResult.Type.MISS;
    }

    @Unique
    private static net.minecraft.util.math.vector.Vector3d glacier$randomHopVector(Cube cube) {
        double angle = cube.field_70170_p.field_73012_v.nextDouble() * Math.PI * 2.0D;
        double speed = 0.32D + cube.field_70170_p.field_73012_v.nextDouble() * 0.23D;
        return new net.minecraft.util.math.vector.Vector3d(Math.cos(angle) * speed, 0.0D, Math.sin(angle) * speed);
    }

    @Unique
    private static void glacier$faceHopDirection(Cube cube, double x, double z) {
        // Near-zero horizontal input leaves the rotation untouched.
        if (Math.abs(x) < 1.0E-4D && Math.abs(z) < 1.0E-4D) {
            return;
        }
        // The angle is scaled by 180/π into degrees and shifted by -90. The same yaw is then
        // written into all six rotation fields.
        float yaw = (float) (MathHelper.func_181159_b(z, x) * (180.0D / Math.PI)) - 90.0F;
        cube.field_70177_z = yaw;
        cube.field_70126_B = yaw;
        cube.field_70761_aq = yaw;
        cube.field_70760_ar = yaw;
        cube.field_70759_as = yaw;
        cube.field_70758_at = yaw;
    }
}
