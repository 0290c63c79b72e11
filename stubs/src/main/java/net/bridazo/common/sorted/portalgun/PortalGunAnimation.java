// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portalgun;

public enum PortalGunAnimation {
    SHOOT, FIZZLE
}
