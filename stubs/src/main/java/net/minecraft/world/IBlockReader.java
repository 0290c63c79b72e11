// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.block.BlockState;
import net.minecraft.fluid.FluidState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;

public interface IBlockReader {
    TileEntity func_175625_s(BlockPos pos);

    BlockState func_180495_p(BlockPos pos);

    FluidState func_204610_c(BlockPos pos);

    /** Walks the blocks crossed by the segment from start to end, in order; the first non-null answer wins. */
    static <T> T func_217300_a(RayTraceContext context, BiFunction<RayTraceContext, BlockPos, T> hitFunction,
                               Function<RayTraceContext, T> missFunction) {
        Vector3d start = context.func_222253_b();
        Vector3d end = context.func_222250_a();
        if (start.equals(end)) {
            return missFunction.apply(context);
        }
        double ex = MathHelper.func_219803_d(-1.0E-7D, end.field_72450_a, start.field_72450_a);
        double ey = MathHelper.func_219803_d(-1.0E-7D, end.field_72448_b, start.field_72448_b);
        double ez = MathHelper.func_219803_d(-1.0E-7D, end.field_72449_c, start.field_72449_c);
        double sx = MathHelper.func_219803_d(-1.0E-7D, start.field_72450_a, end.field_72450_a);
        double sy = MathHelper.func_219803_d(-1.0E-7D, start.field_72448_b, end.field_72448_b);
        double sz = MathHelper.func_219803_d(-1.0E-7D, start.field_72449_c, end.field_72449_c);
        int x = (int) Math.floor(sx);
        int y = (int) Math.floor(sy);
        int z = (int) Math.floor(sz);
        // Each position is a new BlockPos here; Minecraft reuses one mutable position, so a
        // position kept by the hit function changes as the walk goes on.
        T first = hitFunction.apply(context, new BlockPos(x, y, z));
        if (first != null) {
            return first;
        }
        double dx = ex - sx;
        double dy = ey - sy;
        double dz = ez - sz;
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tX = deltaX * (stepX > 0 ? 1.0D - (sx - Math.floor(sx)) : sx - Math.floor(sx));
        double tY = deltaY * (stepY > 0 ? 1.0D - (sy - Math.floor(sy)) : sy - Math.floor(sy));
        double tZ = deltaZ * (stepZ > 0 ? 1.0D - (sz - Math.floor(sz)) : sz - Math.floor(sz));
        while (tX <= 1.0D || tY <= 1.0D || tZ <= 1.0D) {
            if (tX < tY) {
                if (tX < tZ) {
                    x += stepX;
                    tX += deltaX;
                } else {
                    z += stepZ;
                    tZ += deltaZ;
                }
            } else if (tY < tZ) {
                y += stepY;
                tY += deltaY;
            } else {
                z += stepZ;
                tZ += deltaZ;
            }
            T hit = hitFunction.apply(context, new BlockPos(x, y, z));
            if (hit != null) {
                return hit;
            }
        }
        return missFunction.apply(context);
    }

    default BlockRayTraceResult func_217299_a(RayTraceContext context) {
        return func_217300_a(context, (ctx, pos) -> {
            // Fluids are never traced here; Minecraft also traces the fluid shape at each position
            // and keeps the nearer hit.
            BlockState state = this.func_180495_p(pos);
            if (state == null || state.func_196958_f()) {
                return null;
            }
            // the context's block mode picks the shape: collision for COLLIDER, outline otherwise
            VoxelShape shape = ctx.func_222251_a(state, this, pos);
            if (shape == null || shape.func_197766_b()) {
                return null;
            }
            return rayTraceBoxes(ctx.func_222253_b(), ctx.func_222250_a(), pos, shape.func_197756_d());
        }, ctx -> {
            Vector3d from = ctx.func_222253_b();
            Vector3d to = ctx.func_222250_a();
            Vector3d dir = from.func_178788_d(to);
            return BlockRayTraceResult.func_216352_a(to, Direction.func_210769_a(dir.field_72450_a, dir.field_72448_b, dir.field_72449_c),
                    new BlockPos(to.field_72450_a, to.field_72448_b, to.field_72449_c));
        });
    }

    default BlockRayTraceResult func_217296_a(Vector3d from, Vector3d to, BlockPos pos, VoxelShape shape, BlockState state) {
        if (shape == null || shape.func_197766_b()) {
            return null;
        }
        // The state is unused, so the face always comes from this shape; Minecraft may take the
        // face from the block's ray-trace shape when that is hit nearer.
        return rayTraceBoxes(from, to, pos, shape.func_197756_d());
    }

    /** Nearest hit of the segment on the given block-local boxes, or null. */
    static BlockRayTraceResult rayTraceBoxes(Vector3d from, Vector3d to, BlockPos pos, List<AxisAlignedBB> localBoxes) {
        BlockRayTraceResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AxisAlignedBB local : localBoxes) {
            AxisAlignedBB box = local.func_186670_a(pos);
            Optional<Vector3d> hit = box.func_216365_b(from, to);
            if (!hit.isPresent()) {
                continue;
            }
            Vector3d point = hit.get();
            double dist = point.func_72436_e(from);
            if (dist < bestDist) {
                bestDist = dist;
                // The inside flag is always false; Minecraft's shape trace reports a segment
                // starting inside the shape as an inside hit just past its start.
                best = new BlockRayTraceResult(point, faceOf(box, point), pos, false);
            }
        }
        return best;
    }

    static Direction faceOf(AxisAlignedBB box, Vector3d p) {
        double e = 1.0E-6D;
        if (Math.abs(p.field_72450_a - box.field_72340_a) < e) return Direction.WEST;
        if (Math.abs(p.field_72450_a - box.field_72336_d) < e) return Direction.EAST;
        if (Math.abs(p.field_72448_b - box.field_72338_b) < e) return Direction.DOWN;
        if (Math.abs(p.field_72448_b - box.field_72337_e) < e) return Direction.UP;
        if (Math.abs(p.field_72449_c - box.field_72339_c) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }
}
