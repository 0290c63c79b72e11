// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.math;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;

/** A base shape plus named parts; a variant is the base joined with one part. */
public class VoxelShapeGroup {
    private VoxelShape shape;
    private final Map<String, VoxelShape> parts;

    public VoxelShapeGroup(VoxelShape shape, Map<String, VoxelShape> parts) {
        this.shape = shape;
        this.parts = new LinkedHashMap<>(parts);
    }

    public VoxelShape getShape() {
        return shape;
    }

    public VoxelShape getPart(String name) {
        VoxelShape part = parts.get(name);
        return part == null ? VoxelShapes.func_197880_a() : part;
    }

    public VoxelShape getVariant(String name) {
        VoxelShape part = parts.get(name);
        return part == null ? shape : VoxelShapes.func_197872_a(shape, part);
    }

    /** Transforms every box of the base and the parts by the matrix (axis-aligned bounds). */
    public VoxelShapeGroup transform(Mat4 matrix) {
        shape = transformShape(shape, matrix);
        for (Map.Entry<String, VoxelShape> e : parts.entrySet()) e.setValue(transformShape(e.getValue(), matrix));
        return this;
    }

    private static VoxelShape transformShape(VoxelShape in, Mat4 matrix) {
        VoxelShape out = VoxelShapes.func_197880_a();
        for (AxisAlignedBB box : in.func_197756_d()) {
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
            for (int i = 0; i < 8; i++) {
                Vec3 p = matrix.transform(new Vec3((i & 1) == 0 ? box.field_72340_a : box.field_72336_d,
                        (i & 2) == 0 ? box.field_72338_b : box.field_72337_e,
                        (i & 4) == 0 ? box.field_72339_c : box.field_72334_f));
                minX = Math.min(minX, p.x); minY = Math.min(minY, p.y); minZ = Math.min(minZ, p.z);
                maxX = Math.max(maxX, p.x); maxY = Math.max(maxY, p.y); maxZ = Math.max(maxZ, p.z);
            }
            out = VoxelShapes.func_197872_a(out, VoxelShapes.func_197873_a(round(minX), round(minY), round(minZ),
                    round(maxX), round(maxY), round(maxZ)));
        }
        return out;
    }

    private static double round(double v) {
        return Math.round(v * 1.0E6) / 1.0E6;
    }

    @Override
    public VoxelShapeGroup clone() {
        return new VoxelShapeGroup(shape, parts);
    }

    public static class Builder {
        private final List<VoxelShape> base = new ArrayList<>();
        private final Map<String, VoxelShape> parts = new LinkedHashMap<>();

        public Builder add(VoxelShape shape) {
            base.add(shape);
            return this;
        }

        /** Box in sixteenths of a block. */
        public Builder add(double x1, double y1, double z1, double x2, double y2, double z2) {
            return add(Block.func_208617_a(x1, y1, z1, x2, y2, z2));
        }

        public Builder addPart(String name, VoxelShape shape) {
            parts.put(name, shape);
            return this;
        }

        public Builder addPart(String name, double x1, double y1, double z1, double x2, double y2, double z2) {
            return addPart(name, Block.func_208617_a(x1, y1, z1, x2, y2, z2));
        }

        public VoxelShapeGroup build() {
            VoxelShape s = VoxelShapes.func_197880_a();
            for (VoxelShape b : base) s = VoxelShapes.func_197872_a(s, b);
            return new VoxelShapeGroup(s, parts);
        }
    }
}
