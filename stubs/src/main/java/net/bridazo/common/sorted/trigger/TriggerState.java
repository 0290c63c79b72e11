// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

import java.util.Locale;

import net.minecraft.util.IStringSerializable;

/** Shown state of a trigger: NULL while it has no field. */
public enum TriggerState implements IStringSerializable {
    NULL, ACTIVE, INACTIVE;

    public static TriggerState fromActive(boolean active) {
        return active ? ACTIVE : INACTIVE;
    }

    /** Whether this state shows the given activity. */
    public boolean isActive(boolean active) {
        return this == fromActive(active);
    }

    @Override
    public String func_176610_l() {
        return name().toLowerCase(Locale.ROOT);
    }
}
