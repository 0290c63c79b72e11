// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

import net.minecraft.nbt.CompoundNBT;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.bridazo.common.entities.TestElementEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityPredicate;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/**
 * Sentry turret: RESTING until a target is in view, then OPENING, SHOOTING, LOST_TARGET and CLOSING;
 * FALLING and DEAD once knocked over.
 */
public class TurretEntity extends TestElementEntity {
    public static final Predicate<LivingEntity> TARGETS = e -> e instanceof PlayerEntity
            && !((PlayerEntity) e).func_184812_l_() && !e.func_175149_v();

    public LivingEntity targetEntity;
    public LivingEntity previousTargetEntity;
    public Vector3d lastLaserPos = Vector3d.field_186680_a;
    public Vector3d turretToTarget = Vector3d.field_186680_a;
    public int fallDuration = 20;
    public double viewDistance = 16.0;

    private TurretState state = TurretState.RESTING;
    private int animationTicks;
    private int ammo = 100;
    private boolean infiniteAmmo = true;

    public TurretEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    public static AttributeModifierMap.MutableAttribute createAttributes() {
        return new AttributeModifierMap.MutableAttribute();
    }

    public static DamageSource damageSource(Entity turret) {
        return new DamageSource("turret");
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (isFizzling()) return;
        animate();
        if (!field_70170_p.field_72995_K) updateTargetEntity();
        if (targetEntity != null)
            turretToTarget = targetEntity.func_174824_e(1.0F).func_178788_d(func_174824_e(1.0F)).func_72432_b();
        shoot();
    }

    public TurretState getState() {
        return state;
    }

    public void setState(TurretState state) {
        this.state = state;
        this.animationTicks = 0;
    }

    public int getAnimationTicks() {
        return animationTicks;
    }

    public void setAnimationTicks(int ticks) {
        this.animationTicks = ticks;
    }

    private int animationLength() {
        switch (state) {
            case OPENING:
            case CLOSING:
                return 10;
            case LOST_TARGET:
                return 40;
            case FALLING:
                return fallDuration;
            default:
                return 0;
        }
    }

    public boolean animationFinished() {
        return animationTicks >= animationLength();
    }

    /** Advances the current animation and moves on to the next state when it is done. */
    public void animate() {
        animationTicks++;
        if (!animationFinished()) return;
        switch (state) {
            case OPENING:
                setState(TurretState.SHOOTING);
                break;
            case LOST_TARGET:
                setState(TurretState.CLOSING);
                break;
            case CLOSING:
                setState(TurretState.RESTING);
                break;
            case FALLING:
                setState(TurretState.DEAD);
                break;
            default:
                break;
        }
    }

    /** Looks for the nearest visible target in front of the turret. */
    public void updateTargetEntity() {
        if (!state.isStanding()) return;
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : field_70170_p.func_217374_a(LivingEntity.class,
                new EntityPredicate().func_221012_a(TARGETS), this, func_174813_aQ().func_186662_g(viewDistance))) {
            Vector3d direction = candidate.func_213303_ch().func_178788_d(func_213303_ch());
            double distance = direction.func_189985_c();
            if (distance < 1.0E-8 || direction.func_72432_b().func_72430_b(func_70040_Z()) <= 0.6) continue;
            if (distance < bestDistance && turretView(candidate) != HitType.SOLID) {
                best = candidate;
                bestDistance = distance;
            }
        }
        if (best != null) {
            if (best != targetEntity) targetAcquired(best);
        } else if (targetEntity != null) {
            targetLost();
        }
    }

    public void targetAcquired(LivingEntity target) {
        previousTargetEntity = targetEntity;
        targetEntity = target;
        if (state == TurretState.RESTING || state == TurretState.CLOSING) setState(TurretState.OPENING);
        else if (state == TurretState.LOST_TARGET) setState(TurretState.SHOOTING);
    }

    public void targetLost() {
        previousTargetEntity = targetEntity;
        targetEntity = null;
        if (state == TurretState.SHOOTING || state == TurretState.OPENING) setState(TurretState.LOST_TARGET);
    }

    public boolean hasTarget() {
        return targetEntity != null;
    }

    public boolean shouldShoot() {
        return state == TurretState.SHOOTING && targetEntity != null && targetEntity.func_70089_S();
    }

    public boolean canShoot() {
        return infiniteAmmo || ammo > 0;
    }

    public boolean getInfiniteAmmo() {
        return infiniteAmmo;
    }

    public int getAmmo() {
        return ammo;
    }

    public void setAmmo(int ammo) {
        this.ammo = Math.max(0, ammo);
    }

    /** Fires at the target every fourth tick while shooting. */
    public void shoot() {
        if (!shouldShoot() || !canShoot() || field_70170_p.field_72995_K) return;
        if ((field_70173_aa & 3) != 0) return;
        if (!infiniteAmmo) setAmmo(ammo - 1);
        targetEntity.func_70097_a(damageSource(this), 1.0F);
    }

    public boolean shouldLaserMove() {
        return state.isStanding() && state != TurretState.RESTING;
    }

    public boolean shouldLaserEase() {
        return state == TurretState.LOST_TARGET;
    }

    /** Whether a block stands between the turret's eye and the entity's eye. */
    public HitType turretView(Entity entity) {
        return traceAsFarAsPossible(func_174824_e(1.0F), entity.func_174824_e(1.0F)).getFirst();
    }

    /** Traces from start towards end; gives what was hit and where the trace stopped. */
    public Pair<HitType, Vector3d> traceAsFarAsPossible(Vector3d start, Vector3d end) {
        BlockRayTraceResult hit = field_70170_p.func_217299_a(new RayTraceContext(start, end,
                RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, this));
        if (hit.func_216346_c() == RayTraceResult.Type.BLOCK) return Pair.of(HitType.SOLID, hit.func_216347_e());
        return Pair.of(HitType.CLEAR, end);
    }

    public void onSpawnedByPlayer(PlayerEntity player) {
        setState(TurretState.RESTING);
    }

    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74778_a("TurretState", state.name());
        nbt.func_74768_a("AnimationTicks", animationTicks);
        nbt.func_74768_a("Ammo", ammo);
        nbt.func_74757_a("InfiniteAmmo", infiniteAmmo);
    }

    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        if (nbt.func_74764_b("TurretState")) state = TurretState.valueOf(nbt.func_74779_i("TurretState"));
        animationTicks = nbt.func_74762_e("AnimationTicks");
        if (nbt.func_74764_b("Ammo")) ammo = nbt.func_74762_e("Ammo");
        if (nbt.func_74764_b("InfiniteAmmo")) infiniteAmmo = nbt.func_74767_n("InfiniteAmmo");
    }
}
