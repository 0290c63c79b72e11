// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

/** An entity that remembers the portal it came through last (entity id, -1 for none). */
public interface ITeleportable2 {
    boolean hasJustUsedPortal();

    int getJustUsedPortal();
}
