// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

/** Told when the entity goes through a portal. */
public interface PortalHandler {
    default void onTeleport(PortalEntity from, PortalEntity to) {
    }

    default void onTeleportPacket() {
    }
}
