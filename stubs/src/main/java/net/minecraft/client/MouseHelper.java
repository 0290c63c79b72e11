// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client;

public class MouseHelper {
    /** Whether the mouse is grabbed (tests can set it). */
    public boolean grabbed = true;

    /** is mouse grabbed */
    public boolean func_198035_h() { return grabbed; }
}
