/*
 * Reads portal colours and skin IDs from an optional external skin mod through reflection, and
 * keeps appearance data for portal guns and tri-shot guns keyed by root UUID. resolve() looks up
 * the external methods once, lazily, and every getter falls back to null, a default colour or an
 * empty ID when a lookup or call fails. Roots owned by this client are remembered and their
 * appearance is sent over GlacierNetwork whenever a signature string of the current settings
 * changes. Appearances received for any root are stored and later turned into colours, preferring
 * the animated colour of the resolved skin at the current time over the stored RGB.
 */
package net.ralvazo.client.compat;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.ralvazo.network.GlacierNetwork;
import net.bridazo.common.sorted.portal.PortalEnd;

/**
 * Optional read-only bridge to CustomizablePortalGunSkins.
 *
 * <p>The project is loaded by class name so Customizable Portal Gun Skins remains an optional runtime
 * dependency. Reflection succeeds only when the external mod is installed on the client.</p>
 */
public final class CustomizablePortalGunSkinsCompat {
    /**
     * Each class is loaded by name inside resolve() without being initialized; if one cannot be
     * found, only the methods taken from it stay null.
     */
    private static final String RELAY_CLASS = "com.openai.portalmodskinsearch.relay.RelaySkinSync";
    private static final String OVERRIDE_SETTINGS_CLASS =
            "com.openai.portalmodskinsearch.config.PortalColorOverrideSettings";
    private static final String PORTAL_SKIN_SETTINGS_CLASS =
            "com.openai.portalmodskinsearch.portal.PortalSkinSettings";
    private static final String PORTAL_SKIN_CATALOG_CLASS =
            "com.openai.portalmodskinsearch.portal.PortalSkinCatalog";

    /**
     * Set only after all four lookups have been attempted, so a failed lookup is not retried; the
     * volatile fields let readers outside the lock see the methods published under it.
     */
    private static volatile boolean resolved;
    private static volatile Method getLocalPortalRgb;
    private static volatile Method overrideEnabled;
    private static volatile Method getPrimaryRgb;
    private static volatile Method getSecondaryRgb;
    private static volatile Method portalSkinSettingsGet;
    private static volatile Method portalSkinCatalogGet;

    /**
     * Roots this client registered as its own; each one is resent when settings change.
     */
    private static final Set<UUID> LOCAL_TRI_SHOT_ROOTS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> LOCAL_PORTAL_GUN_ROOTS = ConcurrentHashMap.newKeySet();
    /**
     * Latest appearance received for each root, replaced wholesale on every update.
     */
    private static final Map<UUID, TriShotAppearance> SYNCED_TRI_SHOT = new ConcurrentHashMap<>();
    private static final Map<UUID, PortalGunAppearance> SYNCED_PORTAL_GUN = new ConcurrentHashMap<>();
    /**
     * Last signature sent per root, one map per gun kind, used to skip sends whose settings have
     * not changed.
     */
    private static final Map<UUID, String> LAST_SENT = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_SENT_PORTAL_GUN = new ConcurrentHashMap<>();

    private CustomizablePortalGunSkinsCompat() {
    }

    /**
     * Returns null when end is null, the relay method is missing, the call throws, or the result
     * is not an Integer.
     */
    @Nullable
    public static Integer getLocalPortalRgb(PortalEnd end) {
        if (end == null) {
            return null;
        }
        resolve();
        Method method = getLocalPortalRgb;
        if (method == null) {
            return null;
        }
        try {
            Object value = method.invoke(null, end);
            return value instanceof Integer ? (Integer) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Null unless colour override is enabled; otherwise the tertiary skin's current animated
     * colour, falling back to the configured tertiary RGB.
     */
    @Nullable
    public static Integer getTertiaryPortalRgb() {
        if (!isPortalColorOverrideEnabled()) {
            return null;
        }
        Object skin = getTertiarySkinDefinition();
        Integer animated = colorAt(skin);
        return animated != null ? animated : TriShotCpgsSettings.getTertiaryRgb();
    }

    @Nullable
    public static Object getTertiarySkinDefinition() {
        return resolveSkin(TriShotCpgsSettings.getTertiarySkinId());
    }

    /**
     * Registering a root also sends its appearance, but only if it differs from the last one sent
     * for that root; repeated calls with unchanged settings send nothing.
     */
    public static void rememberLocalTriShotRoot(UUID root) {
        if (root == null) {
            return;
        }
        LOCAL_TRI_SHOT_ROOTS.add(root);
        sendLocalTriShotAppearanceIfChanged(root, false);
    }

    public static boolean isLocalTriShotRoot(UUID root) {
        return root != null && LOCAL_TRI_SHOT_ROOTS.contains(root);
    }

    public static void rememberLocalPortalGunRoot(UUID root) {
        if (root == null) {
            return;
        }
        LOCAL_PORTAL_GUN_ROOTS.add(root);
        sendLocalPortalGunAppearanceIfChanged(root, false);
    }

    /**
     * True when at least one of the relay lookup, skin-ID lookup or override-enabled lookup
     * resolved; the colour getters and the catalog are not checked.
     */
    public static boolean isAvailable() {
        resolve();
        return getLocalPortalRgb != null || portalSkinSettingsGet != null || overrideEnabled != null;
    }

    /**
     * Passes force true, so every remembered root is sent again even if its signature matches the
     * last one.
     */
    public static void onPortalSettingsChanged() {
        for (UUID root : LOCAL_TRI_SHOT_ROOTS) {
            sendLocalTriShotAppearanceIfChanged(root, true);
        }
        for (UUID root : LOCAL_PORTAL_GUN_ROOTS) {
            sendLocalPortalGunAppearanceIfChanged(root, true);
        }
    }

    /**
     * Resends the local primary/secondary/tertiary appearance settings.
     */
    public static void onTertiarySettingsChanged() {
        onPortalSettingsChanged();
    }

    /**
     * Skips entirely when the bridge is unavailable. The signature joins every sent value with
     * colons; with override on, the default colours and skins a and b it reads
     * true:365559:16553517:a:b.
     */
    private static void sendLocalPortalGunAppearanceIfChanged(UUID root, boolean force) {
        if (root == null || !isAvailable()) {
            return;
        }
        boolean enabled = isPortalColorOverrideEnabled();
        int primaryRgb = getConfiguredPortalRgb(PortalEnd.PRIMARY, 0x0593F7);
        int secondaryRgb = getConfiguredPortalRgb(PortalEnd.SECONDARY, 0xFC962D);
        String primarySkin = getLocalPortalSkinId(PortalEnd.PRIMARY);
        String secondarySkin = getLocalPortalSkinId(PortalEnd.SECONDARY);

        String signature = enabled + ":" + primaryRgb + ":" + secondaryRgb + ":" + primarySkin + ":" + secondarySkin;
        if (!force && signature.equals(LAST_SENT_PORTAL_GUN.get(root))) {
            return;
        }
        // The new signature is stored even on a forced send; force only bypasses the comparison
        // above.
        LAST_SENT_PORTAL_GUN.put(root, signature);
        GlacierNetwork.sendPortalGunCpgsAppearance(root, enabled, primaryRgb, secondaryRgb, primarySkin, secondarySkin);
    }

    /**
     * Unlike the portal-gun path this does not check isAvailable, and it adds the tertiary colour
     * masked to 24 bits plus the tertiary skin ID to both the signature and the packet.
     */
    private static void sendLocalTriShotAppearanceIfChanged(UUID root, boolean force) {
        if (root == null) {
            return;
        }
        boolean enabled = isPortalColorOverrideEnabled();
        int primaryRgb = getConfiguredPortalRgb(PortalEnd.PRIMARY, 0x0593F7);
        int secondaryRgb = getConfiguredPortalRgb(PortalEnd.SECONDARY, 0xFC962D);
        int tertiaryRgb = TriShotCpgsSettings.getTertiaryRgb() & 0xFFFFFF;
        String primarySkin = getLocalPortalSkinId(PortalEnd.PRIMARY);
        String secondarySkin = getLocalPortalSkinId(PortalEnd.SECONDARY);
        String tertiarySkin = TriShotCpgsSettings.getTertiarySkinId();

        String signature = enabled + ":" + primaryRgb + ":" + secondaryRgb + ":" + tertiaryRgb
                + ":" + primarySkin + ":" + secondarySkin + ":" + tertiarySkin;
        if (!force && signature.equals(LAST_SENT.get(root))) {
            return;
        }
        LAST_SENT.put(root, signature);
        GlacierNetwork.sendTriShotCpgsAppearance(root, enabled, primaryRgb, secondaryRgb, tertiaryRgb,
                primarySkin, secondarySkin, tertiarySkin);
    }

    /**
     * Stores what the network delivered for a root; the appearance constructor masks colours and
     * trims skin IDs.
     */
    public static void applySyncedTriShotAppearance(UUID root, boolean enabled, int primaryRgb, int secondaryRgb,
                                                    int tertiaryRgb, String primarySkin, String secondarySkin,
                                                    String tertiarySkin) {
        if (root == null) {
            return;
        }
        SYNCED_TRI_SHOT.put(root, new TriShotAppearance(enabled, primaryRgb, secondaryRgb, tertiaryRgb,
                primarySkin, secondarySkin, tertiarySkin));
    }

    public static void applySyncedPortalGunAppearance(UUID root, boolean enabled, int primaryRgb, int secondaryRgb,
                                                      String primarySkin, String secondarySkin) {
        if (root == null) {
            return;
        }
        SYNCED_PORTAL_GUN.put(root, new PortalGunAppearance(enabled, primaryRgb, secondaryRgb, primarySkin, secondarySkin));
    }

    public static boolean hasSyncedPortalGunAppearance(UUID root) {
        return root != null && SYNCED_PORTAL_GUN.containsKey(root);
    }

    /**
     * Only PRIMARY and SECONDARY are accepted. With a synced and enabled appearance the skin's
     * animated colour wins, else the stored RGB; otherwise null.
     */
    @Nullable
    public static Integer getSyncedPortalGunRgb(UUID root, PortalEnd end) {
        if (root == null || end != PortalEnd.PRIMARY && end != PortalEnd.SECONDARY) {
            return null;
        }
        PortalGunAppearance appearance = SYNCED_PORTAL_GUN.get(root);
        if (appearance == null || !appearance.enabled) {
            return null;
        }
        String skinId = appearance.skinId(end);
        Integer animated = colorAt(resolveSkin(skinId));
        return animated != null ? animated : appearance.rgb(end);
    }

    @Nullable
    public static Object getSyncedPortalGunSkinDefinition(UUID root, PortalEnd end) {
        if (root == null || end != PortalEnd.PRIMARY && end != PortalEnd.SECONDARY) {
            return null;
        }
        PortalGunAppearance appearance = SYNCED_PORTAL_GUN.get(root);
        if (appearance == null || !appearance.enabled) {
            return null;
        }
        return resolveSkin(appearance.skinId(end));
    }

    /**
     * Slots 1 to 3 map to primary, secondary and tertiary; anything else is null.
     */
    @Nullable
    public static Integer getSyncedTriShotPortalRgb(UUID root, int slot) {
        if (root == null || slot < 1 || slot > 3) {
            return null;
        }
        TriShotAppearance appearance = SYNCED_TRI_SHOT.get(root);
        // A local root with nothing synced is coloured from live local settings, so it still gets
        // a colour; once a synced appearance exists it takes precedence even for local roots.
        if (appearance == null && isLocalTriShotRoot(root)) {
            if (!isPortalColorOverrideEnabled()) {
                return null;
            }
            String skinId = slot == 1 ? getLocalPortalSkinId(PortalEnd.PRIMARY)
                    : slot == 2 ? getLocalPortalSkinId(PortalEnd.SECONDARY)
                    : TriShotCpgsSettings.getTertiarySkinId();
            Integer animated = colorAt(resolveSkin(skinId));
            if (animated != null) {
                return animated;
            }
            // Without an animated skin colour, slots 1 and 2 use the configured colours with the
            // same defaults as the sent packets, and slot 3 the tertiary setting.
            if (slot == 1) {
                return getConfiguredPortalRgb(PortalEnd.PRIMARY, 0x0593F7);
            }
            if (slot == 2) {
                return getConfiguredPortalRgb(PortalEnd.SECONDARY, 0xFC962D);
            }
            return TriShotCpgsSettings.getTertiaryRgb() & 0xFFFFFF;
        }
        // Remote roots, and local roots once synced, need an enabled appearance.
        if (appearance == null || !appearance.enabled) {
            return null;
        }
        String skinId = appearance.skinId(slot);
        Integer animated = colorAt(resolveSkin(skinId));
        return animated != null ? animated : appearance.rgb(slot);
    }

    /**
     * Follows the same local-fallback and synced order as getSyncedTriShotPortalRgb but returns
     * the resolved skin object instead of a colour.
     */
    @Nullable
    public static Object getSyncedTriShotSkinDefinition(UUID root, int slot) {
        if (root == null || slot < 1 || slot > 3) {
            return null;
        }
        TriShotAppearance appearance = SYNCED_TRI_SHOT.get(root);
        if (appearance == null && isLocalTriShotRoot(root)) {
            if (!isPortalColorOverrideEnabled()) {
                return null;
            }
            String skinId = slot == 1 ? getLocalPortalSkinId(PortalEnd.PRIMARY)
                    : slot == 2 ? getLocalPortalSkinId(PortalEnd.SECONDARY)
                    : TriShotCpgsSettings.getTertiarySkinId();
            return resolveSkin(skinId);
        }
        if (appearance == null || !appearance.enabled) {
            return null;
        }
        return resolveSkin(appearance.skinId(slot));
    }

    @Nullable
    public static Integer getSyncedTertiaryPortalRgb(UUID root) {
        return getSyncedTriShotPortalRgb(root, 3);
    }

    @Nullable
    public static Object getSyncedTertiarySkinDefinition(UUID root) {
        return getSyncedTriShotSkinDefinition(root, 3);
    }

    /**
     * False when the method is missing, throws, or returns anything but Boolean true.
     */
    public static boolean isPortalColorOverrideEnabled() {
        resolve();
        if (overrideEnabled == null) {
            return false;
        }
        try {
            Object value = overrideEnabled.invoke(null);
            return value instanceof Boolean && (Boolean) value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * PRIMARY selects the primary getter and any other end the secondary one. Results are masked
     * to the low 24 bits, so 0xFF112233 becomes 0x112233; a missing getter, a thrown error or a
     * non-Integer result yields the masked fallback.
     */
    private static int getConfiguredPortalRgb(PortalEnd end, int fallback) {
        resolve();
        Method method = end == PortalEnd.PRIMARY ? getPrimaryRgb : getSecondaryRgb;
        if (method == null) {
            return fallback & 0xFFFFFF;
        }
        try {
            Object value = method.invoke(null);
            return value instanceof Integer ? ((Integer) value) & 0xFFFFFF : fallback & 0xFFFFFF;
        } catch (Throwable ignored) {
            return fallback & 0xFFFFFF;
        }
    }

    /**
     * Yields the trimmed ID, or an empty string when the lookup is missing, end is null, the call
     * throws or the value is not a String.
     */
    private static String getLocalPortalSkinId(PortalEnd end) {
        resolve();
        if (portalSkinSettingsGet == null || end == null) {
            return "";
        }
        try {
            Object value = portalSkinSettingsGet.invoke(null, end);
            return value instanceof String ? ((String) value).trim() : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Blank IDs short-circuit to null; the ID is trimmed again before the catalog lookup.
     */
    @Nullable
    private static Object resolveSkin(String id) {
        resolve();
        if (id == null || id.trim().isEmpty() || portalSkinCatalogGet == null) {
            return null;
        }
        try {
            return portalSkinCatalogGet.invoke(null, id.trim());
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Looks up a public colorAt(long) on the skin's runtime class at each call and passes the
     * current time in milliseconds, so an animated skin can return a different colour on each
     * call; any failure or non-Integer result gives null.
     */
    @Nullable
    private static Integer colorAt(@Nullable Object skin) {
        if (skin == null) {
            return null;
        }
        try {
            Method colorAt = skin.getClass().getMethod("colorAt", long.class);
            Object rgb = colorAt.invoke(skin, System.currentTimeMillis());
            return rgb instanceof Integer ? ((Integer) rgb) & 0xFFFFFF : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once resolved, and the second
     * check stops two threads from both resolving. Each of the four groups is tried on its own,
     * and within a group any missing method nulls the whole group, so a partial install enables
     * only the features whose group resolved.
     */
    private static void resolve() {
        if (resolved) {
            return;
        }
        synchronized (CustomizablePortalGunSkinsCompat.class) {
            if (resolved) {
                return;
            }
            ClassLoader loader = CustomizablePortalGunSkinsCompat.class.getClassLoader();
            try {
                Class<?> relay = Class.forName(RELAY_CLASS, false, loader);
                getLocalPortalRgb = relay.getMethod("getLocalPortalRgb", PortalEnd.class);
                getLocalPortalRgb.setAccessible(true);
            } catch (Throwable ignored) {
                getLocalPortalRgb = null;
            }
            try {
                Class<?> settings = Class.forName(OVERRIDE_SETTINGS_CLASS, false, loader);
                overrideEnabled = settings.getMethod("isEnabled");
                getPrimaryRgb = settings.getMethod("getPrimaryRgb");
                getSecondaryRgb = settings.getMethod("getSecondaryRgb");
                overrideEnabled.setAccessible(true);
                getPrimaryRgb.setAccessible(true);
                getSecondaryRgb.setAccessible(true);
            } catch (Throwable ignored) {
                overrideEnabled = null;
                getPrimaryRgb = null;
                getSecondaryRgb = null;
            }
            try {
                Class<?> settings = Class.forName(PORTAL_SKIN_SETTINGS_CLASS, false, loader);
                portalSkinSettingsGet = settings.getMethod("getSkinId", PortalEnd.class);
                portalSkinSettingsGet.setAccessible(true);
            } catch (Throwable ignored) {
                portalSkinSettingsGet = null;
            }
            try {
                Class<?> catalog = Class.forName(PORTAL_SKIN_CATALOG_CLASS, false, loader);
                portalSkinCatalogGet = catalog.getMethod("get", String.class);
                portalSkinCatalogGet.setAccessible(true);
            } catch (Throwable ignored) {
                portalSkinCatalogGet = null;
            }
            resolved = true;
        }
    }

    /**
     * Immutable snapshot of one synced portal gun: colours masked to 24 bits, skin IDs trimmed
     * with null stored as an empty string.
     */
    private static final class PortalGunAppearance {
        private final boolean enabled;
        private final int primaryRgb;
        private final int secondaryRgb;
        private final String primarySkin;
        private final String secondarySkin;

        private PortalGunAppearance(boolean enabled, int primaryRgb, int secondaryRgb,
                                     String primarySkin, String secondarySkin) {
            this.enabled = enabled;
            this.primaryRgb = primaryRgb & 0xFFFFFF;
            this.secondaryRgb = secondaryRgb & 0xFFFFFF;
            this.primarySkin = clean(primarySkin);
            this.secondarySkin = clean(secondarySkin);
        }

        /**
         * Any end other than PRIMARY, null included, maps to the secondary values.
         */
        private int rgb(PortalEnd end) {
            return end == PortalEnd.PRIMARY ? primaryRgb : secondaryRgb;
        }

        private String skinId(PortalEnd end) {
            return end == PortalEnd.PRIMARY ? primarySkin : secondarySkin;
        }

        private static String clean(String value) {
            return value == null ? "" : value.trim();
        }
    }

    /**
     * Tri-shot snapshot indexed by slot; slot 1 is primary, 2 secondary and every other value
     * tertiary.
     */
    private static final class TriShotAppearance {
        private final boolean enabled;
        private final int primaryRgb;
        private final int secondaryRgb;
        private final int tertiaryRgb;
        private final String primarySkin;
        private final String secondarySkin;
        private final String tertiarySkin;

        private TriShotAppearance(boolean enabled, int primaryRgb, int secondaryRgb, int tertiaryRgb,
                                   String primarySkin, String secondarySkin, String tertiarySkin) {
            this.enabled = enabled;
            this.primaryRgb = primaryRgb & 0xFFFFFF;
            this.secondaryRgb = secondaryRgb & 0xFFFFFF;
            this.tertiaryRgb = tertiaryRgb & 0xFFFFFF;
            this.primarySkin = clean(primarySkin);
            this.secondarySkin = clean(secondarySkin);
            this.tertiarySkin = clean(tertiarySkin);
        }

        private int rgb(int slot) {
            return slot == 1 ? primaryRgb : slot == 2 ? secondaryRgb : tertiaryRgb;
        }

        private String skinId(int slot) {
            return slot == 1 ? primarySkin : slot == 2 ? secondarySkin : tertiarySkin;
        }

        private static String clean(String value) {
            return value == null ? "" : value.trim();
        }
    }
}
