/*
 * A Cube whose active state is a short tick countdown kept alive by laser contact. It stores its
 * beam range and hyperfluid bend distance in the entity's persistent NBT, falling back to
 * RedirectionCubeConfig defaults. Beam geometry is worked out against an invisible box around the
 * visual centre. Points and directions enter a model frame through GravityModCompat.worldToLocal
 * and an inverse yaw turn, are clipped or projected there, and are mapped back the opposite way.
 * The model faces along local +Z, which is set by the body yaw.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Optional;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.RedirectionCubeConfig;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraftforge.common.util.Constants;

public class RedirectionCube extends Cube
{
    /**
     * Half-extents of the beam hit box in blocks, so the box is 0.81 wide, tall and deep.
     */
    private static final double VISUAL_MODEL_HALF_WIDTH = 0.405D;
    private static final double VISUAL_MODEL_HALF_HEIGHT = 0.405D;
    /**
     * Distance by which hit and exit points are moved inward from the box surface.
     */
    private static final double VISUAL_MODEL_EDGE_INSET = 0.065D;
    private static final double VISUAL_MODEL_YAW_OFFSET_DEGREES = 0.0D;

    /**
     * Remaining ticks of activity. The value counts down once per tick and never goes below zero.
     */
    private int activeTicks;

    public RedirectionCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super((EntityType) entityType, level);
        this.activeTicks = 0;
    }

    @Override
    public void func_70071_h_()
    {
        super.func_70071_h_();
        this.activeTicks = Math.max(this.activeTicks - 1, 0);
    }

    public RedirectionCube getConnection()
    {
        return this;
    }

    public void markActive()
    {
        // This overwrites the timer rather than raising it, so a longer timer from
        // setLaserTouchTimer is cut to 3. After a mark, the cube stays active through the next two
        // ticks and turns inactive on the third unless it is marked again.
        this.activeTicks = 3;
    }

    public void setLaserTouchTimer(int ticks)
    {
        // This only ever extends the timer; a value shorter than the current remainder is ignored.
        this.activeTicks = Math.max(this.activeTicks, ticks);
    }

    /**
     * The configured beam distance lives in the cube's persistent data, under the key the dropper
     * and item snapshots write into ForgeData.
     */
    public int getConfiguredLaserDistance()
    {
        // A missing key, or a non-numeric tag under it, yields DEFAULT_LASER_DISTANCE.
        return this.getPersistentData().func_150297_b(RedirectionCubeConfig.LASER_RANGE_NBT, Constants.NBT.TAG_ANY_NUMERIC)
            ? this.getPersistentData().func_74762_e(RedirectionCubeConfig.LASER_RANGE_NBT)
            : RedirectionCubeConfig.DEFAULT_LASER_DISTANCE;
    }

    public void setConfiguredLaserDistance(int distance)
    {
        this.getPersistentData().func_74768_a(RedirectionCubeConfig.LASER_RANGE_NBT, distance);
    }

    public double getConfiguredHyperfluidBendDistance()
    {
        return this.getPersistentData().func_150297_b(RedirectionCubeConfig.HYPERFLUID_BEND_NBT, Constants.NBT.TAG_ANY_NUMERIC)
            ? this.getPersistentData().func_74769_h(RedirectionCubeConfig.HYPERFLUID_BEND_NBT)
            : RedirectionCubeConfig.DEFAULT_HYPERFLUID_BEND_DISTANCE;
    }

    /**
     * The value is stored as an int tag. The getter accepts any numeric tag and reads it back as a
     * double, so whole numbers round-trip.
     */
    public void setConfiguredHyperfluidBendDistance(int distance)
    {
        this.getPersistentData().func_74768_a(RedirectionCubeConfig.HYPERFLUID_BEND_NBT, distance);
    }

    @Override
    public boolean isActive()
    {
        return this.activeTicks > 0;
    }

    public boolean isTouchingLaser()
    {
        return isActive();
    }

    public Direction getLaserDirection()
    {
        Vector3d direction = getLaserDirectionVector();
        // Picks the axis direction nearest to the facing vector.
        return Direction.func_210769_a(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c);
    }

    public Vector3d getLaserDirectionVector()
    {
        // Yaw 0 points to +Z and yaw 90 to (-1, 0, 0). The vector is then turned into world space
        // to account for custom gravity.
        double yaw = Math.toRadians(getLaserVisualYawDegrees());
        double x = -Math.sin(yaw);
        double z = Math.cos(yaw);
        Vector3d localDirection = new Vector3d(x, 0.0D, z);
        if(localDirection.func_189985_c() < 1.0E-6D)
            localDirection = new Vector3d(0.0D, 0.0D, 1.0D);

        Vector3d worldDirection = GravityModCompat.localToWorld(this, localDirection);
        // If the gravity mapping collapses the vector, the untransformed horizontal facing is used
        // instead.
        return worldDirection.func_189985_c() < 1.0E-6D
                ? localDirection.func_72432_b()
                : worldDirection.func_72432_b();
    }

    public Vector3d getLaserVisualCenterPosition()
    {
        // The centre sits half the entity height along gravity-local up, so it follows the cube
        // when gravity is sideways or reversed.
        Vector3d localCenterOffset = new Vector3d(0.0D, (double)func_213302_cg() * 0.5D, 0.0D);
        return func_213303_ch().func_178787_e(GravityModCompat.localToWorld(this, localCenterOffset));
    }

    public Vector3d getLaserOutputPosition(Vector3d direction)
    {
        // A near-zero direction falls back to the cube's own facing.
        Vector3d dir = direction.func_189985_c() <= 1.0E-6D ? getLaserDirectionVector() : direction.func_72432_b();
        return getLaserModelSurfacePoint(dir);
    }

    public Optional<Vector3d> clipLaserModel(Vector3d worldStart, Vector3d worldEnd)
    {
        Vector3d center = getLaserVisualCenterPosition();
        // Both endpoints are taken relative to the visual centre before entering the model frame,
        // so the box can be centred on the origin.
        Vector3d localStart = worldToLaserModelLocal(worldStart.func_178788_d(center));
        Vector3d localEnd = worldToLaserModelLocal(worldEnd.func_178788_d(center));
        Optional<Vector3d> localHit = clipLocalBox(
                localStart,
                localEnd,
                getLaserModelHalfWidth(),
                getLaserModelHalfHeight(),
                getLaserModelHalfWidth());

        // Example: the local segment from (-2, 0, 0) to (2, 0, 0) enters at t = 0.39875, x =
        // -0.405. It is pushed to x = -0.34 before mapping back to world space. A segment that
        // misses the box gives an empty result.
        return localHit.map(local -> {
            // Push the hit point slightly into the model along the ray
            Vector3d localDirection = localEnd.func_178788_d(localStart);
            if(localDirection.func_189985_c() > 1.0E-6D)
                local = local.func_178787_e(localDirection.func_72432_b().func_186678_a(VISUAL_MODEL_EDGE_INSET));
            return laserModelLocalToWorld(local).func_178787_e(center);
        });
    }

    public Vector3d getLaserModelSurfacePoint(Vector3d worldDirection)
    {
        Vector3d dir = worldDirection.func_189985_c() <= 1.0E-6D
                ? getLaserDirectionVector()
                : worldDirection.func_72432_b();
        Vector3d localDir = worldToLaserModelLocal(dir);
        // t is how far the unit direction travels before leaving the box. For local (1, 0, 0) it
        // is 0.405, giving a point 0.34 from the centre after the inset. For (0.707, 0, 0.707) it
        // is about 0.573, which reaches the vertical edge between two faces.
        double t = Double.POSITIVE_INFINITY;
        double halfWidth = getLaserModelHalfWidth();
        double halfHeight = getLaserModelHalfHeight();

        // Distance along the direction to the nearest face of the model box
        if(Math.abs(localDir.field_72450_a) > 1.0E-6D)
            t = Math.min(t, halfWidth / Math.abs(localDir.field_72450_a));
        if(Math.abs(localDir.field_72448_b) > 1.0E-6D)
            t = Math.min(t, halfHeight / Math.abs(localDir.field_72448_b));
        if(Math.abs(localDir.field_72449_c) > 1.0E-6D)
            t = Math.min(t, halfWidth / Math.abs(localDir.field_72449_c));
        if(!Double.isFinite(t))
            return getLaserVisualCenterPosition();

        // The inset is clamped so the point never passes back through the centre.
        Vector3d localSurface = localDir.func_186678_a(Math.max(0.0D, t - VISUAL_MODEL_EDGE_INSET));
        return getLaserVisualCenterPosition().func_178787_e(laserModelLocalToWorld(localSurface));
    }

    private double getLaserModelHalfWidth()
    {
        return VISUAL_MODEL_HALF_WIDTH;
    }

    private double getLaserModelHalfHeight()
    {
        return VISUAL_MODEL_HALF_HEIGHT;
    }

    private Vector3d worldToLaserModelLocal(Vector3d vector)
    {
        // Gravity is undone before yaw, the reverse of the order in laserModelLocalToWorld, so the
        // two methods invert each other.
        Vector3d gravityLocal = GravityModCompat.worldToLocal(this, vector);
        return rotateY(gravityLocal, -getLaserModelYawRadians());
    }

    private Vector3d laserModelLocalToWorld(Vector3d vector)
    {
        Vector3d gravityLocal = rotateY(vector, getLaserModelYawRadians());
        return GravityModCompat.localToWorld(this, gravityLocal);
    }

    private double getLaserModelYawRadians()
    {
        return Math.toRadians(getLaserVisualYawDegrees() + VISUAL_MODEL_YAW_OFFSET_DEGREES);
    }

    public float getLaserVisualYawDegrees()
    {
        // Body yaw drives the facing. When it is NaN or infinite, the entity yaw is used instead.
        return Float.isFinite(this.field_70761_aq) ? this.field_70761_aq : this.field_70177_z;
    }

    public void syncDroppedLaserRotationToVisual()
    {
        // The facing yaw is copied into current and previous yaw, body yaw and head yaw. This
        // leaves nothing to interpolate, so the dropped cube shows the same facing the beam uses.
        float yaw = getLaserVisualYawDegrees();
        this.field_70177_z = yaw;
        this.field_70126_B = yaw;
        this.field_70761_aq = yaw;
        this.field_70760_ar = yaw;
        this.field_70759_as = yaw;
        this.field_70758_at = yaw;
        this.field_70160_al = true;
    }

    private static Vector3d rotateY(Vector3d vector, double radians)
    {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double x = vector.field_72450_a * cos - vector.field_72449_c * sin;
        double z = vector.field_72450_a * sin + vector.field_72449_c * cos;
        return new Vector3d(x, vector.field_72448_b, z);
    }

    // Segment against axis-aligned box centered on the origin, returns the entry point
    private static Optional<Vector3d> clipLocalBox(Vector3d start, Vector3d end, double halfX, double halfY, double halfZ)
    {
        Vector3d delta = end.func_178788_d(start);
        // This is a shared parameter window along the segment, starting at its full length [0, 1].
        // Each slab narrows it, and range[0] ends as the entry point. A start inside the box keeps
        // range[0] at 0, so the start itself is returned.
        double[] range = new double[] {0.0D, 1.0D};

        if(!clipSlab(start.field_72450_a, delta.field_72450_a, -halfX, halfX, range))
            return Optional.empty();
        if(!clipSlab(start.field_72448_b, delta.field_72448_b, -halfY, halfY, range))
            return Optional.empty();
        if(!clipSlab(start.field_72449_c, delta.field_72449_c, -halfZ, halfZ, range))
            return Optional.empty();

        return Optional.of(start.func_178787_e(delta.func_186678_a(range[0])));
    }

    private static boolean clipSlab(double start, double delta, double min, double max, double[] range)
    {
        // A segment parallel to this slab never crosses its planes, so it hits only if it already
        // lies between them.
        if(Math.abs(delta) < 1.0E-6D)
            return start >= min && start <= max;

        double near = (min - start) / delta;
        double far = (max - start) / delta;
        // The swap keeps near as the entry plane when the segment runs in the negative direction.
        if(near > far)
        {
            double swap = near;
            near = far;
            far = swap;
        }

        range[0] = Math.max(range[0], near);
        range[1] = Math.min(range[1], far);
        return range[0] <= range[1];
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        // Pick-block on the entity gives a fresh stack of the redirection cube item.
        return new ItemStack(ItemInit.REDIRECTION_CUBE.get());
    }
}
