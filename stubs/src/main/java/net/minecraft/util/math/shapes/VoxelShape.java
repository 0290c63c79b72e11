// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.Optional;

import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;

/** A union of boxes in block-local coordinates. */
public class VoxelShape {
    final List<AxisAlignedBB> boxes;

    public VoxelShape(List<AxisAlignedBB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public boolean func_197766_b() {
        return boxes.isEmpty();
    }

    public List<AxisAlignedBB> func_197756_d() {
        return boxes;
    }

    public AxisAlignedBB func_197752_a() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AxisAlignedBB r = boxes.get(0);
        for (AxisAlignedBB b : boxes) r = r.func_111270_a(b);
        return r;
    }

    /**
     * Returns the same boxes unchanged; Minecraft merges them into fewer boxes.
     */
    public VoxelShape func_197753_c() {
        return this;
    }

    public VoxelShape func_197751_a(double x, double y, double z) {
        List<AxisAlignedBB> out = new ArrayList<>();
        for (AxisAlignedBB b : boxes) out.add(b.func_72317_d(x, y, z));
        return new VoxelShape(out);
    }

    /** The first point where the segment start-end enters one of the boxes placed at pos, or null. */
    @javax.annotation.Nullable
    public BlockRayTraceResult func_212433_a(Vector3d start, Vector3d end, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vector3d delta = end.func_178788_d(start);
        if (delta.func_189985_c() < 1.0E-7D) return null;
        BlockRayTraceResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AxisAlignedBB local : boxes) {
            AxisAlignedBB box = local.func_186670_a(pos);
            if (box.func_72318_a(start)) {
                return new BlockRayTraceResult(start, Direction.func_210769_a(-delta.field_72450_a, -delta.field_72448_b, -delta.field_72449_c), pos, true);
            }
            Optional<Vector3d> hit = box.func_216365_b(start, end);
            if (hit.isPresent()) {
                double d = hit.get().func_72436_e(start);
                if (d < bestDist) {
                    bestDist = d;
                    best = new BlockRayTraceResult(hit.get(), faceOf(box, hit.get()), pos, false);
                }
            }
        }
        return best;
    }

    /**
     * Picks the box face nearest the hit point, a tie going to the earlier entry of dist;
     * Minecraft takes the face the segment actually crossed, which can differ at edges and
     * corners.
     */
    private static Direction faceOf(AxisAlignedBB b, Vector3d p) {
        double[] dist = {Math.abs(p.field_72448_b - b.field_72338_b), Math.abs(p.field_72448_b - b.field_72337_e),
                Math.abs(p.field_72449_c - b.field_72339_c), Math.abs(p.field_72449_c - b.field_72334_f),
                Math.abs(p.field_72450_a - b.field_72340_a), Math.abs(p.field_72450_a - b.field_72336_d)};
        int best = 0;
        for (int i = 1; i < 6; i++) if (dist[i] < dist[best]) best = i;
        return Direction.values()[best];
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
