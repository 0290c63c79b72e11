/*
 * A Cube subclass that, on each call of its func_70071_h_ override, finds the nearest eligible
 * player, damages it on box contact and hops toward it on a randomised delay. The call first runs
 * the superclass logic and then leaves early if field_72995_K is set on the world, the cube is
 * fizzling or func_184218_aH() is true. The hop vector is built in the cube's local frame through
 * GravityModCompat.worldToLocal and applied with GravityAwareCubeMotion, which also decides
 * whether the top is blocked. The counters hopCooldown and attackCooldown carry the timing from
 * one call to the next.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Comparator;
import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class EvilCompanionCube extends Cube {
    private static final double TARGET_RANGE = 12.0D;
    private static final double HOP_HORIZONTAL_SPEED = 0.24D;
    private static final double HOP_VERTICAL_SPEED = 0.28D;
    private static final int MIN_HOP_COOLDOWN = 24;
    private static final int RANDOM_HOP_COOLDOWN = 28;
    private static final float ATTACK_DAMAGE = 1.0F;

    /**
     * Counted down only while a target exists and the top is clear, so the first hop comes about
     * 20 calls after a player is found.
     */
    private int hopCooldown = 20;
    private int attackCooldown = 0;

    public EvilCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K || this.isFizzling() || this.func_184218_aH()) {
            return;
        }

        // Decremented before tryAttack runs, so a hit that sets 30 allows the next hit on the 30th
        // later call, when the counter has just reached 0.
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        PlayerEntity target = getNearestTargetPlayer();
        if (target == null) {
            // With no player in range the hop delay is capped rather than reset: 40 becomes 12 and
            // 5 stays 5, so a player who arrives later is hopped at within 12 calls.
            this.hopCooldown = Math.min(this.hopCooldown, 12);
            return;
        }

        // A blocked top damps the motion and sets a short 8-call delay; attacking and hopping are
        // both skipped for this call.
        if (isTopBlocked()) {
            this.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            this.hopCooldown = 8;
            return;
        }

        // Contact damage is tried before the hop-delay check, so it does not wait for the next
        // hop.
        tryAttack(target);

        if (this.hopCooldown > 0) {
            this.hopCooldown--;
            return;
        }

        // Hop direction is computed in the cube's local (gravity-relative) frame
        Vector3d toPlayerWorld = target.func_174813_aQ().func_189972_c().func_178788_d(this.func_174813_aQ().func_189972_c());
        Vector3d toPlayer = GravityModCompat.worldToLocal(this, toPlayerWorld);
        // Only the local x and z parts count toward the distance. The 0.001 floor avoids dividing
        // by zero when the player is straight above or below.
        double distance = Math.max(0.001D, Math.sqrt(
                toPlayer.field_72450_a * toPlayer.field_72450_a
                        + toPlayer.field_72449_c * toPlayer.field_72449_c));
        // Example: a local offset of x 3, z 4 gives distance 5, so x = 0.6 × 0.24 = 0.144 and z =
        // 0.8 × 0.24 = 0.192.
        double x = toPlayer.field_72450_a / distance * HOP_HORIZONTAL_SPEED;
        double z = toPlayer.field_72449_c / distance * HOP_HORIZONTAL_SPEED;
        // The vertical part ranges from 0.28 up to just below 0.38.
        double y = HOP_VERTICAL_SPEED + this.field_70146_Z.nextDouble() * 0.1D;

        faceHopDirection(x, z);
        this.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this,
                new Vector3d(x, y, z)));
        this.field_70160_al = true;
        // nextInt(28) returns 0 to 27, so the next hop waits 24 to 51 calls.
        this.hopCooldown = MIN_HOP_COOLDOWN + this.field_70146_Z.nextInt(RANDOM_HOP_COOLDOWN);
    }

    @javax.annotation.Nullable
    private PlayerEntity getNearestTargetPlayer() {
        // The search box is the cube's box grown by TARGET_RANGE. Players for whom func_175149_v()
        // is true, or func_70089_S() is false, are dropped.
        List<PlayerEntity> players = this.field_70170_p.func_175647_a(PlayerEntity.class,
                this.func_174813_aQ().func_186662_g(TARGET_RANGE),
                player -> player != null && !player.func_175149_v() && player.func_70089_S());
        // The smallest func_70068_e value wins; an empty list yields null.
        return players.stream()
                .min(Comparator.comparingDouble(player -> this.func_70068_e(player)))
                .orElse(null);
    }

    private void tryAttack(@javax.annotation.Nullable PlayerEntity target) {
        // The target state is checked again because this method takes any nullable player, not
        // only the filtered one.
        if (this.attackCooldown > 0 || target == null || target.func_175149_v() || !target.func_70089_S()) {
            return;
        }

        // The contact box comes from func_72314_b(0.35, 0.25, 0.35) on the cube's box. Damage
        // applies only when func_72326_a reports that it meets the target's box.
        AxisAlignedBB attackBox = this.func_174813_aQ().func_72314_b(0.35D, 0.25D, 0.35D);
        if (attackBox.func_72326_a(target.func_174813_aQ())) {
            target.func_70097_a(DamageSource.field_76377_j, ATTACK_DAMAGE);
            this.attackCooldown = 30;
        }
    }

    private boolean isTopBlocked() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    private void faceHopDirection(double x, double z) {
        // A hop with no horizontal part, such as toward a player directly overhead, leaves the
        // facing unchanged.
        if (Math.abs(x) < 0.0001D && Math.abs(z) < 0.0001D) {
            return;
        }

        // The func_181159_b result is turned from radians into degrees and then offset by 90. For
        // example, π/2 becomes 90 and then 0.
        float targetYaw = (float) (MathHelper.func_181159_b(z, x) * (180.0D / Math.PI)) - 90.0F;
        this.field_70177_z = targetYaw;
        this.field_70126_B = targetYaw;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Each call returns a fresh stack of the EVIL_COMPANION_CUBE item.
        return new ItemStack(ItemInit.EVIL_COMPANION_CUBE.get());
    }
}
