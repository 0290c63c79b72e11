/*
 * Tracks which portal-gun UUIDs act as Tri-Shot roots and links each root to a companion UUID,
 * made by XOR with two fixed masks, which owns the third portal. Roots go into a process-wide set;
 * roots registered by the server also go into a second set, and only changes to that set are
 * broadcast. Placement code brackets a shot with beginPlacement and endPlacement, which keep a
 * per-thread context that the sibling checks read. routeRole sorts portals into primary, secondary
 * and tertiary using the registries and the portals that exist, and the route queries build the
 * cycle primary to secondary, secondary to tertiary, tertiary to primary. Portal lookups use the
 * client manager on a client world and the server manager otherwise.
 */
package net.ralvazo.portal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.network.GlacierNetwork;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.network.PacketDistributor;
import net.bridazo.common.sorted.portal.ClientPortalManager;
import net.bridazo.common.sorted.portal.ITeleportable2;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.portalgun.PortalGunAnimation;
import net.bridazo.common.sorted.portalgun.SPortalGunAnimationPacket;
import net.bridazo.core.init.PacketInit;
import net.bridazo.core.math.Vec3;

/**
 * BridaZo low-level Tri-Shot bridge helper.
 */
public final class TriShotPortalRuntime {
    public static final int TERTIARY_PACKET_MAGIC = 1196700465;

    private static final long UUID_MSB_MASK = 0x476C616369657254L;
    private static final long UUID_LSB_MASK = 0x726953686F743031L;

    /**
     * Backed by a ConcurrentHashMap, so add, remove and contains need no outside locking.
     */
    private static final Set<UUID> TRI_SHOT_ROOTS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Server-side subset of {@link #TRI_SHOT_ROOTS}; changes to it are broadcast.
     */
    private static final Set<UUID> SERVER_TRI_SHOT_ROOTS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private TriShotPortalRuntime() {
    }

    /** Registers a root locally without broadcasting it. */
    public static void registerRoot(UUID gunUuid) {
        // A null UUID is ignored rather than stored.
        if (gunUuid != null) {
            TRI_SHOT_ROOTS.add(gunUuid);
        }
    }

    /**
     * Registers a root as server-owned. Only a root that was not yet server-owned is broadcast.
     */
    public static void registerServerRootAndBroadcast(UUID gunUuid) {
        if (gunUuid == null) {
            return;
        }
        TRI_SHOT_ROOTS.add(gunUuid);
        // add returns true only when the UUID is new, so registering the same root again
        // broadcasts nothing more.
        if (SERVER_TRI_SHOT_ROOTS.add(gunUuid)) {
            GlacierNetwork.broadcastTriShotRoot(gunUuid);
        }
    }

    public static void unregisterRoot(UUID gunUuid) {
        // Touches only the local set; a server-owned root stays in SERVER_TRI_SHOT_ROOTS and in
        // serverRootsSnapshot.
        if (gunUuid != null) {
            TRI_SHOT_ROOTS.remove(gunUuid);
        }
    }

    public static void unregisterServerRootAndBroadcast(UUID gunUuid) {
        if (gunUuid == null) {
            return;
        }
        TRI_SHOT_ROOTS.remove(gunUuid);
        // The removal is broadcast only if the root was server-owned.
        if (SERVER_TRI_SHOT_ROOTS.remove(gunUuid)) {
            GlacierNetwork.broadcastTriShotRootRemoval(gunUuid);
        }
    }

    public static Set<UUID> serverRootsSnapshot() {
        // Returns a copy, so callers iterate over a fixed set while the live set keeps changing.
        return new HashSet<>(SERVER_TRI_SHOT_ROOTS);
    }

    public static boolean isRegisteredRoot(UUID gunUuid) {
        return gunUuid != null && TRI_SHOT_ROOTS.contains(gunUuid);
    }

    public static Set<UUID> registeredRootsSnapshot() {
        return new HashSet<>(TRI_SHOT_ROOTS);
    }

    /**
     * XOR with the same masks undoes itself, so companionUuid(companionUuid(r)) equals r; a
     * tertiary portal's gun UUID maps back to its root. A null root throws.
     */
    public static UUID companionUuid(UUID root) {
        return new UUID(
                root.getMostSignificantBits() ^ UUID_MSB_MASK,
                root.getLeastSignificantBits() ^ UUID_LSB_MASK);
    }

    private enum PlacementRole {
        NONE,
        PRIMARY,
        SECONDARY,
        TERTIARY
    }

    /**
     * root is always the real Tri-Shot root; for a tertiary shot it is the companion of the gun
     * UUID that fired.
     */
    private static final class PlacementContext {
        final UUID root;
        final PlacementRole role;
        final boolean override;
        final boolean overwriteForeignPortals;

        PlacementContext(UUID root, PlacementRole role, boolean override, boolean overwriteForeignPortals) {
            this.root = root;
            this.role = role;
            this.override = override;
            this.overwriteForeignPortals = overwriteForeignPortals;
        }
    }

    /** Placement context of the current thread. */
    private static final ThreadLocal<PlacementContext> ACTIVE_PLACEMENT = new ThreadLocal<>();

    /** Sets the active Tri-Shot placement context, or clears it when the gun is not a Tri-Shot root. */
    public static void beginPlacement(UUID gunUuid,
                                      PortalEnd requestedEnd,
                                      boolean replaceOldOnSuccess,
                                      boolean replaceForeignPortals) {
        // A null context clears any value left on this thread, so an earlier placement cannot leak
        // into this one.
        PlacementContext context = placementContext(gunUuid, requestedEnd, replaceOldOnSuccess,
                replaceForeignPortals);
        if (context == null) {
            ACTIVE_PLACEMENT.remove();
        } else {
            ACTIVE_PLACEMENT.set(context);
        }
    }

    /**
     * Must follow each beginPlacement on the same thread; otherwise later sibling checks on that
     * thread still see the old context.
     */
    public static void endPlacement() {
        ACTIVE_PLACEMENT.remove();
    }

    @Nullable
    private static PlacementContext placementContext(UUID gunUuid,
                                                     PortalEnd requestedEnd,
                                                     boolean replaceOldOnSuccess,
                                                     boolean replaceForeignPortals) {
        if (gunUuid == null || requestedEnd == null) {
            return null;
        }

        // A registered root takes its role from the requested end; any other end falls through to
        // the companion check.
        if (isRegisteredRoot(gunUuid)) {
            if (requestedEnd == PortalEnd.PRIMARY) {
                return new PlacementContext(gunUuid, PlacementRole.PRIMARY,
                        replaceOldOnSuccess, replaceForeignPortals);
            }
            if (requestedEnd == PortalEnd.SECONDARY) {
                return new PlacementContext(gunUuid, PlacementRole.SECONDARY,
                        replaceOldOnSuccess, replaceForeignPortals);
            }
        }

        UUID companion = companionUuid(gunUuid);
        // The gun is a tertiary proxy when its companion is a registered root; the context stores
        // that companion, the real root, as root.
        if (requestedEnd == PortalEnd.PRIMARY && isRegisteredRoot(companion)) {
            return new PlacementContext(companion, PlacementRole.TERTIARY,
                    replaceOldOnSuccess, replaceForeignPortals);
        }

        // Unregistered guns get no context, as do root shots for ends other than primary and
        // secondary.
        return null;
    }

    public static boolean isActivePlacementLogicalSibling(@Nullable PortalEntity portal) {
        PlacementContext context = ACTIVE_PLACEMENT.get();
        // Without an active context, for a null portal, or for a portal that is not alive, the
        // answer is false.
        if (context == null || portal == null || !portal.func_70089_S()) {
            return false;
        }

        UUID uuid = portal.getGunUUID();
        // A sibling is any portal whose gun UUID is the root (primary or secondary end) or the
        // root's companion (the tertiary portal).
        if (context.root.equals(uuid)) {
            return true;
        }
        return companionUuid(context.root).equals(uuid);
    }

    /**
     * True for a live sibling of the active placement when foreign overwrite is enabled without override.
     */
    public static boolean shouldForceLogicalSiblingIntoBumpSet(@Nullable PortalEntity portal) {
        // True only for a live sibling, when foreign overwrite is on and override is off; both
        // this and the next method test exactly the same condition.
        PlacementContext context = ACTIVE_PLACEMENT.get();
        return context != null
                && !context.override
                && context.overwriteForeignPortals
                && isActivePlacementLogicalSibling(portal);
    }

    /**
     * True for a live sibling of the active placement when foreign overwrite is enabled without override.
     */
    public static boolean shouldProtectLogicalSiblingFromForeignOverwrite(@Nullable PortalEntity portal) {
        PlacementContext context = ACTIVE_PLACEMENT.get();
        return context != null
                && !context.override
                && context.overwriteForeignPortals
                && isActivePlacementLogicalSibling(portal);
    }

    /**
     * Pushes an entity that just arrived through a closed Tri-Shot portal to a minimum distance in
     * front of that portal.
     */
    public static void ensureClosedDestinationExitClearance(Entity entity) {
        if (entity == null || !(entity instanceof ITeleportable2)) {
            return;
        }

        ITeleportable2 teleportable = (ITeleportable2) entity;
        // Only an entity that has just passed through a portal is handled; the portal is found by
        // entity id in the entity's own world.
        if (!teleportable.hasJustUsedPortal()) {
            return;
        }

        Entity rawPortal = entity.field_70170_p.func_73045_a(teleportable.getJustUsedPortal());
        if (!(rawPortal instanceof PortalEntity)) {
            return;
        }

        PortalEntity destination = (PortalEntity) rawPortal;
        // Applies only to closed portals that have a Tri-Shot route.
        if (!hasCustomRoute(destination) || destination.isOpen()) {
            return;
        }
        final double minimumClearance = 0.08;
        Vector3d hitboxPosition = entity.func_174813_aQ().func_189972_c();
        Vec3 normal = new Vec3(destination.getNormal());
        Vec3 relativePosition = new Vec3(hitboxPosition).sub(destination.func_213303_ch());
        // frontDepth is the dot product of the normal with the offset from the portal position to
        // the centre of the hitbox. With a unit normal, a depth of 0.03 gives a correction of
        // normal × 0.05, which lifts the depth to 0.08.
        double frontDepth = relativePosition.dot(destination.getNormal());
        if (frontDepth >= minimumClearance) {
            return;
        }

        Vec3 correction = normal.mul(minimumClearance - frontDepth);
        // The shifted box is taken from the current box before the position changes, then both are
        // set, so position and box move by the same vector.
        AxisAlignedBB correctedBox = entity.func_174813_aQ()
                .func_72317_d(correction.x, correction.y, correction.z);
        entity.func_226286_f_(entity.func_226277_ct_() + correction.x,
                entity.func_226278_cu_() + correction.y,
                entity.func_226281_cx_() + correction.z);
        entity.func_174826_a(correctedBox);
    }

    public static void placeTertiary(ServerPlayerEntity player, BlockRayTraceResult hitResult) {
        ItemStack heldStack = player.func_184614_ca();
        // Only a TriShotPortalGun in the main hand may fire, and only when the hammer
        // configuration allows this shot.
        if (!(heldStack.func_77973_b() instanceof TriShotPortalGun)) {
            return;
        }

        CompoundNBT heldStackTag = heldStack.func_196082_o();
        if (!PortalGunHammerConfiguration.isShotAllowed(heldStack, 4)) {
            return;
        }

        // Ensures the stack has a UUID before it is read, so the optional below is empty only if
        // the add failed.
        PortalGun.addUUID(heldStack);

        Optional<UUID> rootUuidOptional = PortalGun.getUUID(heldStack);
        if (!rootUuidOptional.isPresent()) {
            return;
        }

        UUID rootUuid = rootUuidOptional.get();
        // The root is registered before firing so that routing and the placement context recognise
        // the tertiary portal; the broadcast happens only the first time.
        registerServerRootAndBroadcast(rootUuid);
        UUID tertiaryUuid = companionUuid(rootUuid);

        // The shoot animation is sent to the shooter alone, keyed by the root UUID.
        PacketInit.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new SPortalGunAnimationPacket(rootUuid, PortalGunAnimation.SHOOT));

        // The tertiary portal is fired as the primary end of a copy of the gun that carries the companion UUID.
        ItemStack tertiaryProxy = heldStack.func_77946_l();
        CompoundNBT tertiaryProxyTag = tertiaryProxy.func_196082_o();
        tertiaryProxyTag.func_186854_a("gunUUID", tertiaryUuid);
        // Both colour keys get the tertiary dye and Locked is set to None, so the proxy fires an
        // unlocked portal of one colour.
        tertiaryProxyTag.func_74778_a("LeftColor", TriShotPortalGun.getTertiaryDyeColour(heldStackTag).func_176762_d());
        tertiaryProxyTag.func_74778_a("RightColor", TriShotPortalGun.getTertiaryDyeColour(heldStackTag).func_176762_d());
        tertiaryProxyTag.func_74778_a("Locked", "None");
        // The copy must not inherit the real gun's fire and lock masks.
        tertiaryProxyTag.func_82580_o("GlacierPortalFireMask");
        tertiaryProxyTag.func_82580_o("GlacierClipbrushPortalLockMask");

        // The try/finally ends the zone manager's portal shot even if placePortal throws.
        ClipbrushZoneManager.beginTertiaryPortalShot();
        try {
            PortalGun.placePortal(player, player.field_70170_p, PortalEnd.PRIMARY, tertiaryProxy, hitResult);
        } finally {
            ClipbrushZoneManager.endPortalShot();
        }
        // LastPortal is set to 2 whether or not the placement succeeded.
        heldStackTag.func_74768_a("LastPortal", 2);
    }

    private enum RouteRole {
        NONE,
        PRIMARY,
        SECONDARY,
        TERTIARY
    }

    /**
     * Resolves a portal's Tri-Shot role from its gun UUID, its end and the portals that currently exist.
     */
    private static RouteRole routeRole(PortalEntity portal) {
        // Portals that are null or have no gun UUID have no route.
        if (portal == null || portal.getGunUUID() == null) {
            return RouteRole.NONE;
        }

        UUID uuid = portal.getGunUUID();
        PortalEnd end = portal.getEnd();
        // A registered root takes its role directly from the portal end.
        if (isRegisteredRoot(uuid)) {
            if (end == PortalEnd.PRIMARY) {
                return RouteRole.PRIMARY;
            }
            if (end == PortalEnd.SECONDARY) {
                return RouteRole.SECONDARY;
            }
        }

        // Falls back to the portals that exist when the registry does not settle the role; the
        // checks run in order, so a primary with its own secondary and a companion primary is
        // PRIMARY, not TERTIARY.
        UUID companion = companionUuid(uuid);
        if (end == PortalEnd.PRIMARY && isRegisteredRoot(companion)) {
            return RouteRole.TERTIARY;
        }
        // A secondary whose companion has a primary portal belongs to a Tri-Shot set.
        if (end == PortalEnd.SECONDARY && hasPortal(portal, companion, PortalEnd.PRIMARY)) {
            return RouteRole.SECONDARY;
        }
        if (end == PortalEnd.PRIMARY
                && hasPortal(portal, uuid, PortalEnd.SECONDARY)
                && hasPortal(portal, companion, PortalEnd.PRIMARY)) {
            return RouteRole.PRIMARY;
        }
        // A lone primary whose companion has both ends is treated as the tertiary portal.
        if (end == PortalEnd.PRIMARY
                && !hasPortal(portal, uuid, PortalEnd.SECONDARY)
                && hasPortal(portal, companion, PortalEnd.PRIMARY)
                && hasPortal(portal, companion, PortalEnd.SECONDARY)) {
            return RouteRole.TERTIARY;
        }
        return RouteRole.NONE;
    }

    public static boolean hasCustomRoute(PortalEntity portal) {
        return routeRole(portal) != RouteRole.NONE;
    }

    public static boolean isTertiaryPortal(PortalEntity portal) {
        return routeRole(portal) == RouteRole.TERTIARY;
    }

    /**
     * Maps roles to slots 1, 2 and 3, and any portal without a route to 0.
     */
    public static int getTriShotPortalSlot(PortalEntity portal) {
        RouteRole role = routeRole(portal);
        if (role == RouteRole.PRIMARY) {
            return 1;
        }
        if (role == RouteRole.SECONDARY) {
            return 2;
        }
        if (role == RouteRole.TERTIARY) {
            return 3;
        }
        return 0;
    }

    /**
     * Primary and secondary portals return their own gun UUID; a tertiary portal returns its companion root.
     */
    @Nullable
    public static UUID getRootUuidForPortal(PortalEntity portal) {
        // Tertiary portals carry the companion UUID, so XOR-ing it again gives the root.
        RouteRole role = routeRole(portal);
        if (role == RouteRole.PRIMARY || role == RouteRole.SECONDARY) {
            return portal == null ? null : portal.getGunUUID();
        }
        if (role == RouteRole.TERTIARY && portal != null && portal.getGunUUID() != null) {
            return companionUuid(portal.getGunUUID());
        }
        return null;
    }

    @Nullable
    public static PortalEntity getCustomDestination(PortalEntity portal) {
        RouteRole role = routeRole(portal);
        if (role == RouteRole.NONE) {
            return null;
        }

        // With root R and companion T: primary R goes to secondary R, secondary R to primary T
        // (the tertiary), and the tertiary T to primary R, because companionUuid(T) is R.
        UUID uuid = portal.getGunUUID();
        switch (role) {
            case PRIMARY:
                return getPortal(portal, uuid, PortalEnd.SECONDARY);
            case SECONDARY:
                return getPortal(portal, companionUuid(uuid), PortalEnd.PRIMARY);
            case TERTIARY:
                return getPortal(portal, companionUuid(uuid), PortalEnd.PRIMARY);
            default:
                return null;
        }
    }

    /**
     * Same mapping as getCustomDestination, but it only checks whether the target end exists and
     * fetches no entity.
     */
    public static boolean customDestinationExists(PortalEntity portal) {
        RouteRole role = routeRole(portal);
        if (role == RouteRole.NONE) {
            return false;
        }

        UUID uuid = portal.getGunUUID();
        switch (role) {
            case PRIMARY:
                return hasFullOrPartial(portal, uuid, PortalEnd.SECONDARY);
            case SECONDARY:
                return hasFullOrPartial(portal, companionUuid(uuid), PortalEnd.PRIMARY);
            case TERTIARY:
                return hasFullOrPartial(portal, companionUuid(uuid), PortalEnd.PRIMARY);
            default:
                return false;
        }
    }

    /**
     * On a client world the client manager's full-or-partial check is used; a null world or a
     * server world uses the server manager. The body is the same as hasFullOrPartial.
     */
    private static boolean hasPortal(PortalEntity source, UUID uuid, PortalEnd end) {
        if (source.field_70170_p != null && source.field_70170_p.field_72995_K) {
            return ClientPortalManager.getInstance().hasFullOrPartial(uuid, end);
        }
        return PortalManager.getInstance().has(uuid, end);
    }

    private static boolean hasFullOrPartial(PortalEntity source, UUID uuid, PortalEnd end) {
        if (source.field_70170_p != null && source.field_70170_p.field_72995_K) {
            return ClientPortalManager.getInstance().hasFullOrPartial(uuid, end);
        }
        return PortalManager.getInstance().has(uuid, end);
    }

    @Nullable
    private static PortalEntity getPortal(PortalEntity source, UUID uuid, PortalEnd end) {
        if (source.field_70170_p != null && source.field_70170_p.field_72995_K) {
            return ClientPortalManager.getInstance().get(uuid, end);
        }
        return PortalManager.getInstance().get(uuid, end);
    }
}
