/*
 * Cube entity that hops around only while no nearby player can see it. Each tick it handles a
 * blocked top by damping motion, then counts down a cooldown, then looks for a player within 18
 * blocks whose view cone and block line of sight reach one of the cube's sample points. If there
 * is none, it picks a horizontal hop in its local frame that moves sideways away from the nearest
 * player's view line, turns to face it and adds the impulse. If someone is watching, it checks
 * again 10 ticks later.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class HoppingCube extends Cube {
    private static final double PLAYER_SCAN_RADIUS = 18.0D;
    private static final double MAX_FOV_HALF_ANGLE_DEGREES = 75.0D;
    /**
     * cos(75°) ≈ 0.259: a point counts as seen when the angle between the look vector and the
     * direction to it is under 75 degrees, which makes a 150-degree cone.
     */
    private static final double MAX_FOV_DOT = Math.cos(Math.toRadians(MAX_FOV_HALF_ANGLE_DEGREES));

    /**
     * Ticks left before the next hop attempt; the starting value of 20 delays the first hop after
     * creation.
     */
    private int hopCooldown = 20;

    public HoppingCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        // While any of these holds, the method exits before the cooldown step, so the countdown
        // pauses instead of running on.
        if (this.field_70170_p.field_72995_K || this.isFizzling() || this.func_184218_aH()) {
            return;
        }

        // A blocked top cancels the hop and sets a short 8-tick wait, so the cube retries soon
        // after the space clears.
        if (this.isTopBlocked()) {
            this.func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            hopCooldown = 8;
            return;
        }

        if (this.hopCooldown > 0) {
            hopCooldown--;
            return;
        }

        // Only hop while no player is looking at the cube
        ViewInfo nearestViewer = getNearestViewingPlayerInfo();
        if (nearestViewer == null) {
            Vector3d hop = chooseOutOfViewHopDirection();
            // The upward part ranges from 0.42 to 0.67 and the next wait from 20 to 64 ticks; the
            // impulse is built in local axes, matching the local-frame hop direction.
            double y = 0.42D + this.field_70146_Z.nextDouble() * 0.25D;
            faceHopDirection(hop.field_72450_a, hop.field_72449_c);
            this.func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(hop.field_72450_a, y, hop.field_72449_c)));
            this.field_70160_al = true;
            hopCooldown = 20 + this.field_70146_Z.nextInt(45);
        } else {
            hopCooldown = 10;
        }
    }

    private boolean isTopBlocked() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    private ViewInfo getNearestViewingPlayerInfo() {
        List<PlayerEntity> players = this.field_70170_p.func_217357_a(PlayerEntity.class, this.func_174813_aQ().func_186662_g(PLAYER_SCAN_RADIUS));
        ViewInfo closest = null;

        for (PlayerEntity player : players) {
            // The box query was inflated by 18 on each side, so its corners lie farther than 18
            // blocks away; this distance test trims the candidates to a sphere.
            if (player.func_175149_v() || player.func_70032_d(this) >= PLAYER_SCAN_RADIUS) {
                continue;
            }

            Vector3d eye = player.func_174824_e(1.0F);
            Vector3d look = player.func_70040_Z().func_72432_b();

            for (Vector3d sample : getVisibilitySamplePoints()) {
                Vector3d toSample = sample.func_178788_d(eye);
                double distanceSqr = toSample.func_189985_c();
                // Samples almost at the eye are skipped, because normalizing a near-zero vector
                // gives no usable direction.
                if (distanceSqr < 0.0001D) {
                    continue;
                }

                double dot = look.func_72430_b(toSample.func_72432_b());
                if (dot > MAX_FOV_DOT && hasClearBlockSight(player, eye, sample)) {
                    // Across all players and samples, keeps the seen sample with the smallest
                    // squared distance to an eye; the caller only tests the result for null.
                    if (closest == null || distanceSqr < closest.distanceSqr) {
                        closest = new ViewInfo(player, eye, look, distanceSqr);
                    }
                }
            }
        }

        return closest;
    }

    // Picks a horizontal hop (in the cube's local frame) that moves away from the nearest player's line of sight
    private Vector3d chooseOutOfViewHopDirection() {
        // Unlike the viewer scan, the nearest player here is taken from the whole inflated box,
        // with no 18-block cut and no line-of-sight check.
        List<PlayerEntity> players = this.field_70170_p.func_217357_a(PlayerEntity.class, this.func_174813_aQ().func_186662_g(PLAYER_SCAN_RADIUS));
        PlayerEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (PlayerEntity player : players) {
            if (player.func_175149_v()) {
                continue;
            }

            double distance = player.func_70068_e(this);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = player;
            }
        }

        if (nearest == null) {
            return randomHopVector();
        }

        Vector3d eye = nearest.func_174824_e(1.0F);
        // The look and eye-to-centre vectors are moved into the cube's local frame, so dropping
        // their y component flattens them onto the plane the hop is applied in.
        Vector3d look = GravityModCompat.worldToLocal(this, nearest.func_70040_Z()).func_72432_b();
        Vector3d toCubeWorld = this.func_174813_aQ().func_189972_c().func_178788_d(eye);
        Vector3d toCube = GravityModCompat.worldToLocal(this, toCubeWorld);

        Vector3d horizontalLook = new Vector3d(look.field_72450_a, 0.0D, look.field_72449_c);
        if (horizontalLook.func_189985_c() < 0.0001D) {
            return randomHopVector();
        }
        horizontalLook = horizontalLook.func_72432_b();

        Vector3d horizontalToCube = new Vector3d(toCube.field_72450_a, 0.0D, toCube.field_72449_c);
        if (horizontalToCube.func_189985_c() < 0.0001D) {
            return randomHopVector();
        }

        // Removing the part of toCube along the look leaves the sideways offset from the view line
        // toward the cube: look (0,0,1) and toCube (1,0,4) give projection (0,0,4) and away
        // (1,0,0), so the cube hops further to that side.
        Vector3d projectedOnLook = horizontalLook.func_186678_a(horizontalToCube.func_72430_b(horizontalLook));
        Vector3d awayFromViewLine = horizontalToCube.func_178788_d(projectedOnLook);
        if (awayFromViewLine.func_189985_c() < 0.0001D) {
            // The cube sits on the view line itself, so one of the two perpendiculars to the look
            // is chosen at random.
            awayFromViewLine = new Vector3d(-horizontalLook.field_72449_c, 0.0D, horizontalLook.field_72450_a);
            if (this.field_70146_Z.nextBoolean()) {
                awayFromViewLine = awayFromViewLine.func_186678_a(-1.0D);
            }
        }

        Vector3d preferred = awayFromViewLine.func_72432_b();
        // A random offset of length 0.18 against the 0.5 preferred part tilts the direction by at
        // most about 21 degrees (asin 0.36) before the result is rescaled to length 0.55.
        Vector3d random = randomHopVector().func_72432_b().func_186678_a(0.18D);
        Vector3d hop = preferred.func_186678_a(0.5D).func_178787_e(random);
        if (hop.func_189985_c() < 0.0001D) {
            return randomHopVector();
        }

        return hop.func_72432_b().func_186678_a(0.55D);
    }

    private Vector3d randomHopVector() {
        // Each component falls in [-0.275, 0.275); the near-zero guard ensures the impulse and the
        // facing always get a non-zero sideways move.
        double x = (this.field_70146_Z.nextDouble() - 0.5D) * 0.55D;
        double z = (this.field_70146_Z.nextDouble() - 0.5D) * 0.55D;
        if (Math.abs(x) < 0.0001D && Math.abs(z) < 0.0001D) {
            x = 0.35D;
        }
        return new Vector3d(x, 0.0D, z);
    }

    private Vector3d[] getVisibilitySamplePoints() {
        return GravityAwareCubeMotion.getVisibilitySamplePoints(this);
    }

    private boolean hasClearBlockSight(PlayerEntity player, Vector3d from, Vector3d to) {
        RayTraceContext context = new RayTraceContext(from, to, RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, player);
        BlockRayTraceResult result = this.field_70170_p.func_217299_a(context);
        // Only a full miss counts as visible: any block collider between the eye and the sample
        // blocks the view, while fluids are ignored.
        return result.func_216346_c() == RayTraceResult.Type.MISS;
    }

    private void faceHopDirection(double x, double z) {
        if (Math.abs(x) < 0.0001D && Math.abs(z) < 0.0001D) {
            return;
        }

        // The arctangent of z over x gives the angle from +x toward +z, and subtracting 90 makes a
        // hop along +z face yaw 0 and a hop along +x face -90.
        float targetYaw = (float)(MathHelper.func_181159_b(z, x) * (180F / Math.PI)) - 90.0F;
        this.field_70177_z = targetYaw;
        this.field_70126_B = targetYaw;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack((IItemProvider) ItemInit.HOPPING_CUBE.get());
    }

    private static final class ViewInfo {
        private final PlayerEntity player;
        private final Vector3d eye;
        private final Vector3d look;
        private final double distanceSqr;

        private ViewInfo(PlayerEntity player, Vector3d eye, Vector3d look, double distanceSqr) {
            this.player = player;
            this.eye = eye;
            this.look = look;
            this.distanceSqr = distanceSqr;
        }
    }
}
