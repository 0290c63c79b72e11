// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.button;

import java.util.Locale;

import net.minecraft.util.IStringSerializable;

public enum ButtonMode implements IStringSerializable {
    NORMAL, PERSISTENT, TOGGLE;

    public ButtonMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    @Override
    public String func_176610_l() {
        return name().toLowerCase(Locale.ROOT);
    }
}
