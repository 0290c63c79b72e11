/*
 * Immutable value for one straight laser beam piece between two points, with a 24-bit RGB colour
 * and a flag for fading out at the end; the shorter constructors default to red and no fade.
 */
package net.ralvazo.common.sorted.laser;

import net.minecraft.util.math.vector.Vector3d;

public class LaserSegment {
    public static final int DEFAULT_RED = 0xFF0000;

    private final Vector3d start;
    private final Vector3d end;
    private final int colorRgb;
    private final boolean fadeAtEnd;

    public LaserSegment(Vector3d start, Vector3d end) {
        this(start, end, DEFAULT_RED, false);
    }

    public LaserSegment(Vector3d start, Vector3d end, int colorRgb) {
        this(start, end, colorRgb, false);
    }

    public LaserSegment(Vector3d start, Vector3d end, int colorRgb, boolean fadeAtEnd) {
        this.start = start;
        this.end = end;
        // The mask drops any alpha byte: 0x80FF8800 is stored as 0xFF8800.
        this.colorRgb = colorRgb & 0xFFFFFF;
        this.fadeAtEnd = fadeAtEnd;
    }

    public Vector3d getStart() {
        return start;
    }

    public Vector3d getEnd() {
        return end;
    }

    public int getColorRgb() {
        return colorRgb;
    }

    public boolean shouldFadeAtEnd() {
        return fadeAtEnd;
    }

    public double length() {
        return start.func_72438_d(end);
    }
}
