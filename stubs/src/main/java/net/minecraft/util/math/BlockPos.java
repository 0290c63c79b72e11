// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;

public class BlockPos extends Vector3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(Vector3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public BlockPos(Vector3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public static long func_218289_a(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public long func_218275_a() {
        return func_218289_a(func_177958_n(), func_177956_o(), func_177952_p());
    }

    public static BlockPos func_218283_e(long l) {
        int x = (int) (l >> 38);
        int y = (int) (l << 52 >> 52);
        int z = (int) (l << 26 >> 38);
        return new BlockPos(x, y, z);
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177984_a() { return func_177972_a(Direction.UP); }

    public BlockPos func_177972_a(Direction d) {
        return func_177967_a(d, 1);
    }

    public BlockPos func_177967_a(Direction d, int n) {
        return n == 0 ? this : new BlockPos(func_177958_n() + d.func_82601_c() * n, func_177956_o() + d.func_96559_d() * n, func_177952_p() + d.func_82599_e() * n);
    }

    public BlockPos func_185334_h() {
        return this;
    }

    /**
     * Builds the whole box at once as a list of new positions, whereas Minecraft walks it lazily
     * and hands back one reused mutable position, so stored results differ.
     */
    public static Iterable<BlockPos> func_191531_b(int x1, int y1, int z1, int x2, int y2, int z2) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) out.add(new BlockPos(x, y, z));
        return out;
    }

    public static Iterable<BlockPos> func_218278_a(BlockPos a, BlockPos b) {
        return func_191531_b(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    /**
     * Also built at once from separate positions, unlike Minecraft's lazy stream over one reused
     * mutable position.
     */
    public static Stream<BlockPos> func_218281_b(BlockPos a, BlockPos b) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : func_218278_a(a, b)) out.add(p);
        return out.stream();
    }

    public static Stream<BlockPos> func_239581_a_(AxisAlignedBB box) {
        return func_218281_b(new BlockPos(MathHelper.func_76128_c(box.field_72340_a), MathHelper.func_76128_c(box.field_72338_b), MathHelper.func_76128_c(box.field_72339_c)),
                new BlockPos(MathHelper.func_76128_c(box.field_72336_d), MathHelper.func_76128_c(box.field_72337_e), MathHelper.func_76128_c(box.field_72334_f)));
    }

    public static class Mutable extends BlockPos {
        public Mutable() {
            this(0, 0, 0);
        }

        public Mutable(int x, int y, int z) {
            super(x, y, z);
        }

        public Mutable func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(this);
        }
    }
}
