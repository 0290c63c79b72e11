// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

public enum TurretState {
    RESTING, OPENING, SHOOTING, LOST_TARGET, CLOSING, FALLING, DEAD;

    /** Upright (not knocked over). */
    public boolean isStanding() {
        return this != FALLING && this != DEAD;
    }

    /** Wings out. */
    public boolean wingsOpen() {
        return this == OPENING || this == SHOOTING || this == LOST_TARGET;
    }
}
