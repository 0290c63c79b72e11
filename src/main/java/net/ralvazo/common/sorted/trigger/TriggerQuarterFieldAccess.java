/*
 * Per-slot boundary access for a trigger with up to MAX_BOUNDARIES slots, each holding a field set
 * from start and end integers, a box form and a mode. PortalTriggerConfiguration reads and writes
 * the count, the modes and hasField through it.
 */
package net.ralvazo.common.sorted.trigger;

import net.minecraft.util.math.AxisAlignedBB;

public interface TriggerQuarterFieldAccess {
    int MAX_BOUNDARIES = 6;

    int glacier$getBoundaryCount();

    void glacier$setBoundaryCount(int count);

    void glacier$setQuarterField(int index, int sx, int sy, int sz, int ex, int ey, int ez);

    int[] glacier$getQuarterField(int index);

    boolean glacier$hasField(int index);

    boolean glacier$hasFractionalField(int index);

    AxisAlignedBB glacier$getField(int index);

    int glacier$getBoundaryMode(int index);

    void glacier$setBoundaryMode(int index, int mode);

    /**
     * The forms without an index act on slot 0.
     */
    default void glacier$setQuarterField(int sx, int sy, int sz, int ex, int ey, int ez) {
        glacier$setQuarterField(0, sx, sy, sz, ex, ey, ez);
    }

    default int[] glacier$getQuarterField() {
        return glacier$getQuarterField(0);
    }

    /**
     * True when any slot below the current boundary count reports a fractional field.
     */
    default boolean glacier$hasFractionalField() {
        for (int i = 0; i < glacier$getBoundaryCount(); i++) {
            if (glacier$hasFractionalField(i)) return true;
        }
        return false;
    }
}
