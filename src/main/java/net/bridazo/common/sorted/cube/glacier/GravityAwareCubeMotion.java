/*
 * Helpers that let cube motion and contact checks work in an entity's own gravity frame instead of
 * world axes. Every method converts through GravityModCompat.worldToLocal or localToWorld, so
 * local +Y is the entity's "up" and all offsets below are measured along it. toLocalBounds is the
 * shared step: isTopBlocked and getGravitySurfaceCorrection convert the entity's box and every
 * other box with the same origin before comparing them. The velocity helpers return a new
 * world-space vector and leave applying it to the caller.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

public final class GravityAwareCubeMotion {

    /**
     * Shrinks the horizontal overlap test in getGravitySurfaceCorrection so a block that only
     * shares an edge with the entity, within rounding error, does not count as under it.
     */
    private static final double EPSILON = 1.0E-7D;

    private GravityAwareCubeMotion() {
    }

    /**
     * The current velocity is converted to the local frame, the impulse is added there and the sum
     * is converted back, so (0, 0.5, 0) pushes along the entity's own up whatever its gravity.
     */
    public static Vector3d addLocalImpulse(Entity cube, Vector3d localImpulse) {
        Vector3d currentLocal = GravityModCompat.worldToLocal(cube, cube.func_213322_ci());
        return GravityModCompat.localToWorld(cube, currentLocal.func_178787_e(localImpulse));
    }

    /**
     * Velocity for when something rests on the cube: local sideways parts drop to a quarter and
     * upward local motion is removed while downward motion is kept, e.g. local (0.4, 0.3, -0.2)
     * becomes (0.1, 0, -0.05).
     */
    public static Vector3d dampForBlockedTop(Entity cube) {
        Vector3d localMotion = GravityModCompat.worldToLocal(cube, cube.func_213322_ci());
        Vector3d damped = new Vector3d(
                localMotion.field_72450_a * 0.25D,
                Math.min(0.0D, localMotion.field_72448_b),
                localMotion.field_72449_c * 0.25D);
        return GravityModCompat.localToWorld(cube, damped);
    }

    public static boolean isTopBlocked(Cube cube) {
        AxisAlignedBB cubeWorldBox = cube.func_174813_aQ();
        if (cubeWorldBox == null || cube.field_70170_p == null) {
            return false;
        }

        Vector3d origin = cube.func_213303_ch();
        AxisAlignedBB cubeLocalBox = toLocalBounds(cube, cubeWorldBox, origin);
        // The broad search is in world space on the box grown by 1.25; the exact test below is in
        // the cube's frame.
        AxisAlignedBB worldSearch = cubeWorldBox.func_186662_g(1.25D);
        List<Entity> entities = cube.field_70170_p.func_175674_a(cube, worldSearch,
                candidate -> candidate != null && candidate.func_70089_S());

        for (Entity entity : entities) {
            if (!(entity instanceof PlayerEntity) && !(entity instanceof Cube)) {
                continue;
            }
            // Players for which func_175149_v is true never block.
            if (entity instanceof PlayerEntity && ((PlayerEntity) entity).func_175149_v()) {
                continue;
            }

            AxisAlignedBB otherLocal = toLocalBounds(cube, entity.func_174813_aQ(), origin);
            // The other box's bottom must lie from 0.12 below to 0.65 above the cube's top and
            // overlap sideways with 0.2 of slack; with the cube top at local 1.0, feet at 1.5
            // qualify and feet at 1.7 do not.
            boolean verticallyOnTop = otherLocal.field_72338_b >= cubeLocalBox.field_72337_e - 0.12D
                    && otherLocal.field_72338_b <= cubeLocalBox.field_72337_e + 0.65D;
            boolean overlapsX = otherLocal.field_72336_d > cubeLocalBox.field_72340_a - 0.2D
                    && otherLocal.field_72340_a < cubeLocalBox.field_72336_d + 0.2D;
            boolean overlapsZ = otherLocal.field_72334_f > cubeLocalBox.field_72339_c - 0.2D
                    && otherLocal.field_72339_c < cubeLocalBox.field_72334_f + 0.2D;
            if (verticallyOnTop && overlapsX && overlapsZ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Eleven points for line-of-sight checks: mid-height centre, four side midpoints, two opposite
     * top corners, two opposite bottom corners, and top and bottom centres, built locally so "top"
     * follows the entity's gravity.
     */
    public static Vector3d[] getVisibilitySamplePoints(Entity cube) {
        Vector3d origin = cube.func_213303_ch();
        // Half width is at least 0.35, so a 0.5-wide entity still samples at ±0.35; heights are
        // 10%, 50% and 95% of entity height.
        double halfWidth = Math.max(0.35D, cube.func_213311_cf() * 0.5D);
        double midY = cube.func_213302_cg() * 0.5D;
        double topY = cube.func_213302_cg() * 0.95D;
        double bottomY = cube.func_213302_cg() * 0.10D;

        Vector3d[] local = new Vector3d[] {
                new Vector3d(0.0D, midY, 0.0D),
                new Vector3d(-halfWidth, midY, 0.0D),
                new Vector3d(halfWidth, midY, 0.0D),
                new Vector3d(0.0D, midY, -halfWidth),
                new Vector3d(0.0D, midY, halfWidth),
                new Vector3d(-halfWidth, topY, -halfWidth),
                new Vector3d(halfWidth, topY, halfWidth),
                new Vector3d(-halfWidth, bottomY, halfWidth),
                new Vector3d(halfWidth, bottomY, -halfWidth),
                new Vector3d(0.0D, topY, 0.0D),
                new Vector3d(0.0D, bottomY, 0.0D)
        };

        Vector3d[] world = new Vector3d[local.length];
        for (int i = 0; i < local.length; i++) {
            world[i] = origin.func_178787_e(GravityModCompat.localToWorld(cube, local[i]));
        }
        return world;
    }

    /**
     * Returns the move along local up that puts the entity's bottom clearance above the highest
     * qualifying block top, or zero when none qualifies or no lift is needed.
     */
    public static Vector3d getGravitySurfaceCorrection(Entity entity, double clearance) {
        AxisAlignedBB worldBox = entity.func_174813_aQ();
        if (worldBox == null || entity.field_70170_p == null) {
            return Vector3d.field_186680_a;
        }

        Vector3d origin = entity.func_213303_ch();
        AxisAlignedBB localBox = toLocalBounds(entity, worldBox, origin);

        double highestLocalTop = Double.NEGATIVE_INFINITY;
        int minX = MathHelper.func_76128_c(worldBox.field_72340_a - 1.0D);
        int maxX = MathHelper.func_76128_c(worldBox.field_72336_d + 1.0D);
        int minY = MathHelper.func_76128_c(worldBox.field_72338_b - 1.0D);
        int maxY = MathHelper.func_76128_c(worldBox.field_72337_e + 1.0D);
        int minZ = MathHelper.func_76128_c(worldBox.field_72339_c - 1.0D);
        int maxZ = MathHelper.func_76128_c(worldBox.field_72334_f + 1.0D);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos blockPos = new BlockPos(x, y, z);
                    BlockState state = entity.field_70170_p.func_180495_p(blockPos);
                    VoxelShape shape = state.func_196952_d(entity.field_70170_p, blockPos);
                    if (shape.func_197766_b()) {
                        continue;
                    }

                    List<AxisAlignedBB> boxes = shape.func_197756_d();
                    for (AxisAlignedBB localShapeBox : boxes) {
                        // Shape boxes are block-relative, so they are offset to the block position
                        // before conversion.
                        AxisAlignedBB worldCollision = localShapeBox.func_186670_a(blockPos);
                        AxisAlignedBB localCollision = toLocalBounds(entity, worldCollision, origin);

                        boolean overlapsX = localCollision.field_72336_d > localBox.field_72340_a + EPSILON
                                && localCollision.field_72340_a < localBox.field_72336_d - EPSILON;
                        boolean overlapsZ = localCollision.field_72334_f > localBox.field_72339_c + EPSILON
                                && localCollision.field_72339_c < localBox.field_72334_f - EPSILON;
                        if (!overlapsX || !overlapsZ) {
                            continue;
                        }

                        double top = localCollision.field_72337_e;
                        // A top counts only if it is at most clearance above the entity's top and
                        // the entity's bottom is below top + clearance.
                        boolean intersectsBodyBand = top <= localBox.field_72337_e + clearance
                                && localBox.field_72338_b < top + clearance;
                        if (intersectsBodyBand && top > highestLocalTop) {
                            highestLocalTop = top;
                        }
                    }
                }
            }
        }

        if (highestLocalTop == Double.NEGATIVE_INFINITY) {
            return Vector3d.field_186680_a;
        }

        // Example: local bottom 0.0, highest top 0.3 and clearance 0.05 give a lift of 0.35.
        double lift = highestLocalTop + clearance - localBox.field_72338_b;
        if (lift <= 0.0D) {
            return Vector3d.field_186680_a;
        }

        return GravityModCompat.localToWorld(entity, new Vector3d(0.0D, lift, 0.0D));
    }

    // Transforms all eight corners into the reference entity's gravity frame and takes their bounds.
    public static AxisAlignedBB toLocalBounds(Entity reference, AxisAlignedBB worldBox, Vector3d worldOrigin) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        double[] xs = new double[] { worldBox.field_72340_a, worldBox.field_72336_d };
        double[] ys = new double[] { worldBox.field_72338_b, worldBox.field_72337_e };
        double[] zs = new double[] { worldBox.field_72339_c, worldBox.field_72334_f };

        for (double x : xs) {
            for (double y : ys) {
                for (double z : zs) {
                    // Corners are made relative to worldOrigin before rotating, so only boxes
                    // converted with the same origin can be compared; all eight are needed because
                    // a rotation can swap or flip axes.
                    Vector3d local = GravityModCompat.worldToLocal(reference, new Vector3d(x, y, z).func_178788_d(worldOrigin));
                    minX = Math.min(minX, local.field_72450_a);
                    minY = Math.min(minY, local.field_72448_b);
                    minZ = Math.min(minZ, local.field_72449_c);
                    maxX = Math.max(maxX, local.field_72450_a);
                    maxY = Math.max(maxY, local.field_72448_b);
                    maxZ = Math.max(maxZ, local.field_72449_c);
                }
            }
        }

        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
