// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.EnumMap;
import java.util.Map;

/** The (up to two) portals of one gun. */
public class PortalPair {
    private final Map<PortalEnd, PortalEntity> portals = new EnumMap<>(PortalEnd.class);

    public boolean has(PortalEnd end) {
        return portals.containsKey(end);
    }

    public PortalEntity get(PortalEnd end) {
        return portals.get(end);
    }

    public void set(PortalEnd end, PortalEntity portal) {
        if (portal == null) portals.remove(end);
        else portals.put(end, portal);
    }

    public boolean isEmpty() {
        return portals.isEmpty();
    }
}
