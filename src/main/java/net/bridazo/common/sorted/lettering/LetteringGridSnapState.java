/*
 * Holds one static grid-snap flag, off at start; toggle flips it and placement code reads it.
 */
package net.bridazo.common.sorted.lettering;

public final class LetteringGridSnapState {

    private static boolean enabled = false;

    private LetteringGridSnapState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void toggle() {
        enabled = !enabled;
    }
}
