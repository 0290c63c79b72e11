/*
 * Client-side state machine for picking a trigger's boundary box in quarter-block units. start
 * chooses the trigger and the slot set earlier by setPendingBoundaryIndex, and each update moves
 * the first corner. The first confirm fixes that corner, later updates move the opposite one, and
 * the second confirm sends both corners and the slot to the server. All state is static, so only
 * one selection exists at a time, and box and fractional read it for the preview.
 */
package net.ralvazo.common.sorted.trigger;

import net.ralvazo.network.ClipbrushNetwork;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;

public final class TriggerQuarterSelectionClient {
    /**
     * Each input coordinate is clamped to -252..252 quarter units, which is 63 blocks either way.
     */
    private static final int MAX_Q = 252;
    /**
     * Caps the distance of the second corner from the first on each axis.
     */
    private static final int MAX_SIZE_Q = 252;


    private static TriggerTileEntity selected;
    private static int sx;
    private static int sy;
    private static int sz;
    private static int ex;
    private static int ey;
    private static int ez;
    private static boolean candidate;
    private static boolean second;
    /**
     * The slot chosen before start; start moves it into boundaryIndex and resets it to 0, so it
     * applies to one selection only.
     */
    private static int pendingBoundaryIndex;
    private static int boundaryIndex;

    private TriggerQuarterSelectionClient() {}
    /**
     * Clamped to 0..5, which covers six boundary slots.
     */
    public static void setPendingBoundaryIndex(int index){pendingBoundaryIndex=Math.max(0,Math.min(5,index));}
    public static void start(TriggerTileEntity trigger) {
        selected = trigger;
        boundaryIndex=pendingBoundaryIndex;pendingBoundaryIndex=0;
        candidate = false;
        second = false;
    }

    public static void stop() {
        selected = null;
        boundaryIndex=0;
        candidate = false;
        second = false;
    }

    public static TriggerTileEntity selected() {
        return selected;
    }

    public static boolean active() {
        return selected != null;
    }
    public static int boundaryIndex(){return boundaryIndex;}

    public static void update(int x, int y, int z) {
        // Ends the selection when there is no trigger or func_145837_r() returns true.
        if (selected == null || selected.func_145837_r()) {
            stop();
            return;
        }

        x = clamp(x, -MAX_Q, MAX_Q);
        y = clamp(y, -MAX_Q, MAX_Q);
        z = clamp(z, -MAX_Q, MAX_Q);

        // Before the first confirm both corners follow the input; after it only the end corner
        // moves, kept within MAX_SIZE_Q of the start, so sx=200 limits ex to -52..252.
        if (second) {
            ex = clamp(x, Math.max(-MAX_Q, sx - MAX_SIZE_Q), Math.min(MAX_Q, sx + MAX_SIZE_Q));
            ey = clamp(y, Math.max(-MAX_Q, sy - MAX_SIZE_Q), Math.min(MAX_Q, sy + MAX_SIZE_Q));
            ez = clamp(z, Math.max(-MAX_Q, sz - MAX_SIZE_Q), Math.min(MAX_Q, sz + MAX_SIZE_Q));
        } else {
            sx = x;
            sy = y;
            sz = z;
            ex = x;
            ey = y;
            ez = z;
        }

        candidate = true;
    }

    /**
     * The first confirm with a candidate only locks the start corner and returns false; the second
     * sends the packet and returns true without clearing the selection.
     */
    public static boolean confirm() {
        if (selected == null || !candidate) return false;

        if (!second) {
            second = true;
            // Collapsing the end corner onto the start shows a single cell until the next update.
            ex = sx;
            ey = sy;
            ez = sz;
            return false;
        }

        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.EndTriggerSelectionPacket(selected.func_174877_v(), boundaryIndex, sx, sy, sz, ex, ey, ez));
        return true;
    }

    /**
     * Divides by 4 to get block coordinates but adds a whole 1.0 on the max side, so corners at 0
     * and 4 give a box from 0.0 to 2.0.
     */
    public static AxisAlignedBB box() {
        if (!candidate) return null;

        int ox = second ? ex : sx;
        int oy = second ? ey : sy;
        int oz = second ? ez : sz;

        // selection coordinates are in quarter-block units
        return new AxisAlignedBB(
                Math.min(sx, ox) / 4.0D,
                Math.min(sy, oy) / 4.0D,
                Math.min(sz, oz) / 4.0D,
                Math.max(sx, ox) / 4.0D + 1.0D,
                Math.max(sy, oy) / 4.0D + 1.0D,
                Math.max(sz, oz) / 4.0D + 1.0D
        );
    }

    public static boolean fractional() {
        if (!candidate) return false;

        int ox = second ? ex : sx;
        int oy = second ? ey : sy;
        int oz = second ? ez : sz;

        // A corner that is not a multiple of 4 has a low bit set, so 5 gives 5 & 3 = 1 and counts
        // as fractional, while -4 keeps both low bits clear in two's complement and does not.
        return ((sx | sy | sz | ox | oy | oz) & 3) != 0;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
