/*
 * Cube whose size the holding player changes by looking at nearer or farther surfaces, using the
 * Pehkui compat layer for the actual scale. On the server, while the cube rides a player, the
 * first such tick records the current scale and the distance to the block under the crosshair.
 * Later ticks multiply that grab scale by the ratio of the new look distance to the recorded one,
 * ease toward the result, and then move the cube forward and out of the ground and solid blocks.
 * storedScale carries the scale between ticks, is saved to NBT, and is reapplied after loading or
 * mounting; subclasses give the minimum, default and maximum.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.compat.PehkuiCompat;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public abstract class AbstractResizeCube extends Cube {
  /**
   * How far, in blocks, the look ray reaches when measuring the distance to the surface under the
   * crosshair.
   */
  private static final double MAX_RESIZE_RAY_DISTANCE = 64.0;
  /**
   * Fraction of the gap to the target scale closed each tick; going from 1.0 toward 2.0, the scale
   * becomes 1.35, then about 1.58.
   */
  private static final float SCALE_LERP = 0.35F;
  private static final int PEHKUI_TICK_DELAY = 1;
  /**
   * Distance from the lowered eye point at which a cube scaled above 1 is held, before the
   * size-dependent extra is added.
   */
  private static final double BASE_HOLD_DISTANCE = 1.5D;
  /**
   * Extra hold distance per unit of scale above 1; also the downward eye offset used for the held
   * position.
   */
  private static final double NORMAL_CUBE_RADIUS = 0.40D;
  private static final double GROUND_SAFETY_CLEARANCE = 0.02D;
  private static final double SOLID_SAFETY_CLEARANCE = 0.02D;
  /**
   * Cap on push-out passes per call, so overlaps with several blocks get a few corrections and the
   * loop always ends.
   */
  private static final int SOLID_COLLISION_RESOLVE_ITERATIONS = 4;

  /**
   * Scale last applied, clamped to the subclass range; saved as GlacierResizeScale.
   */
  private float storedScale;
  /**
   * False until the stored scale has been sent to Pehkui on a server tick; reset on load.
   */
  private boolean initializedScale = false;
  /**
   * True while a held cube's grab scale and grab distance are valid; cleared when the cube is not
   * riding a player, and on mount, dismount and load.
   */
  private boolean grabInitialized = false;
  private double grabDistance = 4.0D;
  private float grabScale = 1.0F;

  public AbstractResizeCube(EntityType<? extends LivingEntity> entityType, World level) {
    super((EntityType) entityType, level);
    // Starts at the subclass default; loading replaces it with the saved value.
    this.storedScale = this.getDefaultScale();
  }

  protected abstract float getMinimumScale();

  protected abstract float getDefaultScale();

  protected abstract float getMaximumScale();

  @Override
  public void func_70071_h_() {
    super.func_70071_h_();
    // Resizing runs only on the server, stops while the cube is fizzling, and does nothing without
    // Pehkui.
    if (this.field_70170_p.field_72995_K || this.isFizzling()) return;
    if (!PehkuiCompat.isLoaded()) return;

    // The stored scale is sent to Pehkui on the first qualifying tick, with no delay, rather than
    // in the constructor or on load.
    if (!this.initializedScale) {
      this.applyScale(this.storedScale, 0);
      this.initializedScale = true;
    }

    this.updateGravityMotionScale();

    // The cube counts as held only when its vehicle is a player.
    if (this.func_184218_aH() && this.func_184187_bx() instanceof PlayerEntity) {
      PlayerEntity player = (PlayerEntity)this.func_184187_bx();

      // On the first held tick, the current scale becomes the reference and the current look
      // distance becomes the distance that maps to it. The tick returns after placing the cube, so
      // resizing starts on the next tick.
      if (!this.grabInitialized) {
        this.grabScale = PehkuiCompat.getScale(this, this.storedScale);
        this.grabScale = clamp(this.grabScale, this.getMinimumScale(), this.getMaximumScale());
        this.grabDistance = Math.max(0.25D, this.getLookDistance(player));
        this.grabInitialized = true;

        this.applyScale(this.grabScale, 0);
        this.keepHitboxAboveGround();
        this.keepHitboxOutOfSolidCollision();
        this.syncHeldOffset(player, this.grabScale);
        return;
      }

      double currentDistance = Math.max(0.25D, this.getLookDistance(player));
      // Scale follows look distance linearly: grab scale 1 at grab distance 4, looking at a wall 8
      // away, gives a target of 2 before clamping.
      float targetScale = (float)(this.grabScale * (currentDistance / this.grabDistance));
      targetScale = clamp(targetScale, this.getMinimumScale(), this.getMaximumScale());

      float currentScale = PehkuiCompat.getScale(this, this.storedScale);
      float nextScale = lerp(currentScale, targetScale, SCALE_LERP);
      // Snaps to the target once within 0.003, so the easing finishes instead of approaching
      // forever.
      if (Math.abs(nextScale - targetScale) < 0.003F) {
        nextScale = targetScale;
      }

      // Order matters here: the new scale sets the box size, the ground and solid corrections then
      // move the cube, and the held offset repositions and corrects it again.
      this.applyScale(nextScale, 1);
      this.keepHitboxAboveGround();
      this.keepHitboxOutOfSolidCollision();
      this.syncHeldOffset(player, nextScale);
    } else {
      // Not held, so the next held tick captures fresh grab values.
      this.grabInitialized = false;
    }
  }



  /**
   * Moves a cube larger than scale 1 forward along the view, so its growing size does not reach
   * back into the player. At scale 2 the compensation is 0.4, giving a hold distance of 1.9 from
   * an eye point lowered by 0.4. At scale 1.0025 or below, only the motion history is cleared and
   * the position is left alone.
   */
  private void syncHeldOffset(PlayerEntity player, float scale) {
    double radiusCompensation = Math.max(0.0D, scale - 1.0D) * NORMAL_CUBE_RADIUS;
    if (radiusCompensation <= 0.001D) {
      this.clearMotionHistory();
      return;
    }

    // The offset is given in the player's local frame and converted by
    // GravityModCompat.localToWorld before being added to the eye position.
    Vector3d eyeOffset = GravityModCompat.localToWorld(player, new Vector3d(0.0D, -NORMAL_CUBE_RADIUS, 0.0D));
    Vector3d eye = player.func_174824_e(1.0F).func_178787_e(eyeOffset);
    Vector3d view = player.func_70676_i(1.0F).func_72432_b();
    double holdDistance = BASE_HOLD_DISTANCE + radiusCompensation;

    Vector3d targetPos = eye.func_178787_e(view.func_186678_a(holdDistance));
    this.func_70107_b(targetPos.field_72450_a, targetPos.field_72448_b, targetPos.field_72449_c);
    this.syncPositionHistory(targetPos, true);
    this.keepHitboxAboveGround();
    this.keepHitboxOutOfSolidCollision();
  }

  /**
   * Distance from the player's eye to the first block collision shape within 64 blocks along the
   * view, ignoring fluids, with a floor of 0.25. On a miss it returns the grab distance once that
   * has been captured, otherwise 4, so looking at open sky keeps the target at the grab scale.
   */
  private double getLookDistance(PlayerEntity player) {
    Vector3d eye = player.func_174824_e(1.0F);
    Vector3d view = player.func_70676_i(1.0F).func_72432_b();
    Vector3d end = eye.func_178787_e(view.func_186678_a(MAX_RESIZE_RAY_DISTANCE));

    RayTraceResult result = this.field_70170_p.func_217299_a(new RayTraceContext(
        eye,
        end,
        RayTraceContext.BlockMode.COLLIDER,
        RayTraceContext.FluidMode.NONE,
        player
    ));

    if (result != null && result.func_216346_c() != RayTraceResult.Type.MISS) {
      return Math.max(0.25D, eye.func_72438_d(result.func_216347_e()));
    }

    return this.grabInitialized ? this.grabDistance : 4.0D;
  }

  /**
   * Every scale change passes through here: it clamps, stores, sends to Pehkui with the given tick
   * delay, and updates the motion scale to match.
   */
  private void applyScale(float scale, int delay) {
    this.storedScale = clamp(scale, this.getMinimumScale(), this.getMaximumScale());
    PehkuiCompat.setScale(this, this.storedScale, delay);
    this.updateGravityMotionScale();
  }

  /**
   * Sets Pehkui's motion scale from the cube's orientation. When the cube's local up has a world Y
   * component smaller than 0.5 in size, motion is scaled by the inverse of the current scale, so
   * scale 2 gives 0.5; otherwise it is 1. Scales at or below 0.0001 also get 1, which avoids a
   * huge inverse.
   */
  private void updateGravityMotionScale() {
    if (!PehkuiCompat.isLoaded()) return;

    Vector3d localUp = GravityModCompat.localToWorld(this, new Vector3d(0.0D, 1.0D, 0.0D));
    boolean cardinalGravity = Math.abs(localUp.field_72448_b) < 0.5D;
    float currentBaseScale = PehkuiCompat.getScale(this, this.storedScale);
    float rawMotionScale = cardinalGravity && currentBaseScale > 0.0001F ? (1.0F / currentBaseScale) : 1.0F;

    PehkuiCompat.setMotionScale(this, rawMotionScale, 0);
  }

  /**
   * Applies the surface correction from GravityAwareCubeMotion with 0.02 clearance; a vector whose
   * squared length is at most 1e-12 counts as no correction. Position history is synced so the
   * jump is not interpolated, but velocity is kept.
   */
  private void keepHitboxAboveGround() {
    Vector3d correction = GravityAwareCubeMotion.getGravitySurfaceCorrection(this, GROUND_SAFETY_CLEARANCE);
    if (correction.func_189985_c() <= 1.0E-12D) return;

    Vector3d pos = this.func_213303_ch().func_178787_e(correction);
    this.func_70107_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
    this.syncPositionHistory(pos, false);
  }

  /**
   * Each pass moves the cube by the single smallest push needed to clear any overlapping block
   * box, then rechecks against the new box. It stops early as soon as nothing overlaps.
   */
  private void keepHitboxOutOfSolidCollision() {
    if (this.field_70170_p == null) return;

    for (int i = 0; i < SOLID_COLLISION_RESOLVE_ITERATIONS; i++) {
      AxisAlignedBB box = this.func_174813_aQ();
      if (box == null) return;

      Vector3d correction = this.getSmallestSolidCollisionCorrection(box);
      if (correction == null) return;

      Vector3d pos = this.func_213303_ch().func_178787_e(correction);
      this.func_70107_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c);
      this.syncPositionHistory(pos, false);
    }
  }

  /**
   * Scans every block cell that the box, widened by the 0.02 clearance, touches; for example, a
   * box from x 0.99 to 2.01 scans columns 0 through 2. Each non-empty collision shape is split
   * into boxes, moved into world space and tested against the unwidened box. The smallest push
   * across all overlaps wins, and null means nothing overlaps.
   */
  private Vector3d getSmallestSolidCollisionCorrection(AxisAlignedBB box) {
    double bestDistance = Double.POSITIVE_INFINITY;
    Vector3d bestCorrection = null;

    int minX = MathHelper.func_76128_c(box.field_72340_a - SOLID_SAFETY_CLEARANCE);
    int maxX = MathHelper.func_76128_c(box.field_72336_d + SOLID_SAFETY_CLEARANCE);
    int minY = MathHelper.func_76128_c(box.field_72338_b - SOLID_SAFETY_CLEARANCE);
    int maxY = MathHelper.func_76128_c(box.field_72337_e + SOLID_SAFETY_CLEARANCE);
    int minZ = MathHelper.func_76128_c(box.field_72339_c - SOLID_SAFETY_CLEARANCE);
    int maxZ = MathHelper.func_76128_c(box.field_72334_f + SOLID_SAFETY_CLEARANCE);

    for (int x = minX; x <= maxX; x++) {
      for (int y = minY; y <= maxY; y++) {
        for (int z = minZ; z <= maxZ; z++) {
          BlockPos blockPos = new BlockPos(x, y, z);
          BlockState blockState = this.field_70170_p.func_180495_p(blockPos);
          VoxelShape collisionShape = blockState.func_196952_d(this.field_70170_p, blockPos);
          if (collisionShape.func_197766_b()) continue;

          for (AxisAlignedBB localCollisionBox : collisionShape.func_197756_d()) {
            AxisAlignedBB collisionBox = localCollisionBox.func_186670_a(blockPos);
            if (!box.func_72326_a(collisionBox)) continue;

            CollisionPush push = this.getSmallestPushOut(box, collisionBox);
            if (push != null && push.distance < bestDistance) {
              bestDistance = push.distance;
              bestCorrection = push.vector;
            }
          }
        }
      }
    }

    return bestCorrection;
  }

  /**
   * Tries the six axis-aligned moves that would clear this one block box, each with the 0.02
   * clearance added. For a box spanning x 9.5 to 10.3 against a block at 10 to 11, moving toward
   * -x costs 0.32 and toward +x costs 1.52, so -x is kept unless another axis is cheaper.
   */
  private CollisionPush getSmallestPushOut(AxisAlignedBB box, AxisAlignedBB collisionBox) {
    CollisionPush best = null;
    best = chooseSmallerPush(best, new Vector3d(-(box.field_72336_d - collisionBox.field_72340_a + SOLID_SAFETY_CLEARANCE), 0.0D, 0.0D));
    best = chooseSmallerPush(best, new Vector3d(collisionBox.field_72336_d - box.field_72340_a + SOLID_SAFETY_CLEARANCE, 0.0D, 0.0D));
    best = chooseSmallerPush(best, new Vector3d(0.0D, -(box.field_72337_e - collisionBox.field_72338_b + SOLID_SAFETY_CLEARANCE), 0.0D));
    best = chooseSmallerPush(best, new Vector3d(0.0D, collisionBox.field_72337_e - box.field_72338_b + SOLID_SAFETY_CLEARANCE, 0.0D));
    best = chooseSmallerPush(best, new Vector3d(0.0D, 0.0D, -(box.field_72334_f - collisionBox.field_72339_c + SOLID_SAFETY_CLEARANCE)));
    best = chooseSmallerPush(best, new Vector3d(0.0D, 0.0D, collisionBox.field_72334_f - box.field_72339_c + SOLID_SAFETY_CLEARANCE));
    return best;
  }

  /**
   * The distance is the sum of absolute components, which for these single-axis vectors equals the
   * move length. A zero-length vector is ignored, and on a tie the earlier candidate stays.
   */
  private CollisionPush chooseSmallerPush(CollisionPush current, Vector3d vector) {
    double distance = Math.abs(vector.field_72450_a) + Math.abs(vector.field_72448_b) + Math.abs(vector.field_72449_c);
    if (distance <= 0.0D) return current;
    if (current == null || distance < current.distance) return new CollisionPush(vector, distance);
    return current;
  }

  /**
   * Pairs a candidate push with its length, so comparisons need not recompute it.
   */
  private static class CollisionPush {
    private final Vector3d vector;
    private final double distance;

    private CollisionPush(Vector3d vector, double distance) {
      this.vector = vector;
      this.distance = distance;
    }
  }

  /**
   * Syncs position history to the current position and zeroes velocity and fall distance.
   */
  private void clearMotionHistory() {
    Vector3d pos = this.func_213303_ch();
    this.syncPositionHistory(pos, true);
  }

  /**
   * Writes pos into both sets of previous-position fields, so the next frame does not interpolate
   * from the old spot. With clearMotion set, it also zeroes velocity and fall distance, so a
   * repositioned cube carries no momentum or built-up fall.
   */
  private void syncPositionHistory(Vector3d pos, boolean clearMotion) {
    this.field_70169_q = pos.field_72450_a;
    this.field_70167_r = pos.field_72448_b;
    this.field_70166_s = pos.field_72449_c;
    this.field_70142_S = pos.field_72450_a;
    this.field_70137_T = pos.field_72448_b;
    this.field_70136_U = pos.field_72449_c;

    if (clearMotion) {
      this.func_213317_d(Vector3d.field_186680_a);
      this.field_70143_R = 0.0F;
    }
  }

  /**
   * Linear step from current toward target by the given fraction; 0.35 closes 35% of the gap.
   */
  private static float lerp(float current, float target, float amount) {
    return current + (target - current) * amount;
  }

  private static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  @Override
  public void func_213281_b(CompoundNBT nbt) {
    // Only the scale is saved; grab state is rebuilt on the next held tick.
    super.func_213281_b(nbt);
    nbt.func_74776_a("GlacierResizeScale", this.storedScale);
  }

  @Override
  public void func_70037_a(CompoundNBT nbt) {
    // A saved scale is clamped to the current range, and missing data falls back to the default.
    // Both flags reset, so the next server tick reapplies the scale to Pehkui.
    super.func_70037_a(nbt);
    if (nbt.func_74764_b("GlacierResizeScale")) {
      this.storedScale = clamp(nbt.func_74760_g("GlacierResizeScale"), this.getMinimumScale(), this.getMaximumScale());
    } else {
      this.storedScale = this.getDefaultScale();
    }
    this.initializedScale = false;
    this.grabInitialized = false;
  }

  @Override
  public boolean func_184205_a(Entity entity, boolean force) {
    // After a successful mount on the server with Pehkui loaded, grab state is reset and the
    // stored scale is reapplied, so the first held tick measures from a known scale; leftover
    // motion is cleared.
    boolean result = super.func_184205_a(entity, force);
    if (result && !this.field_70170_p.field_72995_K && PehkuiCompat.isLoaded()) {
      this.grabInitialized = false;
      this.applyScale(this.storedScale, 0);
      this.clearMotionHistory();
    }
    return result;
  }

  @Override
  public void func_184210_p() {
    // Dismounting clears grab state and motion without the side or Pehkui checks that mounting
    // uses.
    super.func_184210_p();
    this.grabInitialized = false;
    this.clearMotionHistory();
  }
}
