// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.settings;

/** A named key with its held state and a count of presses not yet consumed. */
public class KeyBinding {
    private boolean down;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
    }

    /** consumes one press; true if there was one */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** is held down */
    public boolean func_151470_d() { return down; }

    /** set held state (a new press counts once) */
    public void func_225593_a_(boolean value) {
        // The real setter only sets the held state and counts no press.
        if (value && !down) pressTime++;
        this.down = value;
    }
}
