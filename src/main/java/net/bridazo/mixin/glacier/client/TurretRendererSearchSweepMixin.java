/*
 * Aims the turret laser on the client while the turret is carried by a player or searching in
 * LOST_TARGET, by writing a swept target point into the turret before its renderer draws. The
 * sweep is built in the turret's local frame from a heading angle, mapped to world space through
 * GravityRenderCompat.localToWorld, then offset along the forward, right and up axes by sine
 * waves. Turrets that are fizzling or disabled by CubeLockdown are left untouched.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.GravityRenderCompat;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretRenderer;
import net.bridazo.common.sorted.turret.TurretState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sweeps the turret's search laser while it is held by a player or searching
 * after losing its target.
 */
@Mixin(value = TurretRenderer.class, remap = false)
public abstract class TurretRendererSearchSweepMixin {

    /**
     * Runs at HEAD so lastLaserPos and turretToTarget are set before the original render body
     * runs. With require = 0 the hook is optional.
     */
    @Inject(method = "render(Lnet/bridazo/common/sorted/turret/TurretEntity;FFLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;I)V",
            at = @At("HEAD"),
            require = 0)
    private void glacier$seedPortalStyleLaserMotion(TurretEntity turret, float yaw, float partialTicks,
                                                    MatrixStack matrixStack, IRenderTypeBuffer buffer, int light,
                                                    CallbackInfo ci) {
        if (turret == null) return;
        if (turret.isFizzling() || CubeLockdown.isDisabledElement(turret)) return;

        boolean heldByPlayer = turret.func_184187_bx() instanceof PlayerEntity;
        // Carrying takes precedence: a held turret that is also in LOST_TARGET gets the held
        // sweep, not the search sweep.
        boolean lostTargetSearch = turret.getState() == TurretState.LOST_TARGET && !heldByPlayer;
        if (!heldByPlayer && !lostTargetSearch) return;

        // The value from func_219799_g is negated and multiplied by pi/180 to turn degrees into
        // radians.
        float radians = -MathHelper.func_219799_g(partialTicks, turret.field_70760_ar, turret.field_70761_aq) * 0.017453292F;
        double forwardZ = MathHelper.func_76134_b(radians);
        double forwardX = MathHelper.func_76126_a(radians);
        Vector3d localForward = new Vector3d(forwardX, 0.0, forwardZ).func_72432_b();
        // Horizontal vector perpendicular to the local forward direction.
        Vector3d localRight = new Vector3d(localForward.field_72449_c, 0.0, -localForward.field_72450_a).func_72432_b();
        // Each local axis passes through localToWorld and is renormalised, so the sweep follows
        // the turret's own frame rather than fixed world axes.
        Vector3d laserForward = GravityRenderCompat.localToWorld(turret, partialTicks, localForward).func_72432_b();
        Vector3d screenRight = GravityRenderCompat.localToWorld(turret, partialTicks, localRight).func_72432_b();
        Vector3d worldUp = GravityRenderCompat.localToWorld(turret, partialTicks, new Vector3d(0.0, 1.0, 0.0)).func_72432_b();

        // The origin sits 0.15625 along local forward and func_70047_e up, and is then added in
        // world space to func_242282_l(partialTicks).
        Vector3d localLaserOrigin = localForward.func_186678_a(0.15625).func_72441_c(0.0, turret.func_70047_e(), 0.0);
        Vector3d laserOrigin = turret.func_242282_l(partialTicks)
                .func_178787_e(GravityRenderCompat.localToWorld(turret, partialTicks, localLaserOrigin));
        Vector3d target;
        if (heldByPlayer) {
            // Wandering sweep driven by the entity's tick count while carried.
            double t = turret.field_70173_aa + partialTicks;
            // The sideways offset sums two sines at 0.075 and 0.03225 radians per tick, so it
            // reaches at most 1.35 + 0.45 = 1.8. The faster wave repeats every 2π/0.075 ≈ 84
            // ticks.
            double horizontalSweep = Math.sin(t * 0.075) * 1.35
                    + Math.sin(t * 0.075 * 0.43) * 0.45;
            // The vertical wave runs at 0.054 radians per tick with a 1.1 phase and stays within
            // ±0.42, aimed 4.75 ahead.
            double verticalSweep = Math.sin(t * 0.075 * 0.72 + 1.1) * 0.42;
            target = laserOrigin.func_178787_e(laserForward.func_186678_a(4.75))
                    .func_178787_e(screenRight.func_186678_a(horizontalSweep))
                    .func_178787_e(worldUp.func_186678_a(verticalSweep));
        } else {
            // The search sweep uses animation ticks rather than the tick count. Sideways it
            // reaches ±1.65 every 2π/0.105 ≈ 60 ticks, and vertically ±0.48 at double rate, so
            // there are two bobs per side-to-side cycle, aimed 5.25 ahead.
            double t = turret.getAnimationTicks() + partialTicks;
            double horizontalSweep = Math.sin(t * 0.105) * 1.65;
            double verticalSweep = Math.sin(t * 0.105 * 2.0) * 0.48;
            target = laserOrigin.func_178787_e(laserForward.func_186678_a(5.25))
                    .func_178787_e(screenRight.func_186678_a(horizontalSweep))
                    .func_178787_e(worldUp.func_186678_a(verticalSweep));
        }
        turret.lastLaserPos = target;
        // turretToTarget holds the world-space offset from the laser origin to the swept point.
        turret.turretToTarget = target.func_178788_d(laserOrigin);
    }
}
