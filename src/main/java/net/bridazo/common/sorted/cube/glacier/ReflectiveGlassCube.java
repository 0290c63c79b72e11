/*
 * A glass cube entity that shatters after a hard fall or a hard hit on a player's head, bounces
 * off slime, and reflects laser beams off its visible box. Each update reads the fall speed before
 * the superclass update runs and then decides on the server side whether to bounce or shatter,
 * with the shattered flag stopping any second shatter. For lasers, callers clip a segment with
 * clipLaserModel, then pass the hit point to reflectLaserDirection and getLaserSurfaceStart. All
 * three work in a model-local frame: world vectors go through GravityModCompat.worldToLocal and
 * are then rotated by the negative visual yaw; laserModelLocalToWorld undoes this in reverse
 * order.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Optional;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.BlockParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.cube.Cube;

public class ReflectiveGlassCube extends Cube {
    private static final double SHATTER_FALL_SPEED = 0.68D;
    private static final double VISUAL_MODEL_HALF_WIDTH = 0.405D;
    private static final double VISUAL_MODEL_HALF_HEIGHT = 0.405D;
    private static final double VISUAL_MODEL_EDGE_INSET = 0.002D;
    private boolean shattered = false;

    public ReflectiveGlassCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        // Ground state, motion and fall speed are captured before super.func_70071_h_() because
        // that call changes them; the checks below need the values from before the move.
        boolean wasGrounded = this.wasOnGround;
        Vector3d previousWorldMotion = this.func_213322_ci();
        double previousFallSpeed = GlassCube.getGravityRelativeFallSpeed(this, this.oldDeltaY);
        super.func_70071_h_();

        // The head hit is tested before the landing check and returns at once, so a cube that
        // lands on a player shatters only once. Negative fall speed means falling: at -0.8 this
        // branch runs, at -0.5 it does not.
        if(!this.field_70170_p.field_72995_K && !this.shattered && previousFallSpeed < -SHATTER_FALL_SPEED) {
            PlayerEntity headVictim = GlassCube.findPlayerHeadShatterVictim(this, previousFallSpeed, previousWorldMotion);
            if(headVictim != null) {
                GlassCube.hurtPlayerForHeadShatter(this, headVictim);
                this.shatter();
                return;
            }
        }

        // This branch runs only on the update where func_233570_aj_() is true and the captured
        // wasOnGround was false, so a cube resting on the ground is not checked again.
        if(!this.field_70170_p.field_72995_K && !this.shattered && this.func_233570_aj_() && !wasGrounded) {
            // The slime bounce is tried before the shatter test, so a hard fall onto slime bounces
            // instead of breaking the cube.
            if(previousFallSpeed < -0.15D && this.bounceFromSlimeSurface(previousFallSpeed)) {
                return;
            }
            if(previousFallSpeed < -SHATTER_FALL_SPEED && !GlassCube.isGlassCubeSoftLanding(this)) {
                this.shatter();
            }
        }
    }

    private boolean bounceFromSlimeSurface(double previousFallSpeed) {
        if(!GlassCube.isGlassCubeLandingOnSlime(this)) {
            return false;
        }

        // The cube keeps 62% of its fall speed: a speed of -0.8 gives a bounce of 0.496 and keeps
        // 72% of its horizontal motion. Speeds between -0.15 and about -0.1935 give less than
        // 0.12, so the branch below stops vertical motion and keeps only 45% of horizontal motion.
        double rawBounce = -previousFallSpeed * 0.62D;
        Vector3d localMotion = GravityModCompat.worldToLocal(this, this.func_213322_ci());
        if(rawBounce < 0.12D) {
            Vector3d localStop = new Vector3d(localMotion.field_72450_a * 0.45D, 0.0D, localMotion.field_72449_c * 0.45D);
            this.func_213317_d(GravityModCompat.localToWorld(this, localStop));
            this.field_70143_R = 0.0F;
            this.field_70160_al = true;
            return true;
        }

        // The bounce is capped at 1.05, which is reached from a fall speed of about -1.694 or
        // faster.
        double bounceY = Math.min(1.05D, rawBounce);
        Vector3d localBounce = new Vector3d(localMotion.field_72450_a * 0.72D, bounceY, localMotion.field_72449_c * 0.72D);
        this.func_213317_d(GravityModCompat.localToWorld(this, localBounce));
        this.field_70143_R = 0.0F;
        this.field_70160_al = true;
        return true;
    }

    private void shatter() {
        // The flag is set first so that later updates in this entity's life skip both shatter
        // paths.
        this.shattered = true;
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
        this.spawnGlassShatterParticles();
        this.func_70106_y();
    }

    private void spawnGlassShatterParticles() {
        // Particles are sent only from a ServerWorld; on any other world the sound and removal
        // still happen.
        if(!(this.field_70170_p instanceof ServerWorld)) {
            return;
        }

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
     * Returns the world point where the segment first enters the cube's 0.81-wide box, or empty on
     * a miss. If the start is already inside, the start itself is returned.
     */
    public Optional<Vector3d> clipLaserModel(Vector3d worldStart, Vector3d worldEnd) {
        Vector3d center = this.getLaserVisualCenterPosition();
        Vector3d localStart = this.worldToLaserModelLocal(worldStart.func_178788_d(center));
        Vector3d localEnd = this.worldToLaserModelLocal(worldEnd.func_178788_d(center));

        Optional<Vector3d> localHit = clipLocalBox(
            localStart,
            localEnd,
            VISUAL_MODEL_HALF_WIDTH,
            VISUAL_MODEL_HALF_HEIGHT,
            VISUAL_MODEL_HALF_WIDTH
        );

        return localHit.map(local -> this.laserModelLocalToWorld(local).func_178787_e(center));
    }

    /**
     * Mirrors the direction in the model frame with r = d - 2(d·n)n. For example, d = (0,-1,0)
     * hitting the top face (n = (0,1,0)) gives dot -1 and r = (0,1,0).
     */
    public Vector3d reflectLaserDirection(Vector3d incomingDirection, Vector3d worldHitPoint) {
        Vector3d incomingLocal = this.worldToLaserModelLocal(incomingDirection).func_72432_b();
        Vector3d hitLocal = this.worldToLaserModelLocal(worldHitPoint.func_178788_d(this.getLaserVisualCenterPosition()));
        Vector3d normalLocal = this.getNearestLocalFaceNormal(hitLocal);

        double dot = incomingLocal.func_72430_b(normalLocal);
        Vector3d reflectedLocal = incomingLocal.func_178788_d(normalLocal.func_186678_a(2.0D * dot));
        Vector3d reflectedWorld = this.laserModelLocalToWorld(reflectedLocal);
        // If the reflected vector is degenerate, the method falls back to a vector built from the
        // incoming direction.
        if(reflectedWorld.func_189985_c() <= 1.0E-6D) {
            return incomingDirection.func_216371_e().func_72432_b();
        }

        return reflectedWorld.func_72432_b();
    }

    public Vector3d getLaserVisualCenterPosition() {
        // The center sits half of func_213302_cg() above the entity position along the
        // gravity-local Y axis.
        Vector3d localCenterOffset = new Vector3d(0.0D, this.func_213302_cg() * 0.5D, 0.0D);
        return this.func_213303_ch().func_178787_e(GravityModCompat.localToWorld(this, localCenterOffset));
    }

    /**
     * Moves the hit point 0.002 along the reflected direction, so the next segment starts just off
     * the face. A degenerate direction uses Vector3d.field_186680_a instead.
     */
    public Vector3d getLaserSurfaceStart(Vector3d reflectedDirection, Vector3d hitPoint) {
        Vector3d dir = reflectedDirection.func_189985_c() <= 1.0E-6D ? Vector3d.field_186680_a : reflectedDirection.func_72432_b();
        return hitPoint.func_178787_e(dir.func_186678_a(VISUAL_MODEL_EDGE_INSET));
    }

    /**
     * Picks the face whose plane is nearest to the hit point. For (0.40, 0.1, -0.2), dx = 0.005,
     * dy = 0.305 and dz = 0.205, which gives +X. Ties go to Y first, then to X.
     */
    private Vector3d getNearestLocalFaceNormal(Vector3d localHit) {
        double dx = Math.abs(Math.abs(localHit.field_72450_a) - VISUAL_MODEL_HALF_WIDTH);
        double dy = Math.abs(Math.abs(localHit.field_72448_b) - VISUAL_MODEL_HALF_HEIGHT);
        double dz = Math.abs(Math.abs(localHit.field_72449_c) - VISUAL_MODEL_HALF_WIDTH);

        if(dy <= dx && dy <= dz) {
            return new Vector3d(0.0D, localHit.field_72448_b >= 0.0D ? 1.0D : -1.0D, 0.0D);
        }
        if(dx <= dz) {
            return new Vector3d(localHit.field_72450_a >= 0.0D ? 1.0D : -1.0D, 0.0D, 0.0D);
        }
        return new Vector3d(0.0D, 0.0D, localHit.field_72449_c >= 0.0D ? 1.0D : -1.0D);
    }

    private Vector3d worldToLaserModelLocal(Vector3d vector) {
        Vector3d gravityLocal = GravityModCompat.worldToLocal(this, vector);
        return rotateY(gravityLocal, -Math.toRadians(this.getLaserVisualYawDegrees()));
    }

    private Vector3d laserModelLocalToWorld(Vector3d vector) {
        Vector3d gravityLocal = rotateY(vector, Math.toRadians(this.getLaserVisualYawDegrees()));
        return GravityModCompat.localToWorld(this, gravityLocal);
    }

    public float getLaserVisualYawDegrees() {
        // If field_70761_aq is NaN or infinite, field_70177_z is used.
        return Float.isFinite(this.field_70761_aq) ? this.field_70761_aq : this.field_70177_z;
    }

    private static Vector3d rotateY(Vector3d vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double x = vector.field_72450_a * cos - vector.field_72449_c * sin;
        double z = vector.field_72450_a * sin + vector.field_72449_c * cos;
        return new Vector3d(x, vector.field_72448_b, z);
    }

    /**
     * A slab test: each axis narrows the parameter range [0, 1] along the segment, and the entry
     * parameter range[0] gives the hit point.
     */
    private static Optional<Vector3d> clipLocalBox(Vector3d start, Vector3d end,
            double halfX, double halfY, double halfZ) {
        Vector3d delta = end.func_178788_d(start);
        double[] range = new double[] { 0.0D, 1.0D };

        if(!clipSlab(start.field_72450_a, delta.field_72450_a, -halfX, halfX, range)) {
            return Optional.empty();
        }
        if(!clipSlab(start.field_72448_b, delta.field_72448_b, -halfY, halfY, range)) {
            return Optional.empty();
        }
        if(!clipSlab(start.field_72449_c, delta.field_72449_c, -halfZ, halfZ, range)) {
            return Optional.empty();
        }

        return Optional.of(start.func_178787_e(delta.func_186678_a(range[0])));
    }

    private static boolean clipSlab(double start, double delta, double min, double max, double[] range) {
        // When a segment runs parallel to a slab, it hits only if its start lies between the two
        // planes.
        if(Math.abs(delta) < 1.0E-6D) {
            return start >= min && start <= max;
        }

        // For example, with start -1, delta 2 and bounds ±0.405, near = 0.2975 and far = 0.7025.
        // The swap handles negative deltas.
        double near = (min - start) / delta;
        double far = (max - start) / delta;
        if(near > far) {
            double swap = near;
            near = far;
            far = swap;
        }

        range[0] = Math.max(range[0], near);
        range[1] = Math.min(range[1], far);
        return range[0] <= range[1];
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.REFLECTIVE_GLASS_CUBE.get());
    }
}
