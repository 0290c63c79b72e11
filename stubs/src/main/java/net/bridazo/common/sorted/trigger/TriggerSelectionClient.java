// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

/** Client side of selecting a trigger field. */
public class TriggerSelectionClient {
    private static TriggerTileEntity selecting;

    public static boolean isSelecting() {
        return selecting != null;
    }

    public static boolean isSelecting(TriggerTileEntity trigger) {
        return selecting != null && selecting == trigger;
    }

    public static void startSelecting(TriggerTileEntity trigger) {
        selecting = trigger;
    }

    public static void stopSelecting() {
        selecting = null;
    }

    public static void confirmSelection() {
        stopSelecting();
    }
}
