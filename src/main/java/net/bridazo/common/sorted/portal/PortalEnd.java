/*
 * Names the ends of a portal with lowercase serialized names; other() swaps PRIMARY and SECONDARY
 * and maps NONE to itself. The nested Safe enum has only the two real ends, and each one maps back
 * to its PortalEnd through getOriginal().
 */
package net.bridazo.common.sorted.portal;

import net.minecraft.util.IStringSerializable;

public enum PortalEnd implements IStringSerializable {
    NONE("none"),
    PRIMARY("primary"),
    SECONDARY("secondary");

    private final String name;

    PortalEnd(String name) {
        this.name = name;
    }

    public String toString() {
        return this.func_176610_l();
    }

    public String func_176610_l() {
        return this.name;
    }

    public PortalEnd other() {
        if (this == PRIMARY)
            return SECONDARY;
        if (this == SECONDARY)
            return PRIMARY;
        return NONE;
    }

    /**
     * Leaves out NONE, so a value of this type is always a real portal end.
     */
    public enum Safe {
        PRIMARY(PortalEnd.PRIMARY),
        SECONDARY(PortalEnd.SECONDARY),
        ;

        private final PortalEnd original;

        Safe(PortalEnd original) {
            this.original = original;
        }

        public PortalEnd getOriginal() {
            return original;
        }
    }
}
