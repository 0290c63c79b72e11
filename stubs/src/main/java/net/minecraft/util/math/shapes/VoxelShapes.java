// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.math.AxisAlignedBB;

public class VoxelShapes {
    private static final VoxelShape EMPTY = new VoxelShape(Collections.<AxisAlignedBB>emptyList());
    private static final VoxelShape FULL = new VoxelShape(Collections.singletonList(new AxisAlignedBB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape func_197880_a() {
        return EMPTY;
    }

    public static VoxelShape func_197868_b() {
        return FULL;
    }

    public static VoxelShape func_197881_a(AxisAlignedBB box) {
        return new VoxelShape(Collections.singletonList(box));
    }

    public static VoxelShape func_197873_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return func_197881_a(new AxisAlignedBB(x1, y1, z1, x2, y2, z2));
    }

    /**
     * Concatenates the box lists, keeping overlaps and duplicates; Minecraft merges the union into
     * a simplified shape.
     */
    public static VoxelShape func_197872_a(VoxelShape a, VoxelShape b) {
        List<AxisAlignedBB> out = new ArrayList<>(a.boxes);
        out.addAll(b.boxes);
        return new VoxelShape(out);
    }

    public static VoxelShape func_216384_a(VoxelShape first, VoxelShape... rest) {
        VoxelShape r = first;
        for (VoxelShape s : rest) r = func_197872_a(r, s);
        return r;
    }
}
