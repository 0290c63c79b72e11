/*
 * Applies IcePickConfig and CubeLockdown rules to turret targeting. A target is rejected when it
 * is null, when the turret is powered off, when the turret is friendly and the target is a
 * protected player, or when the turret is peaceful and the target is not a peaceful target. The
 * check runs at the end of tick and at the start of targetAcquired, shouldShoot and shoot. In
 * friendly or peaceful mode, updateTargetEntity is replaced by a search for the nearest visible
 * target that passes the rule. Dropping a target also clears the previous target and zeroes the
 * laser and aim vectors.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.EntityPredicate;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.HitType;
import net.bridazo.common.sorted.turret.TurretEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TurretEntity.class, remap = false)
public abstract class TurretIcePickTargetingMixin {

	/**
	 * Catches a rejected target left over by any path during the tick; require = 0 lets the mixin
	 * apply even without this hook.
	 */
	@Inject(method = {"tick()V", "func_70071_h_()V"}, at = @At("TAIL"), require = 0, remap = false)
	private void glacier$neverRetainRejectedTarget(CallbackInfo ci) {
		TurretEntity turret = (TurretEntity) (Object) this;
		if (turret.targetEntity != null && glacier$isRejectedTarget(turret, turret.targetEntity)) {
			glacier$dropRejectedTarget(turret);
		}
	}

	@Inject(method = "updateTargetEntity()V", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$applyIcePickTargetRules(CallbackInfo ci) {
		TurretEntity turret = (TurretEntity) (Object) this;
		// Friend names are synced only when field_72995_K is false.
		if (!turret.field_70170_p.field_72995_K) IcePickConfig.syncFriendNames(turret);
		// A powered-off turret loses its target, and the original update never runs.
		if (glacier$isPoweredOff(turret)) {
			glacier$dropRejectedTarget(turret);
			ci.cancel();
			return;
		}

		boolean friendly = IcePickConfig.isFriendly(turret);
		boolean peaceful = IcePickConfig.isPeaceful(turret);
		// With neither mode on, the original updateTargetEntity runs unchanged.
		if (!friendly && !peaceful) return;

		AxisAlignedBB cullBox = turret.func_174813_aQ().func_186662_g(turret.viewDistance);
		List<TargetCandidate> candidates = new ArrayList<>();
		for (LivingEntity possibleTarget : turret.field_70170_p.func_217374_a(
				LivingEntity.class,
				new EntityPredicate().func_221012_a(TurretEntity.TARGETS),
				turret,
				cullBox)) {
			if (glacier$isRejectedTarget(turret, possibleTarget)) continue;
			if (turret.func_96124_cp() != null && possibleTarget.func_96124_cp() != null
					&& turret.func_96124_cp().func_142054_a(possibleTarget.func_96124_cp())) continue;
			Vector3d direction = possibleTarget.func_213303_ch().func_178788_d(turret.func_213303_ch());
			double distance = direction.func_189985_c();
			// Skip targets on top of the turret or outside its forward view cone
			if (distance < 1.0E-8D || direction.func_72432_b().func_72430_b(turret.func_70040_Z()) <= 0.6D) {
				continue;
			}
			candidates.add(new TargetCandidate(possibleTarget, distance));
		}
		// Sorted nearest first, so the loop below takes the closest target whose view is not
		// blocked.
		candidates.sort(Comparator.comparingDouble(candidate -> candidate.distance));

		LivingEntity target = null;
		for (TargetCandidate candidate : candidates) {
			// Candidates whose turretView is HitType.SOLID are passed over; if all are SOLID,
			// target stays null.
			if (turret.turretView(candidate.entity) != HitType.SOLID) {
				target = candidate.entity;
				break;
			}
		}

		if (target != null) {
			// targetAcquired is called only on a change of target; when nothing is found, an
			// existing target is lost.
			if (target != turret.targetEntity) turret.targetAcquired(target);
		} else if (turret.targetEntity != null) {
			turret.targetLost();
		}
		// Always cancels here, so in friendly or peaceful mode only this search picks targets.
		ci.cancel();
	}

	@Inject(method = "targetAcquired(Lnet/minecraft/entity/LivingEntity;)V", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$rejectProtectedTargetOnAcquire(LivingEntity target, CallbackInfo ci) {
		TurretEntity turret = (TurretEntity) (Object) this;
		// Also covers targets handed to targetAcquired by paths other than the search above.
		if (!glacier$isRejectedTarget(turret, target)) return;
		glacier$dropRejectedTarget(turret);
		ci.cancel();
	}

	@Inject(method = "shouldShoot()Z", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$neverShootRejectedTarget(CallbackInfoReturnable<Boolean> cir) {
		TurretEntity turret = (TurretEntity) (Object) this;
		// A null target also yields false, since the rejection test treats null as rejected.
		if (glacier$isRejectedTarget(turret, turret.targetEntity)) cir.setReturnValue(false);
	}

	@Inject(method = "shoot()V", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$clearRejectedTargetBeforeFire(CallbackInfo ci) {
		TurretEntity turret = (TurretEntity) (Object) this;
		if (!glacier$isRejectedTarget(turret, turret.targetEntity)) return;
		glacier$dropRejectedTarget(turret);
		ci.cancel();
	}

	@Unique
	private static boolean glacier$isPoweredOff(TurretEntity turret) {
		return CubeLockdown.isDisabledElement(turret) || IcePickConfig.isDeactivated(turret);
	}

	@Unique
	private static boolean glacier$isRejectedTarget(TurretEntity turret, LivingEntity entity) {
		// Null, or any target of a powered-off turret, counts as rejected.
		if (entity == null || glacier$isPoweredOff(turret)) return true;
		if (IcePickConfig.isFriendly(turret) && entity instanceof PlayerEntity
				&& IcePickConfig.isProtectedPlayer(turret, (PlayerEntity) entity)) {
			return true;
		}
		// Friendly and peaceful can both be on; either rule alone is enough to reject.
		return IcePickConfig.isPeaceful(turret) && !IcePickConfig.peacefulTarget(entity);
	}

	@Unique
	private static void glacier$dropRejectedTarget(TurretEntity turret) {
		// targetLost is called only when a target exists, but the previous target and both vectors
		// are reset every time.
		if (turret.targetEntity != null) turret.targetLost();
		turret.previousTargetEntity = null;
		turret.lastLaserPos = Vector3d.field_186680_a;
		turret.turretToTarget = Vector3d.field_186680_a;
	}

	/**
	 * Pairs each entity with its distance value, computed once, so the sort needs no
	 * recomputation.
	 */
	private static final class TargetCandidate {
		private final LivingEntity entity;
		private final double distance;

		private TargetCandidate(LivingEntity entity, double distance) {
			this.entity = entity;
			this.distance = distance;
		}
	}
}
