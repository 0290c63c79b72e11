/*
 * Stops a TestElementEntity from shifting or turning when a player stops carrying it. The HEAD of
 * stopRiding takes a snapshot of position, yaw and pitch, but only if the vehicle is a player. The
 * TAIL puts the entity back at that snapshot, clears its motion and func_70143_R, and starts a yaw
 * lock. Both ends of each tick reapply that lock until the entity rides again or moves
 * horizontally. Whenever the config switch is off, every hook clears both flags and does nothing
 * else.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.GlacierConfig;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.core.math.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementDropStabilizeMixin {
    /**
     * Links the HEAD and TAIL of a single stopRiding call, and is cleared at the TAIL.
     */
    @Unique private boolean glacier$wasDroppedFromPlayer;
    /**
     * Stays set across ticks until the entity rides again, moves horizontally, or the config
     * switch is turned off.
     */
    @Unique private boolean glacier$lockDroppedYaw;
    @Unique private double glacier$dropX;
    @Unique private double glacier$dropY;
    @Unique private double glacier$dropZ;
    @Unique private float glacier$dropYaw;
    @Unique private float glacier$dropPitch;

    @Inject(method = {"stopRiding", "func_184210_p"}, at = @At("HEAD"), require = 0)
    private void glacier$captureCubeDropState(CallbackInfo ci) {
        if (!GlacierConfig.bridaZoCubeDropFixesEnabled()) {
            glacier$wasDroppedFromPlayer = false;
            glacier$lockDroppedYaw = false;
            return;
        }

        TestElementEntity self = (TestElementEntity) (Object) this;
        Entity vehicle = self.func_184187_bx();
        glacier$wasDroppedFromPlayer = vehicle instanceof PlayerEntity;

        if (!glacier$wasDroppedFromPlayer) {
            return;
        }

        glacier$dropX = self.func_226277_ct_();
        glacier$dropY = self.func_226278_cu_();
        glacier$dropZ = self.func_226281_cx_();
        // Uses field_70761_aq unless it is NaN or infinite, in which case field_70177_z is used.
        glacier$dropYaw = Float.isFinite(self.field_70761_aq) ? self.field_70761_aq : self.field_70177_z;
        glacier$dropPitch = self.field_70125_A;
    }

    @Inject(method = {"stopRiding", "func_184210_p"}, at = @At("TAIL"), require = 0)
    private void glacier$stabilizeCubeAfterPlayerDrop(CallbackInfo ci) {
        if (!GlacierConfig.bridaZoCubeDropFixesEnabled()) {
            glacier$wasDroppedFromPlayer = false;
            glacier$lockDroppedYaw = false;
            return;
        }

        if (!glacier$wasDroppedFromPlayer) {
            return;
        }

        glacier$wasDroppedFromPlayer = false;
        TestElementEntity self = (TestElementEntity) (Object) this;

        // The position and every previous-position field, including serverOldPos, are set to the
        // same snapshot, so all of them agree after the drop.
        self.func_70107_b(glacier$dropX, glacier$dropY, glacier$dropZ);
        self.field_70169_q = glacier$dropX;
        self.field_70167_r = glacier$dropY;
        self.field_70166_s = glacier$dropZ;
        self.field_70142_S = glacier$dropX;
        self.field_70137_T = glacier$dropY;
        self.field_70136_U = glacier$dropZ;
        self.serverOldPos = new Vec3(glacier$dropX, glacier$dropY, glacier$dropZ);
        self.func_213317_d(Vector3d.field_186680_a);
        self.field_70143_R = 0.0F;

        // The lock is set before it is first applied, so the tick hooks keep applying it from the
        // next tick on.
        glacier$lockDroppedYaw = true;
        glacier$applyDropYawLock(self);
        self.field_70160_al = true;
    }

    /**
     * Reapplied at both HEAD and TAIL, so rotation changes made during the tick are overwritten
     * before the tick ends.
     */
    @Inject(method = {"tick", "func_70071_h_"}, at = @At("HEAD"), require = 0)
    private void glacier$keepDroppedYawStableHead(CallbackInfo ci) {
        glacier$keepDroppedYawStable();
    }

    @Inject(method = {"tick", "func_70071_h_"}, at = @At("TAIL"), require = 0)
    private void glacier$keepDroppedYawStableTail(CallbackInfo ci) {
        glacier$keepDroppedYawStable();
    }

    @Unique
    private void glacier$keepDroppedYawStable() {
        if (!GlacierConfig.bridaZoCubeDropFixesEnabled()) {
            glacier$wasDroppedFromPlayer = false;
            glacier$lockDroppedYaw = false;
            return;
        }

        if (!glacier$lockDroppedYaw) {
            return;
        }

        TestElementEntity self = (TestElementEntity) (Object) this;
        // Riding again, as func_184218_aH reports, releases the lock for good.
        if (self.func_184218_aH()) {
            glacier$lockDroppedYaw = false;
            return;
        }

        Vector3d movement = self.func_213322_ci();
        double horizontalSpeedSqr = movement.field_72450_a * movement.field_72450_a + movement.field_72449_c * movement.field_72449_c;
        // Releases the lock once squared horizontal speed is above 1.0E-4, that is, above 0.01 per
        // tick. For example, motion (0.02, 0, 0) gives 0.0004 and releases it. Vertical motion is
        // ignored.
        if (horizontalSpeedSqr > 1.0E-4D) {
            glacier$lockDroppedYaw = false;
            return;
        }

        glacier$applyDropYawLock(self);
    }

    /**
     * Writes the snapshot into all six yaw fields and both pitch fields, so no yaw field keeps a
     * different value.
     */
    @Unique
    private void glacier$applyDropYawLock(TestElementEntity self) {
        self.field_70177_z = glacier$dropYaw;
        self.field_70126_B = glacier$dropYaw;
        self.field_70761_aq = glacier$dropYaw;
        self.field_70760_ar = glacier$dropYaw;
        self.field_70759_as = glacier$dropYaw;
        self.field_70758_at = glacier$dropYaw;
        self.field_70125_A = glacier$dropPitch;
        self.field_70127_C = glacier$dropPitch;
    }
}
