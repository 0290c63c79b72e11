// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.button;

import java.util.Locale;

import net.minecraft.util.IStringSerializable;

public enum QuadBlockCorner implements IStringSerializable {
    UP_LEFT(90, true, false),
    UP_RIGHT(0, true, true),
    DOWN_LEFT(180, false, false),
    DOWN_RIGHT(270, false, true);

    private final int rot;
    private final boolean up;
    private final boolean right;

    QuadBlockCorner(int rot, boolean up, boolean right) {
        this.rot = rot;
        this.up = up;
        this.right = right;
    }

    /** Rotation of this corner's part in degrees. */
    public int getRot() {
        return rot;
    }

    public boolean isUp() {
        return up;
    }

    public boolean isRight() {
        return right;
    }

    @Override
    public String func_176610_l() {
        return name().toLowerCase(Locale.ROOT);
    }
}
