// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client;

/** A window of fixed scaled size 427x240 (854x480 at GUI scale 2). */
public class MainWindow {
    public static final int SCALED_WIDTH = 427;
    public static final int SCALED_HEIGHT = 240;

    /** scaled width */
    public int func_198107_o() { return SCALED_WIDTH; }
    /** scaled height */
    public int func_198087_p() { return SCALED_HEIGHT; }
}
