/*
 * Holds the portal identity and shot permissions that the Hammer copies between Portal Guns, kept
 * in each gun's NBT. snapshot reads a held gun's identity and base fire mask into a new compound,
 * and apply writes such a compound onto another held gun. When the identity changes, apply first
 * closes the old identity's portals and moves the tri-shot registration. A gun's permissions are
 * the base fire mask with the zone-lock bits cleared. Writes through setFireMask also keep the
 * legacy Locked string and a copy of it in step, and getBaseFireMask later compares the two.
 */
package net.ralvazo.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.ralvazo.init.ItemInit;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portal.PortalPair;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.minecraftforge.common.util.Constants;

/**
 * Shared state for configuring a held Portal Gun with the Hammer in the offhand.
 *
 * <p>The portal identity is {@code PortalGun.getUUID(stack)}, stored under
 * {@code gunUUID}.</p>
 *
 * <p>Portal shots are authorized by a small bitmask stored directly with the
 * gun in {@link #FIRE_MASK_NBT}. {@link #PRIMARY} and {@link #SECONDARY} are
 * the two Portal Gun triggers; {@link #TERTIARY} is only used by Tri-Shot guns.
 * {@link #LOCKED_NBT} is kept as a legacy mirror of that mask.</p>
 *
 * <p>A separate zone-lock mask ({@link #ZONE_LOCK_MASK_NBT}) holds Clipbrush
 * zone restrictions. Effective authorization is:</p>
 *
 * <pre>base fire mask &amp; ~zone-lock mask</pre>
 */
public final class PortalGunHammerConfiguration {
    public static final String TARGET_PORTAL_GUN_NBT = "GlacierHammerPortalGun";
    public static final String LOCKED_NBT = "Locked";
    public static final String CHANNEL_NBT = "PortalGunChannel";
    public static final String FIRE_MASK_NBT = "GlacierPortalFireMask";
    /** Permission restrictions imposed by Clipbrush zones. */
    public static final String ZONE_LOCK_MASK_NBT = "GlacierClipbrushPortalLockMask";
    private static final String LEGACY_LOCK_MIRROR_NBT = "GlacierPortalLegacyLockMirror";
    public static final String TRI_SHOT_NBT = "GlacierPortalGunTriShot";
    public static final String COPY_CHANNEL_NBT = "GlacierCopyPortalGunChannel";

    /**
     * Single bits so masks combine with OR: a plain gun has at most 3 (PRIMARY|SECONDARY), a
     * tri-shot gun at most 7.
     */
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
    public static final int TERTIARY = 4;

    public static final String MODE_BOTH = "Both";
    public static final String MODE_PRIMARY = "Primary";
    public static final String MODE_SECONDARY = "Secondary";

    private PortalGunHammerConfiguration() {
    }

    public static boolean isConfigurationCombo(PlayerEntity player) {
        if (player == null)
            return false;

        // Both hand checks must pass; an empty or other item in either stack makes this false, and
        // snapshot and apply then do nothing.
        return player.func_184614_ca().func_77973_b() instanceof PortalGun
                && player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get();
    }

    /** Captures the held gun's identity and fire mask. */
    public static CompoundNBT snapshot(ServerPlayerEntity player) {
        if (!isConfigurationCombo(player))
            return null;

        ItemStack gun = player.func_184614_ca();
        CompoundNBT tag = gun.func_196082_o();
        PortalGun portalGun = (PortalGun) gun.func_77973_b();
        // Default NBT and a UUID are added before reading, so a fresh gun still yields a channel
        // string rather than "".
        portalGun.addDefaultNbt(tag);
        PortalGun.addUUID(gun);

        boolean triShot = (gun.func_77973_b() instanceof TriShotPortalGun);
        int mask = getBaseFireMask(gun);
        // Writing the base mask back stores the int field and a matching mirror, so later reads
        // take the stored mask instead of re-deriving it from Locked.
        setFireMask(gun, mask);

        CompoundNBT data = new CompoundNBT();
        data.func_74757_a(TARGET_PORTAL_GUN_NBT, true);
        data.func_74757_a(TRI_SHOT_NBT, triShot);
        // The base mask is copied, not getFireMask, so Clipbrush zone locks on the source gun do
        // not carry over to the target.
        data.func_74768_a(FIRE_MASK_NBT, mask);
        data.func_74778_a(LOCKED_NBT, tag.func_74779_i(LOCKED_NBT));
        data.func_74778_a(CHANNEL_NBT, channelFor(gun));
        return data;
    }

    /** Applies a snapshot only to a compatible live Portal Gun/Hammer hold. */
    public static boolean apply(ServerPlayerEntity player, CompoundNBT data) {
        if (player == null || data == null || !data.func_74767_n(TARGET_PORTAL_GUN_NBT)
                || !isConfigurationCombo(player)) {
            return false;
        }

        ItemStack gun = player.func_184614_ca();
        CompoundNBT tag = gun.func_196082_o();
        ((PortalGun) gun.func_77973_b()).addDefaultNbt(tag);
        PortalGun.addUUID(gun);

        boolean triShot = (gun.func_77973_b() instanceof TriShotPortalGun);

        // A channel that fails to parse leaves the target's identity unchanged, but the mask below
        // is still applied and true is returned.
        Optional<UUID> requestedUuid = parsePhysicalUuid(data.func_74779_i(CHANNEL_NBT));
        Optional<UUID> currentUuid = PortalGun.getUUID(gun);

        // The identity is replaced only when the requested UUID differs from the current one;
        // applying a gun's own snapshot skips closing and re-registering.
        if (requestedUuid.isPresent()
                && (!currentUuid.isPresent()
                || !requestedUuid.get().equals(currentUuid.get()))) {
            if (currentUuid.isPresent()) {
                // The old identity's portals are closed before gunUUID is overwritten, because
                // after the write that UUID can no longer be read from the stack.
                closePortalsForOldIdentity(currentUuid.get(), triShot);

                if (triShot) {
                    TriShotPortalRuntime.unregisterServerRootAndBroadcast(
                            currentUuid.get());
                }
            }

            tag.func_186854_a("gunUUID", requestedUuid.get());

            if (triShot) {
                TriShotPortalRuntime.registerServerRootAndBroadcast(
                        requestedUuid.get());
            }
        }

        int mask;

        // Snapshots with an int mask use it directly; compounds with only a Locked string fall
        // back to legacyMask.
        if (data.func_74764_b(FIRE_MASK_NBT)) {
            mask = data.func_74762_e(FIRE_MASK_NBT);
        } else {
            mask = legacyMask(
                    sanitizeLock(data.func_74779_i(LOCKED_NBT)),
                    triShot);
        }

        // setFireMask trims the mask to this gun: a tri-shot mask of 7 applied to a plain gun
        // becomes 3.
        setFireMask(gun, mask);
        return true;
    }

    /**
     * Returns the gun's portal identity as a lowercase UUID, or an empty string
     * when the stack is not a Portal Gun or has no identity.
     */
    public static String channelFor(ItemStack gun) {
        if (gun == null || !(gun.func_77973_b() instanceof PortalGun))
            return "";

        Optional<UUID> uuid = PortalGun.getUUID(gun);
        if (!uuid.isPresent())
            return "";

        return uuid.get().toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns exactly what channelFor returns.
     */
    public static String channelForDisplay(ItemStack gun) {
        return channelFor(gun);
    }

    /**
     * Accepts the canonical UUID representation and also the 32-digit hex
     * representation without dashes. No other identity formats are allowed.
     */
    public static Optional<UUID> parsePhysicalUuid(String value) {
        String clean = value == null ? "" : value.trim();
        // A 32-digit hex string is cut at 8, 12, 16 and 20 characters into the 8-4-4-4-12 dashed
        // form before parsing.
        if (clean.matches("(?i)[0-9a-f]{32}")) {
            clean = clean.substring(0, 8)
                    + "-" + clean.substring(8, 12)
                    + "-" + clean.substring(12, 16)
                    + "-" + clean.substring(16, 20)
                    + "-" + clean.substring(20);
        }

        try {
            // A null value becomes "" after trimming, and like any other unparsable text it
            // returns an empty Optional instead of throwing.
            return Optional.of(UUID.fromString(clean));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    private static void closePortalsForOldIdentity(UUID root, boolean triShot) {
        if (root == null)
            return;

        PortalManager manager = PortalManager.getInstance();
        // Scheduled placements are cleared as well as live ends, so nothing is left pending under
        // the old identity.
        manager.clearScheduledPlacements(root);
        closePair(manager, root);

        if (triShot) {
            // A tri-shot gun also owns the companion identity that TriShotPortalRuntime derives
            // from the root, and that pair is closed the same way.
            UUID companion = TriShotPortalRuntime.companionUuid(root);
            manager.clearScheduledPlacements(companion);
            closePair(manager, companion);
        }
    }

    private static void closePair(PortalManager manager, UUID uuid) {
        PortalPair pair = manager.getPair(uuid);
        // With no pair for the UUID there is nothing to close; each end is scheduled for removal
        // only if it exists and passes func_70089_S.
        if (pair == null)
            return;

        PortalEntity primary = pair.get(PortalEnd.PRIMARY);
        PortalEntity secondary = pair.get(PortalEnd.SECONDARY);

        if (primary != null && primary.func_70089_S())
            manager.scheduleRemoval(primary);
        if (secondary != null && secondary.func_70089_S())
            manager.scheduleRemoval(secondary);
    }

    /**
     * A channel that is a UUID maps to itself; any other channel is hashed into
     * the autoportal namespace. It is not consulted by {@link #channelFor}.
     */
    public static UUID rootForChannel(String channel) {
        Optional<UUID> physical = parsePhysicalUuid(channel);
        if (physical.isPresent())
            return physical.get();

        // nameUUIDFromBytes gives a name-based UUID, so the same sanitized channel text always
        // maps to the same root.
        return UUID.nameUUIDFromBytes(
                ("glacier:autoportal:" + IcePickConfig.sanitizeChannel(channel))
                        .getBytes(StandardCharsets.UTF_8));
    }

    public static int allMask(ItemStack gun) {
        // A null stack or a non-tri-shot item gives 3.
        return gun != null && gun.func_77973_b() instanceof TriShotPortalGun
                ? PRIMARY | SECONDARY | TERTIARY
                : PRIMARY | SECONDARY;
    }

    public static int allMask(boolean triShot) {
        return triShot ? (PRIMARY | SECONDARY | TERTIARY)
                : (PRIMARY | SECONDARY);
    }

    public static boolean hasExplicitFireMask(ItemStack gun) {
        if (gun == null || !gun.func_77942_o())
            return false;

        CompoundNBT tag = gun.func_77978_p();
        // Because && binds tighter than ||, this is true when an int fire mask is stored, or when
        // a nonzero int zone-lock mask is stored.
        return tag.func_150297_b(FIRE_MASK_NBT, Constants.NBT.TAG_INT)
                || tag.func_150297_b(ZONE_LOCK_MASK_NBT, Constants.NBT.TAG_INT)
                && tag.func_74762_e(ZONE_LOCK_MASK_NBT) != 0;
    }

    /**
     * The Hammer-intended authorization mask, excluding Clipbrush restrictions.
     * Without an explicit mask, the legacy {@link #LOCKED_NBT} value decides.
     * If the legacy lock changed since it was last mirrored, the mask is
     * re-derived from it and the mirror updated.
     */
    public static int getBaseFireMask(ItemStack gun) {
        if (gun == null || !(gun.func_77973_b() instanceof PortalGun))
            return 0;

        boolean triShot = (gun.func_77973_b() instanceof TriShotPortalGun);
        CompoundNBT tag = gun.func_196082_o();

        if (!tag.func_150297_b(FIRE_MASK_NBT, Constants.NBT.TAG_INT)) {
            // Without an int mask the result comes from Locked each time and nothing is written,
            // so this path leaves the stack's tag unchanged.
            return legacyMask(sanitizeLock(tag.func_74779_i(LOCKED_NBT)), triShot);
        }

        String currentLegacy = sanitizeLock(tag.func_74779_i(LOCKED_NBT));

        if (tag.func_150297_b(LEGACY_LOCK_MIRROR_NBT, Constants.NBT.TAG_STRING)) {
            String mirrored = sanitizeLock(
                    tag.func_74779_i(LEGACY_LOCK_MIRROR_NBT));

            // A mismatch means Locked was rewritten after setFireMask last stored its copy; the
            // int mask is then rebuilt from Locked and the copy updated, so the migration runs
            // once per change.
            if (!currentLegacy.equals(mirrored)) {
                int migrated = legacyMask(currentLegacy, triShot);
                tag.func_74768_a(FIRE_MASK_NBT, migrated);
                tag.func_74778_a(LEGACY_LOCK_MIRROR_NBT, currentLegacy);
                return migrated;
            }
        }

        // Bits outside this gun's range are dropped: a stored 7 on a plain gun reads as 3.
        return tag.func_74762_e(FIRE_MASK_NBT) & allMask(triShot);
    }

    /** Hammer intent minus Clipbrush zone restrictions. */
    public static int getFireMask(ItemStack gun) {
        int base = getBaseFireMask(gun);
        if (gun == null || !gun.func_77942_o())
            return base;

        // A missing zone-lock key reads as 0, which clears nothing. Example: a tri-shot gun with
        // base 7 and zone lock 2 gives 7 & ~2 = 5.
        int zoneLocks = gun.func_77978_p().func_74762_e(ZONE_LOCK_MASK_NBT)
                & allMask(gun);
        return base & ~zoneLocks;
    }

    /**
     * Stores only Clipbrush zone restrictions and leaves Hammer intent
     * untouched. Returns whether the stored restrictions changed.
     */
    public static boolean setZoneLockMask(ItemStack gun, int mask) {
        if (gun == null || !(gun.func_77973_b() instanceof PortalGun))
            return false;

        int clean = mask & allMask(gun);
        CompoundNBT tag = gun.func_196082_o();
        // The old value is trimmed the same way, so stray out-of-range bits count as no change.
        int old = tag.func_150297_b(ZONE_LOCK_MASK_NBT, Constants.NBT.TAG_INT)
                ? tag.func_74762_e(ZONE_LOCK_MASK_NBT) & allMask(gun) : 0;

        // Returning false when nothing changed lets callers skip any follow-up work.
        if (old == clean)
            return false;

        if (clean == 0) {
            // Zero is stored as an absent key rather than 0.
            tag.func_82580_o(ZONE_LOCK_MASK_NBT);
        } else {
            tag.func_74768_a(ZONE_LOCK_MASK_NBT, clean);
        }

        return true;
    }

    public static void setFireMask(ItemStack gun, int mask) {
        if (gun == null || !(gun.func_77973_b() instanceof PortalGun))
            return;

        boolean triShot = (gun.func_77973_b() instanceof TriShotPortalGun);
        int clean = mask & allMask(triShot);
        CompoundNBT tag = gun.func_196082_o();
        tag.func_74768_a(FIRE_MASK_NBT, clean);
        // Locked is rewritten from the mask first, and the copy is then taken from the new Locked,
        // so the two match and getBaseFireMask keeps using the int mask.
        syncLegacyLock(tag, clean, triShot);
        tag.func_74778_a(
                LEGACY_LOCK_MIRROR_NBT,
                sanitizeLock(tag.func_74779_i(LOCKED_NBT)));
    }

    public static boolean isShotAllowed(ItemStack gun, int bit) {
        // Uses the effective mask, so a bit blocked by a zone lock is refused even when the base
        // mask allows it.
        return (getFireMask(gun) & bit) != 0;
    }

    public static int sanitizeMask(int mask, boolean triShot) {
        return mask & allMask(triShot);
    }

    public static String describeFireMask(int mask, boolean triShot) {
        int clean = sanitizeMask(mask, triShot);
        // Only this gun's bits are counted: a plain gun given 4 has nothing left and shows "None".
        if (clean == 0)
            return "None";
        if (clean == allMask(triShot))
            return triShot ? "All" : "Both";

        StringBuilder out = new StringBuilder();
        // Partial masks list their bits in order; a tri-shot 5 gives "Primary + Tertiary".
        if ((clean & PRIMARY) != 0)
            out.append("Primary");
        if ((clean & SECONDARY) != 0) {
            if (out.length() > 0)
                out.append(" + ");
            out.append("Secondary");
        }
        if (triShot && (clean & TERTIARY) != 0) {
            if (out.length() > 0)
                out.append(" + ");
            out.append("Tertiary");
        }
        return out.toString();
    }

    private static int legacyMask(String lock, boolean triShot) {
        int all = allMask(triShot);
        String clean = sanitizeLock(lock);

        // Each lock name removes one bit: on a plain gun "Left" gives 3 & ~1 = 2, "Right" gives 1.
        if ("Left".equals(clean))
            return all & ~PRIMARY;
        if ("Right".equals(clean))
            return all & ~SECONDARY;
        // "Tertiary" only counts on tri-shot guns; on a plain gun it falls through and allows both
        // shots.
        if (triShot && "Tertiary".equals(clean))
            return all & ~TERTIARY;
        // These three names block every shot; "None" and unknown text reach the final return and
        // allow all.
        if ("All".equals(clean) || "Both".equals(clean)
                || "Disabled".equals(clean)) {
            return 0;
        }

        return all;
    }

    private static void syncLegacyLock(
            CompoundNBT tag,
            int mask,
            boolean triShot) {
        int all = allMask(triShot);

        // Only masks that are complete or missing exactly one bit have a lock name. Every other
        // mask, including 0 and a tri-shot 1, is written as "None", which legacyMask would read
        // back as allowing all shots.
        if (mask == all) {
            tag.func_74778_a(LOCKED_NBT, "None");
        } else if ((mask & PRIMARY) == 0 && (mask & ~PRIMARY) == (all & ~PRIMARY)) {
            tag.func_74778_a(LOCKED_NBT, "Left");
        } else if ((mask & SECONDARY) == 0 && (mask & ~SECONDARY) == (all & ~SECONDARY)) {
            tag.func_74778_a(LOCKED_NBT, "Right");
        } else if (triShot && (mask & TERTIARY) == 0
                && (mask & ~TERTIARY) == (all & ~TERTIARY)) {
            tag.func_74778_a(LOCKED_NBT, "Tertiary");
        } else {
            tag.func_74778_a(LOCKED_NBT, "None");
        }
    }

    public static String sanitizeLock(String value) {
        // Matching ignores case and returns the canonical spelling; null and unknown text become
        // "None".
        if ("Left".equalsIgnoreCase(value))
            return "Left";
        if ("Right".equalsIgnoreCase(value))
            return "Right";
        if ("Tertiary".equalsIgnoreCase(value))
            return "Tertiary";
        if ("All".equalsIgnoreCase(value))
            return "All";
        if ("Both".equalsIgnoreCase(value))
            return "Both";
        if ("Disabled".equalsIgnoreCase(value))
            return "Disabled";
        return "None";
    }

    public static String modeForLock(String lock) {
        String clean = sanitizeLock(lock);

        // The names are inverted: a Right lock blocks SECONDARY, so only primary fires and the
        // mode is Primary.
        if ("Right".equals(clean))
            return MODE_PRIMARY;
        if ("Left".equals(clean))
            return MODE_SECONDARY;
        return MODE_BOTH;
    }

    public static String lockForMode(String mode) {
        String clean = sanitizeMode(mode);
        // The inverse of modeForLock; Both maps to "None".
        if (MODE_PRIMARY.equals(clean))
            return "Right";
        if (MODE_SECONDARY.equals(clean))
            return "Left";
        return "None";
    }

    public static String sanitizeMode(String mode) {
        if (MODE_PRIMARY.equalsIgnoreCase(mode))
            return MODE_PRIMARY;
        if (MODE_SECONDARY.equalsIgnoreCase(mode))
            return MODE_SECONDARY;
        return MODE_BOTH;
    }
}
