/*
 * Client-side static state for one interactive selection on a clipbrush zone, either a boundary
 * box in quarter-block coordinates or a passage range in pixel coordinates on one face. A start
 * method sets the zone, slot and mode. Update calls then build a candidate range in sx..ez from
 * the pointed-at point. The first confirmSelection fixes the start, and the second sends the final
 * range to the server and clears everything. Because every field is static, only one selection
 * exists at a time, and getBox or getPassagePreview read the same fields for display.
 */
package net.ralvazo.common.sorted.clipbrush;

import net.ralvazo.network.ClipbrushNetwork;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * Surface-targeted interactive box and passage selection for one clipbrush boundary.
 *
 * <p>Boundaries are selected in quarter-block coordinates, passages in Minecraft
 * pixel coordinates on a single face.</p>
 */
public final class ClipbrushZoneSelectionClient {

    public static final int MAX_FIELD_SIZE = 64;
    public static final int MAX_DISTANCE_FROM_BLOCK = MAX_FIELD_SIZE;

    /** Bound of a boundary coordinate, in quarter blocks. */
    private static final int MAX_Q = 252;

    /** Largest extent from the first point, in quarter blocks. */
    private static final int MAX_SIZE_Q = 252;

    /** Bound of a passage coordinate, in Minecraft pixels (64 blocks x 16 pixels). */
    private static final int MAX_P = 64 * 16;

    /**
     * BOUNDARY edits a quarter-block box read through getBox; PASSAGE edits a pixel range read
     * through getPassagePreview.
     */
    public enum Mode { BOUNDARY, PASSAGE }

    /**
     * Grid step for passage cells, ordered coarse to fine; changePassageSnap steps by ordinal, so
     * this order is the cycling order.
     */
    public enum PassageSnap {
        FULL(16, "Full"), HALF(8, "Half"), QUARTER(4, "Quarter"), PIXEL(1, "Pixel");
        private final int pixels;
        private final String label;
        PassageSnap(int pixels, String label) {
            this.pixels = pixels;
            this.label = label;
        }
        public int pixels() {
            return pixels;
        }
        public String label() {
            return label;
        }
    }

    /**
     * Null when no selection is active; updates and confirm do nothing, or stop, while it is null.
     */
    private static ClipbrushZoneTileEntity selected;
    private static Mode mode = Mode.BOUNDARY;
    private static int boundaryIndex;
    private static ClipbrushPassage.Type passageType = ClipbrushPassage.Type.ENTRANCE;
    private static int passageIndex;
    /**
     * Fixed at the first confirm; after that, passage updates on any other face are rejected.
     */
    private static Direction passageFace = Direction.NORTH;
    private static Direction candidateFace = Direction.NORTH;
    private static PassageSnap passageSnap = PassageSnap.FULL;
    /**
     * Clamped, unsnapped pixel of the latest passage update, kept so a snap change can re-snap it.
     */
    private static int candidateRawX, candidateRawY, candidateRawZ;
    private static int startRawX, startRawY, startRawZ;
    /**
     * Snapped start cell from the first passage confirm; in the end phase the candidate is the
     * union of this cell and the current cell.
     */
    private static int startMinX, startMinY, startMinZ, startMaxX, startMaxY, startMaxZ;
    /**
     * Current candidate: in boundary mode s is the first corner and e the second, in passage mode
     * they are inclusive minimum and maximum.
     */
    private static int sx, sy, sz, ex, ey, ez;
    /**
     * Stays false until an update succeeds; confirm is ignored and both previews return null until
     * then.
     */
    private static boolean hasCandidate;
    private static boolean selectingEnd;

    private ClipbrushZoneSelectionClient() {}

    /**
     * Also validates the zone: if func_145837_r is true, the world is null or the tile at its
     * position is another object, the local state is cleared without sending an abort packet.
     */
    public static boolean isSelecting() {
        if (selected == null) return false;
        if (selected.func_145837_r()
                || selected.func_145831_w() == null
                || selected.func_145831_w().func_175625_s(selected.func_174877_v()) != selected) {
            stopSelecting();
            return false;
        }
        return true;
    }

    /**
     * Plain identity check with no validity test; passing null returns true when nothing is
     * selected.
     */
    public static boolean isSelecting(ClipbrushZoneTileEntity z) { return selected == z; }
    public static ClipbrushZoneTileEntity selected() { return selected; }
    public static Mode mode() { return mode; }
    public static boolean isPassageSelecting() { return isSelecting() && mode == Mode.PASSAGE; }

    /**
     * The boundary index is clamped to [0, count-1]; with a count of 0 the inner min gives -1 and
     * the outer max turns it into 0.
     */
    public static void startSelecting(ClipbrushZoneTileEntity zone, int boundary) {
        selected = zone;
        boundaryIndex = Math.max(0, Math.min(zone.getBoundaryCount() - 1, boundary));
        mode = Mode.BOUNDARY;
        passageIndex = 0;
        passageType = ClipbrushPassage.Type.ENTRANCE;
        hasCandidate = false;
        selectingEnd = false;
    }

    public static void startSelecting(ClipbrushZoneTileEntity zone) { startSelecting(zone, 0); }

    /**
     * A null type becomes ENTRANCE and a negative index becomes 0; the snap and the stored raw and
     * start points are also reset.
     */
    public static void startPassageSelecting(ClipbrushZoneTileEntity zone, int boundary,
                                             ClipbrushPassage.Type type, int index) {
        selected = zone;
        boundaryIndex = Math.max(0, Math.min(zone.getBoundaryCount() - 1, boundary));
        mode = Mode.PASSAGE;
        passageType = type == null ? ClipbrushPassage.Type.ENTRANCE : type;
        passageIndex = Math.max(0, index);
        hasCandidate = false;
        selectingEnd = false;
        passageSnap = PassageSnap.FULL;
        candidateRawX = candidateRawY = candidateRawZ = 0;
        startRawX = startRawY = startRawZ = 0;
        startMinX = startMinY = startMinZ = startMaxX = startMaxY = startMaxZ = 0;
    }

    public static int boundaryIndex() { return boundaryIndex; }
    public static ClipbrushPassage.Type passageType() { return passageType; }
    public static int passageIndex() { return passageIndex; }
    public static PassageSnap passageSnap() { return passageSnap; }

    /**
     * Moves one step in the sign of direction and stops at the ends, so FULL with -3 stays FULL
     * and returns unchanged, while FULL with +5 becomes HALF.
     */
    public static PassageSnap changePassageSnap(int direction) {
        PassageSnap[] values = PassageSnap.values();
        int next = Math.max(0, Math.min(values.length - 1,
                passageSnap.ordinal() + Integer.signum(direction)));
        if (next == passageSnap.ordinal()) return passageSnap;
        passageSnap = values[next];
        if (mode == Mode.PASSAGE) {
            if (selectingEnd) {
                // In the end phase the start cell is re-snapped from the raw start, and the
                // candidate shrinks to that cell until the next update.
                int[] range = passageCellRange(passageFace, startRawX, startRawY, startRawZ,
                        passageSnap.pixels());
                startMinX = range[0]; startMinY = range[1]; startMinZ = range[2];
                startMaxX = range[3]; startMaxY = range[4]; startMaxZ = range[5];
                sx = startMinX; sy = startMinY; sz = startMinZ;
                ex = startMaxX; ey = startMaxY; ez = startMaxZ;
                hasCandidate = true;
            } else if (hasCandidate) {
                int[] range = passageCellRange(candidateFace, candidateRawX, candidateRawY,
                        candidateRawZ, passageSnap.pixels());
                applyRange(range);
            }
        }
        return passageSnap;
    }

    public static boolean isEditingPassageSlot(ClipbrushZoneTileEntity zone, int boundary,
                                               ClipbrushPassage.Type type, int index) {
        return isPassageSelecting() && selected == zone && boundaryIndex == boundary
                && passageType == type && passageIndex == index;
    }

    /**
     * Before the first confirm both corners follow the pointer. After it, the end is kept within
     * MAX_SIZE_Q of the start and within ±MAX_Q; for example, sx = 200 and x = -100 give a lower
     * bound of max(-252, -52), so ex = -52.
     */
    public static void updateSelectedQuarter(int x, int y, int z) {
        if (mode != Mode.BOUNDARY) return;
        if (selected == null) { stopSelecting(); return; }
        if (selected.func_145837_r()) { abort(); return; }
        x = clamp(x, -MAX_Q, MAX_Q);
        y = clamp(y, -MAX_Q, MAX_Q);
        z = clamp(z, -MAX_Q, MAX_Q);
        if (selectingEnd) {
            ex = clamp(x, Math.max(-MAX_Q, sx - MAX_SIZE_Q), Math.min(MAX_Q, sx + MAX_SIZE_Q));
            ey = clamp(y, Math.max(-MAX_Q, sy - MAX_SIZE_Q), Math.min(MAX_Q, sy + MAX_SIZE_Q));
            ez = clamp(z, Math.max(-MAX_Q, sz - MAX_SIZE_Q), Math.min(MAX_Q, sz + MAX_SIZE_Q));
        } else { sx = x; sy = y; sz = z; ex = x; ey = y; ez = z; }
        hasCandidate = true;
    }

    /**
     * Returns false when the update is not used. In the end phase the range grows to cover both
     * the start cell and the current cell.
     */
    public static boolean updatePassageCandidate(Direction face, int x, int y, int z) {
        if (mode != Mode.PASSAGE || selected == null || face == null) return false;
        if (selected.func_145837_r()) { abort(); return false; }
        if (selectingEnd && face != passageFace) return false;
        candidateFace = face;
        x = clamp(x, -MAX_P, MAX_P);
        y = clamp(y, -MAX_P, MAX_P);
        z = clamp(z, -MAX_P, MAX_P);
        candidateRawX = x; candidateRawY = y; candidateRawZ = z;
        int[] range = passageCellRange(face, x, y, z, passageSnap.pixels());
        if (selectingEnd) {
            sx = Math.min(startMinX, range[0]); sy = Math.min(startMinY, range[1]);
            sz = Math.min(startMinZ, range[2]); ex = Math.max(startMaxX, range[3]);
            ey = Math.max(startMaxY, range[4]); ez = Math.max(startMaxZ, range[5]);
        } else {
            applyRange(range);
        }
        hasCandidate = true;
        return true;
    }

    /**
     * The first call freezes the start (a boundary collapses its end onto it), and the second call
     * sends the range and resets. An update must come first because hasCandidate gates both calls.
     */
    public static void confirmSelection() {
        if (selected == null || !hasCandidate) return;
        if (!selectingEnd) {
            selectingEnd = true;
            if (mode == Mode.PASSAGE) {
                passageFace = candidateFace;
                startRawX = candidateRawX; startRawY = candidateRawY; startRawZ = candidateRawZ;
                startMinX = sx; startMinY = sy; startMinZ = sz;
                startMaxX = ex; startMaxY = ey; startMaxZ = ez;
            } else { ex = sx; ey = sy; ez = sz; }
            return;
        }
        if (mode == Mode.PASSAGE)
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.EndPassageSelectionPacket(
                    selected.func_174877_v(), boundaryIndex, passageType, passageIndex,
                    passageFace, sx, sy, sz, ex, ey, ez));
        else
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.EndSelectionPacket(
                    selected.func_174877_v(), boundaryIndex, sx, sy, sz, ex, ey, ez));
        stopSelecting();
    }

    /**
     * Notifies the server only if a zone is set, then clears the local state.
     */
    public static void abort() {
        if (selected != null)
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.AbortSelectionPacket(selected.func_174877_v()));
        stopSelecting();
    }

    /**
     * Only local; passageType and sx..ez keep stale values, but hasCandidate = false hides them
     * and the start methods and updates overwrite them.
     */
    public static void stopSelecting() {
        selected = null; boundaryIndex = 0; hasCandidate = false; selectingEnd = false;
        mode = Mode.BOUNDARY;
        passageIndex = 0; passageFace = Direction.NORTH; candidateFace = Direction.NORTH; passageSnap = PassageSnap.FULL;
        candidateRawX = candidateRawY = candidateRawZ = 0;
        startRawX = startRawY = startRawZ = 0;
        startMinX = startMinY = startMinZ = startMaxX = startMaxY = startMaxZ = 0;
    }

    /**
     * Before the first confirm the box covers only the start quarter.
     */
    public static AxisAlignedBB getBox() {
        if (mode != Mode.BOUNDARY || !hasCandidate) return null;
        int ax = selectingEnd ? ex : sx, ay = selectingEnd ? ey : sy, az = selectingEnd ? ez : sz;
        return box(sx, sy, sz, ax, ay, az);
    }

    public static ClipbrushPassage getPassagePreview() {
        if (mode != Mode.PASSAGE || !hasCandidate) return null;
        Direction face = selectingEnd ? passageFace : candidateFace;
        return new ClipbrushPassage(passageType, face, sx, sy, sz, ex, ey, ez);
    }

    /**
     * ORs every coordinate and tests the low two bits, so the result is true when any coordinate
     * is not a multiple of 4; for example, sx = 5 gives 5 & 3 = 1.
     */
    public static boolean hasFractionalSelection() {
        return hasCandidate && ((sx | sy | sz | (selectingEnd ? ex : sx)
                | (selectingEnd ? ey : sy) | (selectingEnd ? ez : sz)) & 3) != 0;
    }

    /**
     * The two axes lying in the face are snapped to a cell of size step, while the face's own axis
     * keeps the exact point. For a face on axis Z with x = 37 and step 16, floorDiv gives 2, so x
     * spans 32..47; for x = -1 it spans -16..-1.
     */
    private static int[] passageCellRange(Direction face, int x, int y, int z, int step) {
        int minX = x, minY = y, minZ = z, maxX = x, maxY = y, maxZ = z;
        if (face.func_176740_k() != Direction.Axis.X) {
            minX = snapCell(x, step); maxX = minX + step - 1;
        }
        if (face.func_176740_k() != Direction.Axis.Y) {
            minY = snapCell(y, step); maxY = minY + step - 1;
        }
        if (face.func_176740_k() != Direction.Axis.Z) {
            minZ = snapCell(z, step); maxZ = minZ + step - 1;
        }
        return new int[] { minX, minY, minZ, maxX, maxY, maxZ };
    }

    private static int snapCell(int value, int step) {
        // A step of 1 or less leaves the value unsnapped; floorDiv rounds negative values down
        // rather than toward zero.
        if (step <= 1) return value;
        return Math.floorDiv(value, step) * step;
    }

    private static void applyRange(int[] range) {
        sx = range[0]; sy = range[1]; sz = range[2];
        ex = range[3]; ey = range[4]; ez = range[5];
    }

    /**
     * Quarter units are divided by 4, and the max side adds a full block; for example, x from 4 to
     * 9 becomes 1.0 to 3.25.
     */
    private static AxisAlignedBB box(int ax, int ay, int az, int bx, int by, int bz) {
        return new AxisAlignedBB(Math.min(ax, bx) / 4.0, Math.min(ay, by) / 4.0, Math.min(az, bz) / 4.0,
                Math.max(ax, bx) / 4.0 + 1.0, Math.max(ay, by) / 4.0 + 1.0, Math.max(az, bz) / 4.0 + 1.0);
    }

    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
}
