// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Client-side register of the portals the client knows. */
public class ClientPortalManager {
    private static final ClientPortalManager INSTANCE = new ClientPortalManager();

    private final Map<UUID, PortalPair> pairs = new HashMap<>();

    public static ClientPortalManager getInstance() {
        return INSTANCE;
    }

    public PortalEntity get(UUID uuid, PortalEnd end) {
        PortalPair pair = pairs.get(uuid);
        return pair == null ? null : pair.get(end);
    }

    /** Whether the portal of that end is known (open or still opening). */
    public boolean hasFullOrPartial(UUID uuid, PortalEnd end) {
        return get(uuid, end) != null;
    }
}
