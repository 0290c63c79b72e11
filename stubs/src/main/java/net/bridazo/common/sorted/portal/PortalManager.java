// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Server-side register of open portals by gun UUID and end. */
public class PortalManager {
    private static final PortalManager INSTANCE = new PortalManager();

    private final Map<UUID, PortalPair> pairs = new HashMap<>();
    private final Map<UUID, Map<PortalEnd, Runnable>> scheduledPlacements = new HashMap<>();

    public static PortalManager getInstance() {
        return INSTANCE;
    }

    public PortalPair getPair(UUID uuid) {
        return pairs.get(uuid);
    }

    public PortalEntity get(UUID uuid, PortalEnd end) {
        PortalPair pair = pairs.get(uuid);
        return pair == null ? null : pair.get(end);
    }

    public boolean has(UUID uuid, PortalEnd end) {
        return get(uuid, end) != null;
    }

    /** Registers the portal under its gun and end, closing the one it replaces. */
    public void put(PortalEntity portal) {
        PortalEntity old = get(portal.getGunUUID(), portal.getEnd());
        if (old != null && old != portal) scheduleRemoval(old);
        pairs.computeIfAbsent(portal.getGunUUID(), k -> new PortalPair()).set(portal.getEnd(), portal);
    }

    /** Removes the portal from the register and from its world. */
    public void scheduleRemoval(PortalEntity portal) {
        PortalPair pair = pairs.get(portal.getGunUUID());
        if (pair != null && pair.get(portal.getEnd()) == portal) {
            pair.set(portal.getEnd(), null);
            if (pair.isEmpty()) pairs.remove(portal.getGunUUID());
        }
        if (portal.func_70089_S()) portal.func_70106_y();
    }

    public void clearScheduledPlacements(UUID uuid) {
        scheduledPlacements.remove(uuid);
    }
}
