// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.settings;

/** A named key with its key code, held state and a count of presses not yet consumed. */
public class KeyBinding {
    private final String description;
    private final String category;
    private int keyCode;
    private boolean down;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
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
        if (value && !down) pressTime++;
        this.down = value;
    }

    public int getKeyCode() { return keyCode; }
    public void setKeyCode(int keyCode) { this.keyCode = keyCode; }
}
