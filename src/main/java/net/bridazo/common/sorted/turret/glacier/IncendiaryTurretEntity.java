/*
 * Defines a turret that sets targets alight, driven by a tick counter offset by entity id. On that
 * cadence it shows client muzzle particles and fires every second tick, and plays a sound every
 * eighth tick. Each shot spends ammo unless ammo is infinite and is stopped by any cube crossing
 * the line between the two eye points. Otherwise the shot ignites the target and, on a 60% roll,
 * deals a small hit with knockback. Consecutive shots at the same target feed a counter that fires
 * an advancement trigger, and the hitbox and eye height shrink when the turret is not standing.
 */
package net.bridazo.common.sorted.turret.glacier;

import java.util.Random;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityPredicate;
import net.minecraft.entity.EntitySize;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.Pose;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.IParticleData;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.Difficulty;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.triggers.CodeBoundTrigger;
import net.bridazo.core.init.CriteriaTriggerInit;
import net.bridazo.core.init.ParticleInit;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

public class IncendiaryTurretEntity
        extends TurretEntity {

    /**
     * Burn time in seconds applied after a successful hit, replacing the shorter per-shot ignite.
     */
    private static final int FIRE_SECONDS_ON_HIT = 5;
    private static final int FIRE_SECONDS_ON_SUSTAINED_CONTACT = 2;
    /**
     * Width 0.9 and height 1.05 while standing; the dead size keeps the width and drops to 0.55.
     */
    private static final EntitySize FIRE_TURRET_DIMENSIONS = EntitySize.func_220314_b(0.9f, 1.05f);
    private static final EntitySize FIRE_TURRET_DEAD_DIMENSIONS = EntitySize.func_220314_b(0.9f, 0.55f);
    /**
     * Counts consecutive shoot calls that kept the same target and could fire. It resets when a
     * call passing shouldShoot sees a new target or cannot fire.
     */
    private int incendiarySustainedTargetTicks = 0;

    public IncendiaryTurretEntity(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType)entityType, level);
        fallDuration = 15;
    }

    protected float func_213348_b(Pose pose, EntitySize size) {
        return 0.68f;
    }

    public float func_213307_e(Pose pose) {
        return this.getState().isStanding() ? 0.68f : 0.28f;
    }

    /**
     * Both this size and the eye height above depend on isStanding, so a turret that is not
     * standing is 0.55 tall with eyes at 0.28.
     */
    public EntitySize func_213305_a(Pose pose) {
        return this.getState().isStanding() ? FIRE_TURRET_DIMENSIONS : FIRE_TURRET_DEAD_DIMENSIONS;
    }

    @Override
    public void shoot() {
        Object target;
        if (!this.shouldShoot()) {
            return;
        }

        if (targetEntity == previousTargetEntity && canShoot()) {
            this.incendiarySustainedTargetTicks++;
            // After 200 such calls, and on every call after that, a server player target gets
            // SURVIVE_TURRET.
            if (this.incendiarySustainedTargetTicks > 200 && this.targetEntity instanceof ServerPlayerEntity) {
                ((CodeBoundTrigger)CriteriaTriggerInit.SURVIVE_TURRET.get()).trigger((ServerPlayerEntity)this.targetEntity);
            }
        } else {
            this.incendiarySustainedTargetTicks = 0;
        }

        // Adding the entity id staggers turrets spawned together. For example, tick 10 with id 3
        // gives 13, an odd tick that neither shoots nor flashes.
        long tickTime = this.field_70173_aa + (long)this.func_145782_y();
        if (canShoot() && tickTime % 2L == 0L && this.field_70170_p.field_72995_K && this.getState().isStanding()) {
            this.createGunMuzzleFlashParticles(tickTime);
        }
        // Every eighth tick plays either the fire sound or the fail sound, even when the turret
        // cannot shoot.
        if (tickTime % 8L == 0L) {
            this.func_184185_a(canShoot() ? (SoundEvent)SoundInit.TURRET_FIRE.get() : (SoundEvent)SoundInit.TURRET_FIRE_FAIL.get(),
                    4.5f, ModUtil.randomSlightSoundPitch());
        }
        // Only even ticks on which the turret can shoot go on to fire.
        if (tickTime % 2L != 0L || !canShoot()) return;

        if (!this.getInfiniteAmmo()) {
            this.setAmmo(this.getAmmo() - 1);
        }
        Vector3d turretEye = this.func_174824_e(1.0f);
        // Aims half a block below the target's eyes. GravityModCompat measures the offset in the
        // target's local frame.
        Vector3d targetEye = targetEntity.func_174824_e(1.0f).func_178787_e(GravityModCompat.localToWorld(targetEntity, new Vector3d(0.0, -0.5, 0.0)));
        AxisAlignedBB eyeToEye = new AxisAlignedBB(turretEye, targetEye);
        // The eye-to-eye box only gathers candidate cubes; the segment clip decides whether a cube
        // truly blocks. A blocking cube absorbs the shot with a hit sound, after ammo is spent but
        // before any fire or damage.
        for (Cube cube : this.field_70170_p.func_217374_a(Cube.class, EntityPredicate.field_221016_a, this, eyeToEye)) {
            AxisAlignedBB cubeAABB = cube.func_174813_aQ();
            if (!cubeAABB.func_216365_b(turretEye, targetEye).isPresent()) continue;
            cube.func_184185_a((SoundEvent)SoundInit.CUBE_HIT.get(), 0.75f, ModUtil.randomSoundPitch());
            return;
        }

        if (!targetEntity.func_184585_cz() && this.canIgniteTarget(targetEntity)) {
            // Keeps any longer burn by converting the remaining fire ticks to seconds, with a
            // floor of 2. For example, 100 ticks left stays 5 seconds, while 20 ticks becomes 2.
            targetEntity.func_70015_d(Math.max(targetEntity.func_223314_ad() / 20, 2));
        }
        // On a 60% roll, the hurt cooldown is cleared so the 0.5 damage is not swallowed by
        // invulnerability left from the previous shot.
        if (new Random().nextFloat() < 0.6f && !targetEntity.func_184585_cz() && this.canDamageTarget(targetEntity)) {
            targetEntity.field_70172_ad = 0;
            boolean hurt = targetEntity.func_70097_a(TurretEntity.damageSource(this), 0.5f);
            if (hurt) {
                if (this.canIgniteTarget(targetEntity)) {
                    targetEntity.func_70015_d(FIRE_SECONDS_ON_HIT);
                }
                // The turret-minus-target vector is the form the knockback call takes to push the
                // target away from the turret, here with strength 0.1.
                Vector3d knockbackDirection = this.func_213303_ch().func_178788_d(targetEntity.func_213303_ch()).func_186678_a(0.5);
                targetEntity.func_233627_a_(0.1f, knockbackDirection.field_72450_a, knockbackDirection.field_72449_c);
            }
        }
        // When the target is a monster, the nearest player within 10 blocks of the turret gets
        // TURRET_DEFENSE, once per shot.
        if ((Object)targetEntity instanceof MonsterEntity && (target = this.field_70170_p.func_217362_a(this, 10.0)) instanceof ServerPlayerEntity) {
            ((CodeBoundTrigger)CriteriaTriggerInit.TURRET_DEFENSE.get()).trigger((ServerPlayerEntity)target);
        }
    }

    private boolean canIgniteTarget(LivingEntity target) {
        // Players are exempt on Peaceful, and every other living target can burn; canDamageTarget
        // below applies the same rule to damage.
        return !(target instanceof PlayerEntity)
                || this.field_70170_p.func_175659_aa() != Difficulty.PEACEFUL;
    }

    private boolean canDamageTarget(LivingEntity target) {
        return !(target instanceof PlayerEntity)
                || this.field_70170_p.func_175659_aa() != Difficulty.PEACEFUL;
    }

    private void createGunMuzzleFlashParticles(long tickTime) {
        Vector3d localBodyRight;
        Vector3d aimDirection = this.turretToTarget;
        // Falls back to the look vector when there is no usable aim, and emits nothing if that is
        // also near zero.
        if (aimDirection == null || aimDirection.func_189985_c() < 1.0E-6) {
            aimDirection = this.func_70040_Z();
        }
        if (aimDirection.func_189985_c() < 1.0E-6) return;

        aimDirection = aimDirection.func_72432_b();
        // Builds a horizontal forward vector from body yaw alone, so gun placement follows the
        // body rather than the aim. For example, yaw 0 gives forward (0,0,1) and localBodyRight
        // (1,0,0), which puts the left gun at x -0.68.
        float bodyYawRadians = -this.field_70761_aq * ((float)Math.PI / 180);
        Vector3d localBodyForward = new Vector3d(Math.sin(bodyYawRadians), 0.0, Math.cos(bodyYawRadians));
        if (localBodyForward.func_189985_c() < 1.0E-6) {
            localBodyForward = new Vector3d(0.0, 0.0, 1.0);
        }
        localBodyForward = localBodyForward.func_72432_b();
        localBodyRight = new Vector3d(localBodyForward.field_72449_c, 0.0, -localBodyForward.field_72450_a).func_72432_b();

        // Alternate between the left and right gun every two ticks
        boolean leftGun = tickTime % 4L < 2L;
        // The muzzle sits at 54% of the current height (1.05 × 0.54 ≈ 0.57 while standing), 0.2
        // forward and 0.68 to either side. GravityModCompat rotates it into world space, and it is
        // then pushed 0.36 along the aim.
        double muzzleHeight = (double)this.func_213302_cg() * 0.54;
        Vector3d localMuzzleOffset = new Vector3d(0.0, muzzleHeight, 0.0)
                .func_178787_e(localBodyForward.func_186678_a(0.2))
                .func_178787_e(localBodyRight.func_186678_a(leftGun ? -0.68 : 0.68));
        Vector3d muzzleBase = this.func_213303_ch()
                .func_178787_e(GravityModCompat.localToWorld(this, localMuzzleOffset));
        Vector3d muzzle = muzzleBase.func_178787_e(aimDirection.func_186678_a(0.36));
        this.field_70170_p.func_195594_a((IParticleData)ParticleInit.TURRET_SPARK.get(), muzzle.field_72450_a, muzzle.field_72448_b, muzzle.field_72449_c, 0.0, 0.0, 0.0);
    }

    /**
     * Pick-block yields the incendiary turret item.
     */
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack((IItemProvider)ItemInit.INCENDIARY_TURRET.get());
    }
}
