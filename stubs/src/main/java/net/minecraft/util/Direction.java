// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.util.math.vector.Vector3i;

public enum Direction implements IStringSerializable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vector3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vector3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vector3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vector3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vector3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vector3i(1, 0, 0));

    private static final Direction[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    private final int index;
    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vector3i vec;

    Direction(int index, int opposite, int horizontalIndex, String name, AxisDirection ad, Axis axis, Vector3i vec) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axisDirection = ad;
        this.axis = axis;
        this.vec = vec;
    }

    public int func_176745_a() { return index; }
    public int func_176736_b() { return horizontalIndex; }
    public AxisDirection func_176743_c() { return axisDirection; }
    public Direction func_176734_d() { return values()[opposite]; }
    public Axis func_176740_k() { return axis; }
    public Vector3i func_176730_m() { return vec; }
    public int func_82601_c() { return vec.func_177958_n(); }
    public int func_96559_d() { return vec.func_177956_o(); }
    public int func_82599_e() { return vec.func_177952_p(); }
    public String func_176742_j() { return name; }
    @Override
    public String func_176610_l() { return name; }

    /** Clockwise around Y (seen from above). */
    public Direction func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** Counter-clockwise around Y. */
    public Direction func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case EAST: return NORTH;
            case SOUTH: return EAST;
            case WEST: return SOUTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public static Direction func_82600_a(int index) {
        return values()[Math.abs(index % 6)];
    }

    public static Direction func_176731_b(int horizontalIndex) {
        return HORIZONTALS[Math.abs(horizontalIndex % 4)];
    }

    public static Direction func_176733_a(double angle) {
        return func_176731_b((int) Math.floor(angle / 90.0D + 0.5D) & 3);
    }

    public static Direction func_176739_a(String name) {
        if (name == null) return null;
        for (Direction d : values()) if (d.name.equals(name.toLowerCase(Locale.ROOT))) return d;
        return null;
    }

    public static Direction func_211699_a(Axis axis, AxisDirection ad) {
        for (Direction d : values()) if (d.axis == axis && d.axisDirection == ad) return d;
        throw new IllegalArgumentException("No such direction: " + ad + " " + axis);
    }

    @javax.annotation.Nullable
    public static Direction func_218383_a(int x, int y, int z) {
        for (Direction d : values()) if (d.func_82601_c() == x && d.func_96559_d() == y && d.func_82599_e() == z) return d;
        return null;
    }

    public static Direction func_210769_a(double x, double y, double z) {
        return func_176737_a_(x, y, z);
    }

    private static Direction func_176737_a_(double x, double y, double z) {
        Direction best = NORTH;
        // For (0, 0, 0) this picks DOWN, the first face whose 0 beats negative infinity, whereas
        // the game starts from the smallest positive float and so returns NORTH.
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double v = x * d.func_82601_c() + y * d.func_96559_d() + z * d.func_82599_e();
            if (v > max) {
                max = v;
                best = d;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements IStringSerializable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean func_200128_b() { return this == Y; }
        public boolean func_176722_c() { return this != Y; }
        @Override
        public String func_176610_l() { return name; }

        @Override
        public boolean test(Direction d) {
            return d != null && d.func_176740_k() == this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"), NEGATIVE(-1, "Towards negative");

        private final String description;

        /**
         * The offset is dropped here; the game keeps it for its offset getter.
         */
        AxisDirection(int offset, String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}),
        VERTICAL(new Direction[]{UP, DOWN});

        private final Direction[] faces;

        Plane(Direction[] faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction d) {
            if (d == null) return false;
            for (Direction f : faces) if (f == d) return true;
            return false;
        }

        @Override
        public Iterator<Direction> iterator() {
            return java.util.Arrays.asList(faces).iterator();
        }
    }
}
